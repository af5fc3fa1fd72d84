/*
 * Binds each saved search keyword string to a row and registers the row's delete button for child
 * clicks.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;

/**
 * Keywords of the local search history, each with a delete button.
 */
public class SearchHistoryListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public SearchHistoryListAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.key, item);
        // The delete tap reaches the item-child click listener, which keeps it separate from the
        // row's own click.
        helper.addOnClickListener(R.id.delete);
    }
}
