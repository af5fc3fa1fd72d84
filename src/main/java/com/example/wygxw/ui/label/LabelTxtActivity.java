/*
 * Shows one classification as tabbed pages of labels. It reads the class id, label id and title
 * from the launching intent, sends a signed request through LabelViewModel and observes the label
 * list. It then fills the ViewPager with one page per label and links a TabLayout whose custom
 * text views restyle on selection. initData relies on the context, binding and viewModel that
 * initView sets. Both the system back and the title back icon go to MainActivity when the
 * application's mark says the screen came from web.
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
import com.example.wygxw.databinding.LabelTxtActivityBinding;
import com.example.wygxw.databinding.TitleBinding;
import com.example.wygxw.ui.MainActivity;
import com.example.wygxw.ui.adapter.LabelTxtPagerAdapter;
import com.example.wygxw.ui.home.search.SearchActivity;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.viewmodel.LabelViewModel;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 热门文案，热门网名
* */
public class LabelTxtActivity extends BaseActivity implements View.OnClickListener {
    LabelTxtActivityBinding binding;
    private LabelViewModel viewModel;
    /**
     * Reused for every request and cleared before each fill, so keys from an earlier call never
     * reach the signature.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * A labelId of 0 means no tab is preselected; both ids default to 0 when the extra is absent.
     */
    int classId, labelId;
    String classifyName;
    private Context context;

    private void readIntentExtras() {
        classId = getIntent().getIntExtra("classId", 0);
        labelId = getIntent().getIntExtra("labelId",0);
        classifyName = getIntent().getStringExtra("classifyName");
    }

    private void loadLabels() {
        params.clear();
        // Timestamp in seconds, for example 1700000000123 ms becomes 1700000000.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", classId);
        // getSign runs before this put, so the signature covers only ts, appId, appVersion and
        // classId.
        params.put("sign", SignUtils.getInstance().getSign(params));
        // The observer is bound to this activity's lifecycle, so results arrive only while it is
        // active; each call to loadLabels adds another observer.
        viewModel.getLabelList(params).observe(this, new Observer<ResponseObject<List<Label>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<Label>> listResponseObject) {
                // Tabs are built only for code 0 with a non-empty list; otherwise the screen stays
                // empty and shows no message.
                if (listResponseObject.getCode() == 0) {
                    List<Label> list = listResponseObject.getData();
                    if (list.size() > 0) {
                        setupTabs(list);
                    }
                }
            }
        });
    }

    private void setupTabs(List<Label> list) {
        binding.viewPager.setAdapter(new LabelTxtPagerAdapter(this, list));
        // The mediator makes one tab per adapter page; position 0 starts styled as selected
        // because the pager opens on the first page.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                TextView textView = new TextView(context);
                textView.setText(list.get(position).getName());
                styleTab(position == 0, textView);
                tab.setCustomView(textView);
            }
        }).attach();
        // Keeps tab styling in step with selection after the initial setup.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                styleTab(true, textView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                styleTab(false, textView);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Jumps without animation to the first label whose id matches, e.g. ids [5, 9, 12] with
        // labelId 9 open page 1; with no match the pager stays on page 0.
        if(labelId!=0){
            for(int i=0;i<list.size();i++){
                if(list.get(i).getId() == labelId){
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

    /**
     * The extra keys here must match those read in readIntentExtras.
     */
    public static Intent createIntent(Context context,int classId,int labelId,String classifyName){
        Intent intent = new Intent(context,LabelTxtActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("classifyName", classifyName);
        intent.putExtra("labelId",labelId);
        return intent;
    }

    /**
     * Both states use size 14; the selected one gets the darker color and an underline drawable
     * below the text.
     */
    private void styleTab(boolean selected, TextView textView) {
        if (selected) {
            textView.setTextSize(14);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_33, null));
            //如果希望更换选中效果，更换成自己的图片
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tab_selected_line, null);
            // setCompoundDrawables draws using the drawable's bounds, so without setting them to
            // its intrinsic size the underline would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, null, drawable);
        } else {
            textView.setTextSize(14);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_66, null));
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void initView() {
        // Kept so the anonymous listeners and utilities can reach the activity.
        context = this;
        binding = LabelTxtActivityBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(this).get(LabelViewModel.class);
        setContentView(binding.getRoot());
    }

    @Override
    protected void initData() {
        readIntentExtras();
        setupTitle();
        // Without a network only a toast is shown; no request is sent and nothing retries later.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadLabels();
        } else {
            ToastUtils.showToast(context, R.string.nonet_exception);
        }
    }

    @Override
    public void onBackPressed() {
        if(MyApplication.getInstance().mark.isFromWeb()){
            // The flag is cleared first so later back presses take the normal path.
            MyApplication.getInstance().mark.setFromWeb(false);
            Intent intent = new Intent();
            // CLEAR_TOP brings an existing MainActivity forward and removes activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        TitleBinding t = binding.title;
        if (v == t.backImg) {
            // Matches onBackPressed, except that finish runs here whether or not the flag was set.
            if(MyApplication.getInstance().mark.isFromWeb()){
                MyApplication.getInstance().mark.setFromWeb(false);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (v == t.rightIcon) {
            // Search type 4 for names containing 网名, type 3 only for a name equal to 文案; any other
            // name does nothing.
            if (classifyName.contains("网名")) {
                startActivity(SearchActivity.createIntent(context, 4));
            } else if (classifyName.equals("文案")) {
                startActivity(SearchActivity.createIntent(context, 3));
            }
        }
    }
}
