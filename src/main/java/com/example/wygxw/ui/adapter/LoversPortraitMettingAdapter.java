/*
 * Binds each DataInfo to a card with an avatar, a cover image and a user name. It registers the
 * cover for child-click handling.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The caller supplies the layout, which must contain portrait_sv, cover_sv and user_name_tv.
 */
public class LoversPortraitMettingAdapter extends BaseQuickAdapter<DataInfo, BaseViewHolder> {
    Context context;

    public LoversPortraitMettingAdapter(Context context, int layoutResId, @Nullable List<DataInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataInfo item) {
        SimpleDraweeView portrait = helper.getView(R.id.portrait_sv);
        SimpleDraweeView cover = helper.getView(R.id.cover_sv);
        // Null image URLs are skipped, leaving that view unchanged.
        if (item.getPortrait() != null) {
            portrait.setImageURI(item.getPortrait());
        }
        if (item.getCoverImg() != null) {
            cover.setImageURI(item.getCoverImg());
        }
        // A null user name is shown as empty text.
        helper.setText(R.id.user_name_tv, item.getUserName() == null ? "" : item.getUserName());
        // Taps on the cover go to the adapter's item-child click listener rather than to the row
        // click.
        helper.addOnClickListener(R.id.cover_sv);
    }
}
