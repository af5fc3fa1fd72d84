/*
 * Shows the signed-in user's own releases split into five categories, one ViewPager page per
 * category, with a matching strip of tabs above it. initLayout inflates and binds the views, and
 * initData then builds the category list, creates one tab per entry and attaches the pager
 * adapter. That order matters because the tabs and the adapter both read the same list. Tab clicks
 * and page swipes each update the other, using the list index as the shared key. With no logged-in
 * user, it opens the login screen and closes itself instead.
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
 * 我的发布界面
 */
public class MineReleaseActivity extends BaseFragmentActivity {

    /**
     * Set to this activity in initLayout; used to inflate tabs, build the adapter and start the
     * login screen.
     */
    private Context mContext;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.classify_tab)
    LinearLayout classifyTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * List order defines both tab order and page order, so index i here means tab tag i and pager
     * page i.
     */
    private List<Classify> classifies = new ArrayList<>();


    /**
     * 初始化分类
     */
    private void initClassifies() {
        // Entries are added in display order, giving indices 0 to 4; only the order of the add
        // calls matters, not the variable names.
        Classify classify1 = new Classify();
        classify1.setName(getString(R.string.portrait));
        classify1.setIconId(R.drawable.portrait_icon);
        classifies.add(classify1);

        Classify classify2 = new Classify();
        classify2.setName(getString(R.string.screen));
        classify2.setIconId(R.drawable.screen_icon);
        classifies.add(classify2);

        Classify classify3 = new Classify();
        classify3.setName(getString(R.string.picture));
        classify3.setIconId(R.drawable.picture_icon);
        classifies.add(classify3);

        Classify classify6 = new Classify();
        classify6.setName(getString(R.string.autograph));
        classify6.setIconId(R.drawable.autograph_icon);
        classifies.add(classify6);

        Classify classify5 = new Classify();
        classify5.setName(getString(R.string.nickname));
        classify5.setIconId(R.drawable.nickname_icon);
        classifies.add(classify5);
    }

    /**
     * 初始化分类标题
     */
    private void initClassifyTabs() {
        // The view tag holds the list index so the shared click listener can map a tapped tab back
        // to its page.
        for (int i = 0; i < classifies.size(); i++) {
            //加载分类标题
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.home_classify_tab_item, null);
            TextView classifyName = view1.findViewById(R.id.tab_name);
            classifyName.setText(classifies.get(i).getName());
            view1.setTag(i);
            // Pre-selects the first tab to match the pager's initial page 0.
            if (i == 0) {
                view1.setSelected(true);
            }
            // Weight 1 on every tab shares the strip equally, so the five tabs get one fifth each
            // along the strip's length.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            view1.setLayoutParams(layoutParams);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every tab's selection before marking the tapped one; setCurrentItem
                    // also fires onPageSelected, which reselects the same index through
                    // setSelectedTab.
                    for (int j = 0; j < classifyTab.getChildCount(); j++) {
                        classifyTab.getChildAt(j).setSelected(false);
                        viewPager.setCurrentItem((int) view.getTag());
                    }
                    view.setSelected(true);
                }
            });
            classifyTab.addView(view1);
        }
    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Registered before the adapter is set so page selections from the start keep the tabs in
        // sync.
        viewPager.addOnPageChangeListener(new CustomOnPageChangeListener());
        UserInfo info = MyApplication.getInstance().userInfo;
        // Without a stored user there is no id for the adapter; returning early leaves the pager
        // with no adapter while the activity finishes.
        if (info == null) {
            startActivity(new Intent(mContext, UmAkeyLoginActivity.class));
            Toast.makeText(mContext, R.string.login_lose, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int userId = info.getUserId();
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(
                getSupportFragmentManager(), classifies, userId, "MineReleaseActivity",
                mContext);
        // Keeps one page on each side of the current one alive, so neighbouring category pages are
        // not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
    }


    @OnClick(R.id.back_img)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.mine_release_activity);
        mContext = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.mine_release));
        initClassifies();
        initClassifyTabs();
        initViewPager();
    }

    /**
     * 页面监听
     */
    public class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Swiping to page 2, for example, clears tabs 0, 1, 3 and 4 and selects tab 2.
            viewPager.setCurrentItem(position);
            setSelectedTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 设置选中条目
     */
    public void setSelectedTab(int position) {
        // Selection is recomputed for every child, so exactly the tab at position ends up
        // selected.
        for (int i = 0; i < classifyTab.getChildCount(); i++) {
            classifyTab.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share SDK so its callbacks for flows started
        // here receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
