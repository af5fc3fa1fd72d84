package com.example.wygxw.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.wygxw.R;
import com.example.wygxw.bean.Comment;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.server.Store;
import com.example.wygxw.ui.adapter.CommentListAdapter;
import com.example.wygxw.ui.widget.CommentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class PictureDetailActivityTest {

    @Before
    public void setUp() {
        DetailTestSupport.server();
    }

    /** A picture row of a list, as the list hands it to the detail screen. */
    private PictureDetailActivity open(int id, int classId) {
        DataInfo row = new DataInfo();
        row.setId(id);
        row.setClassifyId(classId);
        Intent intent = PictureDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), row, 0);
        PictureDetailActivity activity = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        DetailTestSupport.await(() -> title.getText().length() > 0);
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
        DetailTestSupport.signIn(1001);
        PictureDetailActivity activity = open(17, 86);
        Store.Item item = DetailTestSupport.store().item(17);
        TextView count = activity.findViewById(R.id.collect_num);

        activity.findViewById(R.id.collect_layout).performClick();
        DetailTestSupport.await(() -> item.favorites.contains(1001));
        assertEquals(String.valueOf(item.favorites.size()), count.getText().toString());
        assertTrue(activity.findViewById(R.id.collect_icon).isSelected());

        activity.findViewById(R.id.collect_layout).performClick();
        DetailTestSupport.await(() -> !item.favorites.contains(1001));
        assertEquals(String.valueOf(item.favorites.size()), count.getText().toString());
        assertFalse(activity.findViewById(R.id.collect_icon).isSelected());
    }

    /** Opens the comment panel from the bottom bar and the input from the panel. */
    private View openCommentInput(PictureDetailActivity activity) {
        activity.findViewById(R.id.comment_btn).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.comment_tv).performClick();
        DetailTestSupport.await(() -> inputView(activity) != null);
        return inputView(activity);
    }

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
        DetailTestSupport.signIn(1001);
        PictureDetailActivity activity = open(16, 86);
        View input = openCommentInput(activity);
        ((EditText) input.findViewById(R.id.comment_content)).setText("真好看");
        input.findViewById(R.id.send).performClick();

        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_rv);
        CommentListAdapter adapter = (CommentListAdapter) list.getAdapter();
        DetailTestSupport.await(() -> adapter.getData().size() > 0 && "真好看".equals(adapter.getData().get(0).getContent()));
        Comment posted = adapter.getData().get(0);
        assertEquals("真好看", DetailTestSupport.store().replies.get(posted.getId()).content);
    }

    @Test
    public void emptyCommentCannotBeSent() {
        DetailTestSupport.signIn(1001);
        PictureDetailActivity activity = open(16, 86);
        View input = openCommentInput(activity);
        ((EditText) input.findViewById(R.id.comment_content)).setText("   ");
        assertFalse(input.findViewById(R.id.send).isEnabled());
    }
}
