/*
 * Shows a tabbed picture section. On the first resume it requests the label list for class 85 from
 * HomePictureViewModel, then builds one ViewPager2 page per label, a TabLayout that mirrors those
 * pages, and a grid popup that jumps to any page. The second tab also serves as a ranking tab:
 * reselecting it opens a week/month/year popup, and the choice goes to the activity-scoped
 * HomeViewModel. Setup order matters: the context and both ViewModels are set in onResume before
 * initViews runs, and the label popup exists only after a successful label response, so the click
 * handlers check for null.
 */
package com.example.wygxw.ui.home.picture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseFragment1;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.CycleInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.FragmentHomePictureBinding;
import com.example.wygxw.ui.adapter.CycleSelectedAdapter;
import com.example.wygxw.ui.adapter.HomeLabelAdapter;
import com.example.wygxw.ui.adapter.PictureFragmentStateAdapter;
import com.example.wygxw.ui.widget.ClassifyPopup;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.viewmodel.HomeViewModel;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePictureFragment extends BaseFragment1 implements View.OnClickListener {

    FragmentHomePictureBinding  binding;
    HomePictureViewModel pictureViewModel;
    HomeViewModel homeViewModel;

    ClassifyPopup classifyPopup;
    ClassifyPopup cycleSelectPopup; //榜单 周期选择npopup

    Context context;
    /**
     * Shared request map, cleared and refilled on each label load so no keys from an earlier
     * request remain.
     */
    Map<String,Object> params = new HashMap<>();

    /**
     * Lets setup run on the first resume only, so later returns to the foreground do not add a
     * second observer or rebuild the tabs.
     */
    boolean isFirstResume = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomePictureBinding.inflate(inflater);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isFirstResume){
            isFirstResume = false;
            context = getContext();
            // The picture ViewModel is scoped to this fragment, while HomeViewModel is scoped to
            // the activity so other screens can see the chosen ranking cycle.
            pictureViewModel = new ViewModelProvider(this).get(HomePictureViewModel.class);
            homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            initViews();
        }

    }

    private void loadLabels(){
        params.clear();
        // Timestamp in seconds, signed together with the other request keys.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId",85);//图片的 classId时固定的 85
        // The sign is added after the other four entries, so it is computed over them and not over
        // itself.
        params.put("sign", SignUtils.getInstance().getSign(params));
        // getLabels sends a new request on every call, and the observer is tied to the view
        // lifecycle so its updates stop once the view is destroyed.
        pictureViewModel.getLabels(params).observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<Label>>>() {
            @Override
            public void onChanged(ResponseObject<List<Label>> response) {
                // Code 0 means success; any other code only shows a toast and leaves the pager
                // without an adapter.
                if(response.getCode() == 0){
                    initLabelPopup(response.getData());
                    // The same list feeds the pager, the tabs and the label popup, so index i
                    // means the same label in all three; 85 is passed on as the class id for the
                    // pages.
                    binding.viewPager.setAdapter(new PictureFragmentStateAdapter(HomePictureFragment.this,response.getData(),85) );
                    new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                            TextView t = new TextView(context);
                            t.setTextSize(13);
                            tab.setCustomView(t);
                            t.setText(response.getData().get(position).getName());
                            // The pager opens on page 0, so tab 0 starts in the darker selected
                            // color and every other tab uses the lighter unselected one.
                            if(position == 0){
                                t.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black_33,null));
                            }else{
                                t.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black_99,null));
                            }
                        }
                    }).attach();
                    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                            // Position 1 is the second of the three fixed labels that
                            // HomePictureViewModel puts in front of the server labels, so it is
                            // the ranking tab whenever the list comes from there.
                            if(tab.getPosition() == 1){
                                // initViews already builds this popup, so this branch is only a
                                // fallback.
                                if(cycleSelectPopup == null){
                                    initCyclePopup();
                                }
                                cycleSelectPopup.showAsDropDown(binding.tabLayout,0,0, Gravity.BOTTOM);
                            }
                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // The custom view is the TextView created in onConfigureTab, which is
                            // why the cast holds.
                            TextView t = (TextView)tab.getCustomView();
                            t.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black_33,null));
                            if(tab.getPosition() == 1){
                                Drawable d = ResourcesCompat.getDrawable(getResources(),R.drawable.home_arrow_icon,null);
                                // setCompoundDrawables uses the bounds exactly as given, so they
                                // must be set first or the arrow would not show.
                                d.setBounds(0,0,d.getMinimumWidth(),d.getMinimumHeight());
                                t.setCompoundDrawables(null,null,d,null);
                                t.setCompoundDrawablePadding(5);
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            TextView t = (TextView)tab.getCustomView();
                            t.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black_99,null));
                            if(tab.getPosition() == 1){
                                // Removing the arrow on unselect means only the selected ranking
                                // tab shows the cue that reselecting opens the cycle popup.
                                t.setCompoundDrawables(null,null,null,null);
                            }
                        }
                    });
                }else{
                    Toast.makeText(context,"标签初始化失败！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the four-column label popup from the same list the pager uses, so an item position
     * maps straight to a page index.
     */
    private void initLabelPopup(List<Label> lab){
        classifyPopup = new ClassifyPopup(requireActivity().getWindow(),context,new ClassifyPopup.PopupBuilder(requireActivity().getWindow(),context)
                .setLayout(R.layout.home_classify_popup_windows_layout).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setAnimationStyle(R.style.MyBottomNavigationView));
        BaseQuickAdapter<Label, BaseViewHolder> adapter = new HomeLabelAdapter(lab);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                binding.viewPager.setCurrentItem(position);
                classifyPopup.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) classifyPopup.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the three-column ranking-cycle popup with the week, month and year choices (times
     * "7", "30" and "365"); month starts as the selected choice.
     */
    private void initCyclePopup(){
        cycleSelectPopup = new ClassifyPopup(requireActivity().getWindow(),context,
                new ClassifyPopup.PopupBuilder(requireActivity().getWindow(),context)
                        .setLayout(R.layout.home_classify_popup_windows_layout).setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT));
        List<CycleInfo> cycleList = new ArrayList<>();
        CycleInfo week = new CycleInfo();
        week.setSelected(false);
        week.setTime("7");
        week.setName("周榜");
        CycleInfo month = new CycleInfo();
        month.setSelected(true);
        month.setTime("30");
        month.setName("月榜");
        CycleInfo year = new CycleInfo();
        year.setSelected(false);
        year.setTime("365");
        year.setName("年榜");
        cycleList.add(week);
        cycleList.add(month);
        cycleList.add(year);

        BaseQuickAdapter<CycleInfo, BaseViewHolder> adapter = new CycleSelectedAdapter(cycleList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every item is cleared, then the tapped one is set. For
                // example, tapping position 2 leaves only the year choice selected and sends the
                // CycleInfo with time "365" to HomeViewModel.
                for(int i=0;i<cycleList.size();i++){
                    cycleList.get(i).setSelected(false);
                }
                cycleList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                homeViewModel.setCycleInfo(cycleList.get(position));
                if(cycleSelectPopup == null){
                    initCyclePopup();
                }
                cycleSelectPopup.dismiss();
            }
        });
        RecyclerView recyclerView1 = (RecyclerView) cycleSelectPopup.findViewById(R.id.recycler_view);
        recyclerView1.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView1.setAdapter(adapter);
    }

    /**
     * Wires the classify icon, starts the asynchronous label request, and builds the cycle popup
     * right away so it is ready before any tab reselect.
     */
    private void initViews(){
        binding.classifyIcon.setOnClickListener(this);
        loadLabels();
        initCyclePopup();
        try {
            // Make horizontal swipes in the ViewPager2 less sensitive
            Field field = ViewPager2.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(binding.viewPager);
            // mTouchSlop is the distance in pixels that a drag must travel before the RecyclerView
            // treats it as a scroll; multiplying it by 4 turns a slop of 8 into 32. If any lookup
            // fails, the exception is caught and the default slop stays.
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(recyclerView);
            touchSlopField.set(recyclerView,touchSlop*4);
        }catch (Exception e){
        }
    }

    @Override
    public void onClick(View v) {
        // classifyPopup is null until labels load successfully, so taps before that do nothing.
        if(v == binding.classifyIcon){
            if(classifyPopup != null)
                classifyPopup.showAsDropDown(binding.classifyIcon,0,0, Gravity.BOTTOM);
        }
    }
}
