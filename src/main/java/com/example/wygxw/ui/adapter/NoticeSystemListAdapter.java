/*
 * Binds system notifications with the sender, a title, a body, both a relative and a formatted
 * absolute time, and an optional reply section set off by a divider line.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.Notice;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.TimeAgoFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

public class NoticeSystemListAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {
    private Context context;
    public NoticeSystemListAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice item) {
        SimpleDraweeView image=helper.getView(R.id.portrait);
        if (item.getUserInfo().getPortrait() != null) {
            image.setImageURI(Uri.parse(item.getUserInfo().getPortrait()));
        }
        helper.setText(R.id.nickname,item.getUserInfo().getUserName());
        helper.addOnClickListener(R.id.portrait);
        helper.setText(R.id.content_title,item.getTitle());
        helper.setText(R.id.content,item.getComment());
        // The relative time here and release_time below both come from the same seconds value,
        // scaled to milliseconds with 1000L.
        helper.setText(R.id.time, TimeAgoFormatter.formatTimeAgo(new Date(item.getTime()*1000L)));


        helper.setText(R.id.release_time, CommonUtils.formatShortDateTime(item.getTime()* 1000L));
        View line = helper.getView(R.id.line);
        TextView contentReply = helper.getView(R.id.content_reply);
        // line and content_reply are shown together only when replyContent is non-null and
        // non-empty. Otherwise both are hidden, so a recycled row never keeps another item's
        // reply.
        if(item.getReplyContent()!=null&&!"".equals(item.getReplyContent())){
            line.setVisibility(View.VISIBLE);
            contentReply.setVisibility(View.VISIBLE);
            contentReply.setText(item.getReplyContent());
        }else {
            line.setVisibility(View.GONE);
            contentReply.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.delete);
    }
}
