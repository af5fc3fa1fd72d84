/*
 * Shows the nickname page: a classify selector, a tab strip over a ViewPager2 of label pages, and
 * three drop-down popups for classifies, labels and ranking cycle. Setup runs in onResume once per
 * view: it wires the click listener and observes the current classify held by
 * HomeNicknameViewModel. Each classify change calls loadLabels. Its response rebuilds the label
 * popup, the pager adapter and the tab mediator from one label list, so a tab, a page and a popup
 * entry share the same index. A picked cycle is pushed to the activity-scoped HomeViewModel and is
 * not applied here.
 */
package com.example.wygxw.ui.home.nickname;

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
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.CycleInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.HomeNicknameFragmentBinding;
import com.example.wygxw.ui.adapter.CycleSelectedAdapter;
import com.example.wygxw.ui.adapter.HomeClassifyListAdapter;
import com.example.wygxw.ui.adapter.HomeLabelAdapter;
import com.example.wygxw.ui.adapter.NicknameFragmentStateAdapter;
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

//网名
public class HomeNicknameFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from getContext() in the first onResume after each view creation, so popups and views
     * built here depend on that setup having run.
     */
    Context context;
    //网名分类弹窗
    ClassifyPopup classifyPopup;

    /**
     * Ranking-cycle popup, created eagerly in setupViews and opened by tapping the already
     * selected tab at position 1.
     */
    ClassifyPopup cyclePopup;

    /**
     * Scoped to the activity, so the cycle chosen here can be read by any fragment that gets
     * HomeViewModel from the same activity.
     */
    HomeViewModel homeViewModel;
    /**
     * Scoped to this fragment; it holds the classify list and the current classify, and it loads
     * labels.
     */
    HomeNicknameViewModel nicknameViewModel;

    /**
     * Copy of the classify last emitted by nicknameViewModel; onClick reads its id, and the
     * observer in setupViews fills it as soon as it is registered.
     */
    Classify currentClassify;

    //网名二级标签弹窗
    ClassifyPopup labelPopup;

    /**
     * Replaced in every onCreateView; all view access goes through it.
     */
    HomeNicknameFragmentBinding binding;

    /**
     * Request map reused by loadLabels, which clears it first, so each request carries only its
     * own keys.
     */
    Map<String,Object> params=new HashMap<>();

    /**
     * Setup runs on the first resume after each view creation only, so going back to this page does
     * not add a second set of observers or popups.
     */
    boolean firstResume=true;

    @Override
    public void onClick(View v) {
        // Both branches create the classify popup on first use and anchor it below classifyName.
        if(v==binding.classifyName){
            if(classifyPopup==null){
                createClassifyPopup();
            }
            classifyPopup.showAsDropDown(binding.classifyName,0,0, Gravity.BOTTOM);
        }else if(v==binding.labelMore){
            // For the classify with id 2 (全部网名, first in getClassifies) the more button opens the
            // classify chooser instead; for other classifies it shows the label popup only once a
            // label load has built it.
            if(currentClassify.getId()!=2){
                if(labelPopup!=null){
                    labelPopup.showAsDropDown(binding.labelMore,0,0,Gravity.BOTTOM);
                }
            }else{
                if(classifyPopup==null){
                    createClassifyPopup();
                }
                classifyPopup.showAsDropDown(binding.classifyName,0,0,Gravity.BOTTOM);
            }
        }

    }

    /**
     * 网名分类
     */
    private void createClassifyPopup() {
        classifyPopup=new ClassifyPopup(requireActivity().getWindow(),context,new ClassifyPopup.PopupBuilder(requireActivity().getWindow(),context)
                .setLayout(R.layout.home_classify_popup_windows_layout)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT));

        // The adapter gets the ViewModel's cached list, so popup positions match the five fixed
        // classifies.
        BaseQuickAdapter<Classify, BaseViewHolder> adapter=new HomeClassifyListAdapter(nicknameViewModel.getClassifies());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Classify classify= (Classify) adapter.getItem(position);
                // Setting the classify fires the observer in setupViews, which reloads labels and
                // updates the title; nothing is reloaded directly here.
                nicknameViewModel.setCurrentClassify(classify);
                classifyPopup.dismiss();
            }
        });
        RecyclerView recyclerView=(RecyclerView)classifyPopup.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        recyclerView.setAdapter(adapter);
    }

    private void loadLabels(Classify classify) {
        params.clear();
        // Timestamp in whole seconds by integer division, e.g. 12345 ms becomes 12.
        params.put("ts",System.currentTimeMillis()/1000);
        params.put("appId","7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId",classify.getId());
        // sign is computed while the map holds only ts, appId, appVersion and classId, and it is
        // added last, so it is not part of its own input.
        params.put("sign",SignUtils.getInstance().getSign(params));

        // observeLabels hands back the same LiveData on every call, so the observer from an
        // earlier load is removed before the new one is added.
        LiveData<ResponseObject<List<Label>>> observableLabels=nicknameViewModel.observeLabels(params);
        observableLabels.removeObservers(getViewLifecycleOwner());
        observableLabels.observe(getViewLifecycleOwner(), new Observer<ResponseObject<List<Label>>>() {
            @Override
            public void onChanged(ResponseObject<List<Label>> listResponseObject) {
                // Only code 0 builds the UI; any other code shows a toast and leaves the earlier
                // tabs and pages in place.
                if(listResponseObject.getCode()==0){

                    //网名二级标签弹窗
                    createLabelPopup(listResponseObject.getData());
                    //网名二级标签转轮（viewpager2）
                    binding.viewPager.setAdapter(new NicknameFragmentStateAdapter(HomeNicknameFragment.this
                    ,listResponseObject.getData(),
                            classify.getId()));
                    // The mediator makes one tab per pager page and gives each tab a plain
                    // TextView, so its colour and arrow icon can be set by hand.
                    final TabLayoutMediator mediator=new TabLayoutMediator(binding.tabLayout, binding.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(@NonNull TabLayout.Tab tab, final int position) {
                            TextView textView=new TextView(context);
                            textView.setTextSize(13);
                            tab.setCustomView(textView);
                            textView.setText(listResponseObject.getData().get(position).getName());
                            // Position 0 starts dark because the pager opens on its first page;
                            // the other tabs stay grey until onTabSelected changes them.
                            if(position==0){
                                textView.setTextColor(ResourcesCompat.getColor(
                                        getResources(),R.color.black_33,null));
                            }else{
                                textView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black_99,null));
                            }
                        }
                    });
                    mediator.attach();
                    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                            // Position 1 is the second label that fetchLabels puts first in the
                            // list (好评); tapping that tab again while it is selected opens the
                            // cycle popup.
                            if(tab.getPosition()==1){
                                if(cyclePopup==null){
                                    createCyclePopup();
                                }
                                cyclePopup.showAsDropDown(binding.tabLayout,0,0,Gravity.BOTTOM);
                            }
                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            TextView textView=(TextView)tab.getCustomView();
                            textView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black_33,null));
                            // Only this tab shows a right-hand arrow while it is selected;
                            // setBounds is required first because setCompoundDrawables draws a
                            // drawable at its current bounds.
                            if(tab.getPosition()==1){
                                Drawable drawable=ResourcesCompat.getDrawable(getResources(),R.drawable.home_arrow_icon,null);
                                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                                textView.setCompoundDrawables(null,null,drawable,null);
                                textView.setCompoundDrawablePadding(5);
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            TextView textView=(TextView)tab.getCustomView();
                            textView.setTextColor(ResourcesCompat.getColor(getResources(),R.color.black_99,null));
                            if(tab.getPosition()==1){
                                // Removes the arrow again, so only the selected cycle tab carries
                                // it.
                                textView.setCompoundDrawables(null,null,null,null);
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
     * Built anew on every successful label load, replacing the popup from the earlier load.
     */
    private void createLabelPopup(List<Label> labels) {

        labelPopup=new ClassifyPopup(requireActivity().getWindow(),context,new ClassifyPopup.PopupBuilder(requireActivity().getWindow(),context)
                .setLayout(R.layout.home_classify_popup_windows_layout)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.MyBottomNavigationView));
        BaseQuickAdapter<Label,BaseViewHolder> adapter=new HomeLabelAdapter(labels);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Popup entries and pager pages come from the same label list, so the clicked
                // position is the page index.
                binding.viewPager.setCurrentItem(position);
                labelPopup.dismiss();
            }
        });
        RecyclerView recyclerView=(RecyclerView)labelPopup.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        recyclerView.setAdapter(adapter);
    }

    private void createCyclePopup() {
        cyclePopup=new ClassifyPopup(requireActivity().getWindow(),context,new ClassifyPopup.PopupBuilder(requireActivity().getWindow(),context)
                .setLayout(R.layout.home_classify_popup_windows_layout)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT));
        // Three fixed cycles with day counts 7, 30 and 365; the month entry starts selected.
        List<CycleInfo> cycleList=new ArrayList<>();
        CycleInfo week=new CycleInfo();
        week.setSelected(false);
        week.setTime("7");
        week.setName("周榜");
        CycleInfo month=new CycleInfo();
        month.setSelected(true);
        month.setTime("30");
        month.setName("月榜");
        CycleInfo year=new CycleInfo();
        year.setSelected(false);
        year.setTime("365");
        year.setName("年榜");
        cycleList.add(week);
        cycleList.add(month);
        cycleList.add(year);
        BaseQuickAdapter adapter=new CycleSelectedAdapter(cycleList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every flag and then sets the clicked entry, so exactly one cycle is
                // selected.
                for(int i=0;i<cycleList.size();i++){
                    cycleList.get(i).setSelected(false);
                }
                cycleList.get(position).setSelected(true);
                //刷新列表
                adapter.notifyDataSetChanged();
                //切换周期
                homeViewModel.setCycleInfo(cycleList.get(position));
                if(cyclePopup==null){
                    createCyclePopup();
                }
                cyclePopup.dismiss();
            }
        });
        RecyclerView recyclerView=(RecyclerView)cyclePopup.findViewById(R.id.recycler_view);
        // Three columns, one per cycle.
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView.setAdapter(adapter);
    }

    private void setupViews() {
        binding.classifyName.setOnClickListener(this);
        binding.labelMore.setOnClickListener(this);

        // Fires at once with the classify that the ViewModel seeds, then again on each
        // setCurrentClassify, so the first label load starts here.
        nicknameViewModel.getCurrentClassify().observe(getViewLifecycleOwner(), new Observer<Classify>() {
            @Override
            public void onChanged(Classify classify) {
                //标签标题变化，更新标签弹窗列表以及转轮
                currentClassify=classify;
                loadLabels(classify);
                binding.classifyName.setText(classify.getName());
            }
        });

        //初始化周期列表
        createCyclePopup();

        //viewpager2滑动灵敏度反射修改（《--偏方--》）
        try{
            // Reads ViewPager2's internal RecyclerView and multiplies its touch slop by 4, so a
            // drag must travel four times as far before paging starts; a slop of 8 px becomes 32
            // px. Any reflection failure is caught and the default slop stays.
            Field field=ViewPager2.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView=(RecyclerView)field.get(binding.viewPager);
            Field edgeEffectFactoryField=RecyclerView.class.getDeclaredField("mTouchSlop");
            edgeEffectFactoryField.setAccessible(true);
            int touchSlop=(int)edgeEffectFactoryField.get(recyclerView);
            edgeEffectFactoryField.set(recyclerView,touchSlop*4);
        }catch (Exception e){

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding= HomeNicknameFragmentBinding.inflate(inflater);
        // Reset with each new view, so onResume runs setup again against the new binding and view
        // lifecycle owner.
        firstResume=true;
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstResume){
            firstResume=false;
            context=getContext();
            // Obtained here and not in onCreateView; setupViews then observes with
            // getViewLifecycleOwner, which exists by this point.
            nicknameViewModel=new ViewModelProvider(this).get(HomeNicknameViewModel.class);
            homeViewModel=new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
            setupViews();
       }
    }
}
