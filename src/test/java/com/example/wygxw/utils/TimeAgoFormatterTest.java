package com.example.wygxw.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class TimeAgoFormatterTest {

    @Test
    public void formatsEachRange() {
        long now = System.currentTimeMillis();
        assertEquals("5分钟前", TimeAgoFormatter.formatTimeAgo(new Date(now - 5 * 60_000L - 1000)));
        assertEquals("3小时前", TimeAgoFormatter.formatTimeAgo(new Date(now - 3 * 3_600_000L - 1000)));
        assertEquals("昨天", TimeAgoFormatter.formatTimeAgo(new Date(now - 30 * 3_600_000L)));
    }
}
