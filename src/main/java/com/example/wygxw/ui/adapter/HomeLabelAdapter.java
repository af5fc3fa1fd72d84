package com.example.wygxw.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.Label;

import java.util.List;

/**
 * Grid of label names in the label popup; a label's position is its page in the pager.
 */
public class HomeLabelAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {

    public HomeLabelAdapter(@Nullable List<Label> data) {
        // Uses the same item layout as the classify grid, so both popups look alike; only the
        // label name is bound.
        super(R.layout.home_classify_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Label item) {
        helper.setText(R.id.classify_tv, item.getName());
    }
}
