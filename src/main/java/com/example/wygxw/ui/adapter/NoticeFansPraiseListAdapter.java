/*
 * Binds follower and praise notifications: the sender's portrait and name, the notice text and its
 * relative time, with click listeners on portrait, content and delete for the host to handle.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.Notice;
import com.example.wygxw.utils.TimeAgoFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

public class NoticeFansPraiseListAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {
    private Context context;
    public NoticeFansPraiseListAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Notice item) {
        SimpleDraweeView image=helper.getView(R.id.portrait);
        if (item.getUserInfo().getPortrait() != null) {
            image.setImageURI(Uri.parse(item.getUserInfo().getPortrait()));
        }
        helper.addOnClickListener(R.id.portrait);
        helper.setText(R.id.nickname,item.getUserInfo().getUserName());
        helper.addOnClickListener(R.id.portrait);
        helper.setText(R.id.content,item.getComment());
        helper.addOnClickListener(R.id.content);
        // getTime() is in seconds. The long literal 1000L makes the multiplication run in long
        // arithmetic and yields the milliseconds Date expects.
        helper.setText(R.id.time, TimeAgoFormatter.formatTimeAgo(new Date(item.getTime()*1000L)));
        helper.addOnClickListener(R.id.delete);
    }
}
