/*
 * Tests the label pages of the portrait, picture, wallpaper and signature kinds under Robolectric,
 * against the test server and its Store. Each test opens a label activity through its intent
 * factory, or hosts a label fragment in a plain activity. It then waits for the current ViewPager2
 * page fragment (tagged "f" plus its position) and finds its RecyclerView, and compares the rows
 * with the Store items that carry the label. Rows of item type 2 are left out of every comparison.
 * Items a test adds are collected in added and marked deleted after each test; some tests drive
 * private fields through reflection.
 */
package com.example.wygxw.ui.label;

import static com.example.wygxw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.home.picture.label.HomePictureLabelFragment;
import com.example.wygxw.ui.home.wallpaper.label.HomeWallpaperLabelFragment;
import com.example.wygxw.viewmodel.LabelViewModel;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A portrait label page opened the way a detail screen's label opens it (class 24, label 106 清新). */
@RunWith(RobolectricTestRunner.class)
public class LabelPagesTest {
    /**
     * The label every portrait test opens, in class 24.
     */
    private static final int LABEL = 106;
    private LabelPortraitActivity activity;
    private final List<Store.Item> added = new ArrayList<>();

    @After
    public void removeAddedItems() {
        for (Store.Item it : added) {
            it.deleted = true;
        }
    }

    private RecyclerView openLabelPage() {
        // Opened on class 24 with the label id and a kind name.
        Intent intent = LabelPortraitActivity.newIntent(RuntimeEnvironment.getApplication(), 24, LABEL, "头像");
        activity = Robolectric.buildActivity(LabelPortraitActivity.class, intent).setup().get();
        // The activity's binding is read directly to reach its pager and tabs.
        ViewPager2 pager = activity.binding.viewPager;
        // The page fragment and its view are created asynchronously, so both are waited for before
        // the list is looked up.
        await(() -> pager.getAdapter() != null && page(pager.getCurrentItem()) != null
                && page(pager.getCurrentItem()).getView() != null);
        RecyclerView rv = page(pager.getCurrentItem()).getView().findViewById(R.id.recycler_view);
        // The first page has loaded once the adapter holds any data.
        await(() -> !adapter(rv).getData().isEmpty());
        // Lays out the list so view holders exist for clicks and so scrolling can bind the last
        // row.
        relayout(rv);
        return rv;
    }

    private Fragment page(int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private static BaseQuickAdapter<DataInfo, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<DataInfo, ?>) rv.getAdapter();
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (DataInfo d : adapter(rv).getData()) {
            // Item type 2 rows are skipped, so only content titles are compared.
            if (d.getItemType() != 2) {
                out.add(d.getTitle());
            }
        }
        return out;
    }

    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Titles of class 24 items that carry the label, in Store order; this is the order the label
     * page is expected to show.
     */
    private static List<String> labelTitles(int labelId) {
        List<String> out = new ArrayList<>();
        for (Store.Item it : TestBackend.store().itemsOf(24)) {
            if (it.labels.contains(labelId)) {
                out.add(it.title);
            }
        }
        return out;
    }

    @Test
    public void theLabelPageShowsTheLabelsItemsInItsTab() {
        RecyclerView rv = openLabelPage();
        TabLayout tabs = activity.binding.tabLayout;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        // The tabs are read from their custom views, and the opened label must be the one
        // selected.
        assertEquals(List.of("可爱", "清新"), names);
        assertEquals(1, tabs.getSelectedTabPosition());
        List<String> expected = labelTitles(LABEL);
        List<String> shown = titles(rv);
        // The first page shows at most 14 items; for example, with 20 labelled items only the
        // first 14 are expected.
        assertEquals(expected.size() > 14 ? expected.subList(0, 14) : expected, shown);
        assertTrue(shown.contains("风景静物"));
    }

    /**
     * Depth-first search that returns the first view of the type, in child order, or null if there
     * is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The picture, wallpaper and signature label pages, opened with the factories their callers use. */
    @Test
    public void theOtherKindsLabelPagesShowOnlyThatLabelsItems() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Each row holds the activity class, the intent its factory builds, and the label whose
        // items must be shown.
        Object[][] pages = {
                {LabelPictureActivity.class, LabelPictureActivity.newIntent(context, 85, 108, "图片"), 108},
                {LabelScreenActivity.class, LabelScreenActivity.newIntent(context, 93, 110, "壁纸"), 110},
                {LabelTxtActivity.class, LabelTxtActivity.createIntent(context, 1, 101, "文案"), 101},
        };
        for (Object[] row : pages) {
            // An unchecked cast, so the activity class can come from the table.
            AppCompatActivity screen = Robolectric.buildActivity((Class<AppCompatActivity>) row[0], (Intent) row[1]).setup().get();
            int label = (Integer) row[2];
            ViewPager2 pager = find(screen.getWindow().getDecorView(), ViewPager2.class);
            await(() -> {
                if (pager.getAdapter() == null) {
                    return false;
                }
                // The fragment is looked up again on each poll, since the pager may attach it only
                // after the adapter is set.
                Fragment f = screen.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
                return f != null && f.getView() != null && find(f.getView(), RecyclerView.class) != null
                        && !adapter(find(f.getView(), RecyclerView.class)).getData().isEmpty();
            });
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
            List<DataInfo> shown = adapter(find(f.getView(), RecyclerView.class)).getData();
            for (DataInfo d : shown) {
                if (d.getItemType() != 2) {
                    // The message names the activity class and item id if an item without the
                    // label is shown.
                    assertTrue(row[0] + " " + d.getId(), TestBackend.store().item(d.getId()).labels.contains(label));
                }
            }
        }
    }

    @Test
    public void scrollingLoadsTheLabelsNextPage() {
        // posted by a newcomer and removed afterwards, so other tests' feeds and counts stay as seeded
        int poster = TestBackend.store().createUser("1390000" + (System.nanoTime() % 10000 + 10000), "123456").id;
        // Fourteen more labelled items make sure a second page exists after the first page of 14.
        for (int i = 0; i < 14; i++) {
            added.add(TestBackend.store().addItem(poster, 27, "清新头像" + i, "", "", "",
                    Collections.emptyList(), Collections.singletonList(LABEL)));
        }
        RecyclerView rv = openLabelPage();
        // The first page stops at 14 content rows.
        assertEquals(14, titles(rv).size());

        // Scrolling to the end and laying out again binds the last row, and that starts load-more.
        rv.scrollToPosition(adapter(rv).getItemCount() - 1);
        relayout(rv);
        await(() -> titles(rv).size() > 14);
        // After two pages the list must hold the first 28 labelled titles, or all of them if there
        // are fewer.
        assertEquals(labelTitles(LABEL).subList(0, Math.min(28, labelTitles(LABEL).size())), titles(rv));
    }

    @Test
    public void tappingAnItemOpensItsDetailScreen() {
        RecyclerView rv = openLabelPage();
        DataInfo first = adapter(rv).getData().get(0);
        // Tapping the first row must open the portrait detail screen for that same row.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortraitDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.getId(), ((DataInfo) started.getSerializableExtra("dataInfo")).getId());
    }

    /**
     * The activity is passed back through the one-element array, and the list is the return value.
     */
    private RecyclerView openPictureLabelPage(LabelPictureActivity[] out) {
        LabelPictureActivity screen = Robolectric.buildActivity(LabelPictureActivity.class,
                LabelPictureActivity.newIntent(RuntimeEnvironment.getApplication(), 85, 108, "图片")).setup().get();
        out[0] = screen;
        ViewPager2 pager = find(screen.getWindow().getDecorView(), ViewPager2.class);
        // Waits for the pager adapter, the current page fragment and its view before the list is
        // looked up.
        await(() -> pager.getAdapter() != null && screen.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem()) != null
                && screen.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem()).getView() != null);
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
        return find(f.getView(), RecyclerView.class);
    }

    /** The second page of a picture label is announced to the list, not only added to its data. */
    @Test
    public void aPictureLabelsNextPageReachesTheList() {
        int poster = TestBackend.store().createUser("1391000" + (System.nanoTime() % 10000 + 10000), "123456").id;
        for (int i = 0; i < 15; i++) {
            // Fifteen picture items with label 108, each with its own copy of item 16's images, so
            // the label spans more than one page.
            added.add(TestBackend.store().addItem(poster, 86, "唯美图" + i, "", "", "",
                    new ArrayList<>(TestBackend.store().item(16).images), Collections.singletonList(108)));
        }
        RecyclerView rv = openPictureLabelPage(new LabelPictureActivity[1]);
        // The first page holds exactly 14.
        await(() -> adapter(rv).getData().size() == 14);
        relayout(rv);
        int[] announced = {0};
        // Records the data size each time the adapter tells its observers about a change or an
        // insert.
        adapter(rv).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                announced[0] = adapter(rv).getData().size();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] = adapter(rv).getData().size();
            }
        });
        rv.scrollToPosition(adapter(rv).getItemCount() - 1);
        relayout(rv);
        await(() -> adapter(rv).getData().size() > 14);
        // If the second page were only added to the data without a notification, the recorded size
        // would stay at 14 and not match.
        assertEquals(adapter(rv).getData().size(), announced[0]);
    }

    /** A label page fragment for the given label, shown in a plain host activity; returns its list. */
    private static RecyclerView host(Fragment page, int labelId) {
        // A plain AppCompatActivity is enough to host the fragment on its own.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle args = new Bundle();
        // The label id is passed in the "labelId" argument.
        args.putInt("labelId", labelId);
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists when the list is
        // looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return find(page.getView(), RecyclerView.class);
    }

    /** Offline when the page first shows, then a pull-to-refresh once the network is back loads the label. */
    @Test
    public void aRefreshAfterAnOfflineStartLoadsThePictureLabel() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The page's first load happens while the app sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView rv = host(new HomePictureLabelFragment(), 108);
        // Back online before the refresh, so only that refresh can load the label.
        shadowOf(cm).setActiveNetworkInfo(online);

        // The list's direct parent is the pull-to-refresh layout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rv.getParent();
        // The layout's private refresh listener is read through reflection and called directly, as
        // a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();

        await(() -> !adapter(rv).getData().isEmpty());
        for (DataInfo d : adapter(rv).getData()) {
            if (d.getItemType() != 2) {
                // Every content row must carry label 108.
                assertTrue(TestBackend.store().item(d.getId()).labels.contains(108));
            }
        }
    }

    /**
     * Returns a private field of the type, already made accessible.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A wallpaper label's load-more is answered with an error code and its ad comes in after the answer. */
    @Test
    @SuppressWarnings("unchecked")
    public void aWallpaperLabelsFailedLoadMoreKeepsTheListAndItsPage() throws Exception {
        HomeWallpaperLabelFragment page = new HomeWallpaperLabelFragment();
        RecyclerView rv = host(page, 110);
        // Waits for the first page before the failed load-more is simulated.
        await(() -> !adapter(rv).getData().isEmpty());
        List<String> before = titles(rv);
        field(HomeWallpaperLabelFragment.class, "page").setInt(page, 2); // as the second page's load-more does
        ResponseObject<List<DataInfo>> error = new ResponseObject<>();
        // An error code with a message, set as the answer to the load-more request.
        error.setCode(10001);
        error.setMessage("系统繁忙");
        // The fragment's view model is reached by reflection, and the error is posted into its
        // dataList LiveData as if the server had answered.
        Object viewModel = field(HomeWallpaperLabelFragment.class, "viewModel").get(page);
        ((MutableLiveData<ResponseObject<List<DataInfo>>>) field(LabelViewModel.class, "dataList").get(viewModel)).setValue(error);
        ((ExpressFeedAdManager) field(HomeWallpaperLabelFragment.class, "feedAdLoader").get(page)).loadAd(); // that page's ad, arriving late
        // Runs the observers for the error and the late ad on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, field(HomeWallpaperLabelFragment.class, "page").getInt(page)); // page 2 is asked again next time
        assertEquals(0, field(HomeWallpaperLabelFragment.class, "loadCount").getInt(page));
        // The rows shown before the failure stay unchanged.
        assertEquals(before, titles(rv));
    }
}
