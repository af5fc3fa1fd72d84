/*
 * Declares the shared detail-page operations (comments, replies, sharing, collecting, following,
 * downloading, deleting and label display) so detail screens can call one implementation. Several
 * take the relevant view model, and followUser, collectItem, deleteItem and showShareMenu also
 * take an OperationCallback.
 */
package com.example.wygxw.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.ui.adapter.CommentListAdapter;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.DetailViewModel;
import com.example.wygxw.viewmodel.FollowFansViewModel;

import java.util.List;

/**
 * 详情页公共操作:评论、分享、收藏、关注、删除、标签
 */
public interface CommentActions {
    void showSharePopup(Context context, Window window, DataInfo dataInfo);

    /**
     * Takes the comment adapter together with a parent and child position, the same pair
     * deleteComment takes.
     */
    void showCommentDialog(View view, FragmentManager fm, Context context, int id, int classId, int type,
                           int parendId, int replyId, CommentListAdapter commentAdapter, int parentPosition, int childPosition);

    void loadComments(Context context, int id, int classId, DetailViewModel detailViewModel);

    void showShareMenu(Context context, Activity activity, DataInfo dataInfo, CommonViewModel commonViewModel, DetailViewModel detailViewModel, OperationCallback callback);

    void followUser(Context context, int toUid, String action, FollowFansViewModel followFansViewModel, OperationCallback operationCallback);

    void sendItemRequest(Context context, DataInfo dataInfo, CommonViewModel commonViewModel);

    /**
     * Like followUser, takes an action string along with ids, a view model and a callback.
     */
    void collectItem(Context context, int addId, int classId, String action, CollectViewModel collectViewModel, OperationCallback operationCallback);

    void downloadImage(Context context, DataInfo dataInfo, CommonViewModel commonViewModel);

    void showCommentPopup(Context context, Window window, DataInfo dataInfo, DetailViewModel detailViewModel,
                          View rootView, FragmentManager fm);

    void loadCommentReplies(Context context, DetailViewModel detailViewModel);

    void deleteItem(Context context, DataInfo dataInfo, DetailViewModel detailViewModel, OperationCallback operationCallback);

    /**
     * Takes the comment id plus the same parent and child positions and adapter as
     * showCommentDialog.
     */
    void deleteComment(Context context, int id, int classId, int commentId, int type, int parentPosition, int childPosition, CommentListAdapter commentAdapter);

    void showLabels(Context context, List<Label> labels, FlowLayout labelsLayout, Class<?> activityClass, String parentName, int type);
}
