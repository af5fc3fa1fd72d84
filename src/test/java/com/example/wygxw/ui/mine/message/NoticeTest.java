/*
 * Robolectric tests for the message screens: unread counters, the comment, fans and praise/collect
 * notice lists, and deleting notices. Each test writes notices into the store directly through
 * comment, praise, collect, follow or notice. It then signs a user in, opens the screen and waits
 * for rows to bind. Checks compare what the rows show with the store's unread counts and notice
 * lists, so they hold whatever the seed already contains. The text helper dereferences a bound
 * view holder, which the preceding waits ensure.
 */
package com.example.wygxw.ui.mine.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.bean.Notice;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.mine.UserPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** An item of the given user, as the seed holds it. */
    private static Store.Item itemOf(int userId) {
        // Takes the first non-deleted item the user owns, in items.values() order; get() throws if
        // the user owns none.
        return TestBackend.store().items.values().stream().filter(i -> i.userId == userId && !i.deleted).findFirst().get();
    }

    private static TextView text(RecyclerView list, int row, int id) {
        // Dereferences the holder, so the row must already be bound.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void unreadCountsShowAndReadingTheCommentsClearsThem() {
        Store store = TestBackend.store();
        TestBackend.signIn(1001);
        Store.Item item = itemOf(1001);
        // A comment, a praise and a collect on user 1001's item give both the comment row and the
        // praise/collect row something unread.
        store.comment(1002, item.id, 0, 0, "写得真好");
        store.praise(1003, item.id);
        store.collect(1002, item.id);

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        // Row 0 shows the newest comment's text once the list has loaded.
        TestBackend.await(() -> text(list, 0, R.id.content_tv).getText().toString().contains("写得真好"));
        // Counts are compared with the store's unread tallies rather than fixed numbers, since the
        // seed may already hold notices; row 0 holds comments and row 2 praises and collects.
        assertEquals(String.valueOf(store.unread(1001, Store.COMMENT)), text(list, 0, R.id.num).getText().toString());
        assertEquals(String.valueOf(store.unread(1001, Store.PRAISE_COLLECT)), text(list, 2, R.id.num).getText().toString());

        // Tapping the comment row starts NoticeCommentActivity; its intent is then built into a
        // real activity to follow the flow.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(NoticeCommentActivity.class.getName(), opened.getComponent().getClassName());
        NoticeCommentActivity comments = Robolectric.buildActivity(NoticeCommentActivity.class, opened).setup().get();
        RecyclerView rows = comments.findViewById(R.id.recycler_view);
        TestBackend.await(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("写得真好", text(rows, 0, R.id.comment).getText().toString());
        // Opening the comment notices marks them read, taking the comment unread count to 0.
        assertEquals(0, store.unread(1001, Store.COMMENT));
    }

    @Test
    public void fansScreenListsTheNewFanAndOpensTheirPage() {
        Store store = TestBackend.store();
        TestBackend.signIn(1002);
        // User 1003 follows 1002, which puts 1003 at row 0 of 1002's new-fans list.
        store.follow(1003, 1002);

        NoticeFansActivity fans = Robolectric.buildActivity(NoticeFansActivity.class).setup().get();
        RecyclerView rows = fans.findViewById(R.id.recycler_view);
        TestBackend.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("阿杰", text(rows, 0, R.id.nickname).getText().toString());

        // The portrait tap opens the fan's user page with their id as the userId extra.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.portrait).performClick();
        Intent opened = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1003, opened.getIntExtra("userId", 0));
    }

    @Test
    public void swipedPraiseNoticeIsDeletedOnTheServer() {
        Store store = TestBackend.store();
        TestBackend.signIn(1003);
        Store.Item item = itemOf(1003);
        store.praise(1001, item.id);
        // The count before opening the screen lets the test expect exactly one fewer after the
        // delete.
        int before = store.noticesOf(1003, Store.PRAISE_COLLECT).size();

        NoticePraiseCollectActivity praises = Robolectric.buildActivity(NoticePraiseCollectActivity.class).setup().get();
        RecyclerView rows = praises.findViewById(R.id.recycler_view);
        TestBackend.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        int shown = rows.getAdapter().getItemCount();
        // The delete button on row 0 removes the notice from the list and from the server.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();

        TestBackend.await(() -> rows.getAdapter().getItemCount() == shown - 1);
        assertEquals(before - 1, store.noticesOf(1003, Store.PRAISE_COLLECT).size());
        // The removed notice must be this praise from user 1001 on this item, not just any praise
        // notice.
        assertTrue(store.noticesOf(1003, Store.PRAISE_COLLECT).stream().noneMatch(n -> n.fromUserId == 1001 && n.itemId == item.id));
    }

    /** Deletes tapped on two rows before the first reply remove just those two rows. */
    @Test
    @SuppressWarnings("unchecked")
    public void twoQuickDeletesRemoveTheTappedRows() {
        Store store = TestBackend.store();
        // A fresh user gets exactly three comment notices, so the seed adds no rows to this list.
        Store.User me = store.createUser("13700000091", "123456");
        for (int i = 0; i < 3; i++) {
            store.notice(me.id, 1001, Store.COMMENT, 1, "c" + i);
        }
        TestBackend.signIn(me.id);
        NoticeCommentActivity activity = Robolectric.buildActivity(NoticeCommentActivity.class).setup().visible().get();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        TestBackend.await(() -> rows.findViewHolderForAdapterPosition(1) != null);
        BaseQuickAdapter<Notice, ?> adapter = (BaseQuickAdapter<Notice, ?>) rows.getAdapter();
        // Both taps happen back to back, before the test waits for any reply.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        // Done when the store keeps one notice and the adapter holds at most one row.
        TestBackend.await(() -> store.noticesOf(me.id, Store.COMMENT).size() == 1 && adapter.getData().size() <= 1);

        // The remaining rows must carry exactly the message ids the server kept, so neither tap
        // removed the wrong row.
        assertEquals(store.noticesOf(me.id, Store.COMMENT).stream().map(n -> n.mid).collect(Collectors.toSet()),
                adapter.getData().stream().map(Notice::getMsgId).collect(Collectors.toSet()));
    }
}
