/*
 * Binds comment notifications: the commenter's portrait, name, comment and relative time, then one
 * preview block chosen by notice type and content type. Type 1 previews the commented content as
 * an image card, a single text or a two-text block. Type 2 shows the replied comment, with the
 * replier's name and the content coloured differently. Click listeners are registered on every
 * block and on delete, so the host can react whichever block is visible.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.Notice;
import com.example.wygxw.utils.TimeAgoFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;

public class NoticeCommentListAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {
    private Context context;
    public NoticeCommentListAdapter(Context context, int layoutResId) {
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
        helper.setText(R.id.comment,item.getComment());

        // getTime() is in seconds and is scaled by 1000L to the milliseconds Date expects.
        helper.setText(R.id.time, TimeAgoFormatter.formatTimeAgo(new Date(item.getTime()*1000L)));

        LinearLayout imgContent = helper.getView(R.id.img_content);
        TextView textContent = helper.getView(R.id.txt_content);
        LinearLayout loveTypeContent = helper.getView(R.id.love_content);
        TextView replyContent = helper.getView(R.id.reply_content);
        // Only types 1 and 2 change any visibility. Any other type leaves the blocks as the
        // recycled view had them.
        if(item.getType()==1){
            replyContent.setVisibility(View.GONE);

            // Content types 1, 2 and 5 show the title and cover card; every other content type
            // falls through to the text branches.
            if(item.getDataInfo().getContentType()==1 ||item.getDataInfo().getContentType()==2
                    || item.getDataInfo().getContentType()==5 ){
                imgContent.setVisibility(View.VISIBLE);
                textContent.setVisibility(View.GONE);
                loveTypeContent.setVisibility(View.GONE);
                helper.setText(R.id.content_title,item.getDataInfo().getTitle());
                SimpleDraweeView cover = helper.getView(R.id.cover);
                if(item.getDataInfo().getCoverImg()!=null){
                    cover.setImageURI(Uri.parse(item.getDataInfo().getCoverImg()));
                }
            }else {
                imgContent.setVisibility(View.GONE);
                // Only an exactly empty contentTwo selects the single-text block. A null or
                // non-empty value selects the two-text block, which fills love_man and love_woman.
                if("".equals(item.getDataInfo().getContentTwo())){
                    textContent.setVisibility(View.VISIBLE);
                    loveTypeContent.setVisibility(View.GONE);
                    textContent.setText(item.getDataInfo().getContentOne());
                }else {
                    loveTypeContent.setVisibility(View.VISIBLE);
                    textContent.setVisibility(View.GONE);
                    helper.setText(R.id.love_man,item.getDataInfo().getContentOne());
                    helper.setText(R.id.love_woman,item.getDataInfo().getContentTwo());
                }

            }

        }else if(item.getType()==2){
            // For a reply notice, all three content previews are hidden and only the reply line
            // shows.
            replyContent.setVisibility(View.VISIBLE);
            imgContent.setVisibility(View.GONE);
            textContent.setVisibility(View.GONE);
            loveTypeContent.setVisibility(View.GONE);
            // The span starts one character past the name, skipping the full-width colon. For
            // example, name "Ann" with content "hi" gives "Ann：hi", and only indexes 4 to 6, the
            // "hi", are coloured #666666.
            SpannableString spanStr = new SpannableString(item.getCommentReply().getUserName()+"："+item.getCommentReply().getContent());
            spanStr.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#666666")),item.getCommentReply().getUserName().length()+1, spanStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyContent.setText(spanStr);

        }
        helper.addOnClickListener(R.id.img_content);
        helper.addOnClickListener(R.id.txt_content);
        helper.addOnClickListener(R.id.love_content);
        helper.addOnClickListener(R.id.reply_content);
        helper.addOnClickListener(R.id.delete);

    }
}
