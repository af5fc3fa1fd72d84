/*
 * Lays out grid image items in fixed-size cells. The constructor derives one cell width from the
 * screen width once, and convert sizes each image view from that width, the display flag and the
 * category. It then loads the image and fills in a count label that shows on only one position.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.LatestGridImg;
import com.example.wygxw.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 精选九宫格图片适配器
 */
public class ChoiceGridImgAdapter extends BaseQuickAdapter<LatestGridImg, BaseViewHolder> {
    private final String flag;  //显示样式标识 ("one":放大显示)
    private final String classifyType;  //分类类型 (如"壁纸","文案")
    private final int itemWidth;

    public ChoiceGridImgAdapter(Context mContext, int layoutResId, String flag, String classifyType) {
        super(layoutResId);
        this.flag = flag;
        this.classifyType = classifyType;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Screen width minus the dp2px result for 36dp, split into three columns. For example, a
        // 1080px screen where dp2px returns 108 gives (1080 - 108) / 3 = 324px.
        itemWidth = (dm.widthPixels - CommonUtils.dp2px(mContext, 36.0F)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, LatestGridImg item) {
        SimpleDraweeView sdv = helper.getView(R.id.image);
        TextView countTv = helper.getView(R.id.count);
        ViewGroup.LayoutParams params = sdv.getLayoutParams();

        // Only the exact string "one" turns on the enlarged 1.5x sizing. Any other flag, null
        // included, gives plain square cells.
        if ("one".equals(flag)) {
            if ("壁纸".equals(classifyType)) {
                // Enlarged wallpaper cells are 1.5 cell widths wide and 1.78 times that tall. With
                // a 324px cell this is 486 x 865, because 865.08 is truncated by intValue.
                params.width = Double.valueOf(itemWidth * 1.5).intValue();
                params.height = Double.valueOf(itemWidth * 1.5 * 1.78).intValue();
            } else {
                params.width = Double.valueOf(itemWidth * 1.5).intValue();
                params.height = Double.valueOf(itemWidth * 1.5).intValue();
            }
        } else {
            params.width = itemWidth;
            params.height = itemWidth;
        }

        sdv.setLayoutParams(params);

        if (item.getImage() != null) {
            sdv.setImageURI(item.getImage());
        }
        countTv.setText(item.getCount() + "张");

        // The count label shows only at layout position 2 and never for the "文案" category. Both
        // branches set visibility so a recycled view does not keep the old state.
        if (helper.getLayoutPosition() == 2 && !"文案".equals(classifyType) ) {
            countTv.setVisibility(View.VISIBLE);
        } else {
            countTv.setVisibility(View.GONE);
        }
    }
}
