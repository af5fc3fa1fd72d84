/*
 * Drives the picture detail screen in Robolectric against the TestBackend store. Each test opens
 * the screen from a DataInfo row that carries only an id and a class id, then waits until the
 * title shows, which marks the item as loaded. Popups and the comment dialog are reached through
 * the latest popup window and the fragment manager. Helpers click rows by adapter position and
 * open the share board. Results are checked both on screen and in the store: favorites, replies,
 * deleted flags and share counts.
 */
package com.example.wygxw.ui.detail;

import com.example.wygxw.TestBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.wygxw.R;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.Comment;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.adapter.CommentListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.ui.widget.CommentDialog;
import com.example.wygxw.ui.widget.DetailSharePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class PictureDetailActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** A picture row of a list, as the list hands it to the detail screen. */
    private PictureDetailActivity open(int id, int classId) {
        // Only the id and class are set, which is all a list row has to give; the screen must
        // fetch everything else.
        DataInfo row = new DataInfo();
        row.setId(id);
        row.setClassifyId(classId);
        Intent intent = PictureDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), row, 0);
        PictureDetailActivity activity = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        // The title stays empty until the item's details arrive, so waiting on it keeps the tests
        // from reading half-filled views.
        TestBackend.await(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void detailShowsTheServersItem() {
        PictureDetailActivity activity = open(16, 86);
        assertEquals("唯美图片", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("小红", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void collectTogglesAndTheCountFollowsTheServer() {
        TestBackend.signIn(1001);
        PictureDetailActivity activity = open(17, 86);
        // The store's own item is kept so its favorites can be watched while the screen changes
        // them.
        Store.Item item = TestBackend.store().item(17);
        TextView count = activity.findViewById(R.id.collect_num);
        ImageView icon = activity.findViewById(R.id.collect_icon);
        // getCurrent() gives the drawable actually shown for the icon's present state, kept to
        // compare after collecting.
        Drawable shownBefore = icon.getDrawable().getCurrent();

        activity.findViewById(R.id.collect_layout).performClick();
        // Waits on the store, not the view. Once user 1001 is in favorites, the count text must
        // equal that collection's size.
        TestBackend.await(() -> item.favorites.contains(1001));
        assertEquals(String.valueOf(item.favorites.size()), count.getText().toString());
        assertTrue(icon.isSelected());
        // The collected icon shows another image than before.
        assertNotSame(shownBefore, icon.getDrawable().getCurrent());

        // A second tap undoes the first: the user leaves favorites and the icon is no longer
        // selected.
        activity.findViewById(R.id.collect_layout).performClick();
        TestBackend.await(() -> !item.favorites.contains(1001));
        assertEquals(String.valueOf(item.favorites.size()), count.getText().toString());
        assertFalse(activity.findViewById(R.id.collect_icon).isSelected());
    }

    /** Opens the comment panel from the bottom bar and the input from the panel. */
    private View openCommentInput(PictureDetailActivity activity) {
        activity.findViewById(R.id.comment_btn).performClick();
        // The comment panel is the newest popup window Robolectric recorded after the bottom-bar
        // tap.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.comment_tv).performClick();
        // The dialog's view appears after a fragment transaction, so this polls until inputView
        // finds it.
        TestBackend.await(() -> inputView(activity) != null);
        return inputView(activity);
    }

    /**
     * Returns the view of the first CommentDialog fragment that has one. It returns null while the
     * dialog isn't shown yet, which the callers poll on.
     */
    private static View inputView(PictureDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentDialog && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void commentIsPostedAndListed() {
        TestBackend.signIn(1001);
        PictureDetailActivity activity = open(16, 86);
        View input = openCommentInput(activity);
        ((EditText) input.findViewById(R.id.comment_content)).setText("真好看");
        input.findViewById(R.id.send).performClick();

        // The comment panel is still the latest popup, so its comment_rv list is where the new
        // comment must appear.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_rv);
        CommentListAdapter adapter = (CommentListAdapter) list.getAdapter();
        // A new comment is expected at position 0, so the wait checks the first row's content.
        TestBackend.await(() -> adapter.getData().size() > 0 && "真好看".equals(adapter.getData().get(0).getContent()));
        Comment posted = adapter.getData().get(0);
        // The id shown in the list is the key of the store's replies map, tying the screen's entry
        // to the stored one.
        assertEquals("真好看", TestBackend.store().replies.get(posted.getId()).content);
    }

    @Test
    public void emptyCommentCannotBeSent() {
        TestBackend.signIn(1001);
        PictureDetailActivity activity = open(16, 86);
        View input = openCommentInput(activity);
        ((EditText) input.findViewById(R.id.comment_content)).setText("   ");
        // Text of only spaces counts as empty, so the send button stays disabled.
        assertFalse(input.findViewById(R.id.send).isEnabled());
    }
    /** A fresh picture of the given author in the picture class 86. */
    private static Store.Item newPicture(int userId) {
        Store store = TestBackend.store();
        // Item 16's images are copied into a new list, so the new item shares no list with the
        // seeded one.
        return store.addItem(userId, 86, "新图片", "", "", "", new ArrayList<>(store.item(16).images), Collections.emptyList());
    }

    /** The row view of a list item as the list shows it. */
    private static View row(BaseQuickAdapter<?, ?> adapter, int position) {
        // Comment adapters live in comment_rv and any other adapter in grid_view of the latest
        // popup.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(
                adapter instanceof CommentListAdapter ? R.id.comment_rv : R.id.grid_view);
        // Headers come first in the adapter: with one header, data position 0 is adapter position
        // 1.
        int at = position + adapter.getHeaderLayoutCount();
        // A row has a view holder only after it is bound, so this waits for it.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(at) != null);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    private static CommentListAdapter commentAdapter() {
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_rv);
        return (CommentListAdapter) list.getAdapter();
    }

    @Test
    public void replyToACommentIsPostedAndListed() {
        Store store = TestBackend.store();
        Store.Item item = newPicture(store.item(16).userId);
        // The comment is made in the store before the screen opens, so the panel loads exactly one
        // entry.
        Store.Reply comment = store.comment(item.userId, item.id, 0, 0, "第一条");
        TestBackend.signIn(1001);
        PictureDetailActivity activity = open(item.id, 86);
        activity.findViewById(R.id.comment_btn).performClick();
        CommentListAdapter adapter = commentAdapter();
        TestBackend.await(() -> adapter.getData().size() == 1);

        // A plain tap on a comment row opens the input to reply to that comment.
        row(adapter, 0).performClick();
        TestBackend.await(() -> inputView(activity) != null);
        View input = inputView(activity);
        ((EditText) input.findViewById(R.id.comment_content)).setText("同意");
        input.findViewById(R.id.send).performClick();

        // A reply is listed nested under its comment, not as a new top-level row.
        TestBackend.await(() -> adapter.getData().get(0).getCommentReplyList().size() == 1);
        assertEquals("同意", adapter.getData().get(0).getCommentReplyList().get(0).getContent());
        assertEquals("同意", store.repliesOf(comment.id).get(0).content);
        long shownAt = adapter.getData().get(0).getCommentReplyList().get(0).getAddTime();
        // addTime is in seconds. If now is 1000 s, shown times from 941 to 1059 pass.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - shownAt) < 60);
    }

    @Test
    public void authorDeletesTheirOwnComment() {
        Store store = TestBackend.store();
        Store.Item item = newPicture(store.item(16).userId);
        Store.Reply mine = store.comment(1001, item.id, 0, 0, "要删的评论");
        TestBackend.signIn(1001);
        PictureDetailActivity activity = open(item.id, 86);
        activity.findViewById(R.id.comment_btn).performClick();
        CommentListAdapter adapter = commentAdapter();
        TestBackend.await(() -> adapter.getData().size() == 1);

        // For the comment's own author, the long-press popup's item_layout holds three entries,
        // and the third deletes.
        row(adapter, 0).performLongClick();
        LinearLayout menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_layout);
        assertEquals(3, menu.getChildCount());
        menu.getChildAt(2).performClick();

        TestBackend.await(() -> adapter.getData().isEmpty());
        // Both sides must agree: the item has no comments left, and the reply object is flagged
        // deleted.
        assertTrue(store.commentsOf(item.id).isEmpty());
        assertTrue(mine.deleted);
    }

    /** Opens the share board from the title bar's more button. */
    private static BaseQuickAdapter<Classify, ?> shareBoard(PictureDetailActivity activity) {
        activity.findViewById(R.id.more_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Checks the popup's type first, so a different popup fails here instead of at the cast
        // below.
        assertTrue(popup instanceof DetailSharePopup);
        RecyclerView grid = popup.getContentView().findViewById(R.id.grid_view);
        return (BaseQuickAdapter<Classify, ?>) grid.getAdapter();
    }

    private static List<String> names(BaseQuickAdapter<Classify, ?> board) {
        List<String> names = new ArrayList<>();
        for (Classify c : board.getData()) {
            names.add(c.getName());
        }
        return names;
    }

    @Test
    public void shareOffersItsPlatformsAndRecordsTheShare() {
        Store.Item item = newPicture(TestBackend.store().item(16).userId);
        PictureDetailActivity activity = open(item.id, 86);
        BaseQuickAdapter<Classify, ?> board = shareBoard(activity);
        // No one is signed in here, and the board offers exactly these five tiles in this order.
        assertEquals(java.util.Arrays.asList("QQ", "QQ空间", "微信好友", "朋友圈", "举报"), names(board));

        // Position 2 is 微信好友; tapping it must raise the item's shareNum in the store to 1.
        row(board, 2).performClick();
        TestBackend.await(() -> item.shareNum == 1);
    }

    @Test
    public void authorDeletesTheirOwnPost() {
        Store.Item item = newPicture(1001);
        TestBackend.signIn(1001);
        PictureDetailActivity activity = open(item.id, 86);
        BaseQuickAdapter<Classify, ?> board = shareBoard(activity);
        // Signed in as the item's author, a sixth tile, 删除, follows the five shown to a guest.
        assertEquals("删除", names(board).get(5));

        row(board, 5).performClick();
        // The delete button of the confirm dialog both deletes the item in the store and closes
        // the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        TestBackend.await(() -> item.deleted && activity.isFinishing());
    }

    @Test
    public void cancellingTheDeleteConfirmKeepsThePost() throws Exception {
        Store.Item item = newPicture(1001);
        TestBackend.signIn(1001);
        PictureDetailActivity activity = open(item.id, 86);
        BaseQuickAdapter<Classify, ?> board = shareBoard(activity);

        row(board, 5).performClick();
        // Cancels the confirm dialog, then idles the main looper 20 times at 50 ms apart. That
        // gives late work about a second in which it must not delete the item or close the screen.
        ShadowDialog.getLatestDialog().cancel();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(item.deleted);
        assertFalse(activity.isFinishing());
    }
}
