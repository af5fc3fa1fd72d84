package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.PayChannelInfo;
import com.example.wygxw.utils.ToastUtils;

import java.util.List;

/**
 * Lists payment channels with single selection, keeping the choice in each PayChannelInfo's
 * selected flag. convert shows that flag on root_view and adds an icon for pay types "1" and "3".
 * selectPosition rewrites all flags and redraws, and getSelectedInfo reads them back.
 */
public class VipPayChannelAdapter extends BaseQuickAdapter<PayChannelInfo, BaseViewHolder> {
    Context context;

    public VipPayChannelAdapter(Context context) {
        super(R.layout.pay_channel_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayChannelInfo item) {
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item.getName());

        View rootView = helper.getView(R.id.root_view);
        rootView.setSelected(item.isSelected());
        // equals is called on the pay type, so it must not be null. Types other than "1" and "3"
        // get no icon.
        if (item.getPayType().equals("1")) {
            Drawable payDrawable = ResourcesCompat.getDrawable(helper.itemView.getResources(), R.drawable.pay_channel_wx, null);
            payDrawable.setBounds(0, 0, payDrawable.getMinimumWidth(), payDrawable.getMinimumHeight());
            tv.setCompoundDrawables(payDrawable, null, null, null);
        } else if (item.getPayType().equals("3")) {
            Drawable payDrawable = ResourcesCompat.getDrawable(helper.itemView.getResources(), R.drawable.pay_channel_alipay, null);
            payDrawable.setBounds(0, 0, payDrawable.getMinimumWidth(), payDrawable.getMinimumHeight());
            tv.setCompoundDrawables(payDrawable, null, null, null);
        }
    }

    public PayChannelInfo getSelectedInfo(){
        List<PayChannelInfo> infoList=getData();
        // Returns the first selected channel, or the first item when none is selected. With an
        // empty list, get(0) throws IndexOutOfBoundsException.
        for (PayChannelInfo info:infoList){
            if (info.isSelected()){
                return info;
            }
        }
        return infoList.get(0);
    }

    public void selectPosition(int position) {
        // When the app-wide alipayIsDisable flag is "1", position 1 is refused with a toast and
        // the current selection stays. The check is by position, not by pay type.
        if (MyApplication.getInstance().alipayIsDisable.equals("1")&& position==1){
            ToastUtils.showToast(context,"暂未开通支付宝");
            return;
        }
        List<PayChannelInfo> infoList = getData();
        // Clearing every flag first leaves exactly one selected; for example, choosing position 2
        // of three channels gives false, false, true. notifyDataSetChanged then rebinds every row
        // so each root_view shows its new state.
        for (PayChannelInfo info : infoList) {
            info.setSelected(false);
        }
        infoList.get(position).setSelected(true);
        notifyDataSetChanged();
    }
}
