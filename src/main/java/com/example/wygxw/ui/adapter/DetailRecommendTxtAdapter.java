/*
 * Binds recommended text entries, showing each one's title, author name and a relative time
 * derived from its release timestamp in seconds.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.utils.TimeAgoFormatter;

import java.util.Date;

/**
 * 详情页推荐文案列表适配器
 */
public class DetailRecommendTxtAdapter extends BaseQuickAdapter<DataInfo, BaseViewHolder> {
    private Context context;

    public DetailRecommendTxtAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataInfo item) {
        helper.setText(R.id.item, item.getTitle());
        helper.setText(R.id.user_name_tv, item.getUserName());
        // Seconds are multiplied by 1000L to get the milliseconds Date expects.
        helper.setText(R.id.release_time_tv, TimeAgoFormatter.formatTimeAgo(new Date(item.getReleaseTime() * 1000L)));
    }
}
