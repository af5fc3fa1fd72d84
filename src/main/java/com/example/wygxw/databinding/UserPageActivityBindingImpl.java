/*
 * Supplies the data-binding logic for user_page_activity: it indexes the layout's views into a
 * 25-slot array once, then keeps a dirty-flag word that setUserInfo and invalidateAll set and
 * executeBindings consumes. The only bound expression is the VIP state of the current UserInfo,
 * which decides whether two views are shown or gone. Setting a user or invalidating marks work and
 * requests a rebind. executeBindings then snapshots and clears the flags under the object's lock
 * before touching any view.
 */
package com.example.wygxw.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.wygxw.R;

public class UserPageActivityBindingImpl extends UserPageActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, 3 through 24; slots 0 to 2 are not
        // in this map and are found through the tags that the constructor later clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(R.id.collapsing, 4);
        sViewsWithIds.put(R.id.head_layout, 5);
        sViewsWithIds.put(R.id.page, 6);
        sViewsWithIds.put(R.id.portrait, 7);
        sViewsWithIds.put(R.id.nickname, 8);
        sViewsWithIds.put(R.id.user_nickname, 9);
        sViewsWithIds.put(R.id.sex, 10);
        sViewsWithIds.put(R.id.follow_fans, 11);
        sViewsWithIds.put(R.id.follow_layout, 12);
        sViewsWithIds.put(R.id.follow_count, 13);
        sViewsWithIds.put(R.id.fans_layout, 14);
        sViewsWithIds.put(R.id.fans_count, 15);
        sViewsWithIds.put(R.id.praise_ll, 16);
        sViewsWithIds.put(R.id.praise_num_tv, 17);
        sViewsWithIds.put(R.id.autograph, 18);
        sViewsWithIds.put(R.id.toolbar, 19);
        sViewsWithIds.put(R.id.classify_tab, 20);
        sViewsWithIds.put(R.id.view_pager, 21);
        sViewsWithIds.put(R.id.bottom_line, 22);
        sViewsWithIds.put(R.id.layout_follow, 23);
        sViewsWithIds.put(R.id.follow, 24);
    }
    /**
     * The root and the ImageView in slot 2 have no public field in the base class, so they are
     * kept here; the ImageView's visibility follows the VIP state together with vipImage.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;

    public UserPageActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the size of the bindings array, one slot for each index 0 through 24 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private UserPageActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: no observable object is tracked, which is why onFieldChange always
        // returns false. Each cast must match the view type found at that slot in the layout.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[22]
            , (android.widget.LinearLayout) bindings[20]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[6]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[7]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (androidx.viewpager.widget.ViewPager) bindings[21]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.vipImage.setTag(null);
        setRootTag(root);
        // Queues a first full pass, so the VIP views get a visibility even if setUserInfo is never
        // called; with a null user isVip stays 0 and both views are hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed: a pending bit 0 is dropped, and bit 1 alone still passes the
                // 0x3 mask in executeBindings, so every view is updated anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, whether it came from a new user or a full
            // invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the only variable id accepted here, the same id passed to notifyPropertyChanged;
        // other ids return false with no effect, and a value that is not a UserInfo fails the
        // cast.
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
        // The field is written before the flag is raised, so the rebind that follows reads the new
        // user.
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
            // Reading and clearing the flags in one locked step means a setUserInfo arriving
            // during this pass raises a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.example.wygxw.bean.UserInfo userInfo = mUserInfo;
        int userInfoIsVipGoneInt0 = 0;

        // Either a new user or a full rebind (mask 0x3) recomputes the visibility. Example: isVip
        // 1 gives VISIBLE for both views, while isVip 0 or a null user gives GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                if (userInfo != null) {
                    // read userInfo.isVip
                    userInfoIsVipGoneInt0 = userInfo.getIsVip();
                }
            boolean userInfoIsVipGone = false;

                // the VIP marks are hidden for users who are not VIP
                userInfoIsVipGone = (userInfoIsVipGoneInt0) == (0);
            if((dirtyFlags & 0x3L) != 0) {
                if(userInfoIsVipGone) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // The same int first held isVip and is now overwritten with the visibility constant
            // that both views receive.
            if(userInfoIsVipGone) {
                    userInfoIsVipGoneInt0 = android.view.View.GONE;
            }
            else {
                    userInfoIsVipGoneInt0 = android.view.View.VISIBLE;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView2.setVisibility(userInfoIsVipGoneInt0);
            this.vipImage.setVisibility(userInfoIsVipGoneInt0);
        }
    }
    // dirty flag: bit 0 marks a new userInfo, bit 1 a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
