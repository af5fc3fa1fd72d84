/*
 * Turns the current UserInfo into the VIP-related parts of the mine_fragment screen. The
 * constructor gathers all 33 views in one pass, hands them to the parent, then calls invalidateAll
 * so that a first binding pass is scheduled. setUserInfo and invalidateAll set bits in mDirtyFlags
 * under a lock and request a rebind. executeBindings later takes and clears those bits; if either
 * of the low two bits is set, it recomputes the open-VIP button image, the title and description
 * text, and the visibility of two views. The other views are only exposed, never updated here.
 */
package com.example.wygxw.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.example.wygxw.R;
import com.example.wygxw.bean.UserInfo;
import com.facebook.drawee.view.SimpleDraweeView;

public class MineFragmentBindingImpl extends MineFragmentBinding  {

    /**
     * There are no included layouts, so mapBindings has no include slots to fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Maps each view id to its slot in the bindings array. Slots 0 to 5 are absent because
        // those views carry binding expressions and are located through their layout tags instead.
        // For example, R.id.portrait maps to 8, so bindings[8] becomes the portrait field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_view, 6);
        sViewsWithIds.put(R.id.modify_profile, 7);
        sViewsWithIds.put(R.id.portrait, 8);
        sViewsWithIds.put(R.id.mine_enter, 9);
        sViewsWithIds.put(R.id.user_nickname, 10);
        sViewsWithIds.put(R.id.mine_follow, 11);
        sViewsWithIds.put(R.id.iv_1, 12);
        sViewsWithIds.put(R.id.mine_fans, 13);
        sViewsWithIds.put(R.id.iv_2, 14);
        sViewsWithIds.put(R.id.praise_tv, 15);
        sViewsWithIds.put(R.id.vip_view, 16);
        sViewsWithIds.put(R.id.my_linear_layout, 17);
        sViewsWithIds.put(R.id.mine_release, 18);
        sViewsWithIds.put(R.id.mine_collect, 19);
        sViewsWithIds.put(R.id.save_record_tv, 20);
        sViewsWithIds.put(R.id.browsing_history_tv, 21);
        sViewsWithIds.put(R.id.message_reminder_iv, 22);
        sViewsWithIds.put(R.id.msg_num, 23);
        sViewsWithIds.put(R.id.linear_layout, 24);
        sViewsWithIds.put(R.id.give_praise, 25);
        sViewsWithIds.put(R.id.feedback, 26);
        sViewsWithIds.put(R.id.setting, 27);
        sViewsWithIds.put(R.id.manager_line, 28);
        sViewsWithIds.put(R.id.manager_login, 29);
        sViewsWithIds.put(R.id.banner_sd, 30);
        sViewsWithIds.put(R.id.banner_sd1, 31);
        sViewsWithIds.put(R.id.download_tzz_app_sdv, 32);
    }
    /**
     * Root ScrollView and two further views whose visibility follows the VIP state; they have no
     * public field in the parent, so only these private fields reach them.
     */
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LottieAnimationView mboundView1;
    @NonNull
    private final ImageView mboundView2;

    public MineFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 33 is the length of the bindings array, slots 0 to 32, which matches the highest index
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private MineFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero tracked local fields, which is why onFieldChange returns false. Each slot must
        // match sViewsWithIds or the tagged order: goBuyVip comes from slot 5, and the two VIP
        // text views come from slots 3 and 4.
        super(bindingComponent, root, 0
            , (SimpleDraweeView) bindings[30]
            , (SimpleDraweeView) bindings[31]
            , (TextView) bindings[21]
            , (View) bindings[6]
            , (SimpleDraweeView) bindings[32]
            , (RelativeLayout) bindings[26]
            , (RelativeLayout) bindings[25]
            , (ImageView) bindings[5]
            , (ImageView) bindings[12]
            , (ImageView) bindings[14]
            , (LinearLayout) bindings[24]
            , (View) bindings[28]
            , (RelativeLayout) bindings[29]
            , (TextView) bindings[22]
            , (TextView) bindings[19]
            , (ImageView) bindings[9]
            , (TextView) bindings[13]
            , (TextView) bindings[11]
            , (TextView) bindings[18]
            , (ImageView) bindings[7]
            , (TextView) bindings[23]
            , (ConstraintLayout) bindings[17]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (SimpleDraweeView) bindings[8]
            , (TextView) bindings[15]
            , (TextView) bindings[20]
            , (RelativeLayout) bindings[27]
            , (TextView) bindings[10]
            , (View) bindings[16]
            );
        // Clears the tags on the tagged views once mapBindings has located them.
        this.goBuyVip.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LottieAnimationView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.openVipDescribeTv.setTag(null);
        this.openVipTitleTv.setTag(null);
        // Ties the root view to this binding; invalidateAll then schedules the first
        // executeBindings pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Together with the 0x1 that setUserInfo sets, 0x2 makes
                // up the 0x3 mask that executeBindings checks.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including bits set by a setter that have not yet been bound, means
            // a pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the same variable id that setUserInfo passes to notifyPropertyChanged; any other id
        // is ignored and reported as false, and a value of the wrong type throws
        // ClassCastException.
        if (1 == variableId) {
            setUserInfo((UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserInfo(@Nullable UserInfo UserInfo) {
        // The field is written before the flag is set, so the next executeBindings, which reads
        // mUserInfo after taking the flags, sees this value.
        this.mUserInfo = UserInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners for property 1 and then asks for a pass; calls made before that pass
        // runs only OR bits together.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setter that runs during this pass sets
        // fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserInfo userInfo = mUserInfo;
        int userInfoIsVipInt = 0;
        boolean userInfoIsVipBoolean = false;
        String openVipTitleText = null;
        Drawable goBuyVipDrawable = null;
        String openVipDescribeText = null;
        int vipViewsVisibility = 0;
        String expireText = null;

        // 0x3 covers both a setUserInfo call (0x1) and invalidateAll (0x2), so either one
        // recomputes every VIP-dependent value.
        if ((dirtyFlags & 0x3L) != 0) {
                if (userInfo != null) {
                    // A null userInfo leaves the value at 0, so it takes the same path as a user
                    // whose getIsVip() returns 0.
                    userInfoIsVipInt = userInfo.getIsVip();
                }

                // true when the user is not a VIP
                userInfoIsVipBoolean = (userInfoIsVipInt) == (0);
            if((dirtyFlags & 0x3L) != 0) {
                // Records which branch applies; 0x4, set in the second branch, later decides
                // whether the expiry text is built.
                if(userInfoIsVipBoolean) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
                // Example: getIsVip() returning 0 gives open_vip_btn, visibility 8 (View.GONE) for
                // the two views and the open_vip1 title; any other value gives open_vip_btn1,
                // visibility 0 (View.VISIBLE) and the open_vip_1 title.
                goBuyVipDrawable = AppCompatResources.getDrawable(goBuyVip.getContext(), ((userInfoIsVipBoolean) ? R.drawable.open_vip_btn : R.drawable.open_vip_btn1));
                vipViewsVisibility = ((userInfoIsVipBoolean) ? (8) : (0));
                openVipTitleText = openVipTitleTv.getResources().getString(((userInfoIsVipBoolean) ? R.string.open_vip1 : R.string.open_vip_1));
        }
        // Built only when getIsVip() is nonzero, by placing the expiry date between two fixed
        // pieces of text; otherwise it stays null and is not used.
        if ((dirtyFlags & 0x4L) != 0) {
                expireText = ("会员权益将与") + ((userInfo != null) ? userInfo.getExpireDate() : null);
                expireText = (expireText) + ("到期");
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // A getIsVip() of 0 shows the fixed open_vip_describe string; any other value
                // shows the expiry text built above.
                openVipDescribeText = ((userInfoIsVipBoolean) ? (openVipDescribeTv.getResources().getString(R.string.open_vip_describe)) : expireText);
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // All five view updates share one guard, so they run together on the first pass
                // and after every setUserInfo call, even when the value has not changed.
                ImageViewBindingAdapter.setImageDrawable(this.goBuyVip, goBuyVipDrawable);
                this.mboundView1.setVisibility(vipViewsVisibility);
                this.mboundView2.setVisibility(vipViewsVisibility);
            TextViewBindingAdapter.setText(this.openVipDescribeTv, openVipDescribeText);
            TextViewBindingAdapter.setText(this.openVipTitleTv, openVipTitleText);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then overwrites it with 0x2
     * before any pass runs.
     */
    private  long mDirtyFlags = -1L;
}
