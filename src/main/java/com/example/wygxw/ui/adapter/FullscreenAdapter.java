/*
 * Binds each DataInfo to one full-screen image. It takes the first entry of the item's image list
 * and falls back to the cover image.
 */
package com.example.wygxw.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 全屏壁纸详情:每页一张壁纸
 */
public class FullscreenAdapter extends BaseQuickAdapter<DataInfo, BaseViewHolder> {

    public FullscreenAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataInfo item) {
        SimpleDraweeView image = helper.getView(R.id.full_screen_img);
        // A null list and an empty list both fall through to the cover. When the cover is null
        // too, the image view is left as it was.
        if (item.getImages() != null && item.getImages().size() > 0) {
            image.setImageURI(item.getImages().get(0).toString());
        } else if (item.getCoverImg() != null) {
            image.setImageURI(item.getCoverImg());
        }
    }
}
