/*
 * Message centre listing four fixed notice categories, each with a name, an icon, an unread count
 * and the latest message. initView builds the four rows in a fixed index order, and initData then
 * fetches the counts, which the observer writes into those rows by index. Tapping a row clears its
 * count on screen, posts UnreadClearedEvent once every count is zero, and opens that category's
 * screen. The rows must be built before the first response arrives, because the observer indexes
 * entries 0 to 3 directly.
 */
package com.example.wygxw.ui.mine.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.NoticeUnRead;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.databinding.ActivityMessageBinding;
import com.example.wygxw.event.UnreadClearedEvent;
import com.example.wygxw.ui.adapter.MessageNoticeListAdapter;
import com.example.wygxw.ui.widget.RecyclerViewNoBugLinearLayoutManager;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.NoticeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends BaseActivity {

    private static final String TAG = "MESSAGE_ACTIVITY";
    private Context context;
    private ActivityMessageBinding binding;
    private NoticeViewModel viewModel;
    /**
     * Request map reused for each call; fillParams clears and rebuilds it.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * Fixed order: 0 comments, 1 new fans, 2 collect/praise, 3 system. The observer and the click
     * handler both depend on these indices.
     */
    private final List<NoticeUnRead> unreadList = new ArrayList<>();
    private MessageNoticeListAdapter adapter;

    private void observeUnread() {
        fillParams();
        viewModel.getUnreadCount(params).observe(this, new Observer<ResponseObject<NoticeUnRead>>() {
            @Override
            public void onChanged(@Nullable ResponseObject<NoticeUnRead> noticeUnReadResponseObject) {
                // Code 0 fills the rows, code 10002 shows a login reminder, and any other code is
                // ignored.
                if (noticeUnReadResponseObject.getCode() == 0) {
                    NoticeUnRead response = noticeUnReadResponseObject.getData();
                    // Maps response fields to rows: commentNum and replyMsg to row 0, followNum
                    // and followMsg to row 1, collectPraiseNum and favPraiseMsg to row 2, sysNum
                    // and sysMsg to row 3.
                    unreadList.get(0).setUnread(response.getCommentNum());
                    unreadList.get(0).setMsg(response.getReplyMsg().getMsg());
                    unreadList.get(0).setTime(response.getReplyMsg().getTime());
                    unreadList.get(1).setUnread(response.getFollowNum());
                    unreadList.get(1).setMsg(response.getFollowMsg().getMsg());
                    unreadList.get(1).setTime(response.getFollowMsg().getTime());
                    unreadList.get(2).setUnread(response.getCollectPraiseNum());
                    unreadList.get(2).setMsg(response.getFavPraiseMsg().getMsg());
                    unreadList.get(2).setTime(response.getFavPraiseMsg().getTime());
                    unreadList.get(3).setUnread(response.getSysNum());
                    unreadList.get(3).setMsg(response.getSysMsg().getMsg());
                    unreadList.get(3).setTime(response.getSysMsg().getTime());
                    // Rows are updated in place through unreadList and then redrawn with this
                    // notify call.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (noticeUnReadResponseObject.getCode() == 10002) {
                    ToastUtils.showToast(context, R.string.login_remind);
                }
            }
        });
    }

    @Override
    protected void initView() {
        binding.titleLayout.title.setText(getString(R.string.message));
        // Rows are added in the same order as the indices the observer writes to.
        NoticeUnRead comment = new NoticeUnRead();
        comment.setName(getString(R.string.receive_comment));
        comment.setIconId(R.drawable.receive_comment_icon);
        unreadList.add(comment);

        NoticeUnRead fans = new NoticeUnRead();
        fans.setName(getString(R.string.new_fans));
        fans.setIconId(R.drawable.new_fans_icon);
        unreadList.add(fans);

        NoticeUnRead praise = new NoticeUnRead();
        praise.setName(getString(R.string.collect_praise));
        praise.setIconId(R.drawable.collect_praise_icon);
        unreadList.add(praise);

        NoticeUnRead system = new NoticeUnRead();
        system.setName(getString(R.string.sys_notice));
        system.setIconId(R.drawable.sys_notice_icon);
        unreadList.add(system);

        adapter = new MessageNoticeListAdapter(context);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The total is summed only after clearing a row that had unread items, so the
                // event fires only on the tap that brings the total to zero. For counts 2,0,0,1,
                // tapping row 3 leaves a total of 2, and then tapping row 0 posts the event.
                if (unreadList.get(position).getUnread() > 0) {
                    unreadList.get(position).setUnread(0);
                    // Qualified with the outer class because the callback's adapter parameter
                    // shadows the field.
                    MessageActivity.this.adapter.notifyDataSetChanged();
                    int totalUnRead = 0;
                    for (NoticeUnRead unRead : unreadList) {
                        totalUnRead += unRead.getUnread();
                    }
                    Log.i(TAG, "onItemClick: " + totalUnRead);
                    // 无未读消息
                    if (totalUnRead == 0) {
                        Log.i(TAG, "onItemClick: 没有未读消息");
                        EventBus.getDefault().post(new UnreadClearedEvent());
                    }
                }
                // Positions 0 to 3 each select a notice screen, and the same index order holds
                // here.
                Intent intent = new Intent();
                if (position == 0) {
                    intent.setClass(context, NoticeCommentActivity.class);
                } else if (position == 1) {
                    intent.setClass(context, NoticeFansActivity.class);
                } else if (position == 2) {
                    intent.setClass(context, NoticePraiseCollectActivity.class);
                } else if (position == 3) {
                    intent.setClass(context, NoticeSystemActivity.class);
                }
                startActivity(intent);
            }
        });
        binding.recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));
        // The row count is fixed at four, so the list's size does not change with its contents.
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setAdapter(adapter);
        adapter.setNewData(unreadList);
        binding.titleLayout.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Requires a logged-in user, because userInfo is read without a null check. The sign is
     * computed last, over all the other entries.
     */
    private void fillParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("rnd", MyApplication.getInstance().userInfo.getToken());
        params.put("userName", MyApplication.getInstance().userInfo.getUserName());
        params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    @Override
    protected void initLayout() {
        // Set here so that initView, which builds the adapter and intents with it, already has it.
        context = this;
        binding = ActivityMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initData() {
        // The view model must exist before observeUnread subscribes to it.
        viewModel = new ViewModelProvider(this).get(NoticeViewModel.class);
        observeUnread();
    }
}
