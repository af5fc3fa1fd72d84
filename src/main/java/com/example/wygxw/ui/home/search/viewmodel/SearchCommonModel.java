package com.example.wygxw.ui.home.search.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The keyword shared by the search screen and its result tabs: whoever searches sets it, and
 * every tab observing it runs the search for its own kind.
 */
public class SearchCommonModel extends ViewModel {
    /**
     * One instance is shared, so the keyword set by one screen reaches every observer, and a tab
     * that starts observing later gets the current keyword at once.
     */
    private final MutableLiveData<String> keyword = new MutableLiveData<>();

    public LiveData<String> getKeyword() {
        return keyword;
    }

    /**
     * setValue must run on the main thread; pass a new value to trigger the observers.
     */
    public void setKeyword(String key) {
        keyword.setValue(key);
    }
}
