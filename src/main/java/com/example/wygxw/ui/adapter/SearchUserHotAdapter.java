/*
 * Binds each Ranking to a row that shows its place, avatar and nickname. The place is derived from
 * the row's position.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.Ranking;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The hot user ranking shown before a user search: place, avatar and nickname.
 */
public class SearchUserHotAdapter extends BaseQuickAdapter<Ranking, BaseViewHolder> {
    private Context context;

    public SearchUserHotAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Ranking item) {
        // The position is zero-based, so the first row reads "1" and the tenth reads "10".
        helper.setText(R.id.rank, String.valueOf(helper.getAdapterPosition() + 1));
        SimpleDraweeView portrait = helper.getView(R.id.portrait);
        // The URL is parsed only when present; with a null portrait the avatar is left unchanged.
        if (item.getPortrait() != null) {
            portrait.setImageURI(Uri.parse(item.getPortrait()));
        }
        helper.setText(R.id.nickname, item.getNickname());
    }
}
