/*
 * Hosts FollowFragment alone in a plain AppCompatActivity and reads the list on the page its
 * ViewPager2 currently shows. Shown ids are gathered into sorted sets and compared with the
 * store's items by followed authors in a class, so the adapter's order doesn't matter. The tests
 * cover a signed-in user's feed across two pages, a change of follows seen on reopening, a guest
 * sent to login, and a user whose feed is empty.
 */
package com.example.wygxw.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FollowFeedTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** The follow tab as MainActivity's pager shows it. */
    private static AppCompatActivity openFollowTab() {
        // A bare activity is enough; the fragment is added into android.R.id.content and committed
        // at once.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FollowFragment()).commitNow();
        TestBackend.await(() -> true);
        return host;
    }

    /** The list of the page the pager shows. */
    private static RecyclerView currentList(AppCompatActivity host) {
        ViewPager2 pager = host.findViewById(R.id.view_pager);
        // ViewPager2's only child is its internal RecyclerView, whose item view at the current
        // position is the visible page.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        return page.findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static Set<Integer> shownIds(AppCompatActivity host) {
        List<DataInfo> data = ((BaseQuickAdapter<DataInfo, ?>) currentList(host).getAdapter()).getData();
        // Collected into a TreeSet, so ids compare as sorted sets whatever the list's order.
        return data.stream().map(DataInfo::getId).collect(Collectors.toCollection(TreeSet::new));
    }

    private static Set<Integer> itemsOfFollowed(int userId, int classId) {
        Store store = TestBackend.store();
        // Keeps the class's items whose author is among the given user's follows and returns their
        // ids.
        return store.itemsOf(classId).stream().filter(i -> store.user(userId).follows.contains(i.userId))
                .map(i -> i.id).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    public void followedUsersPostsAppearInTheMatchingTab() {
        TestBackend.signIn(1002);
        // The follow is made in the store before the tab opens, so the first load already includes
        // that user's posts.
        TestBackend.store().follow(1002, 1003);
        AppCompatActivity host = openFollowTab();

        TestBackend.await(() -> !shownIds(host).isEmpty());
        assertEquals(itemsOfFollowed(1002, 24), shownIds(host));
        // Item 11 must be among them, so the set is known to include that author's post.
        assertTrue(shownIds(host).contains(11));

        ((ViewPager2) host.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        // Page 4 of the pager must show exactly the followed items of class 2.
        TestBackend.await(() -> shownIds(host).equals(itemsOfFollowed(1002, 2)));

        // Unfollowing changes only the store, so a fresh tab is opened to load the feed again;
        // item 11 must then be gone.
        TestBackend.store().unfollow(1002, 1003);
        AppCompatActivity again = openFollowTab();
        TestBackend.await(() -> !shownIds(again).isEmpty());
        assertFalse(shownIds(again).contains(11));
    }

    @Test
    public void guestIsSentToLogin() {
        // With no user info the fragment treats the viewer as a guest.
        MyApplication.getInstance().setUserInfo(null);
        AppCompatActivity host = openFollowTab();
        TestBackend.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(UmAkeyLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent's action names the screen that sent it.
        assertEquals("FollowFragment", login.getAction());
    }

    @Test
    public void emptyFeedShowsItsEmptyView() {
        Store.User loner = TestBackend.store().createUser("13900000009", "123456");
        TestBackend.signIn(loner.id);
        AppCompatActivity host = openFollowTab();
        // Waits for both the empty view inside the list and the loading_data view being hidden, so
        // the check runs after loading ends.
        TestBackend.await(() -> currentList(host).findViewById(R.id.empty_content) != null
                && host.findViewById(R.id.loading_data).getVisibility() == View.GONE);
        assertTrue(shownIds(host).isEmpty());
    }
}
