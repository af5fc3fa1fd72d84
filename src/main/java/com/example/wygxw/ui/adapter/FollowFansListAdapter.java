/*
 * Binds a list of users with portrait, nickname, signature and a follow button whose icon shows
 * the follow state. The logged-in user is taken from MyApplication in the constructor and compared
 * by user id, so the follow button is hidden on that user's own row.
 */
package com.example.wygxw.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.wygxw.R;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.UserInfo;
import com.facebook.drawee.view.SimpleDraweeView;

public class FollowFansListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    private Context context;
    private UserInfo currentUser;

    public FollowFansListAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        // Only the reference present at construction is kept. If MyApplication's userInfo is later
        // replaced, this adapter still compares against the old object.
        currentUser = MyApplication.getInstance().userInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        SimpleDraweeView image=helper.getView(R.id.portrait);
        if (item.getPortrait() != null) {
            image.setImageURI(Uri.parse(item.getPortrait()));
        }
        helper.setText(R.id.nickname,item.getUserName());
        helper.setText(R.id.autograph,item.getAutograph());
        ImageView follow=helper.getView(R.id.follow);
        // With no logged-in user, every row shows the button.
        if(currentUser==null||item.getUserId()!=currentUser.getUserId()){
            follow.setVisibility(View.VISIBLE);
        }else {
            follow.setVisibility(View.GONE);
        }
        // The values 0, 1 and 2 select the not-followed, followed and mutual icons. Any other
        // value leaves whatever icon the recycled view already had.
        if(item.getIsFollow()==0){
            follow.setImageResource(R.drawable.follow_no_icon);
        }else if(item.getIsFollow()==1){
            follow.setImageResource(R.drawable.follow_has_icon);
        }else if(item.getIsFollow()==2){
            follow.setImageResource(R.drawable.follow_each_icon);
        }

        helper.addOnClickListener(R.id.portrait);
        helper.addOnClickListener(R.id.follow);
    }
}
