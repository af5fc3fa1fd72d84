/*
 * Phone-binding screen that shows the cached user's phone number with its middle digits masked. It
 * opens ModifyPhoneActivity to change the number, and the back icon closes it.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.UserInfo;

/**
 *修改手机号
 */
public class ReplacePhoneActivity extends BaseActivity {

    private Context context;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.phone)
    TextView phone;

    @Override
    protected void initView() {
        setContentView(R.layout.replace_phone_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.phone_bind));
        UserInfo userInfo = MyApplication.getInstance().userInfo;
        if (userInfo != null) {
            // Only 11-character numbers are masked: the first three and last four characters are
            // kept, so "12345678901" shows "123****8901". Any other value, or no user, leaves the
            // label as the layout sets it.
            if (userInfo.getPhone() != null && userInfo.getPhone().length() == 11) {
                String phoneConceal = userInfo.getPhone().substring(0, 3) + "****" + userInfo.getPhone().substring(7);
                phone.setText(phoneConceal);
            }
        }
    }

    @OnClick({R.id.back_img, R.id.replace_phone})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.replace_phone:
                startActivity(new Intent(context, ModifyPhoneActivity.class));
                break;
        }
    }
}
