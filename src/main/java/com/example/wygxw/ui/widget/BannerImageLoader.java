package com.example.wygxw.ui.widget;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;

/**
 * Banner pages of image urls (banner 2.x adapter): each page is a Fresco view showing the url;
 * the urls are handed over with Banner.setDatas.
 */
public class BannerImageLoader extends BannerImageAdapter<String> {

    public BannerImageLoader() {
        // Starts empty; pages appear once the urls are handed over.
        super(new ArrayList<String>());
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView imageView = new SimpleDraweeView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fills the page by cropping rather than leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }

    @Override
    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
        ((SimpleDraweeView) holder.imageView).setImageURI(Uri.parse(data));
    }
}
