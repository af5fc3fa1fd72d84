package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class ReleaseGridImgAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    private Context context;
    private int imageSize;

    public ReleaseGridImgAdapter(Context context, @Nullable List<LocalMedia> data) {
        super(R.layout.release_img_list_item,data);
        this.context = context;
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        int size = mDisplayMetrics.widthPixels;
        // The thumbnail side is a third of the screen width minus 60dp. If dp2px(60) returns 180
        // on a 1080-pixel screen, the side is (1080 - 180) / 3 = 300.
        imageSize = (size - CommonUtils.dp2px(context,60)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        SimpleDraweeView image=helper.getView(R.id.image);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height=imageSize;
        params.width=imageSize;
        image.setLayoutParams(params);
        String path = item.getPath();
        // A null path leaves the image untouched. Because null can never equal the placeholder
        // path, the delete button is still shown for it.
        if (path != null) {
            if(PictureMimeType.isContent(path)){
                Uri imageUri = Uri.parse(path);
                // ResizeOptions asks Fresco to decode at about imageSize by imageSize instead of
                // full resolution. setOldController lets the view reuse its current controller
                // when it is rebound.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                        .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                        .build();
                PipelineDraweeController controller = (PipelineDraweeController)
                        Fresco.newDraweeControllerBuilder()
                                .setOldController(image.getController())
                                .setImageRequest(request)
                                .build();
                image.setController(controller);
            }else {
                if (path.equals("res:///" + R.drawable.add_img_icon)) {
                    image.setImageURI(path);
                } else {
                    Uri imageUri = Uri.parse("file://" + path);
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                            .setResizeOptions(new ResizeOptions(imageSize, imageSize))
                            .build();
                    PipelineDraweeController controller = (PipelineDraweeController)
                            Fresco.newDraweeControllerBuilder()
                                    .setOldController(image.getController())
                                    .setImageRequest(request)
                                    .build();
                    image.setController(controller);
                }
            }


        }

        ImageView delete1 = helper.getView(R.id.delete);
        ImageView cover = helper.getView(R.id.cover);
        // Only the placeholder row hides delete; every real image can be removed.
        if(("res:///" + R.drawable.add_img_icon).equals(item.getPath())){
            delete1.setVisibility(View.GONE);
        }else {
            delete1.setVisibility(View.VISIBLE);
        }
        // The cover overlay marks items for which isChecked() is true.
        if(item.isChecked()){
            cover.setVisibility(View.VISIBLE);
        }else {
            cover.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.delete);
    }
}
