/*
 * Drives the comment, share, follow, collect and delete actions of a content detail screen. It
 * turns taps into signed request maps and updates popups and a comment list adapter with the
 * results. Each request method clears and refills the one shared params map and signs it last. It
 * then either passes the map to a view model and observes the returned LiveData against the
 * Context cast to LifecycleOwner, or enqueues a Retrofit call. The comment popup is built once and
 * reused, and its listeners and the load methods share the paging, sort order, selected comment
 * and reply paging held in fields.
 */
package com.example.wygxw.ui.widget;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.api.ApiService;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Comment;
import com.example.wygxw.bean.CommentReply;
import com.example.wygxw.bean.DataInfo;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ReplyUser;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.ShareInfo;
import com.example.wygxw.ui.account.UmAkeyLoginActivity;
import com.example.wygxw.ui.adapter.CommentListAdapter;
import com.example.wygxw.ui.common.BindPhoneActivity;
import com.example.wygxw.ui.common.ReportActivity;
import com.example.wygxw.ui.label.LabelPictureActivity;
import com.example.wygxw.ui.label.LabelPortraitActivity;
import com.example.wygxw.ui.label.LabelScreenActivity;
import com.example.wygxw.ui.mine.UserPageActivity;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.KeyboardHeightHelper;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CollectViewModel;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.DetailViewModel;
import com.example.wygxw.viewmodel.FollowFansViewModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentController implements CommentActions{
    /**
     * Created on the first showCommentPopup call and kept. Later calls only show it again,
     * resetting its data when the item id differs.
     */
    private PopupWindow commentPopup;

    /**
     * Created together with the popup, so loadComments, loadCommentReplies and the shared adapter
     * paths assume showCommentPopup has already run.
     */
    CommentListAdapter commentAdapter;

    /**
     * Id of the item whose comments are in the list. The next item's id is compared with it to
     * decide whether paging and sort order are reset and a new request is made.
     */
    private int dataId;

    private View popupView;
    private RecyclerView commentList;
    private ImageView closeIcon;
    private TextView commentTextView;
    private TextView commentNumTextView;
    private SwitchCompat orderSwitch;

    /**
     * Progress dialog opened once the user confirms a delete in showDeleteDialog.
     */
    private LoadingDialog dialog;

    /**
     * Confirmation dialog built by showDeleteDialog. A tap on its delete view runs
     * onDeleteConfirmed.
     */
    private LoadingDialog deleteDialog;

    /**
     * Reused for both the confirmation and the progress dialog, and replaced with a fresh builder
     * each time one is made.
     */
    private LoadingDialog.LoadingDialogBuilder dialogBuilder;
    /**
     * Request map shared by every request method. Each method clears it and puts ts, appId and
     * appVersion, then its own fields, then the user's token, name and id when logged in. Sign
     * goes in last because it is computed from the entries put so far.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * Page of top-level comments, starting at 1. It is reset to 1 on a new item or a sort change,
     * raised by load-more, and stepped back by loadComments when a later page fails.
     */
    private int page = 1;
    /**
     * Comments per page. loadComments treats a shorter page as the last one: for example, 7 rows
     * out of 10 ends load-more.
     */
    private int pageSize = 10;
    /**
     * Sort direction sent to the server: ASC when the order switch is off and DESC when it is on.
     * It is reset to ASC for a new item.
     */
    private String orderBy = "ASC";
    /**
     * List handed to the adapter with setNewData on page 1. Later pages are appended to it, so the
     * adapter shows them after a notify.
     */
    private List<Comment> comments = new ArrayList<>();

    /**
     * Reply page for the comment at selectedPosition. Replies come 3 per page, and a newly chosen
     * comment starts at page 2.
     */
    private int replyPage = 1;

    /**
     * Set once the first reply response with non-null data arrives. After that, loadCommentReplies
     * only re-issues the request and adds no further observer.
     */
    private boolean replyLoaded;

    /**
     * Adapter position of the comment whose replies are being paged. Reset to 0 whenever the sort
     * order switch changes.
     */
    private int selectedPosition;

    /**
     * Comment that receives loaded replies. The load-more-replies tap sets it before calling
     * loadCommentReplies, which reads it both when building the request and when the response
     * arrives.
     */
    private Comment currentComment;

    /**
     * Action run when the delete confirmation is tapped. applyDelete sets it just before calling
     * showDeleteDialog.
     */
    private Runnable onDeleteConfirmed;
    /**
     * Filled only when a copy menu item is chosen.
     */
    ClipboardManager clipboardManager;
    ClipData clipData;

    /**
     * Builds the request for one page of comments on item id in class classId. It reads the page,
     * pageSize and orderBy fields, so set those before calling.
     */
    private void buildCommentParams(int id, int classId) {
        params.clear();
        // Milliseconds divided by 1000 gives Unix time in whole seconds.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", id);
        params.put("classId", classId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("orderBy", orderBy);
        // User fields are added only when someone is logged in, so logged-out readers can still
        // load comments.
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        // Put last so the sign is computed over every entry above.
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Shows the delete confirmation. A tap on its delete view closes it, opens a cancelable
     * progress dialog and runs onDeleteConfirmed if one is set.
     */
    private void showDeleteDialog(Context context) {
        dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        dialogBuilder.setType(14);
        deleteDialog = dialogBuilder.create();
        // The type 14 layout must contain R.id.delete, because the found view is used without a
        // null check.
        TextView tv = deleteDialog.findViewById(R.id.delete);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is closed first, then a fresh type 3 builder makes the progress
                // dialog with the verifying message.
                deleteDialog.dismiss();
                dialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
                dialogBuilder.setType(3);
                dialogBuilder.setMessage(context.getString(R.string.verify_loading));
                dialog = dialogBuilder.create();
                dialog.setCancelable(true);
                dialog.show();
                // Null when no delete was queued; in that case only the progress dialog appears.
                if (onDeleteConfirmed != null) {
                    onDeleteConfirmed.run();
                }
            }
        });

        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    /**
     * Builds the request for one page of replies to the top-level comment replyId. The page size
     * is fixed at 3, unlike the 10 used for comments, and no user fields are sent.
     */
    private void buildReplyParams(int replyId, int replyPage) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("replyId", replyId);
        params.put("page", replyPage);
        params.put("pageSize", 3);
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Builds the image request from the item's first image. getImages() must hold at least one
     * URL, since get(0) on an empty list throws.
     */
    private void buildImageParams(DataInfo dataInfo) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("url", dataInfo.getImages().get(0));
        params.put("type", "1");
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * Shares info to one platform through the share library. It returns without effect on null
     * info, and shows a failure toast instead of sharing when the target URL or title is missing.
     */
    private void shareToPlatform(Context context, SHARE_MEDIA platform, ShareInfo info) {
        if (info == null) {
            return;
        }
        UMImage image;
        // With a null or empty cover URL, the app logo bitmap becomes the thumbnail, so every
        // share carries an image.
        if (info.getCoverUrl() == null || "".equals(info.getCoverUrl())) {
            image = new UMImage(context,
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
        } else {
            image = new UMImage(context, info.getCoverUrl());
        }
        if (info.getTargetUrl() == null || info.getContentTitle() == null) {
            // The toast text reads "Share failed, please try again later".
            Toast.makeText(context, "分享失败,请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            UMWeb web = new UMWeb(info.getTargetUrl());
            web.setTitle(info.getContentTitle());
            web.setThumb(image);
            web.setDescription(info.getDesc());
            // The context is cast to Activity, so callers must pass an Activity. Share outcomes go
            // to shareListener.
            new ShareAction((Activity)context)
                    .setPlatform(platform)
                    .setCallback(shareListener)
                    .withText(info.getContentTitle())
                    .withMedia(web)
                    .share();
        }
    }

    /**
     * Shows a small popup at the bottom right with three share targets and a close icon. Each
     * target shares the item's ShareInfo and then closes the popup, and the popup also closes
     * itself after one second.
     */
    @Override
    public void showSharePopup(Context context, Window window, DataInfo dataInfo) {
        PopupWindow popupWindow;
        View view = window.getLayoutInflater().inflate(R.layout.collection_pop_layout,null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        ImageView iv1 = view.findViewById(R.id.iv_1);
        ImageView iv2 = view.findViewById(R.id.iv_2);
        ImageView iv3 = view.findViewById(R.id.iv_3);
        ImageView exit = view.findViewById(R.id.x_iv);

        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each target passes dataInfo.getShareInfo(), which shareToPlatform ignores when
                // null. The three buttons differ only in the SHARE_MEDIA platform.
                shareToPlatform(context, SHARE_MEDIA.WEIXIN, dataInfo.getShareInfo());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(context, SHARE_MEDIA.WEIXIN_CIRCLE, dataInfo.getShareInfo());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPlatform(context, SHARE_MEDIA.QQ, dataInfo.getShareInfo());
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // With Gravity.BOTTOM | Gravity.RIGHT, the dp12 and dp60 dimensions are the offsets from
        // the right and bottom edges.
        popupWindow.showAtLocation(window.getDecorView(),
                Gravity.BOTTOM | Gravity.RIGHT, (int) context.getResources().getDimension(R.dimen.dp12), (int) context.getResources().getDimension(R.dimen.dp60));
        //一秒后自动关闭
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after showing. Dismissal is skipped once the Activity is finishing
                // or destroyed, and any exception from it is logged instead of thrown.
                try {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        if (context != null && !((Activity) context).isFinishing() && !context.isRestricted() &&
                                !((Activity) context).isDestroyed()) {
                            popupWindow.dismiss();
                        }
                    }
                }catch (Exception e){
                    Log.d("TheCommonlyUsed", "run: " + e.getMessage());
                }
            }
        },1000);
    }

    /**
     * Opens the comment input. Type 0 replies to top-level comment parendId, type 1 replies to
     * reply replyId under parendId, and any other type (callers pass -1) posts a new top-level
     * comment. parentPosition and childPosition say where in commentAdapter the sent text is
     * inserted. Logged-out users are sent to login and users without a phone to phone binding
     * instead.
     */
    @Override
    public void showCommentDialog(View view, FragmentManager fm, Context context, int id, int classId, int type,
                                  int parendId, int replyId, CommentListAdapter commentAdapter, int parentPosition, int childPosition) {

        if (MyApplication.getInstance().userInfo == null) {
            Intent intent = new Intent(context, UmAkeyLoginActivity.class);
            intent.setAction("PortraitDetailActivity");
            context.startActivity(intent);
        } else {
            // A null or empty phone counts as unbound, and the method returns without opening the
            // dialog.
            if (MyApplication.getInstance().userInfo.getPhone() == null
                    || "".equals(MyApplication.getInstance().userInfo.getPhone())) {
                context.startActivity(new Intent(context, BindPhoneActivity.class));
                return;
            }
            CommentDialog dialog = new CommentDialog();
            // Only new top-level comments get the comment hint; replies keep the dialog's default
            // hint.
            if (type != 0 && type != 1) {
                dialog.setHint(context.getString(R.string.comment_hint));
            }
            // Hiding the soft keyboard closes the dialog, so the input lives only while the user
            // is typing.
            new KeyboardHeightHelper(view).setOnKeyboardHeightListener(new KeyboardHeightHelper.KeyboardHeightListener() {
                @Override
                public void onKeyboardHidden() {
                    dialog.dismiss();
                }

                @Override
                public void onKeyboardShown(int keyboardHeightInPx) {
                }
            });
            dialog.show(fm, "");
            // The listener uses the id, type and positions captured when the dialog opened, so the
            // result lands where the user tapped.
            dialog.setSendListener(new CommentDialog.SendListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onContentSubmit(String content) {
                    dialog.dismiss();
                    // Sends the item's id and classId plus the content. Type 0 adds parentId, type
                    // 1 adds parentId and replyId, and other types add neither.
                    params.clear();
                    params.put("ts", System.currentTimeMillis() / 1000);
                    params.put("appId", "7");
                    params.put("appVersion", MyApplication.versionName);
                    params.put("id", id);
                    params.put("classId", classId);
                    params.put("content", content);
                    switch (type) {
                        case 0:
                            params.put("parentId", parendId);
                            break;
                        case 1:
                            params.put("parentId", parendId);
                            params.put("replyId", replyId);
                            break;
                        default:
                    }
                    if (MyApplication.getInstance().userInfo != null) {
                        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
                        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
                        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
                    }
                    params.put("sign", SignUtils.getInstance().getSign(params));
                    ApiService.SERVICE.sendComment(params).enqueue(new retrofit2.Callback<ResponseObject<Comment>>() {
                        @Override
                        public void onFailure(retrofit2.Call<ResponseObject<Comment>> call, Throwable t) {
                            Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(retrofit2.Call<ResponseObject<Comment>> call, retrofit2.Response<ResponseObject<Comment>> response) {
                            // A null body shows the data-error toast, and a non-zero code shows
                            // the server's message.
                            if (response.body() != null) {
                                if (response.body().getCode() == 0) {
                                    Comment data = response.body().getData();
                                    // The returned comment is stamped with the local time in
                                    // seconds before it is displayed.
                                    data.setReleaseTime(System.currentTimeMillis() / 1000);
                                    // A reply row is built from the same returned comment, so
                                    // types 0 and 1 can insert it into a reply list.
                                    CommentReply reply = new CommentReply();
                                    reply.setContent(data.getContent());
                                    reply.setUserName(data.getUserName());
                                    reply.setUserId(data.getUserId());
                                    reply.setUserPic(data.getPortrait());
                                    reply.setAuthor(data.isAuthor());
                                    reply.setAddTime(data.getReleaseTime());
                                    reply.setReplyId(data.getId());
                                    switch (type) {
                                        case 0:
                                            // Type 0 puts the reply first in the parent's reply
                                            // list at index 0, ahead of the existing replies.
                                            commentAdapter.getItem(parentPosition).getCommentReplyList().add(0, reply);
                                            commentAdapter.notifyDataSetChanged();
                                            break;
                                        case 1:
                                            // Type 1 records whom the reply answers, using the
                                            // name and id of the reply at childPosition, and
                                            // inserts it right after that reply. For example,
                                            // childPosition 2 puts it at index 3.
                                            ReplyUser u = new ReplyUser();
                                            u.setUserName(commentAdapter.getItem(parentPosition).getCommentReplyList().get(childPosition).getUserName());
                                            u.setUserId("" + commentAdapter.getItem(parentPosition).getCommentReplyList()
                                                    .get(childPosition).getUserId());
                                            reply.setReplyUser(u);
                                            commentAdapter.getItem(parentPosition).getCommentReplyList().add(childPosition + 1, reply);
                                            commentAdapter.notifyDataSetChanged();
                                            break;
                                        default:
                                            // A new top-level comment goes to adapter position 0.
                                            // Any footer, such as the no-comment placeholder, is
                                            // removed because the list is no longer empty.
                                            commentAdapter.addData(0, data);
                                            if (commentAdapter.getFooterLayoutCount() > 0) {
                                                commentAdapter.removeAllFooterView();
                                            }
                                    }
                                } else {
                                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Requests the current page of comments and adds an observer tied to the context's lifecycle.
     * showCommentPopup calls this once on first build; later pages, resets and sort changes call
     * detailViewModel.getComments directly without a new observer.
     */
    @Override
    public void loadComments(Context context, int id, int classId, DetailViewModel detailViewModel) {
        buildCommentParams(id, classId);
        LiveData<ResponseObject<List<Comment>>> liveData = detailViewModel.getComments(params);
        liveData.observe((LifecycleOwner) context, new Observer<ResponseObject<List<Comment>>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<List<Comment>> listResponseObject) {
                if (listResponseObject.getCode() == 0) {
                    List<Comment> data = listResponseObject.getData();
                    if (data != null) {
                        // Data is appended first. On page 1 the list is then rebuilt from this
                        // response alone and given to the adapter. On later pages the appended
                        // rows stay and the adapter is only notified.
                        comments.addAll(data);
                        if (comments.size() > 0) {
                            // A non-empty list drops the no-comment footer left from an earlier
                            // empty load.
                            if (commentAdapter.getFooterLayoutCount() > 0) {
                                commentAdapter.removeAllFooterView();
                            }
                            if (page == 1) {
                                comments.clear();
                                comments.addAll(data);
                                commentAdapter.setNewData(comments);
                            } else {
                                commentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty result gives the adapter the empty list plus a placeholder
                            // footer two thirds of the screen width tall, e.g. 720 px on a 1080 px
                            // wide screen. The footer is added only when none exists.
                            commentAdapter.setNewData(comments);
                            View noCommentView = LayoutInflater.from(context).inflate(R.layout.no_comment,
                                    null);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                            layoutParams.height = (int) (context.getResources().getDisplayMetrics().widthPixels / 1.5);
                            noCommentView.setLayoutParams(layoutParams);
                            if (commentAdapter.getFooterLayoutCount() == 0) {
                                commentAdapter.addFooterView(noCommentView);
                            }
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                    // A success always completes the current load-more. Null data or a page
                    // shorter than pageSize also ends it: for example, 7 rows when 10 were asked
                    // for.
                    commentAdapter.loadMoreComplete();
                    if (data == null || data.size() < pageSize) {
                        commentAdapter.loadMoreEnd();
                    }
                } else {
                    ToastUtils.showToast(context, "评论加载失败");
                    // A failed later page rolls page back so the next load-more retries the same
                    // page. A failed first page only shows the toast.
                    if (page > 1) {
                        page--;
                        commentAdapter.loadMoreFail();
                    }
                }
            }
        });
    }

    /**
     * Opens the detail share popup over a dimmed activity, or shows a toast and returns when the
     * item has no share info. The popup's callbacks report a finished share, ask for delete
     * confirmation, or delete at once.
     */
    @Override
    public void showShareMenu(Context context, Activity activity, DataInfo dataInfo, CommonViewModel commonViewModel, DetailViewModel detailViewModel, OperationCallback callback) {
        if (dataInfo.getShareInfo() == null) {
            Toast.makeText(context, R.string.share_lose, Toast.LENGTH_SHORT).show();
            return;
        }
        DetailSharePopup popup = new DetailSharePopup(context, dataInfo, true, true);
        popup.dimActivity(activity);
        popup.setCallback(new DetailSharePopup.DetailActionCallback() {
            @Override
            public void onShared() {
                // A finished share is reported to the server with the item's id and class.
                sendItemRequest(context, dataInfo, commonViewModel);
            }

            @Override
            public void applyDelete() {
                // The delete request is sent only after the user confirms in the dialog.
                onDeleteConfirmed = new Runnable() {
                    @Override
                    public void run() {
                        deleteItem(context, dataInfo, detailViewModel, callback);
                    }
                };
                showDeleteDialog(context);
            }

            @Override
            public void delete() {
                // This path calls deleteItem without the confirmation dialog.
                deleteItem(context, dataInfo, detailViewModel, callback);
            }
        });
        // Anchored at bottom centre with a zero dp vertical offset.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                CommonUtils.dp2px(context, 0));
    }

    @Override
    public void followUser(Context context, int toUid, String action, FollowFansViewModel followFansViewModel, OperationCallback operationCallback) {
        // Sends the given action about user toUid, signed with the user fields when logged in.
        // Code 0 calls success; any other code calls onComplete.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("toUid", toUid);
        params.put("action", action);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
        LiveData<ResponseObject<Object>> liveData = followFansViewModel.getUnfollowStatus(params);
        liveData.observe((LifecycleOwner) context, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                if (objectResponseObject.getCode() == 0) {
                    operationCallback.success();
                } else {
                    operationCallback.onComplete();
                }
            }
        });
    }

    @Override
    public void sendItemRequest(Context context, DataInfo dataInfo, CommonViewModel commonViewModel) {
        // Reports a share of the item, sending only its id and classId, signed and without user
        // fields.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        params.put("sign", SignUtils.getInstance().getSign(params));
        LiveData<ResponseObject<Object>> liveData = commonViewModel.getStatusUpdate(params);
        liveData.observe((LifecycleOwner) context, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                objectResponseObject.getCode();
            }
        });
    }

    @Override
    public void collectItem(Context context, int addId, int classId, String action, CollectViewModel collectViewModel, OperationCallback operationCallback) {
        // Logged-out users are sent to the login screen and no request is made.
        if (MyApplication.getInstance().userInfo == null) {
            Intent intent = new Intent(context, UmAkeyLoginActivity.class);
            intent.setAction("ScreenDetailActivity");
            context.startActivity(intent);
        } else {
            // Sends action for item addId. Code 0 calls success and any other code calls
            // onComplete.
            params.clear();
            params.put("action", action);
            params.put("ts", System.currentTimeMillis() / 1000);
            params.put("appId", "7");
            params.put("appVersion", MyApplication.versionName);
            params.put("id", addId);
            params.put("classId", classId);
            if (MyApplication.getInstance().userInfo != null) {
                params.put("rnd", MyApplication.getInstance().userInfo.getToken());
                params.put("userName", MyApplication.getInstance().userInfo.getUserName());
                params.put("userId", MyApplication.getInstance().userInfo.getUserId());
            }
            params.put("sign", SignUtils.getInstance().getSign(params));
            LiveData<ResponseObject<Object>> liveData = collectViewModel.getDeleteResult(params);
            liveData.observe((LifecycleOwner) context, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(ResponseObject<Object> objectResponseObject) {
                    if (objectResponseObject.getCode() == 0) {
                        operationCallback.success();
                    } else {
                        operationCallback.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Callback passed to every ShareAction. All four methods have empty bodies.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    @Override
    public void downloadImage(Context context, DataInfo dataInfo, CommonViewModel commonViewModel) {
        // Sends the item's first image URL through the common view model, using the map from
        // buildImageParams.
        buildImageParams(dataInfo);
        LiveData<ResponseObject<Object>> liveData = commonViewModel.getOperationResult(params);
        liveData.observe((LifecycleOwner) context, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(ResponseObject<Object> objectResponseObject) {
            }
        });
    }

    /**
     * Shows the bottom comment popup for dataInfo and dims the window to 0.4 alpha until it is
     * dismissed. The first call builds the views, the adapter and the loadComments observer. Later
     * calls reuse them and, for a different item, clear rows and reset paging and order before
     * requesting again. Every call then rebinds all listeners, so they capture this call's
     * dataInfo, context, window and fragment manager.
     */
    @Override
    public void showCommentPopup(Context context, Window window, DataInfo dataInfo, DetailViewModel detailViewModel,
                                 View rootView, FragmentManager fm) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (commentPopup == null) {
            dataId = dataInfo.getId();
            popupView = window.getLayoutInflater().inflate(R.layout.comment_pop_layout, null);
            // Width -1 is MATCH_PARENT, and the height is two thirds of the display: for example,
            // 1280 px on a 1920 px tall screen.
            commentPopup = new PopupWindow(popupView, -1,
                    window.getWindowManager().getDefaultDisplay().getHeight() * 2 / 3);
            commentPopup.setAnimationStyle(R.style.AnimBottom);
            // Outside touches dismiss the popup. Being focusable with INPUT_METHOD_NEEDED lets the
            // soft keyboard show while it is open.
            commentPopup.setOutsideTouchable(true);
            commentPopup.setTouchable(true);
            commentPopup.setFocusable(true);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full window alpha, undoing the 0.4 dim set before each show.
                    layoutParams.alpha = 1.0f;
                    window.setAttributes(layoutParams);
                }
            });
            commentList = popupView.findViewById(R.id.comment_rv);
            closeIcon = popupView.findViewById(R.id.close_iv);
            commentTextView = popupView.findViewById(R.id.comment_tv);
            commentNumTextView = popupView.findViewById(R.id.comment_num_tv);
            orderSwitch = popupView.findViewById(R.id.the_order_switch);
            commentAdapter = new CommentListAdapter(context, R.layout.comment_list);
            // Adds a 1dp high empty view as the list header. The local params here shadows the
            // request map field only inside this block.
            View footer = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.dp1));
            footer.setLayoutParams(params);
            commentAdapter.addHeaderView(footer);
            commentList.setLayoutManager(new LinearLayoutManager(context));
            commentList.setAdapter(commentAdapter);
            //加载评论
            loadComments(context, dataId, dataInfo.getClassifyId(), detailViewModel);
            layoutParams.alpha = 0.4f;
            window.setAttributes(layoutParams);
            commentPopup.showAtLocation(window.getDecorView(),
                    Gravity.BOTTOM, 0, 0);
        } else {
            // For a different item, clears the old rows and resets page and order, then requests
            // page 1. No observer is added here.
            if (dataId != dataInfo.getId()) {
                dataId = dataInfo.getId();
                comments.clear();
                commentAdapter.notifyDataSetChanged();
                page = 1;
                orderBy = "ASC";
                //加载评论
                buildCommentParams(dataId, dataInfo.getClassifyId());
                detailViewModel.getComments(params);
            }
            layoutParams.alpha = 0.4f;
            window.setAttributes(layoutParams);
            commentPopup.showAtLocation(window.getDecorView(),
                    Gravity.BOTTOM, 0, 0);
        }
        // The listeners below are set again on every show, replacing the previous ones.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPopup.dismiss();
            }
        });
        commentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the top, where a new comment will appear, and opens the dialog with
                // type -1 for a top-level comment.
                commentList.scrollToPosition(0);
                showCommentDialog(rootView, fm, context, dataInfo.getId(), dataInfo.getClassifyId(), -1, -1, -1,
                        commentAdapter, -1, -1);
            }
        });
        // Shows the comment label followed by the item's comment count.
        commentNumTextView.setText("评论" + dataInfo.getCommentNum());
        orderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Either direction restarts at page 1 and resets reply paging, so the next reply
                // load on any comment starts over.
                if (isChecked) {
                    page = 1;
                    orderBy = "DESC";
                    buildCommentParams(dataInfo.getId(), dataInfo.getClassifyId());
                    detailViewModel.getComments(params);
                } else {
                    page = 1;
                    orderBy = "ASC";
                    buildCommentParams(dataInfo.getId(), dataInfo.getClassifyId());
                    detailViewModel.getComments(params);
                }
                selectedPosition = 0;
                replyPage = 1;
            }
        });
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request, and loadComments lowers it again if that page
                // fails.
                page++;
                buildCommentParams(dataInfo.getId(), dataInfo.getClassifyId());
                detailViewModel.getComments(params);
            }
        }, commentList);
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The portrait opens the commenter's user page, and the load-more-replies view
                // pages that comment's replies.
                if (view.getId() == R.id.portrait) {
                    Intent intent = new Intent(context, UserPageActivity.class);
                    intent.putExtra("userId", commentAdapter.getItem(position).getUserId());
                    context.startActivity(intent);
                } else if (view.getId() == R.id.load_more_reply_tv) {
                    currentComment = commentAdapter.getItem(position);
                    // A different comment restarts at reply page 2, while the same comment asks
                    // for the next page: 2, then 3, then 4.
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        replyPage = 2;
                        loadCommentReplies(context, detailViewModel);
                    } else {
                        replyPage++;
                        loadCommentReplies(context, detailViewModel);
                    }
                }
            }
        });

        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a comment opens a type 0 reply to it, which is inserted at the front of
                // its reply list.
                showCommentDialog(rootView, fm, context, dataInfo.getId(), dataInfo.getClassifyId(), 0,
                        commentAdapter.getItem(position).getId(), -1, commentAdapter, position, -1);
            }
        });

        commentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The current user id comes from preferences, with the default "id" when the key
                // is absent.
                String currentUserId = (String) SpUtils.get("userId", "id");
                String commentUserId = "" + commentAdapter.getItem(position).getUserId();
                String infoUserId = commentAdapter.getItem(position).getInfoUserId();
                List<String> list = new ArrayList<>();
                list.add(context.getString(R.string.report));
                list.add(context.getString(R.string.copy));
                // Delete is offered only to the comment's author or the item's owner, so menu
                // index 2 exists only for them. Report and copy are always at indices 0 and 1.
                if (commentUserId.equals(currentUserId) || infoUserId.equals(currentUserId)) {
                    list.add(context.getString(R.string.delete));
                }
                ActionPopup actionPopup = new ActionPopup(context, list);
                actionPopup.setOnItemClickListener(new ActionPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int menuPosition) {
                        if (menuPosition == 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, ReportActivity.class);
                            intent.putExtra("id", dataInfo.getId());
                            intent.putExtra("classifyId", dataInfo.getClassifyId());
                            intent.putExtra("commentId", "" + commentAdapter.getItem(position).getId());
                            intent.putExtra("reportType", "2");
                            context.startActivity(intent);
                        } else if (menuPosition == 1) {
                            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipData = ClipData.newPlainText("Label", commentAdapter.getItem(position).getContent());
                            clipboardManager.setPrimaryClip(clipData);
                            ToastUtils.showToast(context, "复制成功");
                        } else if (menuPosition == 2) {
                            // Type 1 deletes the top-level comment at this adapter position.
                            deleteComment(context, dataInfo.getId(), dataInfo.getClassifyId(), commentAdapter.getItem(position).getId(), 1,
                                    position, -1, commentAdapter);
                        }
                        if (actionPopup.isShowing()) {
                            actionPopup.dismiss();
                        }
                    }
                });
                actionPopup.showAtLocation(window.getDecorView(),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0));
                // Returning true consumes the long press.
                return true;
            }
        });
        commentAdapter.setReplyListener(new CommentListAdapter.ReplyListener() {
            @Override
            public void onReply(int parentPosition, int childPosition, int parendId, int replyId) {
                // A reply tap inside a comment opens a type 1 dialog whose result is inserted
                // after the tapped reply.
                showCommentDialog(rootView, fm, context, dataInfo.getId(), dataInfo.getClassifyId(), 1,
                        parendId, replyId, commentAdapter, parentPosition, childPosition);
            }
        });
        // A long press on a reply builds the same menu as for comments. The author check uses the
        // reply's user, and the owner check uses the parent comment's item owner.
        commentAdapter.setDelReplyListener(new CommentListAdapter.DelReplyListener() {
            @Override
            public void onDeleteReply(int commentId, int type, int parentPosition, int childPosition) {
                String currentUserId = (String) SpUtils.get("userId", "id");
                String commentUserId = "" + commentAdapter.getItem(parentPosition).getCommentReplyList().get(childPosition).getUserId();
                String infoUserId = commentAdapter.getItem(parentPosition).getInfoUserId();
                List<String> list = new ArrayList<>();
                list.add(context.getString(R.string.report));
                list.add(context.getString(R.string.copy));
                if (commentUserId.equals(currentUserId) || infoUserId.equals(currentUserId)) {
                    list.add(context.getString(R.string.delete));
                }
                ActionPopup actionPopup = new ActionPopup(context, list);
                actionPopup.setOnItemClickListener(new ActionPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int menuPosition) {
                        if (menuPosition == 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, ReportActivity.class);
                            intent.putExtra("id", dataInfo.getId());
                            intent.putExtra("classifyId", dataInfo.getClassifyId());
                            // Report and copy use the reply's own id and content, not those of the
                            // parent comment.
                            intent.putExtra("commentId", "" + commentAdapter.getItem(parentPosition).getCommentReplyList().get(childPosition).getReplyId());
                            intent.putExtra("reportType", "2");
                            context.startActivity(intent);
                        } else if (menuPosition == 1) {
                            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipData = ClipData.newPlainText("Label", commentAdapter.getItem(parentPosition).getCommentReplyList().get(childPosition).getContent());
                            clipboardManager.setPrimaryClip(clipData);
                            ToastUtils.showToast(context, "复制成功");
                        } else if (menuPosition == 2) {
                            // Type 2 deletes the reply at childPosition under the comment at
                            // parentPosition.
                            deleteComment(context, dataInfo.getId(), dataInfo.getClassifyId(), commentId, 2,
                                    parentPosition, childPosition, commentAdapter);
                        }
                        if (actionPopup.isShowing()) {
                            actionPopup.dismiss();
                        }
                    }
                });
                actionPopup.showAtLocation(window.getDecorView(),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dp2px(context, 0));
            }
        });
    }

    /**
     * Requests replyPage of currentComment's replies, so currentComment must be set first. The
     * observer is added only while replyLoaded is false.
     */
    @Override
    public void loadCommentReplies(Context context, DetailViewModel detailViewModel) {
        buildReplyParams(currentComment.getId(), replyPage);
        if (!replyLoaded) {
            LiveData<ResponseObject<List<CommentReply>>> liveData = detailViewModel.getReplies(params);
            liveData.observe((LifecycleOwner) context, new Observer<ResponseObject<List<CommentReply>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<CommentReply>> commentResponseObject) {
                    if (commentResponseObject.getCode() == 0) {
                        if (commentResponseObject.getData() != null) {
                            // Marked loaded as soon as non-null data arrives, even an empty list,
                            // so later calls only re-issue the request.
                            replyLoaded = true;
                            if (commentResponseObject.getData().size() > 0) {
                                // Replies are appended to currentComment as it stands when the
                                // response arrives, and then the adapter is refreshed.
                                currentComment.getCommentReplyList().addAll(commentResponseObject.getData());
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page shows the server's message instead of changing the
                                // list.
                                Toast.makeText(context, commentResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, commentResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            detailViewModel.getReplies(params);
        }
    }

    //删除当前内容
    @Override
    public void deleteItem(Context context, DataInfo dataInfo, DetailViewModel detailViewModel, OperationCallback operationCallback) {
        // Deletes the whole item. Code 0 calls success and any other code calls onComplete. It
        // runs after confirmation, or directly from the share menu's delete callback.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", dataInfo.getId());
        params.put("classId", dataInfo.getClassifyId());
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
        LiveData<ResponseObject<Object>> liveData = detailViewModel.getActionResult(params);
        liveData.observe((LifecycleOwner) context, new Observer<ResponseObject<Object>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                if (objectResponseObject.getCode() == 0) {
                    operationCallback.success();
                } else {
                    operationCallback.onComplete();
                }
            }
        });
    }

    //删除评论
    @Override
    public void deleteComment(Context context, int id, int classId, int commentId, int type, int parentPosition, int childPosition, CommentListAdapter commentAdapter) {
        // Deletes a comment (type 1) at parentPosition or a reply (type 2) at childPosition under
        // it. The list changes whenever a body arrives, and a null body shows the data-error
        // toast.
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id", id);
        params.put("classId", classId);
        // plId carries the comment or reply id, and type tells the server which of the two it is.
        params.put("plId", commentId);
        params.put("type", type);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("sign", SignUtils.getInstance().getSign(params));
        ApiService.SERVICE.deleteComment(params).enqueue(new retrofit2.Callback<ResponseObject<Object>>() {
            @Override
            public void onFailure(retrofit2.Call<ResponseObject<Object>> call, Throwable t) {
                Toast.makeText(MyApplication.getInstance(), R.string.error_request, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(retrofit2.Call<ResponseObject<Object>> call, retrofit2.Response<ResponseObject<Object>> response) {
                if (response.body() != null) {
                    if (type == 1) {
                        // Guarded so remove is never called on an empty adapter. If the list
                        // becomes empty, the same placeholder footer as in loadComments is set.
                        if (commentAdapter.getItemCount() != 0) {
                            commentAdapter.remove(parentPosition);
                        }
                        if (commentAdapter.getItemCount() == 0) {
                            View noCommentView = LayoutInflater.from(context).inflate(R.layout.no_comment,
                                    null);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                            layoutParams.height = (int) (context.getResources().getDisplayMetrics().widthPixels / 1.5);
                            noCommentView.setLayoutParams(layoutParams);
                            if (commentAdapter.getFooterLayoutCount() == 0) {
                                commentAdapter.setFooterView(noCommentView);
                            }
                            commentAdapter.notifyDataSetChanged();
                        }
                    } else if (type == 2) {
                        // Removes the reply by its index within the parent comment's reply list.
                        commentAdapter.getItem(parentPosition).getCommentReplyList().remove(childPosition);
                        commentAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(MyApplication.getInstance(), R.string.server_data_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void showLabels(Context context, List<Label> labels, FlowLayout labelsLayout, Class<?> activityClass, String parentName, int type) {
        // Rebuilds labelsLayout with one TextView per label. Type 0 and type 1 pick the background
        // and text colour, and other types keep the defaults. One layout params object is reused
        // for every label.
        ViewGroup.MarginLayoutParams layoutParams = new FlowLayout.FlowLayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Old labels are removed first, so repeated calls replace the labels instead of adding to
        // them.
        labelsLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(context);
            Label l = labels.get(i);
            label.setText(l.getName());
            switch (type) {
                case 0:
                    label.setBackgroundResource(R.drawable.wallpaper_label_tab_bg_selector);
                    label.setTextColor(ContextCompat.getColor(context, R.color.gray_cc));
                    break;
                case 1:
                    label.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
                    label.setTextColor(ContextCompat.getColor(context, R.color.black_99));
                    break;
                default:
            }
            label.setTextSize(12);
            // Padding is 7dp horizontal and 2dp vertical, converted to pixels. setTextSize(12)
            // above is in sp.
            int paddingX = CommonUtils.dp2px(context, 7);
            int paddingY = CommonUtils.dp2px(context, 2);
            label.setPadding(paddingX, paddingY, paddingX, paddingY);
            label.setGravity(Gravity.CENTER);
            // Each label gets an 8dp right margin to space it from the next.
            layoutParams.rightMargin = CommonUtils.dp2px(context, 8);
            label.setLayoutParams(layoutParams);
            // The view id is the label's index, e.g. 0 for the first.
            label.setId(i);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picks the label screen whose simple class name matches activityClass and
                    // passes the label's classify id, id and classify name. Any other
                    // activityClass gives a label that does nothing when tapped.
                    if (activityClass.getSimpleName().equals("LabelPortraitActivity")) {
                        Intent intent = LabelPortraitActivity.newIntent(context, l.getClassifyId(),
                                l.getId(), l.getClassifyName());
                        context.startActivity(intent);
                    } else if (activityClass.getSimpleName().equals("LabelPictureActivity")) {
                        Intent intent = LabelPictureActivity.newIntent(context, l.getClassifyId(),
                                l.getId(), l.getClassifyName());
                        context.startActivity(intent);
                    } else if (activityClass.getSimpleName().equals("LabelScreenActivity")) {
                        Intent intent = LabelScreenActivity.newIntent(context, l.getClassifyId(),
                                l.getId(), l.getClassifyName());
                        context.startActivity(intent);
                    }
                }
            });
            labelsLayout.addView(label);
        }
    }
}
