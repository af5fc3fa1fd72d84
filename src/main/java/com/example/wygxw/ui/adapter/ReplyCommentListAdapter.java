/*
 * Binds a comment's replies with portrait, name, relative time and an author label. Item type 0
 * shows the reply text alone, while type 1 puts a fixed prefix and the replied-to user's name in
 * front of it.
 */
package com.example.wygxw.ui.adapter;

import android.net.Uri;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.example.wygxw.R;
import com.example.wygxw.bean.CommentReply;
import com.example.wygxw.utils.TimeAgoFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

public class ReplyCommentListAdapter extends BaseQuickAdapter<CommentReply, BaseViewHolder> {

    public ReplyCommentListAdapter() {
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<CommentReply>() {
            @Override
            protected int getItemType(CommentReply commentReply) {
                return commentReply.getItemType();
            }
        });
        // Both types use the same layout; the type only changes how reply_tv is filled.
        getMultiTypeDelegate().registerItemType(0,R.layout.reply_list_item).
                registerItemType(1,R.layout.reply_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentReply item) {
        SimpleDraweeView portrait=helper.getView(R.id.portrait);
        if (item.getUserPic() != null) {
            portrait.setImageURI(Uri.parse(item.getUserPic()));
        }
        helper.setText(R.id.user_nickname,item.getUserName())
        .setText(R.id.release_time,TimeAgoFormatter.formatTimeAgo(new Date(Long.valueOf(item.getAddTime())*1000L)));

        if(item.isAuthor()){
            helper.setVisible(R.id.author_label,true);
        }else {
            helper.setVisible(R.id.author_label,false);
        }
        switch (helper.getItemViewType()){
            case 0:
                helper.setText(R.id.reply_tv,item.getContent());
                break;
            case 1:
                // The replied-to name and a colon are coloured #3DDBC1 with HTML font markup, and
                // the reply content follows them uncoloured.
                helper.setText(R.id.reply_tv, Html.fromHtml("回复"+"<font color=\"#3DDBC1\">"+item.getReplyUser().getUserName()+":</font>"+item.getContent()));
                break;
        }
        helper.addOnClickListener(R.id.portrait);

    }
}
