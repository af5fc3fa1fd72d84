/*
 * Renders a list of named options. Each item's selected flag drives both the text view's selected
 * state and its text color: the theme color when selected, and the black_66 color otherwise.
 */
package com.example.wygxw.ui.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.CycleInfo;


import java.util.List;

public class CycleSelectedAdapter extends BaseQuickAdapter<CycleInfo, BaseViewHolder> {

    public CycleSelectedAdapter(@Nullable @org.jetbrains.annotations.Nullable List<CycleInfo> data) {
        super(R.layout.home_classify_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CycleInfo item) {
        TextView txt = helper.getView(R.id.classify_tv);
        txt.setText(item.getName());
        // Both branches set the selected state and the color explicitly, so a recycled view never
        // keeps the previous item's styling.
        if (item.isSelected()) {
            txt.setSelected(true);
            txt.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.theme_color));
        } else {
            txt.setSelected(false);
            txt.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.black_66));
        }
    }
}
