/*
 * Renders a detail card for one DataInfo: a square image as wide as the screen, with one or two
 * text blocks laid over it. setDataInfo swaps the adapter's data for a one-element list, so
 * convert normally binds a single row. convert picks the background and text colours from whether
 * the item has images. It renders the first text as HTML, places the text block according to
 * poster, and shows the second text only when it has content.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.ui.widget.HtmlImageGetter;
import com.example.wygxw.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DetailTxtGridImgAdapter extends BaseQuickAdapter<DataInfo, BaseViewHolder> {
    private Context context;
    private int screenWidth;
    private String flag;
    private String type;
    private Boolean poster;

    public DetailTxtGridImgAdapter(Context context, int layoutResId,String flag,String type,boolean poster) {
        super(layoutResId);
        this.context=context;
        this.flag=flag;
        this.type=type;
        // The screen width is read once here, and convert sizes every row from this stored value.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        int padding= CommonUtils.dp2px(context,18*2);
        this.poster=poster;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * The item goes into a fresh list passed to setNewData, which replaces any earlier data, so
     * calling this twice leaves only the latest item.
     */
    public void setDataInfo(DataInfo dataInfo) {
        List<DataInfo> list = new ArrayList<>();
        list.add(dataInfo);
        setNewData(list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataInfo item) {
        SimpleDraweeView image=helper.getView(R.id.image);
        TextView contentOne = helper.getView(R.id.content_tv);
        LinearLayout contentLl = helper.getView(R.id.content_ll);
        TextView contentTwo = helper.getView(R.id.content_two);
        RelativeLayout contentRl1 = helper.getView(R.id.content_rl);
        // The image and content_rl get the same params object, so both become screenWidth by
        // screenWidth, for example 1080 by 1080 on a 1080-pixel-wide screen.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height=screenWidth;
        params.width=screenWidth;
        image.setLayoutParams(params);
        contentRl1.setLayoutParams(params);
        // With at least one image, the first image is the background and both texts are white.
        // With none, the image is filled white and the texts turn black_33. Both branches set the
        // colours, so a recycled row never keeps the last item's colours.
        if(item.getImages().size()!=0){
            image.setImageURI(Uri.parse(item.getImages().get(0).toString()));
            contentOne.setTextColor(context.getResources().getColor(R.color.white));
            contentTwo.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            image.setImageResource(R.color.white);
            contentOne.setTextColor(context.getResources().getColor(R.color.black_33));
            contentTwo.setTextColor(context.getResources().getColor(R.color.black_33));
        }
        if (item.getContentOne() != null) {
            if("choice".equals(type)){
                ImageGetter imgGetter = new HtmlImageGetter(context,contentOne);
                // Raw newlines become <br> because Html.fromHtml treats them as plain whitespace.
                // Only the "choice" type passes an HtmlImageGetter, which turns inline img tags
                // into drawables.
                contentOne.setText(Html.fromHtml(item.getContentOne().replaceAll("\n","<br>"),imgGetter,null));
            }else {
                contentOne.setText(Html.fromHtml(item.getContentOne().replaceAll("\n","<br>")));
            }
            // Adds no extra spacing and multiplies the line height by 1.3.
            contentOne.setLineSpacing(1.0f,1.3f);
        }
        // Fresh params with 30dp start and end margins are built on every bind, and the content
        // block only receives them when poster is non-null.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mlp);
        layoutParams.setMarginStart((int) context.getResources().getDimension(R.dimen.dp30));
        layoutParams.setMarginEnd((int) context.getResources().getDimension(R.dimen.dp30));
        // When poster is null the content block keeps the layout's own positioning; true centres
        // it vertically only, false centres it both ways.
        if(poster!=null){
            if(poster){
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                contentLl.setLayoutParams(layoutParams);
            }else {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLl.setLayoutParams(layoutParams);
            }
        }
        // The second text is parsed as HTML and shown only when it is non-null and non-empty;
        // otherwise GONE removes it from the layout.
        if(item.getContentTwo()!=null&&!"".equals(item.getContentTwo())) {
            contentTwo.setVisibility(View.VISIBLE);
            contentTwo.setText(Html.fromHtml(item.getContentTwo()));
        } else {
            contentTwo.setVisibility(View.GONE);
        }
    }
}
