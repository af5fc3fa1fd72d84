/*
 * Shows one image at full screen width and closes on the first touch. initData reads either the
 * previewUrl string or the uri extra and builds a Fresco controller for it. The controller's
 * listener waits for the final decoded image, then resizes the view to the screen width while
 * keeping the image's aspect ratio. When both extras are present previewUrl wins, and when neither
 * is present nothing is loaded.
 */
package com.example.wygxw.ui.common;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.luck.picture.lib.config.PictureMimeType;

public class PreviewImageActivity extends BaseActivity {

    @BindView(R.id.img_url)
    SimpleDraweeView imageView;

    private Context context;
    private String previewUrl;
    private Uri uri;

    @Override
    protected void initView() {
        setContentView(R.layout.preview_image_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        previewUrl = getIntent().getStringExtra("previewUrl");
        uri = (Uri) getIntent().getExtras().get("uri");
        // The listener later changes this same layout params object and sets it back on the view,
        // so the view only changes size after the final image arrives.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // Without image info there is no size to work from, so the view keeps its layout
                // size.
                if (imageInfo == null) {
                    return;
                }
                int imgHeight = imageInfo.getHeight();
                int imgWidth = imageInfo.getWidth();
                int screenWidth = getScreenWidth(context);
                //按屏幕宽度等比缩放图片高度
                int height = (int) ((float) (screenWidth * imgHeight) / (float) imgWidth);
                // Worked example: with a screen 1080 wide and an image 1000 wide and 333 high,
                // 1080 * 333 = 359640, divided by 1000 gives 359.64, truncated to 359.
                layoutParams.width = screenWidth;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Failures are only printed, and the view stays empty at its layout size.
                throwable.printStackTrace();
            }
        };
        if (previewUrl != null) {
            if (PictureMimeType.isContent(previewUrl)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(Uri.parse(previewUrl))
                        .build();
                imageView.setController(controller);
            } else {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(Uri.parse("file://" + previewUrl))
                        .build();
                imageView.setController(controller);
            }
        } else if (uri != null) {
            if (PictureMimeType.isContent(uri.toString())) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(uri)
                        .build();
                imageView.setController(controller);
            } else {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(uri.getScheme() == null ? Uri.parse("file://" + uri) : uri)
                        .build();
                imageView.setController(controller);
            }
        }
    }

    /**
     * Reads the width in pixels of the default display. The listener uses it as the target width.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("wygxw", "===========click==========" + event.getAction());
        int action = event.getAction();
        // Activity.onTouchEvent runs only for touches that no view consumed. The first down event
        // ends the preview, and returning true consumes it.
        if (action == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
