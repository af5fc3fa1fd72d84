/*
 * Shows LatestGridImg images as equal squares, sized so that three fit across the screen after
 * fixed spacing.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.LatestGridImg;
import com.example.wygxw.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LoversPortraitImgAdapter extends BaseQuickAdapter<LatestGridImg, BaseViewHolder> {
    Context context;
    private int imageSize;

    public LoversPortraitImgAdapter(Context context, int layoutResId, @Nullable List<LatestGridImg> data) {
        super(layoutResId,data);
        this.context=context;
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        int size = mDisplayMetrics.widthPixels;
        // The side is a third of the screen width after subtracting 53dp. On a 1080-pixel screen
        // where dp2px(53) gives 159, this is (1080 - 159) / 3 = 307, and integer division drops
        // any remainder.
        imageSize = (size - CommonUtils.dp2px(context,53)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, LatestGridImg item) {
        SimpleDraweeView image = helper.getView(R.id.context_img_sv);
        ViewGroup.LayoutParams layoutParams= image.getLayoutParams();
        // The view's existing params object is edited in place rather than being set again.
        layoutParams.height=imageSize;
        layoutParams.width=imageSize;
        image.setImageURI(item.getImage());
    }
}
