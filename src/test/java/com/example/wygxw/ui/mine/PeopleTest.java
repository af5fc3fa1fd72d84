/*
 * Robolectric tests that drive the fans list, the follow list and a user page against the test
 * backend, and check that follow and unfollow taps change the server-side store. Each test creates
 * or picks users in TestBackend.store(), signs one in and builds the activity. It then waits with
 * TestBackend.await for the asynchronous load before reading rows. The row helper forces a layout
 * pass so the RecyclerView binds view holders. Assertions read both the views and the store, so a
 * test passes only when the UI and the server state agree.
 */
package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Before
    public void setUp() {
        // Runs before every test; the store, sign-in and await calls in the tests rely on it.
        TestBackend.server();
    }

    /**
     * Measures and lays the list out at a fixed 720x1280 size so holders exist for the visible
     * positions; without a layout pass findViewHolderForAdapterPosition returns null and the
     * itemView dereference throws. Only positions that fit in that area can be fetched.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void fansListShowsTheServersUsersAndFollowsBack() {
        Store.User me = TestBackend.store().createUser("13700000011", "123456");
        Store.User fan = TestBackend.store().createUser("13700000012", "123456");
        // The fan follows me, so my fans list has one row: the fan.
        TestBackend.store().follow(fan.id, me.id);
        TestBackend.signIn(me.id);
        Activity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        // The list loads asynchronously; reading row 0 before the adapter has items would find no
        // holder.
        TestBackend.await(() -> ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        View fanRow = row(activity, 0);
        assertEquals(fan.name, ((TextView) fanRow.findViewById(R.id.nickname)).getText().toString());
        // On the fans screen the follow button follows the fan back; the wait checks me.follows,
        // the store's record, not the button.
        fanRow.findViewById(R.id.follow).performClick();
        TestBackend.await(() -> me.follows.contains(fan.id));
        // After following back, the fan has exactly one fan: me.
        assertEquals(1, TestBackend.store().fansOf(fan.id).size());
    }

    @Test
    public void followListShowsTheServersUsersAndUnfollows() {
        Store.User me = TestBackend.store().createUser("13700000013", "123456");
        Store.User star = TestBackend.store().createUser("13700000014", "123456");
        // me follows star, so star is row 0 of my follow list.
        TestBackend.store().follow(me.id, star.id);
        TestBackend.signIn(me.id);
        Activity activity = Robolectric.buildActivity(FollowActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);

        View starRow = row(activity, 0);
        assertEquals(star.name, ((TextView) starRow.findViewById(R.id.nickname)).getText().toString());
        // On the follow screen the same button unfollows.
        starRow.findViewById(R.id.follow).performClick();
        TestBackend.await(() -> !me.follows.contains(star.id));
        // Removing the only followed user empties the list, so the empty-content view must become
        // visible.
        TestBackend.await(() -> activity.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE);
        assertEquals(0, TestBackend.store().fansOf(star.id).size());
    }

    @Test
    public void userPageShowsTheProfileAndFollows() {
        Store.User me = TestBackend.store().createUser("13700000015", "123456");
        TestBackend.signIn(me.id);
        // Seeded user 1003's fan count is read first, so the test holds whatever count the seed
        // gives them.
        int fansBefore = TestBackend.store().fansOf(1003).size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class);
        // UserPageActivity takes the profile to show from the int extra userId.
        intent.putExtra("userId", 1003);
        Activity activity = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        TextView nickname = activity.findViewById(R.id.user_nickname);
        TextView fans = activity.findViewById(R.id.fans_count);
        TextView follow = activity.findViewById(R.id.follow);
        // Waits until the profile has loaded, by its nickname, before the fan count and button
        // label are read.
        TestBackend.await(() -> "阿杰".equals(nickname.getText().toString()));
        assertEquals(String.valueOf(fansBefore), fans.getText().toString());
        assertEquals("关注", follow.getText().toString());

        // Following from the page flips the button label and raises the shown fan count by one,
        // for example from fansBefore 2 to 3.
        follow.performClick();
        TestBackend.await(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(me.follows.contains(1003));
        assertEquals(String.valueOf(fansBefore + 1), fans.getText().toString());
    }
}
