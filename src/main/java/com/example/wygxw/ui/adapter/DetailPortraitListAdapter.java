/*
 * Shows avatar image URLs in one of two modes. Single mode uses the full screen width, with the
 * height taken from the decoded image. Grid mode shows rounded or circular images. The constructor
 * fixes the mode and computes the width, and convert applies the mode to each item.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 详情页:列表头像适配器
 */
public class DetailPortraitListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private boolean single;
    private boolean round; //是否显示圆形
    private int itemWidth;

    /**
     * quartL matters only when single is false, where it picks four columns instead of two.
     */
    public DetailPortraitListAdapter(Context context, boolean single, boolean quartL, boolean round) {
        super(R.layout.detail_img_list_item);
        this.context = context;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.round = round;
        this.single = single;

        if (single) {
            itemWidth = dm.widthPixels;
        } else {
            if (quartL) {
                // Four columns after subtracting the dp2px result for 30dp. For example, a 1080px
                // screen where dp2px returns 90 gives (1080 - 90) / 4 = 247, with 247.5 truncated
                // by integer division.
                itemWidth = (dm.widthPixels - CommonUtils.dp2px(context, 30.0F)) / 4;
            } else {
                itemWidth = (dm.widthPixels - CommonUtils.dp2px(context, 18.0F)) / 2;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView sdv = helper.getView(R.id.image);
        // The cast expects the image's parent in detail_img_list_item to be a ConstraintLayout.
        // Any other parent type throws ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) sdv.getLayoutParams();
        // Only single mode writes layout params. Grid cells keep whatever size the item layout
        // defines.
        if (single) {
            BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (imageInfo == null) {
                        return;
                    }
                    int frameHeight = imageInfo.getHeight();
                    int frameWidth = imageInfo.getWidth();
                    params.width = itemWidth;
                    // Full width times the height-to-width ratio. For example, a 400 x 400 avatar
                    // on a 1080px width becomes 1080px tall.
                    params.height = (int) ((float) (itemWidth * frameHeight) / (float) frameWidth);
                    sdv.setLayoutParams(params);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    Log.d("TAG", "Intermediate image received");
                }
            };
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(Uri.parse(item))
                    .build();
            sdv.setController(controller);
        } else {
            //圆角
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(10F);
            // When round is true the image is drawn as a circle instead of with 10px corners. When
            // false, the corners are kept.
            roundingParams.setRoundAsCircle(round);
            sdv.getHierarchy().setRoundingParams(roundingParams);

            if (item != null) {
                sdv.setImageURI(item);
            }
        }
    }
}
