/*
 * Binds each Classify to a tile that shows its name and the drawable its icon id refers to.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.Classify;

/**
 * Icon-and-name tiles of the share sheets; the data is set later with setNewData.
 */
public class HomeClassifyAdapter extends BaseQuickAdapter<Classify, BaseViewHolder> {

    public HomeClassifyAdapter(Context context, int layoutResId) {
        // Passing null data means the adapter starts with no items until data is supplied.
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Classify item) {
        helper.setText(R.id.classify_tv, item.getName());
        ImageView icon = helper.getView(R.id.classify_iv);
        // getIconId is used directly as a drawable resource id.
        icon.setImageResource(item.getIconId());
    }
}
