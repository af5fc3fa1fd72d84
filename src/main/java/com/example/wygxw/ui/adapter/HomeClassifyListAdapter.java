/*
 * Binds each Classify to a cell of the fixed home_classify_item_layout, setting only its name
 * text.
 */
package com.example.wygxw.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.Classify;

import java.util.List;

/**
 * Grid of classify names in the classify popup.
 */
public class HomeClassifyListAdapter extends BaseQuickAdapter<Classify, BaseViewHolder> {

    public HomeClassifyListAdapter(@Nullable List<Classify> data) {
        // The layout is fixed here, so callers pass just the list.
        super(R.layout.home_classify_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Classify item) {
        helper.setText(R.id.classify_tv, item.getName());
    }
}
