/*
 * Hosts the browsing-history pages in a pager with a linked tab strip, one tab per category.
 * initLayout inflates the binding that initViews relies on, so initLayout must run before
 * initView. The tab labels are chosen by position, and the number of tabs follows the pager
 * adapter.
 */
package com.example.wygxw.ui.mine.browsingHistory;

import android.view.View;

import androidx.annotation.NonNull;

import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.databinding.ActivityMineBrowsingHistoryBinding;
import com.example.wygxw.ui.adapter.BrowsingPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class MineBrowsingHistoryActivity extends BaseActivity {

    ActivityMineBrowsingHistoryBinding binding;
    BrowsingPagerAdapter pagerAdapter;

    private void initViews() {
        binding.titleLayout.title.setText("浏览历史");
        binding.titleLayout.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pagerAdapter = new BrowsingPagerAdapter(this);
        binding.viewPager.setAdapter(pagerAdapter);
        // attach() links the tabs to the pager, and this strategy labels each tab as it is
        // created.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                switch (position) {
                    // Although default is written first, it matches only positions with no case
                    // below, so position 0 and any position above 4 get this label.
                    default:
                        tab.setText("头像");
                        break;
                    case 1:
                        tab.setText("壁纸");
                        break;
                    case 2:
                        tab.setText("美图");
                        break;
                    case 3:
                        tab.setText("文案");
                        break;
                    case 4:
                        tab.setText("网名");
                        break;
                }
            }
        }).attach();
    }

    @Override
    protected void initLayout() {
        // The binding is set here because initViews reads its title bar, pager and tabs.
        binding = ActivityMineBrowsingHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        initViews();
    }
}
