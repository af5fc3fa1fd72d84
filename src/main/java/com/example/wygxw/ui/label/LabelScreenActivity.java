/*
 * Presents the labels of one class as swipeable screen pages with one tab per label. initView
 * prepares the binding and view model, which initData needs. initData takes the class id, optional
 * label id and title from the intent, sets the title bar and, if a network is available, requests
 * the label list with a signed parameter map. A successful, non-empty reply creates the pager and
 * tabs, keeps tab styling in step with selection, and selects the requested label. Back navigation
 * opens MainActivity while the shared from-web flag is set, and clears that flag.
 */
package com.example.wygxw.ui.label;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.LabelScreenActivityBinding;
import com.example.wygxw.ui.MainActivity;
import com.example.wygxw.ui.adapter.LabelScreenPagerAdapter;
import com.example.wygxw.ui.home.search.SearchActivity;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.LabelViewModel;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelScreenActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    LabelScreenActivityBinding binding;
    private LabelViewModel viewModel;
    int classId;
    int labelId;
    String classifyName;
    /**
     * Reused by each label request; clearing it first keeps stale keys out of the sign.
     */
    private final Map<String, Object> params = new HashMap<>();

    private void readIntentExtras() {
        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", 0);
        // If an extra is missing, its id is 0; a labelId of 0 leaves the pager on its first page.
        labelId = intent.getIntExtra("labelId", 0);
        classifyName = intent.getStringExtra("classifyName");
    }

    private void loadLabels() {
        params.clear();
        // Seconds rather than milliseconds, e.g. 1,650,000,000,500 ms gives 1,650,000,000.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", classId);
        // Must come after the other four entries because the sign is computed over the map as it
        // stands at this point.
        params.put("sign", SignUtils.getInstance().getSign(params));

        // Tied to this activity's lifecycle. Only a code of 0 with at least one label leads to
        // setupPager; other replies change nothing on screen.
        viewModel.getLabelList(params).observe(this, new Observer<ResponseObject<List<Label>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<Label>> responseObject) {
                if (responseObject.getCode() == 0) {
                    List<Label> labels = responseObject.getData();
                    if (labels.size() > 0) {
                        setupPager(labels);
                    }
                }
            }
        });
    }

    private void setupPager(List<Label> labels) {
        binding.viewPager.setAdapter(new LabelScreenPagerAdapter(this, labels));
        // attach() builds a tab for every page, titled from the label at the same index. The first
        // tab starts in the selected style because the pager opens on page 0.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                TextView tabView = new TextView(context);
                tabView.setText(labels.get(position).getName());
                styleTab(position == 0, tabView);
                tab.setCustomView(tabView);
            }
        }).attach();

        // Added before the jump below so that the selection change it causes restyles the previous
        // and the new tab.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabView = (TextView)tab.getCustomView();
                styleTab(true, tabView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabView = (TextView)tab.getCustomView();
                styleTab(false, tabView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selects the first label whose id equals labelId, without animation. For example, ids 1,
        // 4 and 7 with a labelId of 4 select page 1. No match, or a labelId of 0, keeps page 0.
        if (labelId != 0) {
            for (int i = 0; i < labels.size(); i++) {
                if (labels.get(i).getId() == labelId) {
                    binding.viewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }

    private void setupTitle() {
        binding.title.title.setText(classifyName);
        binding.title.rightIcon.setVisibility(View.VISIBLE);
        binding.title.rightIcon.setImageResource(R.drawable.search_icon);
        binding.title.rightIcon.setOnClickListener(this);
        binding.title.backImg.setOnClickListener(this);
    }

    public static Intent newIntent(Context context, int classId, int labelId, String classifyName) {
        Intent intent = new Intent(context, LabelScreenActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("classifyName", classifyName);
        intent.putExtra("labelId", labelId);
        return intent;
    }

    /**
     * A selected tab shows black_33 text with an underline drawable below it. An unselected tab
     * shows black_66 text with no drawable. The size stays 14 sp in both cases.
     */
    private void styleTab(boolean selected, TextView textView) {
        if (selected) {
            textView.setTextSize(14);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_33, null));
            Drawable drawable1 = ResourcesCompat.getDrawable(getResources(), R.drawable.tab_selected_line, null);
            // setCompoundDrawables does not size the drawable, and a new drawable's bounds are
            // empty, so the intrinsic size is applied here to make the underline visible.
            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, null, drawable1);
        } else {
            textView.setTextSize(14);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_66, null));
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void initView() {
        // Set first because initData, setupTitle and the tab callbacks depend on context and
        // binding.
        context = this;
        binding = LabelScreenActivityBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(this).get(LabelViewModel.class);
        setContentView(binding.getRoot());
    }

    @Override
    protected void initData() {
        readIntentExtras();
        setupTitle();
        // Offline, only a toast is shown and the label request is skipped, so no pages appear.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadLabels();
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
        }
    }

    @Override
    public void onBackPressed() {
        // While the shared from-web flag is set, back resets it, starts MainActivity with NEW_TASK
        // and CLEAR_TOP, and finishes. Otherwise the default back behaviour runs.
        if (MyApplication.getInstance().mark.isFromWeb()) {
            MyApplication.getInstance().mark.setFromWeb(false);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The title back icon always finishes this activity; it additionally starts MainActivity
        // only when the from-web flag is set.
        if (v == binding.title.backImg) {
            if (MyApplication.getInstance().mark.isFromWeb()) {
                MyApplication.getInstance().mark.setFromWeb(false);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (v == binding.title.rightIcon) {
            // Opens search with argument 1.
            startActivity(SearchActivity.createIntent(context, 1));
        }
    }
}
