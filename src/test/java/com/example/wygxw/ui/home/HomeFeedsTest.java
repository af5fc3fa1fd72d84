/*
 * Hosts HomeFragment in a plain AppCompatActivity and walks down its nested pagers: the outer
 * ViewPager2 of five kinds, each kind's own label pager, and a label's list fragment. Helpers find
 * pages by ViewPager2's fragment tags, wait until their views exist and force a fixed-size layout
 * so RecyclerView binds rows that can be clicked. The tests check label tabs, refresh, paging to
 * the end, ad rows, the category filter, banners, image drawing, detail navigation, scroll-to-top
 * events and the empty view. They also check how a late ad callback or a failed load-more leaves a
 * list. Private fields are read and set by reflection.
 */
package com.example.wygxw.ui.home;

import static com.example.wygxw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.ad.ExpressFeedAdManager;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.event.HomeScrollTopEvent;
import com.example.wygxw.event.ScrollToTopEvent;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.common.fragment.PortraitFragment;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.home.portrait.HomePortraitViewModel;
import com.example.wygxw.ui.home.portrait.label.RecommendedFragment;
import com.google.android.material.tabs.TabLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home page's five feeds against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {
    /**
     * Store of the backend started in setUp; tests add items to it before or after opening home.
     */
    private Store store;
    /**
     * Set by openHome or by a test that hosts its own fragment; helpers use it to find views and
     * started intents.
     */
    private AppCompatActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() {
        store = TestBackend.server().store();
    }

    private void openHome() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    }

    /** The page a ViewPager2 shows at position, from the fragment that owns the pager. */
    private static Fragment page(Fragment owner, int position) {
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which equals the
        // position under the default getItemId.
        return owner.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    private Fragment kind(int position) {
        // A page exists only after the pager creates it, so this waits for both the fragment and
        // its view.
        await(() -> page(home, position) != null && page(home, position).getView() != null);
        return page(home, position);
    }

    private static Fragment firstList(Fragment kindPage) {
        await(() -> page(kindPage, 0) != null && page(kindPage, 0).getView() != null);
        return page(kindPage, 0);
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    private static BaseQuickAdapter<DataInfo, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<DataInfo, ?>) rv.getAdapter();
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (DataInfo d : adapter(rv).getData()) {
            // Rows of item type 2 become "广告", so tests can find or strip ad rows; every other row
            // gives its title.
            out.add(d.getItemType() == 2 ? "广告" : d.getTitle());
        }
        return out;
    }

    private static RecyclerView loadedList(Fragment page) {
        RecyclerView rv = list(page);
        // Waits for data, then lays the list out so view holders exist for its first rows.
        await(() -> !adapter(rv).getData().isEmpty());
        relayout(rv);
        return rv;
    }

    private static void relayout(View view) {
        // Under Robolectric nothing is laid out unless asked, so a fixed 480 by 800 pass makes
        // RecyclerView bind its visible rows. Without it, findViewHolderForAdapterPosition can
        // return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static List<String> tabs(TabLayout tabLayout) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            out.add(((TextView) tabLayout.getTabAt(i).getCustomView()).getText().toString());
        }
        return out;
    }

    @Test
    public void eachKindListsTheServersItemsWithItsLabelTabs() {
        openHome();
        // a server label of each kind, in the tab order 头像, 壁纸, 美图, 文案, 网名
        String[] serverLabel = {"可爱", "高清", "唯美", "伤感", "霸气"};
        ViewPager2 kinds = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < 5; i++) {
            kinds.setCurrentItem(i, false);
            Fragment kindPage = kind(i);
            TabLayout labelTabs = kindPage.getView().findViewById(R.id.tab_layout);
            // Three tabs are fixed; waiting for more than three means the server's labels have
            // arrived.
            await(() -> labelTabs.getTabCount() > 3);
            List<String> names = tabs(labelTabs);
            assertEquals(List.of("推荐", "好评", "刚刚"), names.subList(0, 3));
            // The tab list is the failure message, so a missing label shows what was there
            // instead.
            assertTrue(names + "", names.contains(serverLabel[i]));
            // Switching the outer pager without animation, then waiting on kind(i), makes each
            // kind's page exist before its tabs are read.
            assertTrue(titles(loadedList(firstList(kindPage))).size() > 0);
        }
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        openHome();
        RecyclerView rv = loadedList(firstList(kind(0)));
        // Added after the first load, so only a reload can bring this title into the list.
        store.addItem(1002, 26, "刚发布的头像", "", "", "", Collections.emptyList(), Collections.emptyList()).isBest = 1;

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rv.getParent();
        // The refresh listener is read from SwipeRefreshLayout's private mListener and called
        // directly, the same callback a pull would invoke.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();

        await(() -> titles(rv).contains("刚发布的头像"));
    }

    /** Enough portraits that the recommended list needs a second page; the seed alone fits in one. */
    private void addPortraits(int count) {
        for (int i = 0; i < count; i++) {
            store.addItem(1001, 58, "卡通头像" + i, "", "", "", Collections.emptyList(), Collections.emptyList());
        }
    }

    private static void scrollToEnd(RecyclerView rv) {
        // Jumps to the last row and lays out so the adapter sees the end, then waits until its
        // load-more is no longer loading.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        relayout(rv);
        await(() -> !adapter(rv).isLoading());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheServerHasNoMore() {
        // Fourteen more portraits are added before opening, and the first page is expected to hold
        // 14 rows.
        addPortraits(14);
        openHome();
        RecyclerView rv = loadedList(firstList(kind(0)));
        int all = store.itemsOf(24).size();
        assertEquals(14, adapter(rv).getData().size());

        scrollToEnd(rv);
        await(() -> adapter(rv).getData().size() > 14);
        List<String> loaded = titles(rv);
        loaded.remove("广告");
        // Ad rows removed, two pages hold at most 28 items. If class 24 had 40 items, 28 would
        // show; if it had 20, all 20.
        assertEquals(Math.min(all, 28), loaded.size());

        int size = adapter(rv).getData().size();
        scrollToEnd(rv);
        // A second scroll to the end must add nothing once the server has no more.
        assertEquals(size, adapter(rv).getData().size());
    }

    @Test
    public void aFeedAdPlaceholderShowsAmongTheItemsAndCanBeClosed() {
        addPortraits(14);
        openHome();
        RecyclerView rv = loadedList(firstList(kind(0)));
        scrollToEnd(rv);
        await(() -> titles(rv).contains("广告"));
        // The ad row's position is taken from the titles, then scrolled into view and laid out so
        // its view holder exists.
        int ad = titles(rv).indexOf("广告");
        rv.scrollToPosition(ad);
        relayout(rv);

        ViewGroup adRow = (ViewGroup) rv.findViewHolderForAdapterPosition(ad).itemView;
        // Clicks the first view in the row whose text is "×", and the ad row must leave the list.
        clickText(adRow, "×");

        assertTrue(!titles(rv).contains("广告"));
    }

    private static void clickText(View view, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText takes an ArrayList, hence the cast; found views are in tree order and
        // the first is clicked.
        view.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void theCategoryPopupFiltersByCategory() {
        openHome();
        Fragment portraits = kind(0);
        loadedList(firstList(portraits));
        portraits.getView().findViewById(R.id.classify_tv).performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView grid = popup.getContentView().findViewById(R.id.recycler_view);
        relayout(grid);
        List<View> found = new ArrayList<>();
        grid.findViewsWithText((ArrayList<View>) found, "情侣头像", View.FIND_VIEWS_WITH_TEXT);
        // The match is a text view inside a grid row, so findContainingItemView finds the row that
        // takes the click.
        grid.findContainingItemView(found.get(0)).performClick();

        // Choosing a category replaces the kind's first page with a RecommendedFragment, which is
        // awaited before reading it.
        await(() -> page(portraits, 0) instanceof RecommendedFragment);
        RecyclerView rv = loadedList(page(portraits, 0));
        assertEquals("情侣头像", ((TextView) portraits.getView().findViewById(R.id.classify_tv)).getText().toString());
        List<String> shown = titles(rv);
        shown.remove("广告");
        // With ads removed, the filtered list holds exactly the two items of that category, in
        // this order.
        assertEquals(List.of("情侣头像", "情侣头像二"), shown);
    }

    @Test
    public void aBannerOpensItsTarget() {
        openHome();
        View banner = kind(0).getView().findViewById(R.id.banner);
        List<View> pages = new ArrayList<>();
        // The banner's pages appear only after its data loads, so each check lays it out at 480 by
        // 240 again and gathers its SimpleDraweeView pages afresh.
        await(() -> {
            banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
            banner.layout(0, 0, 480, 240);
            pages.clear();
            collect(banner, SimpleDraweeView.class, pages);
            return !pages.isEmpty();
        });
        pages.get(0).performClick();

        // Robolectric records the intent the activity started, so the banner's target is read
        // without launching it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchingPortraitActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Depth-first walk that adds each view of the given type, the root included, in tree order.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy BitmapFactory ignores Fresco's reused bitmap
    public void feedImagesFromTheServerDraw() {
        openHome();
        RecyclerView rv = loadedList(firstList(kind(0)));
        List<View> images = new ArrayList<>();
        collect(rv.findViewHolderForAdapterPosition(0).itemView, SimpleDraweeView.class, images);
        // hasImage turns true once the drawee's hierarchy holds a decoded image for the first row.
        await(() -> ((SimpleDraweeView) images.get(0)).getHierarchy().hasImage());
    }

    @Test
    public void tappingAnItemOpensItsDetailScreen() {
        openHome();
        RecyclerView rv = loadedList(firstList(kind(0)));
        DataInfo first = adapter(rv).getData().get(0);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortraitDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail intent carries the tapped row as a Serializable "dataInfo" extra, matched
        // here by id.
        assertEquals(first.getId(), ((DataInfo) started.getSerializableExtra("dataInfo")).getId());
    }

    @Test
    public void tappingTheHomeTabAgainScrollsToTheTop() {
        addPortraits(14);
        openHome();
        RecyclerView rv = loadedList(firstList(kind(0)));
        rv.scrollToPosition(adapter(rv).getData().size() - 1);
        relayout(rv);
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        // The list must first be scrolled off the top, or the final check would pass without any
        // scrolling.
        assertTrue(grid.findFirstVisibleItemPosition() > 0);

        // what MainActivity posts when the home item of the bottom bar is tapped while home shows
        EventBus.getDefault().post(new ScrollToTopEvent());
        EventBus.getDefault().post(new HomeScrollTopEvent());
        // Lays out again so the scroll the events asked for takes effect before the first visible
        // row is read.
        relayout(rv);

        assertEquals(0, grid.findFirstVisibleItemPosition());
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        // A just-created user, whose portraits this fragment is expected to load as an empty list.
        int newcomer = store.createUser("13900000009", "123456").id;
        Bundle args = new Bundle();
        args.putString("currentPage", "UserPageActivity");
        args.putInt("userId", newcomer);
        PortraitFragment portraits = new PortraitFragment();
        portraits.setArguments(args);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, portraits).commitNow();

        // The empty view is added only once loading ends, so its presence is awaited before
        // checking that it is visible.
        await(() -> activity.findViewById(R.id.empty_content) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_content).getVisibility());
    }

    /** A load-more's ad that arrives after a pull-to-refresh (page back at 1) leaves the 美图 刚刚 list as it is. */
    @Test
    public void aLateLoadMoreAdAfterARefreshKeepsThePictureList() throws Exception {
        openHome();
        ViewPager2 kinds = activity.findViewById(R.id.view_pager);
        kinds.setCurrentItem(2, false);
        Fragment pictures = kind(2);
        ViewPager2 labels = pictures.getView().findViewById(R.id.view_pager);
        // The label pager needs at least three pages so that position 2, 刚刚, can be selected.
        await(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() > 2);
        labels.setCurrentItem(2, false);
        await(() -> page(pictures, 2) != null && page(pictures, 2).getView() != null);
        Fragment newest = page(pictures, 2);
        RecyclerView rv = loadedList(newest);
        List<String> before = titles(rv);

        // Reaches the page's adLoader, then the renderCallback field declared on
        // ExpressFeedAdManager, and fires onFeedAdReady by hand outside any load-more.
        Object loader = field(newest, newest.getClass(), "adLoader");
        ((ExpressFeedAdManager.RenderCallback) field(loader, ExpressFeedAdManager.class, "renderCallback")).onFeedAdReady(null);

        assertEquals(before, titles(rv));
    }

    /**
     * Looks the field up on the given class, not the runtime one, so fields declared on a
     * superclass are found too.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The 刚刚 tab's load-more is answered with an error code and its feed ad comes in after the answer. */
    @Test
    @SuppressWarnings("unchecked")
    public void aFailedLoadMoreKeepsTheListAndItsPage() throws Exception {
        openHome();
        Fragment kindPage = kind(0);
        ViewPager2 labels = kindPage.getView().findViewById(R.id.view_pager);
        await(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() > 2);
        labels.setCurrentItem(2, false);
        await(() -> page(kindPage, 2) != null && page(kindPage, 2).getView() != null);
        Fragment page = page(kindPage, 2);
        RecyclerView rv = loadedList(page);
        scrollToEnd(rv);                                          // the short first page's own load-more settles
        List<String> before = titles(rv);
        // The page number is a private field set by reflection to the state after a third
        // load-more.
        Field pageNo = page.getClass().getDeclaredField("page");
        pageNo.setAccessible(true);
        pageNo.setInt(page, 3);                                   // as the third page's load-more does
        // An error-coded response is pushed straight into the view model's LiveData. setValue
        // calls the fragment's observer at once, on the main thread.
        ResponseObject<List<DataInfo>> error = new ResponseObject<>();
        error.setCode(10001);
        ((MutableLiveData<ResponseObject<List<DataInfo>>>) field(field(page, page.getClass(), "viewModel"),
                HomePortraitViewModel.class, "randomDataLiveData")).setValue(error);
        ExpressFeedAdManager ads = (ExpressFeedAdManager) field(page, page.getClass(), "adManager");
        ads.loadAd();                                             // that page's ad, arriving late
        // Lets what loadAd queued on the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pageNo.getInt(page));                     // page 3 is asked again next time
        assertEquals(0, field(page, page.getClass(), "loadCount")); // nothing left over for that next page
        assertEquals(before, titles(rv));
    }
}
