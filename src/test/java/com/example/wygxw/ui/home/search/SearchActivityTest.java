/*
 * Tests the search screen's kinds (portraits, wallpapers, pictures, signatures, users) under
 * Robolectric, against the test server and its Store. open builds the screen on a kind's position
 * and waits for the pager fragment for that position. search types a keyword and fires the
 * keyboard's search action. The assertions cover the result lists, the started intents, and the
 * SearchHistoryDb rows that are stored under each kind's name. Several tests finish the activity
 * and open it again, so history has to survive from one screen to the next.
 */
package com.example.wygxw.ui.home.search;

import static com.example.wygxw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.SearchHistory;
import com.example.wygxw.db.SearchHistoryDb;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.detail.PortraitDetailActivity;
import com.example.wygxw.ui.label.LabelPortraitActivity;
import com.example.wygxw.ui.widget.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The search screen's kinds against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Set fresh in setUp; tests add items and users to it.
     */
    private Store store;
    /**
     * Replaced by each open, so page and search always work on the latest screen.
     */
    private SearchActivity activity;

    @Before
    public void setUp() {
        store = TestBackend.store();
    }

    /** Opens the screen on a kind as the callers do, and waits for that kind's page. */
    private Fragment open(int position) {
        activity = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), position)).setup().get();
        // Waits for the fragment to exist, to have a view and to be resumed, since the first pager
        // page is attached asynchronously.
        await(() -> page(position) != null && page(position).getView() != null && page(position).isResumed());
        return page(position);
    }

    private Fragment page(int position) {
        // "f" plus the position is the tag ViewPager2's FragmentStateAdapter gives a page when
        // item ids equal positions.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private void search(String keyword) {
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText(keyword);
        // Fires the IME search action as the keyboard's search key would; idling runs whatever the
        // screen posts in reply.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void relayout(View view) {
        // A fixed 720×1280 layout creates the view holders that the tests fetch by position.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    private static List<Object> data(RecyclerView rv) {
        // Typed as Object because history lists hold keyword strings while result lists hold
        // DataInfo.
        return ((BaseQuickAdapter<Object, ?>) rv.getAdapter()).getData();
    }

    @Test
    public void searchingAKeywordShowsTheServersMatchesInThatKind() {
        // Two class 58 titles contain the keyword and the third does not, so exactly two matches
        // are expected.
        store.addItem(1001, 58, "搜索甲头像一", "", "", "", Collections.emptyList(), Collections.emptyList());
        store.addItem(1001, 58, "搜索甲头像二", "", "", "", Collections.emptyList(), Collections.emptyList());
        store.addItem(1001, 58, "别的头像", "", "", "", Collections.emptyList(), Collections.emptyList());
        RecyclerView results = open(0).getView().findViewById(R.id.result_recycler_view);

        search("搜索甲");

        await(() -> data(results).size() == 2);
        List<String> titles = new ArrayList<>();
        for (Object d : data(results)) {
            titles.add(((DataInfo) d).getTitle());
        }
        // The message prints the titles actually shown if the check fails.
        assertTrue(titles + "", titles.containsAll(List.of("搜索甲头像一", "搜索甲头像二")));
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        RecyclerView results = open(0).getView().findViewById(R.id.result_recycler_view);

        // Only spaces, so the keyword counts as empty.
        search("   ");

        assertEquals(activity.getString(R.string.enter_keyword_hint), ShadowToast.getTextOfLatestToast());
        // No request is made and the results stay empty.
        assertTrue(data(results).isEmpty());
    }

    @Test
    public void aSearchIsKeptInThatKindsHistoryAndCanBeDeleted() {
        store.addItem(1001, 58, "历史乙头像", "", "", "", Collections.emptyList(), Collections.emptyList());
        RecyclerView results = open(0).getView().findViewById(R.id.result_recycler_view);
        search("历史乙");
        await(() -> data(results).size() == 1);
        // Finishing and reopening shows that the keyword was stored, not only kept in memory.
        activity.finish();

        RecyclerView history = open(0).getView().findViewById(R.id.history_recycler_view);
        // The history adapter's data is the keyword strings themselves.
        assertEquals(List.of("历史乙"), data(history));
        relayout(history);
        View row = history.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("历史乙", ((TextView) row.findViewById(R.id.key)).getText().toString());
        row.findViewById(R.id.delete).performClick();

        // Deleting a row removes it from both the list and the database for the portrait kind.
        assertTrue(data(history).isEmpty());
        List<SearchHistory> stored = new SearchHistoryDb(activity).queryByClassifyName(activity.getString(R.string.portrait));
        assertTrue(stored.isEmpty());
    }

    @Test
    public void signatureAndPictureSearchesShowInTheirHistoryAndClearEmptiesIt() {
        // The signature kind (3) and the picture kind (2) each search the same keyword once.
        for (int position : new int[]{3, 2}) {
            open(position);
            search("历史戊");
            await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the answer, which saves the keyword
            activity.finish();
        }
        RecyclerView signatures = open(3).getView().findViewById(R.id.history_recycler_view);
        // The signature page's history uses a different list id from the picture page's.
        assertEquals(List.of("历史戊"), data(signatures));
        activity.finish();
        View picturePage = open(2).getView();
        RecyclerView pictures = picturePage.findViewById(R.id.history_list);
        assertEquals(List.of("历史戊"), data(pictures));

        picturePage.findViewById(R.id.clear_history).performClick();

        // Clearing hides the picture history list altogether.
        assertEquals(View.GONE, pictures.getVisibility());
        assertTrue(new SearchHistoryDb(activity).queryByClassifyName(activity.getString(R.string.picture)).isEmpty());
        // the same keyword in another kind's history stays
        assertEquals(1, new SearchHistoryDb(activity).queryByClassifyName(activity.getString(R.string.autograph)).size());
    }

    @Test
    public void searchingUsersShowsThemAndFollows() {
        // Two fresh accounts: the one signed in, and the one to be found and followed.
        Store.User me = store.createUser("13700000091", "123456");
        Store.User star = store.createUser("13700000092", "123456");
        star.name = "搜索丙用户";
        TestBackend.signIn(me.id);
        // Position 5 is the user search kind.
        RecyclerView users = open(5).getView().findViewById(R.id.user_list);

        search("搜索丙");

        await(() -> data(users).size() == 1);
        relayout(users);
        View row = users.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("搜索丙用户", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
        row.findViewById(R.id.follow).performClick();
        // Passes once the Store records the follow.
        await(() -> me.follows.contains(star.id));
    }

    @Test
    public void aHotSearchFromTheServerOpensItsLabelWhenTapped() {
        // Label 105 must be one of the server's hot searches.
        Store.Label label = store.labels.get(105);
        FlowLayout hot = open(0).getView().findViewById(R.id.hot_flow_layout);
        // The loop below starts at child 1, so at least one child after the first is waited for.
        await(() -> hot.getChildCount() > 1);
        assertEquals(View.VISIBLE, hot.getVisibility());
        TextView tag = null;
        // If two tags carry the label's name, the later one is kept.
        for (int i = 1; i < hot.getChildCount(); i++) {
            if (label.name.equals(((TextView) hot.getChildAt(i)).getText().toString())) {
                tag = (TextView) hot.getChildAt(i);
            }
        }
        assertNotNull(tag);

        tag.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelPortraitActivity.class.getName(), started.getComponent().getClassName());
        // The label page is opened on the label's root class, not on the label's own class.
        assertEquals(store.root(label.classId), started.getIntExtra("classId", 0));
        assertEquals(label.id, started.getIntExtra("labelId", 0));
        assertEquals(store.classes.get(store.root(label.classId)).name, started.getStringExtra("classifyName"));
    }

    @Test
    public void tappingAResultOpensItsDetailScreen() {
        Store.Item item = store.addItem(1001, 58, "结果丁头像", "", "", "", Collections.emptyList(), Collections.emptyList());
        RecyclerView results = open(0).getView().findViewById(R.id.result_recycler_view);
        search("结果丁");
        await(() -> data(results).size() == 1);
        relayout(results);

        results.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortraitDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(item.id, ((DataInfo) started.getSerializableExtra("dataInfo")).getId());
        // The tapped row is the first result, so position 0 is passed on.
        assertEquals(0, started.getIntExtra("position", -1));
    }

    /** With ten saved keywords, searching one of them again keeps the other nine. */
    @Test
    public void searchingASavedKeywordWithAFullHistoryKeepsTheOthers() {
        // Ten keywords for the screen kind, class 93, saved with search times 1000 to 1009, so
        // "满庚9" is the newest one.
        SearchHistoryDb db = new SearchHistoryDb(RuntimeEnvironment.getApplication());
        String kind = RuntimeEnvironment.getApplication().getString(R.string.screen);
        for (int i = 0; i < 10; i++) {
            SearchHistory history = new SearchHistory();
            history.setSearchKey("满庚" + i);
            history.setClassifyId(93);
            history.setClassifyName(kind);
            history.setSearchTime(1000 + i);
            db.insert(history);
        }
        RecyclerView results = open(1).getView().findViewById(R.id.search_result_recycler_view);

        // Searching a keyword that is already saved, while the history already holds ten.
        search("满庚9");

        await(() -> results.getVisibility() == View.VISIBLE);
        List<String> keys = new ArrayList<>();
        for (SearchHistory history : db.queryByClassifyName(kind)) {
            keys.add(history.getSearchKey());
        }
        // Ten distinct keys must remain: saving the repeat must not have pushed out any of the
        // other nine.
        assertEquals(10, new HashSet<>(keys).size());
    }
}
