package com.example.wygxw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.wygxw.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void keepsLoginStateInItsOwnType() {
        assertEquals(false, SpUtils.get("autoLogin", false));
        assertNull(SpUtils.get("userToken", null));

        SpUtils.put("autoLogin", true);
        SpUtils.put("userId", "" + 42);
        MyApplication.getInstance().setSimpleMode(true);

        assertEquals(true, SpUtils.get("autoLogin", false));
        assertEquals("42", SpUtils.get("userId", null));
        assertEquals(true, SpUtils.get("simpleMode", false));
    }
}
