/*
 * Tests for the user's content lists (releases, collections, browsing history and saves) against
 * data placed directly in the stub store. The helpers walk the decor view for shown RecyclerViews
 * with id recycler_view and read their BaseQuickAdapter data. shownIds waits for the first
 * on-screen list to hold enough rows, listHolding waits for a list that contains a given id, and
 * ids reads a list at once without waiting. Screens are built with visible() so views get
 * on-screen bounds. Results are compared as TreeSets, so row order does not matter.
 */
package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.event.DeleteEvent;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.detail.ScreenDetailActivity;
import com.example.wygxw.ui.mine.browsingHistory.MineBrowsingHistoryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MyContentTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** Ids of the items the first shown list of the screen holds, once the server answered. */
    @SuppressWarnings("unchecked")
    private static TreeSet<Integer> shownIds(Activity activity, int expected) {
        // The lists are collected again on every poll, because pager pages and adapters only
        // appear after the server answers.
        List<RecyclerView> lists = new ArrayList<>();
        TestBackend.await(() -> {
            lists.clear();
            collect(activity.getWindow().getDecorView(), lists);
            lists.removeIf(list -> !list.getGlobalVisibleRect(new Rect())); // a pager's pages off screen are laid out too
            // Waits for at least the expected count of rows; the set comparison in the test then
            // decides whether the ids are right.
            return !lists.isEmpty() && lists.get(0).getAdapter() != null
                    && ((BaseQuickAdapter<DataInfo, ?>) lists.get(0).getAdapter()).getData().size() >= expected;
        });
        TreeSet<Integer> ids = new TreeSet<>();
        // Reads list 0, the same list the wait just accepted.
        for (DataInfo info : ((BaseQuickAdapter<DataInfo, ?>) lists.get(0).getAdapter()).getData()) {
            ids.add(info.getId());
        }
        return ids;
    }

    /**
     * Depth-first walk over the views. A shown RecyclerView with id recycler_view is added and its
     * children are not searched; any other ViewGroup, including a hidden matching list, has its
     * children searched.
     */
    private static void collect(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView && view.getId() == R.id.recycler_view && view.isShown()) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void releasesListTheUsersPortraits() {
        TestBackend.signIn(1001);
        // visible() attaches the window, which isShown and getGlobalVisibleRect need.
        Activity activity = Robolectric.buildActivity(MineReleaseActivity.class).setup().visible().get();
        // 12 and 15 are the releases seeded for user 1001.
        assertEquals(new TreeSet<>(List.of(12, 15)), shownIds(activity, 2));
    }

    @Test
    public void collectionsListWhatTheUserCollected() {
        Store.User me = TestBackend.store().createUser("13700000021", "123456");
        TestBackend.store().collect(me.id, 11);
        TestBackend.store().collect(me.id, 14);
        TestBackend.signIn(me.id);
        Activity activity = Robolectric.buildActivity(MineCollectActivity.class).setup().visible().get();
        assertEquals(new TreeSet<>(List.of(11, 14)), shownIds(activity, 2));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uncollectInMyCollectionsRemovesTheItem() {
        Store.User me = TestBackend.store().createUser("13700000024", "123456");
        TestBackend.store().collect(me.id, 1);
        TestBackend.signIn(me.id);
        Activity activity = Robolectric.buildActivity(MineCollectActivity.class).setup().visible().get();
        ((ViewGroup) activity.findViewById(R.id.classify_tab)).getChildAt(3).performClick();
        RecyclerView list = listHolding(activity, 1);
        // Waits until row 0 is bound, because its collect button is tapped next.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_collect).performClick();
        TestBackend.await(() -> ((BaseQuickAdapter<DataInfo, ?>) list.getAdapter()).getData().isEmpty());
        // The store item's favorites no longer include the user.
        assertFalse(TestBackend.store().item(1).favorites.contains(me.id));
    }

    @Test
    public void browsingHistoryListsWhatWasOpened() {
        Store.User me = TestBackend.store().createUser("13700000022", "123456");
        // History is placed directly on the store user, so the screen shows it without the items
        // being opened.
        me.history.add(10);
        me.history.add(13);
        TestBackend.signIn(me.id);
        Activity activity = Robolectric.buildActivity(MineBrowsingHistoryActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new TreeSet<>(List.of(10, 13)), shownIds(activity, 2));
    }

    /** A wallpaper saved from its detail screen shows under the saves page's 壁纸 tab. */
    @Test
    public void savesListTheSavedItems() {
        Store.User me = TestBackend.store().createUser("13700000023", "123456");
        TestBackend.signIn(me.id);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataInfo row = new DataInfo();
        // Only the id and classify id are set here; the detail screen loads the rest from the
        // server, which the title wait below confirms.
        row.setId(23);
        row.setClassifyId(95);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenDetailActivity.class).putExtra("dataInfo", row).putExtra("type", 0);
        Activity detail = Robolectric.buildActivity(ScreenDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.title);
        TestBackend.await(() -> title.getText().length() > 0);
        // The download depends on the permission granted above; the test then waits until the
        // server has recorded the save.
        detail.findViewById(R.id.download).performClick();
        TestBackend.await(() -> me.saves.contains(23));

        Activity activity = Robolectric.buildActivity(MySaveActivity.class).setup().visible().get();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new TreeSet<>(List.of(23)), shownIds(activity, 1));
    }

    /** The record lists' one delete: long-press a saved item, tap its delete mark. */
    @Test
    public void savesLongPressDeletesTheEntry() {
        Store.User me = TestBackend.store().createUser("13700000025", "123456");
        me.saves.add(12);
        me.saves.add(13);
        TestBackend.signIn(me.id);
        Activity activity = Robolectric.buildActivity(MySaveActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<RecyclerView> lists = new ArrayList<>();
        TestBackend.await(() -> {
            lists.clear();
            collect(activity.getWindow().getDecorView(), lists);
            // Waits until row 1 is bound, so both seeded rows are laid out before the long press.
            return !lists.isEmpty() && lists.get(0).findViewHolderForAdapterPosition(1) != null;
        });
        View row = lists.get(0).findViewHolderForAdapterPosition(0).itemView;
        // The long press shows the row's delete mark, and tapping the mark deletes the first row.
        row.performLongClick();
        row.findViewById(R.id.delete_rl).performClick();
        // The row is gone from the list while the server's save list is still awaited separately
        // below.
        assertEquals(new TreeSet<>(List.of(13)), shownIds(activity, 1));
        TestBackend.await(() -> !me.saves.contains(12));
        // List equality also checks that no duplicate or extra save is left behind.
        assertEquals(List.of(13), me.saves);
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView listHolding(Activity activity, int id) {
        List<RecyclerView> lists = new ArrayList<>();
        TestBackend.await(() -> {
            lists.clear();
            collect(activity.getWindow().getDecorView(), lists);
            lists.removeIf(list -> list.getAdapter() == null
                    || ((BaseQuickAdapter<DataInfo, ?>) list.getAdapter()).getData().stream().noneMatch(info -> info.getId() == id));
            return !lists.isEmpty();
        });
        return lists.get(0);
    }

    @SuppressWarnings("unchecked")
    private static TreeSet<Integer> ids(RecyclerView list) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (DataInfo info : ((BaseQuickAdapter<DataInfo, ?>) list.getAdapter()).getData()) {
            ids.add(info.getId());
        }
        return ids;
    }

    /** Two rows long-pressed, the upper deleted first: each delete removes its own row. */
    @Test
    @SuppressWarnings("unchecked")
    public void savesDeleteTwoLongPressedRows() {
        Store.User me = TestBackend.store().createUser("13700000026", "123456");
        me.saves.add(23);
        me.saves.add(24);
        me.saves.add(25);
        TestBackend.signIn(me.id);
        Activity activity = Robolectric.buildActivity(MySaveActivity.class).setup().visible().get();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = listHolding(activity, 23);
        // Waits until all three seeded rows are bound.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        List<DataInfo> data = ((BaseQuickAdapter<DataInfo, ?>) list.getAdapter()).getData();
        // The ids are read in the order the adapter holds them, so the test does not depend on
        // which order the list shows the saves.
        int first = data.get(0).getId();
        int second = data.get(1).getId();
        int third = data.get(2).getId();
        View row0 = list.findViewHolderForAdapterPosition(0).itemView;
        View row1 = list.findViewHolderForAdapterPosition(1).itemView;
        row0.performLongClick();
        row1.performLongClick();
        // Row 0 is deleted first, which moves row 1's item to position 0; the second tap must
        // still delete that row's own item.
        row0.findViewById(R.id.delete_rl).performClick();
        row1.findViewById(R.id.delete_rl).performClick();
        TestBackend.await(() -> !me.saves.contains(first) && !me.saves.contains(second));
        assertEquals(List.of(third), me.saves);
        assertEquals(new TreeSet<>(List.of(third)), ids(list));
    }

    /** A picture deleted elsewhere reloads the collect list instead of leaving it empty. */
    @Test
    public void aDeleteEventReloadsTheCollectList() {
        Store.User me = TestBackend.store().createUser("13700000027", "123456");
        TestBackend.store().collect(me.id, 16);
        TestBackend.store().collect(me.id, 17);
        TestBackend.signIn(me.id);
        Activity activity = Robolectric.buildActivity(MineCollectActivity.class).setup().visible().get();
        ((ViewGroup) activity.findViewById(R.id.classify_tab)).getChildAt(2).performClick();
        RecyclerView list = listHolding(activity, 16);
        // A DeleteEvent of content type 2 is posted on the default EventBus, the same as a delete
        // made on another screen.
        DeleteEvent event = new DeleteEvent();
        event.setContentType(2);
        EventBus.getDefault().post(event);
        // The reload is asynchronous, so the test waits until both collected ids are shown again.
        TestBackend.await(() -> ids(list).equals(new TreeSet<>(List.of(16, 17))));
    }
}
