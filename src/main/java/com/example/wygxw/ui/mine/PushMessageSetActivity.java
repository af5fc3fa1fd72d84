/*
 * Settings screen with one switch that turns push messages on or off. The state is stored under
 * the "pushStatus" key through SpUtils and read back when the screen opens. The title bar's back
 * icon closes the screen.
 */
package com.example.wygxw.ui.mine;

import android.view.View;
import android.widget.CompoundButton;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.databinding.ActivityPushMessageSetBinding;
import com.example.wygxw.utils.SpUtils;

public class PushMessageSetActivity extends BaseActivity implements View.OnClickListener {

    ActivityPushMessageSetBinding binding;

    @Override
    protected void initView() {
        binding = ActivityPushMessageSetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initData() {
        setupSwitch();
    }

    private void setupSwitch() {
        binding.titleLayout.title.setText(R.string.push_set);
        binding.titleLayout.backImg.setOnClickListener(this);

        // The listener is set before the stored value is applied. If the stored value differs from
        // the layout's default, restoring it fires the listener and writes the same value back.
        binding.pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.put("pushStatus", isChecked);
                binding.pushSwitch.setChecked(isChecked);
            }
        });

        // Defaults to on when nothing is stored. The cast expects a Boolean to be stored under
        // this key.
        boolean pushStatus = (boolean) SpUtils.get("pushStatus", true);
        binding.pushSwitch.setChecked(pushStatus);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.titleLayout.backImg) finish();
    }
}
