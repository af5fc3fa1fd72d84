package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.TxtInfo;

import java.util.List;

/**
 * Font choices of the poster tool's text popup; each name is drawn in its own typeface and the
 * selected one is highlighted. Tapping {@code btn} picks the font.
 */
public class TxtListAdapter extends BaseQuickAdapter<TxtInfo, BaseViewHolder> {
    private Context context;

    public TxtListAdapter(int layoutResId, @Nullable List<TxtInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TxtInfo item) {
        TextView btn = helper.getView(R.id.btn);
        btn.setText(item.getName());
        btn.setTypeface(item.getTypeface());
        // Selection drives both the button's selected drawable state and its text color. Binding
        // only reads isSelect, so the owner must update it and refresh the rows.
        btn.setSelected(item.isSelect());
        btn.setTextColor(ContextCompat.getColor(context, item.isSelect() ? R.color.theme_color : R.color.black_33));
        helper.addOnClickListener(R.id.btn);
    }
}
