/*
 * Shows each DataInfo as a lovers_banner_item row whose Fresco view displays the item's cover
 * image.
 */
package com.example.wygxw.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerAdapter extends BaseQuickAdapter<DataInfo, BaseViewHolder> {

    public BannerAdapter(@Nullable List<DataInfo> data) {
        super(R.layout.lovers_banner_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataInfo item) {
        SimpleDraweeView cover = helper.getView(R.id.cover_sv);
        // A null cover skips setImageURI, leaving the view with whatever image it already holds.
        if (item.getCoverImg() != null) {
            cover.setImageURI(item.getCoverImg());
        }
    }
}
