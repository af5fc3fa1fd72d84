/*
 * Lets a logged-in user with a bound phone pick what kind of content to publish and hands off to
 * the screen that publishes it. initLayout inflates the view binding, and initView wires the
 * clicks. The three image options first open a gallery picker, then pass the picked media and a
 * classifyType label to ReleaseImgActivity. The text and nickname options go straight to their own
 * screens. Every path that opens a release screen also finishes this one, so going back from there
 * does not return here.
 */
package com.example.wygxw.ui.release;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.wygxw.base.BaseWhiteActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.databinding.ReleaseClassifyActivityBinding;
import com.example.wygxw.ui.common.BindPhoneActivity;
import com.example.wygxw.ui.mine.vip.VipActivity;
import com.example.wygxw.utils.GlideImageLoader;
import com.example.wygxw.utils.PermissionExplainHelper;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public class ReleaseClassifyActivity extends BaseWhiteActivity implements View.OnClickListener {
    /**
     * Assigned only in initLayout. initView dereferences it at once, so initLayout has to run
     * first or every listener call below throws a NullPointerException.
     */
    ReleaseClassifyActivityBinding binding;
    private Context context;

    @Override
    protected void initLayout() {
        binding =ReleaseClassifyActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        // Kept as a field because inside the anonymous listeners and picker callbacks `this` is
        // the listener, not the activity.
        context=this;
        binding.portraitTv.setOnClickListener(this);
        binding.wallpaperTv.setOnClickListener(this);
        binding.pictureTv.setOnClickListener(this);
        binding.txtTv.setOnClickListener(this);
        binding.nicknameTv.setOnClickListener(this);
        binding.closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.openVipIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The VIP screen opens only when a user exists and getIsVip() returns 0. A tap
                // with no user, or from a VIP, does nothing.
                if (MyApplication.getInstance().userInfo!=null){
                   if (MyApplication.getInstance().userInfo.getIsVip()==0){
                       Intent intent=VipActivity.newIntent(context,"7");
                       startActivity(intent);
                   }
                }
            }
        });

        // Binds the UserInfo object present right now. If MyApplication later replaces its
        // userInfo field with a new object, the layout keeps the old one until setUserInfo is
        // called again.
        binding.setUserInfo(MyApplication.getInstance().userInfo);

    }

    @Override
    public void onClick(View view) {
        // Every option needs a logged-in user; with no userInfo the tap does nothing.
        UserInfo userInfo = MyApplication.getInstance().userInfo;
        if (userInfo == null) {
            return;
        }
        // A null or empty phone sends the user to bind one first. Nothing else opens and this
        // screen stays up, so tapping again afterwards re-runs the check.
        if (userInfo.getPhone() == null || "".equals(userInfo.getPhone())) {
            startActivity(new Intent(context, BindPhoneActivity.class));
            return;
        }
        // The three image branches differ only in selector settings and the classifyType label
        // sent on.
        if (view == binding.portraitTv) {
            // Portrait picker: images only, up to 10 selected. The whole result list goes on under
            // "choseList".
            PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageLoader.getInstance())
                    .setPermissionDescriptionListener(new PermissionExplainHelper()).setMaxSelectNum(10)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            Intent intent = new Intent();
                            intent.setClass(context, ReleaseImgActivity.class);
                            intent.putExtra("classifyType", "头像");
                            Bundle bundle = new Bundle();
                            // ReleaseImgActivity must read the list back under the same
                            // "choseList" key. The classifyType extra is what tells it which of
                            // the three branches sent it.
                            bundle.putSerializable("choseList", result);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing only inside onResult means a cancelled picker (empty
                            // onCancel) leaves this screen open to choose again.
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if (view == binding.wallpaperTv) {
            // Wallpaper picker: a single image only.
            PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageLoader.getInstance())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .setPermissionDescriptionListener(new PermissionExplainHelper())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            Intent intent = new Intent();
                            intent.setClass(context, ReleaseImgActivity.class);
                            // The wallpaper branch applies setSelectionMode(1) and no setMaxSelectNum(10), unlike the other
                            // two image branches.
                            intent.putExtra("classifyType", "壁纸");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("choseList", result);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        } else if (view == binding.pictureTv) {
            // Same settings as the portrait branch: images only, up to 10. Only the classifyType
            // label differs.
            PictureSelector.create(context)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideImageLoader.getInstance())
                    .setMaxSelectNum(10)
                    .setPermissionDescriptionListener(new PermissionExplainHelper())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            Intent intent = new Intent();
                            intent.setClass(context, ReleaseImgActivity.class);
                            intent.putExtra("classifyType", "美图");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("choseList", result);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if (view == binding.txtTv) {//一句话
            // Opens ReleaseAutographActivity with no extras, so it gets no classify or media from
            // here.
            Intent intent=new Intent();
            intent.setClass(context,ReleaseAutographActivity.class);
            startActivity(intent);
            finish();
        }
        else if (view==binding.nicknameTv){
            // Opens ReleaseNicknameActivity with no extras. That screen loads its own classifies
            // from the server.
            Intent intent=new Intent();
            intent.setClass(context,ReleaseNicknameActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
