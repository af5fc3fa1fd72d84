/*
 * Binds notice-category rows with an icon, a name, an unread badge, and the latest message with
 * its relative time.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.NoticeUnRead;
import com.example.wygxw.utils.TimeAgoFormatter;

import java.util.Date;

public class MessageNoticeListAdapter extends BaseQuickAdapter<NoticeUnRead, BaseViewHolder> {
    private Context context;

    public MessageNoticeListAdapter(Context context) {
        super(R.layout.message_notice_list_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeUnRead item) {
        ImageView image=helper.getView(R.id.msg_logo);
        image.setImageResource(item.getIconId());
        helper.setText(R.id.msg_notice,item.getName());
        TextView num = helper.getView(R.id.num);
        TextView bigNum = helper.getView(R.id.big_num);
        // Above 99, only big_num is shown and no count text is set. A count of 0 hides both
        // badges. Any other value, such as 5, shows num with the text "5".
        if(item.getUnread()>99){
            num.setVisibility(View.GONE);
            bigNum.setVisibility(View.VISIBLE);
        }else if(item.getUnread()==0){
            num.setVisibility(View.GONE);
            bigNum.setVisibility(View.GONE);
        }else {
            num.setVisibility(View.VISIBLE);
            bigNum.setVisibility(View.GONE);
            num.setText(String.valueOf(item.getUnread()));
        }
        // The message and time are written only when msg is non-null and time is a non-empty
        // string; otherwise neither view is touched. time holds seconds, parsed with
        // Integer.parseInt and multiplied by 1000L, so "60" becomes 60000 milliseconds.
        if(item.getMsg()!=null&&item.getTime()!=null&&!item.getTime().isEmpty()){
            helper.setText(R.id.content_tv,item.getMsg());
            helper.setText(R.id.time_tv,TimeAgoFormatter.formatTimeAgo(new Date(Integer.parseInt(item.getTime())*1000L)));
        }

    }

}
