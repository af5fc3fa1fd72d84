/*
 * Lists VIP privileges as plain strings, one text row per string, from the list given to the
 * constructor.
 */
package com.example.wygxw.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;

import java.util.List;

public class VipPrivilegeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VipPrivilegeAdapter(List<String> data) {
        super(R.layout.vip_privilege_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.privilege_tv, item);
    }
}
