package com.example.wygxw.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.bean.CycleInfo;

/**
 * Activity-scoped state of the home screen: the ranking period chosen in the home fragments'
 * cycle popup, observed by every hot list. It starts at the month list, marked init so the hot
 * lists (which load that period themselves first) do not load twice.
 */
public class HomeViewModel extends ViewModel {
    private MutableLiveData<CycleInfo> cycleInfo;

    public LiveData<CycleInfo> getCycleInfo() {
        // Created on first access with the month entry as its first value, so observers always
        // receive a value.
        if (cycleInfo == null) {
            cycleInfo = new MutableLiveData<>();
            CycleInfo month = new CycleInfo();
            month.setName("月榜");
            month.setTime("30");
            month.setSelected(true);
            month.setInit(true);
            cycleInfo.setValue(month);
        }
        return cycleInfo;
    }

    public void setCycleInfo(CycleInfo info) {
        // Makes sure the LiveData exists, so setting before any read does not hit null. setValue
        // must run on the main thread.
        getCycleInfo();
        cycleInfo.setValue(info);
    }
}
