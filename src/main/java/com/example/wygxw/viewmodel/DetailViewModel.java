/*
 * Holds the network-backed LiveData for a detail screen: item details, lists of comments, replies
 * and related items, comment results, and two actions whose results are untyped Objects. Each
 * public getter creates its MutableLiveData on first use, enqueues one ApiService request built
 * from the caller's map, and returns the holder at once; the value arrives later through the
 * Retrofit callback. A non-null response body is posted to the holder, a null body shows a
 * server-data toast, and a transport failure goes to the ErrorCallback from setListener or, when
 * none is set, to a request-error toast. Some getters share a holder: getComment and fetchComment
 * both write comment, and getDataInfo and fetchDataInfo both write dataInfo.
 */
package com.example.wygxw.viewmodel;

import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Comment;
import com.example.wygxw.bean.CommentReply;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.utils.ErrorCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

/**
 * The ViewModel framework keeps one instance per owner, so the holders and the listener survive
 * configuration changes for as long as that owner lives.
 */
public class DetailViewModel extends ViewModel {

    /**
     * Optional. When it is null, a failed request falls back to a toast. It is read when the
     * failure arrives, not when the request is sent, so a listener set after enqueueing still
     * receives that request's error.
     */
    private ErrorCallback listener;

    /**
     * Replaces any earlier listener. Passing null brings back the toast fallback for later
     * failures.
     */
    public void setListener(ErrorCallback listener) {
        this.listener = listener;
    }

    /**
     * Receives the body of the deleteCategory request that getActionResult starts. It has no value
     * until the first successful body arrives.
     */
    private MutableLiveData<ResponseObject<Object>> actionResult;

    /**
     * Every call sends a new request, even when the holder already exists, and returns that same
     * instance. Observers added on earlier calls therefore also get the new result, and a newly
     * added observer first receives the last stored value before the new one.
     */
    public LiveData<ResponseObject<Object>> getActionResult(Map<String, Object> map) {
        if (actionResult == null) {
            actionResult = new MutableLiveData<>();
        }
        sendStatus(map);
        return actionResult;
    }

    private void sendStatus(Map<String, Object> map) {
        // enqueue runs the call asynchronously. On Android, Retrofit delivers both callbacks on
        // the main thread, which MutableLiveData.setValue requires.
        ApiService.SERVICE.deleteCategory(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                // Retrofit returns a null body when the HTTP status is not successful, so such a
                // response takes the toast branch and the holder keeps its previous value.
                ResponseObject<Object> result = response.body();
                if (result != null) {
                    actionResult.setValue(result);
                } else {
                    // Nothing is posted on this path, so observers are not notified and cannot
                    // tell from the LiveData that the request has ended.
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            // Retrofit calls this for network errors and for failures while converting the
            // response, not for HTTP error codes, which go to onResponse.
            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (listener != null) {
                    // The Throwable is passed on unchanged, and the listener decides how to
                    // present it.
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives the body of deleteComment, started from getStatusResult. It is kept apart from
     * actionResult so the two kinds of result never overwrite each other.
     */
    private MutableLiveData<ResponseObject<Object>> statusResult;

    /**
     * Like getActionResult, each call enqueues a fresh request and hands back the same holder.
     */
    public LiveData<ResponseObject<Object>> getStatusResult(Map<String, Object> map) {
        if (statusResult == null) {
            statusResult = new MutableLiveData<>();
        }
        sendAction(map);
        return statusResult;
    }

    private void sendAction(Map<String, Object> map) {
        ApiService.SERVICE.deleteComment(map).enqueue(new Callback<ResponseObject<Object>>() {
            @Override
            public void onResponse(Call<ResponseObject<Object>> call, Response<ResponseObject<Object>> response) {
                ResponseObject<Object> result = response.body();
                if (result != null) {
                    statusResult.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Object>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /* 获取评论列表数据 */
    private MutableLiveData<ResponseObject<List<Comment>>> commentList;

    /**
     * Each call with different map parameters replaces the whole stored value with the new
     * response rather than adding to it. Any merging of successive lists is left to the observer.
     */
    public LiveData<ResponseObject<List<Comment>>> getComments(Map<String, Object> map) {
        if (commentList == null) {
            commentList = new MutableLiveData<>();
        }
        loadComments(map);
        return commentList;
    }

    private void loadComments(Map<String, Object> map) {
        ApiService.SERVICE.getCommentList(map).enqueue(new Callback<ResponseObject<List<Comment>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<Comment>>> call, Response<ResponseObject<List<Comment>>> response) {
                ResponseObject<List<Comment>> result = response.body();
                if (result != null) {
                    // Posted only when a body exists, so a failed request leaves the list that was
                    // shown before.
                    commentList.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<Comment>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /* 获取InfoList数据 */
    private MutableLiveData<ResponseObject<List<DataInfo>>> dataInfoList;

    /**
     * Loads through getDetailList. The response replaces whatever dataInfoList held before.
     */
    public LiveData<ResponseObject<List<DataInfo>>> getDataInfoList(Map<String, Object> map) {
        if (dataInfoList == null) {
            dataInfoList = new MutableLiveData<>();
        }
        loadDataInfoList(map);
        return dataInfoList;
    }

    private void loadDataInfoList(Map<String, Object> map) {
        ApiService.SERVICE.getDetailList(map).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                ResponseObject<List<DataInfo>> result = response.body();
                if (result != null) {
                    dataInfoList.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /* 获取评论结果 */
    private MutableLiveData<ResponseObject<Comment>> comment;
    /**
     * Enqueues sendReply and posts the returned Comment into comment, the same holder that
     * fetchComment uses. An observer attached through either getter sees the results of both
     * requests, in the order they arrive.
     */
    public LiveData<ResponseObject<Comment>> getComment(Map<String, Object> map) {
        if (comment == null) {
            comment = new MutableLiveData<>();
        }
        loadComment(map);
        return comment;
    }

    private void loadComment(Map<String, Object> map) {
        ApiService.SERVICE.sendReply(map).enqueue(new Callback<ResponseObject<Comment>>() {
            @Override
            public void onResponse(Call<ResponseObject<Comment>> call, Response<ResponseObject<Comment>> response) {
                ResponseObject<Comment> result = response.body();
                if (result != null) {
                    comment.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Comment>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Enqueues sendComment into the shared comment holder. If a getComment request and a
     * fetchComment request overlap, whichever response arrives last is the value left in comment.
     */
    public LiveData<ResponseObject<Comment>> fetchComment(Map<String, Object> map) {
        if (comment == null) {
            comment = new MutableLiveData<>();
        }
        loadCommentById(map);
        return comment;
    }

    private void loadCommentById(Map<String, Object> map) {
        ApiService.SERVICE.sendComment(map).enqueue(new Callback<ResponseObject<Comment>>() {
            @Override
            public void onResponse(Call<ResponseObject<Comment>> call, Response<ResponseObject<Comment>> response) {
                ResponseObject<Comment> result = response.body();
                if (result != null) {
                    comment.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<Comment>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /* 获取回复的评论 */
    private MutableLiveData<ResponseObject<List<CommentReply>>> replyList;

    /**
     * Replies come from getReplyList. As with the other lists, each response replaces the stored
     * value.
     */
    public LiveData<ResponseObject<List<CommentReply>>> getReplies(Map<String, Object> map) {
        if (replyList == null) {
            replyList = new MutableLiveData<>();
        }
        loadReplies(map);
        return replyList;
    }

    private void loadReplies(Map<String, Object> map) {
        ApiService.SERVICE.getReplyList(map).enqueue(new Callback<ResponseObject<List<CommentReply>>>() {
            @Override
            public void onResponse(Call<ResponseObject<List<CommentReply>>> call, Response<ResponseObject<List<CommentReply>>> response) {
                ResponseObject<List<CommentReply>> result = response.body();
                if (result != null) {
                    replyList.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<List<CommentReply>>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*获取详情内容*/
    private MutableLiveData<ResponseObject<DataInfo>> detailInfo;

    /**
     * Calls getDetailV2 and writes detailInfo, so its result stays separate from dataInfo even
     * though fetchDataInfo calls the same endpoint.
     */
    public LiveData<ResponseObject<DataInfo>> getDetailInfo(Map<String, Object> map) {
        if (detailInfo == null) {
            detailInfo = new MutableLiveData<>();
        }
        loadDetail(map);
        return detailInfo;
    }

    private void loadDetail(Map<String, Object> map) {
        ApiService.SERVICE.getDetailV2(map).enqueue(new Callback<ResponseObject<DataInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<DataInfo>> call, Response<ResponseObject<DataInfo>> response) {
                ResponseObject<DataInfo> result = response.body();
                if (result != null) {
                    detailInfo.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<DataInfo>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /*获取详情内容*/
    private MutableLiveData<ResponseObject<DataInfo>> dataInfo;

    /**
     * Calls getDetailV3 and writes dataInfo, the holder it shares with fetchDataInfo.
     */
    public LiveData<ResponseObject<DataInfo>> getDataInfo(Map<String, Object> map) {
        if (dataInfo == null) {
            dataInfo = new MutableLiveData<>();
        }
        loadDataInfoById(map);
        return dataInfo;
    }

    private void loadDataInfoById(Map<String, Object> map) {
        ApiService.SERVICE.getDetailV3(map).enqueue(new Callback<ResponseObject<DataInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<DataInfo>> call, Response<ResponseObject<DataInfo>> response) {
                ResponseObject<DataInfo> result = response.body();
                if (result != null) {
                    dataInfo.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<DataInfo>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the same endpoint as getDetailInfo, getDetailV2, but posts into dataInfo. Observers
     * obtained through getDataInfo therefore also receive this result.
     */
    public LiveData<ResponseObject<DataInfo>> fetchDataInfo(Map<String, Object> map) {
        if (dataInfo == null) {
            dataInfo = new MutableLiveData<>();
        }
        loadDataInfo(map);
        return dataInfo;
    }

    private void loadDataInfo(Map<String, Object> map) {
        ApiService.SERVICE.getDetailV2(map).enqueue(new Callback<ResponseObject<DataInfo>>() {
            @Override
            public void onResponse(Call<ResponseObject<DataInfo>> call, Response<ResponseObject<DataInfo>> response) {
                ResponseObject<DataInfo> result = response.body();
                if (result != null) {
                    dataInfo.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject<DataInfo>> call, Throwable t) {
                if (listener != null) {
                    listener.onError(t);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /* 获取相关的列表数据信息 */
    private MutableLiveData<ResponseObject<List<DataInfo>>> relatedRecommend;

    /**
     * Requests only on the first call, when the LiveData is created. Later calls just return the
     * cached instance, so refreshing requires calling loadRelatedRecommend directly.
     */
    public MutableLiveData<ResponseObject<List<DataInfo>>> getRelatedRecommend(Map<String, Object> map) {
        if (relatedRecommend == null) {
            relatedRecommend = new MutableLiveData<>();
            // Created before the request is enqueued, so the callback always finds relatedRecommend
            // non-null.
            loadRelatedRecommend(map);
        }
        // Unlike the other getters, this one returns the MutableLiveData type itself, so callers
        // can also set values on it directly.
        return relatedRecommend;
    }

    /**
     * Public so callers can refresh or page after getRelatedRecommend. It must not run before
     * getRelatedRecommend, or relatedRecommend is null when the response arrives.
     */
    public void loadRelatedRecommend(Map<String, Object> map) {
        ApiService.SERVICE.getRelatedRecommend(map).enqueue(new Callback<ResponseObject<List<DataInfo>>>() {

            @Override
            public void onResponse(Call<ResponseObject<List<DataInfo>>> call, Response<ResponseObject<List<DataInfo>>> response) {
                ResponseObject<List<DataInfo>> result = response.body();
                if (result != null) {
                    // Each page or refresh replaces the previous related list in the holder rather
                    // than appending to it.
                    relatedRecommend.setValue(result);
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }

            // For this request, failures always show the toast; listener is never consulted, even
            // when one is set.
            @Override
            public void onFailure(Call<ResponseObject<List<DataInfo>>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
