/*
 * Shows a static about screen: the shared title bar gets the about string, the version label fills
 * a template with the app's version name, and the back arrow closes the screen.
 */
package com.example.wygxw.ui.mine;

import android.view.View;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.databinding.AboutActivityBinding;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    AboutActivityBinding binding;

    @Override
    protected void initLayout() {
        binding = AboutActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initData() {
        binding.titleInclude.title.setText(getString(R.string.about));
        // The version string resource is a format template, and MyApplication.versionName is put
        // into its placeholder.
        binding.version.setText(String.format(getResources().getString(R.string.version),
                MyApplication.versionName));

        binding.titleInclude.backImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_img) {
            finish();
        }
    }
}
