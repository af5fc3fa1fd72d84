/*
 * Shows a list of image URLs in one of two modes fixed at construction. Single mode uses the full
 * screen width and takes each view's height from the decoded image's aspect ratio. Grid mode shows
 * square, round-cornered cells two per row and decodes the image at cell size. The width is
 * computed once in the constructor and read on every bind, and a null URL skips all binding for
 * that row.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 详情页:列表图片适配器
 */
public class DetailPictureListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private boolean single; //是否单个显示
    private int itemWidth;

    public DetailPictureListAdapter(Context context, int layoutResId, boolean single) {
        super(layoutResId);
        this.context = context;
        this.single = single;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (single) {
            itemWidth = dm.widthPixels;
        } else {
            // Two columns after subtracting the dp2px result for 18dp. For example, a 1080px
            // screen where dp2px returns 54 gives (1080 - 54) / 2 = 513px.
            itemWidth = (dm.widthPixels - CommonUtils.dp2px(context, 18.0F)) / 2;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView sdv = helper.getView(R.id.image);
        ViewGroup.LayoutParams params = sdv.getLayoutParams();
        if (item != null) {
            if (single) {
                // The height is known only once the image has decoded, so sizing happens in
                // onFinalImageSet rather than before loading.
                BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // With no image info the view keeps its current size.
                        if (imageInfo == null) {
                            return;
                        }
                        int frameHeight = imageInfo.getHeight();
                        int frameWidth = imageInfo.getWidth();
                        params.width = itemWidth;
                        // Full width times the image's height-to-width ratio. For example, an 800
                        // x 1200 image on a 1080px width gives 1080 * 1200 / 800 = 1620px tall.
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
                // Grid cells are sized before the load starts, because their size does not depend
                // on the image.
                params.height = itemWidth;
                params.width = itemWidth;
                sdv.setLayoutParams(params);

                //圆角
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(10F);
                sdv.getHierarchy().setRoundingParams(roundingParams);

                // ResizeOptions has the pipeline decode near cell size instead of at full
                // resolution, which keeps memory low for the thumbnails.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(item))
                        .setResizeOptions(new ResizeOptions(itemWidth, itemWidth))
                        .build();
                // Passing the old controller lets Fresco reuse it when the view has been recycled.
                PipelineDraweeController draweeController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(sdv.getController())
                        .setImageRequest(request)
                        .build();
                sdv.setController(draweeController);
            }
        }
    }
}
