/*
 * Binds each Classify to a row that shows its name in the name view.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.Classify;

/**
 * Rows of the search screen's kind picker, one per classify.
 */
public class SearchDownAdapter extends BaseQuickAdapter<Classify, BaseViewHolder> {
    private Context context;

    public SearchDownAdapter(Context context, int layoutResId) {
        // The caller chooses the row layout; the list starts empty until data is set.
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Classify item) {
        helper.setText(R.id.name, item.getName());
    }
}
