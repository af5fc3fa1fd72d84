/*
 * Binds VIP package rows, each showing a price and subtitle. Selection lives in each item's own
 * selected flag, which the row's root view mirrors.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.bean.VipPackage;

import java.util.List;

public class VipPackageAdapter extends BaseQuickAdapter<VipPackage, BaseViewHolder> {
    Context context;

    public VipPackageAdapter(Context context) {
        super(R.layout.vip_package_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipPackage item) {
        helper.setText(R.id.package_price_tv, item.getBtnPriceDesc());
        helper.setText(R.id.package_subtitle_tv, item.getBtnSubtitle());
        helper.getView(R.id.root_view).setSelected(item.isSelected());
    }

    /**
     * Returns the first item flagged selected, falling back to the first item. The list must be
     * non-empty, or get(0) throws.
     */
    public VipPackage getSelectedInfo() {
        List<VipPackage> infoList = getData();
        for (VipPackage info : infoList) {
            if (info.isSelected()) {
                return info;
            }
        }
        return infoList.get(0);
    }

    /**
     * Clears every flag before setting the one at position, so at most one stays selected, then
     * redraws all rows.
     */
    public void selectPosition(int position) {
        List<VipPackage> infoList = getData();
        for (VipPackage info : infoList) {
            info.setSelected(false);
        }
        infoList.get(position).setSelected(true);
        notifyDataSetChanged();
    }
}
