/*
 * Shows the user's collections as five category tabs in a row above a ViewPager whose pages come
 * from CommonFragmentAdapter, built with the current user id. Tab taps move the pager, and page
 * changes update which tab is selected, so both stay in step by shared index. Without a logged-in
 * user the screen opens the login activity and closes before any pages load. Activity results are
 * passed on to UMShareAPI.
 */
package com.example.wygxw.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragmentActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.CommonFragmentAdapter;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MineCollectActivity extends BaseFragmentActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.classify_tab)
    LinearLayout classifyTab;//分类
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private Context context;

    /**
     * The list order defines both tab index and page index; it is filled once in initData.
     */
    private List<Classify> classifyList = new ArrayList<Classify>();

    @Override
    protected void initView() {
        setContentView(R.layout.mine_collect_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.mine_collect));
        // The list must be filled before the tabs and the adapter are built, since both read it.
        initClassifies();
        initClassifyTabs();
        initViewPager();
    }

    /**
     * Adds five entries in a fixed order: portrait at index 0, then screen, picture, autograph and
     * nickname at index 4.
     */
    private void initClassifies() {
        Classify classify = new Classify();
        classify.setName(getString(R.string.portrait));
        classify.setIconId(R.drawable.portrait_icon);
        classifyList.add(classify);

        classify = new Classify();
        classify.setName(getString(R.string.screen));
        classify.setIconId(R.drawable.screen_icon);
        classifyList.add(classify);

        classify = new Classify();
        classify.setName(getString(R.string.picture));
        classify.setIconId(R.drawable.picture_icon);
        classifyList.add(classify);

        classify = new Classify();
        classify.setName(getString(R.string.autograph));
        classify.setIconId(R.drawable.autograph_icon);
        classifyList.add(classify);

        classify = new Classify();
        classify.setName(getString(R.string.nickname));
        classify.setIconId(R.drawable.nickname_icon);
        classifyList.add(classify);
    }

    private void initClassifyTabs() {
        for (int i = 0; i < classifyList.size(); i++) {
            // Inflated with no parent, so layout params are set below; weight 1 on each of the
            // five tabs gives each one fifth of the row.
            View view = LayoutInflater.from(context).inflate(R.layout.home_classify_tab_item, null);
            TextView textView = view.findViewById(R.id.tab_name);
            textView.setText(classifyList.get(i).getName());
            // The tag stores the tab's index, which the click handler reads to pick the matching
            // page.
            view.setTag(i);
            // Only the first tab starts selected, matching the pager's initial page 0.
            if (i == 0)
                view.setSelected(true);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every tab's selection and sets the pager to the tapped tab's index
                    // read from its tag.
                    for (int i = 0; i < classifyTab.getChildCount(); i++) {
                        classifyTab.getChildAt(i).setSelected(false);
                        viewPager.setCurrentItem((Integer) view.getTag());
                    }
                    // The tapped tab is marked only after all tabs are cleared, so exactly one
                    // stays selected.
                    view.setSelected(true);
                }
            });

            classifyTab.addView(view);
        }

    }

    private void initViewPager() {
        // The listener is added before the login check, so it is attached even when the screen is
        // about to close.
        viewPager.addOnPageChangeListener(new CustomOnPageChangeListener());
        UserInfo user = MyApplication.getInstance().userInfo;
        // With no user, the adapter is never created and the screen finishes after starting the
        // login activity.
        if (user == null) {
            startActivity(new Intent(context, UmAkeyLoginActivity.class));
            Toast.makeText(context, R.string.login_lose, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int userId = user.getUserId();
        //初始化适配器
        CommonFragmentAdapter viewPagerAdapter =
                new CommonFragmentAdapter(getSupportFragmentManager(), classifyList, userId, "MineCollectActivity", context);
        //设置缓存数量
        viewPager.setOffscreenPageLimit(1);
        //为ViewPager控件添加适配器
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Only page selection matters here; scroll events are ignored.
     */
    public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position is already current, and selectClassifyTab then moves the highlight to
            // the matching tab.
            viewPager.setCurrentItem(position);
            selectClassifyTab(position);
        }
    }

    /**
     * Selects the child whose index equals position and clears the rest; a position beyond the
     * child count leaves every tab unselected.
     */
    public void selectClassifyTab(int position) {
        for (int i = 0; i < classifyTab.getChildCount(); i++) {
            if (i == position)
                classifyTab.getChildAt(i).setSelected(true);
            else
                classifyTab.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to UMShareAPI so that share or login flows started from this screen
        // receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.back_img)
    void onClick(View view) {
        if (view.getId() == R.id.back_img)
            finish();
    }
}
