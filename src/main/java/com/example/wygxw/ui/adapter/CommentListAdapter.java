/*
 * Binds top-level comments, each with its own nested list of replies. convert fills the author
 * label, avatar, name, relative time and text, and decides whether the "load more replies" row
 * shows. It then builds a fresh reply adapter for the nested RecyclerView. Taps on reply avatars
 * open a user page directly. Reply clicks and long presses go out through the two listener
 * interfaces the host sets, with the comment position given as the holder position minus one.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.Comment;
import com.example.wygxw.bean.CommentReply;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.utils.TimeAgoFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

public class CommentListAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {
    /**
     * Reassigned on every bind that has replies, so it refers only to the adapter built most
     * recently. Each nested RecyclerView keeps the instance that was set on it.
     */
    private ReplyCommentListAdapter replyAdapter;
    private Context context;
    ReplyListener replyListener;
    DelReplyListener delReplyListener;

    public CommentListAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        // The load-more row shows only when some replies are loaded and fewer than the total. For
        // example, 3 loaded with a total of "5" shows it, and 5 of "5" hides it. A non-numeric
        // total throws NumberFormatException in parseInt before any setVisible runs; it is caught,
        // and the row keeps whatever visibility the view already had.
        try {
            if (item.getCommentReplyList() != null) {
                if (TextUtils.equals(item.getReplyTotal(), "0") || item.getCommentReplyList().size() == 0) {
                    helper.setVisible(R.id.load_more_reply_tv, false);
                } else {
                    if (item.getCommentReplyList().size() < Integer.parseInt(item.getReplyTotal())) {
                        helper.setVisible(R.id.load_more_reply_tv, true);
                    } else {
                        helper.setVisible(R.id.load_more_reply_tv, false);
                    }
                }
            } else {
                helper.setVisible(R.id.load_more_reply_tv, false);
            }
        } catch (NumberFormatException e) {

        }

        if (item.isAuthor()) {
            helper.setVisible(R.id.author_label, true);
        } else {
            helper.setVisible(R.id.author_label, false);
        }

        SimpleDraweeView portraitImg = helper.getView(R.id.portrait);
        if (item.getPortrait() != null) {
            portraitImg.setImageURI(Uri.parse(item.getPortrait()));
        }
        // Registers the avatar as a child-click target, so portrait taps reach the host's
        // item-child listener.
        helper.addOnClickListener(R.id.portrait);

        helper.setText(R.id.user_nickname, item.getUserName());
        // Release time is in seconds. The long literal 1000L keeps the multiplication in long
        // arithmetic when converting to the milliseconds Date expects.
        helper.setText(R.id.release_time, TimeAgoFormatter.formatTimeAgo(new Date(item.getReleaseTime() * 1000L)));
        helper.setText(R.id.comment_tv, item.getContent());
        helper.addOnClickListener(R.id.load_more_reply_tv);

        RecyclerView recyclerView = helper.getView(R.id.reply_comments_rv);
        if (item.getCommentReplyList() != null && item.getCommentReplyList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // A new layout manager and reply adapter are made on each bind, because this row view
            // may be recycled from another comment.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            replyAdapter = new ReplyCommentListAdapter();

            // A reply whose replied-to user has a non-null name gets item type 1. Every other
            // reply, including one with no reply user, gets type 0. This changes the Comment's own
            // reply objects before they go to the reply adapter.
            for (int i = 0; i < item.getCommentReplyList().size(); i++) {
                if (item.getCommentReplyList().get(i).getReplyUser() != null) {
                    if (item.getCommentReplyList().get(i).getReplyUser().getUserName() != null) {
                        //当前评论的回复为"子评论"
                        item.getCommentReplyList().get(i).setItemType(1);
                    } else {
                        item.getCommentReplyList().get(i).setItemType(0);
                    }
                } else {
                    item.getCommentReplyList().get(i).setItemType(0);
                }
            }

            replyAdapter.setNewData(item.getCommentReplyList());
            recyclerView.setAdapter(replyAdapter);
            // The listeners capture this bind's item, so position indexes into this comment's
            // reply list.
            replyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", item.getCommentReplyList().get(position).getUserId());
                    context.startActivity(intent);
                }
            });

            //长按删除回复
            replyAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                if (delReplyListener != null) {
                    // Always passes type 2, with the comment position taken as holder position
                    // minus one and the reply position as its index in the list.
                    delReplyListener.onDeleteReply(item.getCommentReplyList().get(position).getReplyId(),
                            2, helper.getPosition() - 1, position);
                }
                // Returning true consumes the long press.
                return true;
            });

            //回复
            replyAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Reports both positions, the comment id and the tapped reply's id. Nothing
                // happens when no listener is set.
                if (replyListener != null)
                    replyListener.onReply(helper.getPosition() - 1, position, item.getId(), item.getCommentReplyList().get(position).getReplyId());
            });
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * 回复评论监听器
     */
    public interface ReplyListener {
        void onReply(int commentPosition, int replyPosition, int commentId, int replyId);
    }

    public void setDelReplyListener(DelReplyListener delReplyListener) {
        this.delReplyListener = delReplyListener;
    }

    /**
     * 删除回复监听器
     */
    public interface DelReplyListener {
        void onDeleteReply(int replyId, int type, int commentPosition, int replyPosition);
    }
}
