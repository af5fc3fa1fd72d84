/*
 * Shows the saved-items screen: a ViewPager2 whose pages come from MySaveFragmentStateAdapter,
 * with a TabLayout whose tab labels are taken from tabTitles by position. The title bar's back
 * icon closes the screen.
 */
package com.example.wygxw.ui.mine;

import android.view.View;

import androidx.annotation.NonNull;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.databinding.MySaveActivityBinding;
import com.example.wygxw.ui.adapter.MySaveFragmentStateAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class MySaveActivity extends BaseActivity implements View.OnClickListener{

    MySaveActivityBinding binding;

    /**
     * Indexed by tab position in onConfigureTab. The adapter's pages must line up with this order,
     * and any position of three or more would throw.
     */
    List<String> tabTitles = new ArrayList<>();

    @Override
    protected void initView() {
        binding = MySaveActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initData() {
        setupTabs();
    }

    private void setupTabs() {
        binding.titleLayout.title.setText(getString(R.string.save_record));
        binding.titleLayout.backImg.setOnClickListener(this);

        // Appended each time setupTabs runs, which happens once per initData.
        tabTitles.add("头像");
        tabTitles.add("壁纸");
        tabTitles.add("美图");

        binding.viewPager.setAdapter(new MySaveFragmentStateAdapter(this));
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy(){
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitles.get(position));
            }
        }).attach();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.titleLayout.backImg) finish();
    }
}
