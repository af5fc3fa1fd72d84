/*
 * Binds a UserInfo to the vip_header views: the name text, a status label and its color, a content
 * line, and the visibility of two animation views and a tag image, all driven by whether isVip is
 * zero. setUserInfo and invalidateAll set bits in a shared dirty-flag word and request a rebind.
 * executeBindings then snapshots and clears that word under the lock, derives every value, and
 * writes them to the views in one block. The constructor locates the ten views once and queues a
 * first full pass.
 */
package com.example.wygxw.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.wygxw.R;

public class VipHeaderBindingImpl extends VipHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the three views with no bound expression are looked up by id, into slots 7 to 9;
        // slots 0 to 6 are found through their tags, which the constructor clears.
        sViewsWithIds.put(R.id.bg_view, 7);
        sViewsWithIds.put(R.id.card_view, 8);
        sViewsWithIds.put(R.id.portrait_sv, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VipHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, covering slots 0 through 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private VipHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is tracked, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.contentTv.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameTv.setTag(null);
        this.openVipLav.setTag(null);
        this.openVipLavTwo.setTag(null);
        this.vipStateTv.setTag(null);
        this.vipTagLav.setTag(null);
        setRootTag(root);
        // Queues a first full pass; with no user set, isVip reads as 0, so the views show the
        // non-member state and nameTv receives a null name.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed; bit 1 alone passes the 0x3 mask in executeBindings, so every
                // view is still updated.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the only variable id accepted, the same one passed to notifyPropertyChanged; other
        // ids return false with no effect.
        if (1 == variableId) {
            setUserInfo((com.example.wygxw.bean.UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserInfo(@Nullable com.example.wygxw.bean.UserInfo UserInfo) {
        // Stored before the flag is raised, so the requested rebind sees the new user.
        this.mUserInfo = UserInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear in one locked step, so a user set during this pass raises a fresh
            // bit and triggers its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userInfoExpireDate = null;
        int vipStateTextColor = 0;
        com.example.wygxw.bean.UserInfo userInfo = mUserInfo;
        java.lang.String vipStateText = null;
        int vipStateTvGoneInt0 = 0;
        boolean userInfoIsVip0 = false;
        java.lang.String userInfoUserName = null;
        int vipStateTvGoneInt1 = 0;
        java.lang.String expireDateText = null;
        int userInfoIsVip = 0;

        // A new user or a full rebind (mask 0x3) recomputes every value from isVip. Example: isVip
        // 0 gives the overdue string in vip_color_5, shows openVipLav and hides openVipLavTwo and
        // vipTagLav; any other value gives the vip_user string in vip_color_1 with the reverse
        // visibility.
        if ((dirtyFlags & 0x3L) != 0) {

                if (userInfo != null) {
                    // read userInfo.isVip
                    userInfoIsVip = userInfo.getIsVip();
                    // read userInfo.userName
                    userInfoUserName = userInfo.getUserName();
                }

                // read userInfo.isVip == 0
                userInfoIsVip0 = (userInfoIsVip) == (0);
            // The else branch sets bit 0x4 in the local copy, and that bit later decides whether
            // the expiry date is read.
            if((dirtyFlags & 0x3L) != 0) {
                if(userInfoIsVip0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userInfoIsVip0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userInfoIsVip0) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userInfoIsVip0) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read userInfo.isVip == 0 ? @color/vip_color_5 : @color/vip_color_1
                vipStateTextColor = getColorFromResource(vipStateTv, ((userInfoIsVip0) ? (R.color.vip_color_5) : (R.color.vip_color_1)));
            if(userInfoIsVip0) {
                    vipStateTvGoneInt0 = android.view.View.VISIBLE;
            }
            else {
                    vipStateTvGoneInt0 = android.view.View.GONE;
            }
            if(userInfoIsVip0) {
                    vipStateTvGoneInt1 = android.view.View.GONE;
            }
            else {
                    vipStateTvGoneInt1 = android.view.View.VISIBLE;
            }

                // read userInfo.isVip == 0 ? @string/overdue : @string/vip_user
                vipStateText = ((userInfoIsVip0) ? (vipStateTv.getResources().getString(R.string.overdue)) : (vipStateTv.getResources().getString(R.string.vip_user)));
            if((dirtyFlags & 0x3L) != 0) {
                if(userInfoIsVip0) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        // Reached only for members (bit 0x4), so the expiry date is read only then. Java string
        // concatenation turns a null expiry date into the text null after the prefix.
        if ((dirtyFlags & 0x4L) != 0) {

                if (userInfo != null) {
                    // read userInfo.expireDate
                    userInfoExpireDate = userInfo.getExpireDate();
                }

                // read ("会员到期时间：") + (userInfo.expireDate)
                expireDateText = ("会员到期时间：") + (userInfoExpireDate);
        }
        java.lang.String contentText = null;
        // Non-members get the fixed prompt text and members the prefixed expiry text; for
        // non-members expireDateText is still null at this point but is not chosen.
        if ((dirtyFlags & 0x3L) != 0) {

                // read userInfo.isVip == 0 ? ("您还没有成为会员") : (("会员到期时间：") + (userInfo.expireDate))
                contentText =
                        ((userInfoIsVip0) ? ("您还没有成为会员") : (expireDateText));
        }
        // All view writes happen together after every value is computed; vipTagLav takes the same
        // visibility value as openVipLavTwo.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentTv, contentText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTv, userInfoUserName);
            this.openVipLav.setVisibility(vipStateTvGoneInt0);
            this.openVipLavTwo.setVisibility(vipStateTvGoneInt1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipStateTv, vipStateText);
            this.vipStateTv.setTextColor(vipStateTextColor);
            this.vipTagLav.setVisibility(vipStateTvGoneInt1);
        }
    }
    // dirty flag: bit 0 marks a new userInfo, bit 1 a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
