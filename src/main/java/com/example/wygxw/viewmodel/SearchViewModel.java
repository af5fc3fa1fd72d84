/*
 * Handles search: hot search terms and search results are fetched through ApiService and published
 * through two LiveData holders. getSearchHotList refetches on each call, but getSearchResults
 * starts a search only when it first creates its holder. Later searches go through the public
 * searchData, which writes into that existing holder. Failures go to the ErrorCallback or to a
 * toast, and a null body gives a toast.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.SearchHot;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

/*
  *@describe 搜索viewModel
 */
public class SearchViewModel extends ViewModel {

    /**
     * Search results; getSearchResults must have created this before a searchData reply arrives,
     * because the callback calls setValue on it.
     */
    private MutableLiveData<ResponseObject<List<DataInfo>>> searchResults;
    /**
     * Hot search terms; created by getSearchHotList.
     */
    private MutableLiveData<ResponseObject<List<SearchHot>>> searchHotList;
    private ErrorCallback listener;

    private void loadSearchHot(Map<String, Object> params) {
        ApiService.SERVICE.getHotSearch(params).enqueue(new Callback<ResponseObject<List<SearchHot>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<SearchHot>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<SearchHot>>> call, Response<ResponseObject<List<SearchHot>>> response) {
                if (null != response.body()) {
                    searchHotList.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Public so callers can run a new search with new params; the reply replaces the value held in
     * searchResults.
     */
    public void searchData(Map<String, Object> params) {
        ApiService.SERVICE.searchHome(params).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                if (null != response.body()) {
                    searchResults.setValue(response.body());
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only the first call uses params; later calls ignore them and return the existing holder with
     * whatever result it already has.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getSearchResults(Map<String, Object> params) {
        if (searchResults == null) {
            searchResults = new MutableLiveData<>();
            searchData(params);
        }
        return searchResults;
    }

    /**
     * Unlike getSearchResults, every call here sends a new request.
     */
    public LiveData<ResponseObject<List<SearchHot>>> getSearchHotList(Map<String, Object> params) {
        if (searchHotList == null) {
            searchHotList = new MutableLiveData<>();
        }
        loadSearchHot(params);
        return searchHotList;
    }

    /**
     * The callbacks read this field when they fire, so a listener set after a request has started
     * still receives its failure.
     */
    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }
}
