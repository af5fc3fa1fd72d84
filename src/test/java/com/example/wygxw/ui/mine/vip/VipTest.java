/*
 * Robolectric tests for the VIP purchase screen: package and privilege display, WeChat and Alipay
 * order creation, and the server flag that turns Alipay off. open() launches VipActivity through
 * its newIntent factory and waits until three package rows are bound. lastOrderOf reads a user's
 * orders from the store. Payment tests tap a package or channel, press the open button, then check
 * the stored order's fields and that the user is still not VIP. The Alipay-off test sets a field
 * on MyApplication and resets it in finally.
 */
package com.example.wygxw.ui.mine.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    private static VipActivity open() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class,
                VipActivity.newIntent(MyApplication.getInstance(), "4")).setup().get();
        RecyclerView packages = vip.findViewById(R.id.recycler_view);
        // Waits for all three packages and a bound holder at position 2, so tests can tap any row.
        TestBackend.await(() -> packages.getAdapter().getItemCount() == 3 && packages.findViewHolderForAdapterPosition(2) != null);
        return vip;
    }

    private static Store.Order lastOrderOf(int userId) {
        // reduce keeps the last matching order in orders.values() order; null when the user has
        // none, which the waits test for.
        return TestBackend.store().orders.values().stream().filter(o -> o.userId == userId)
                .reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void serverPackagesAndPrivilegesAreShown() {
        TestBackend.signIn(1002);
        VipActivity vip = open();
        RecyclerView packages = vip.findViewById(R.id.recycler_view);
        TextView first = packages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.package_price_tv);
        assertEquals("¥12/月", first.getText().toString());
        // Row 0's price must also lie inside the visible window, not just be set.
        assertTrue(first.getGlobalVisibleRect(new Rect()));
        // Before any tap price_tv shows another package's price; selecting row 0 switches it to
        // row 0's.
        assertEquals("¥98/年", ((TextView) vip.findViewById(R.id.price_tv)).getText().toString());
        RecyclerView privileges = vip.findViewById(R.id.privilege_rv);
        assertTrue(privileges.getAdapter().getItemCount() > 0);
    }

    @Test
    public void weChatOrderIsCreatedButNotPaid() {
        TestBackend.signIn(1002);
        VipActivity vip = open();
        RecyclerView packages = vip.findViewById(R.id.recycler_view);
        packages.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("¥12/月", ((TextView) vip.findViewById(R.id.price_tv)).getText().toString());
        // The order is created on the server, then the WeChat step stops with the toast checked
        // below.
        vip.findViewById(R.id.open_vip_btn).performClick();

        TestBackend.await(() -> lastOrderOf(1002) != null && "微信版本过低或未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        Store.Order order = lastOrderOf(1002);
        // The WeChat order records package 1, pay type "1" and the unpaid status "1"; the cached
        // VIP flag stays 0.
        assertEquals(1, order.packageId);
        assertEquals("1", order.payType);
        assertEquals("1", order.status);
        assertEquals(0, MyApplication.getInstance().userInfo.getIsVip());
    }

    @Test
    public void alipayAnswersUnpaidAndTheUserStaysNonVip() throws Exception {
        TestBackend.signIn(1003);
        VipActivity vip = open();
        RecyclerView channels = vip.findViewById(R.id.pay_channel_rv);
        // Channel row 1 selects Alipay; row 0 is the default channel.
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        vip.findViewById(R.id.open_vip_btn).performClick();

        TestBackend.await(() -> lastOrderOf(1003) != null);
        Thread.sleep(300); // the payment runs on its own thread and answers through the main looper
        // One more await pass after the sleep so the payment answer posted to the main looper is
        // handled before the checks.
        TestBackend.await(() -> true);
        // An unpaid answer queries nothing: no waiting dialog, the order stays created and unpaid.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        Store.Order order = lastOrderOf(1003);
        // Pay type "3" marks the Alipay channel; status stays "1" and neither the store nor the
        // cache makes the user VIP.
        assertEquals("3", order.payType);
        assertEquals("1", order.status);
        assertEquals(0, TestBackend.store().user(1003).isVip);
        assertEquals(0, MyApplication.getInstance().userInfo.getIsVip());
    }

    @Test
    public void alipayIsRefusedWhenTheServerTurnedItOff() {
        TestBackend.signIn(1001);
        MyApplication.getInstance().alipayIsDisable = "1"; // as SplashActivity stores the server config's alipayIsDisable
        try {
            VipActivity vip = open();
            RecyclerView channels = vip.findViewById(R.id.pay_channel_rv);
            // With Alipay off, tapping its row only shows a toast and leaves row 0 selected.
            channels.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals("暂未开通支付宝", ShadowToast.getTextOfLatestToast());
            assertTrue(channels.findViewHolderForAdapterPosition(0).itemView.isSelected());
        } finally {
            // Reset in finally so the flag is restored even when an assertion fails.
            MyApplication.getInstance().alipayIsDisable = "0";
        }
    }
}
