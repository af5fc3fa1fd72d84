/*
 * Implements the release_classify_activity binding. On construction it collects the layout's views
 * into a ten-slot array, clears their tags and marks everything dirty. Later, executeBindings
 * applies the single expression, showing openVipIv only when the user's isVip value is 0. Changes
 * arrive through setUserInfo or setVariable, which set a dirty bit and request a rebind.
 * mDirtyFlags, guarded by synchronized(this), records what must be recomputed and is cleared when
 * bindings run.
 */
package com.example.wygxw.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.wygxw.R;

public class ReleaseClassifyActivityBindingImpl extends ReleaseClassifyActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each id-only view to its slot in the bindings array. Slots 0 and 1, the root and
        // openVipIv, are not listed here; they are the two views whose tags the constructor
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.content_tv, 3);
        sViewsWithIds.put(R.id.portrait_tv, 4);
        sViewsWithIds.put(R.id.wallpaper_tv, 5);
        sViewsWithIds.put(R.id.picture_tv, 6);
        sViewsWithIds.put(R.id.txt_tv, 7);
        sViewsWithIds.put(R.id.nickname_tv, 8);
        sViewsWithIds.put(R.id.close_iv, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ReleaseClassifyActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover indexes 0 through 9; mapBindings fills them before the private
        // constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ReleaseClassifyActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // handle. Slot numbers here must agree with sViewsWithIds; for example close_iv maps to 9
        // and bindings[9] is the first view argument.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.openVipIv.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass so openVipIv's visibility is set even if setUserInfo is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than or-ing replaces the all-ones initial value with bit 0x2.
                // executeBindings treats that bit the same as a userInfo change through its 0x3
                // mask.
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
        // Only variable id 1 is recognized. It forwards to setUserInfo, and the cast throws
        // ClassCastException if the object is not a UserInfo; other ids return false and change
        // nothing.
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
            // Taking and clearing the flags in one locked step means a setUserInfo racing with
            // this pass sets a fresh bit and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.example.wygxw.bean.UserInfo UserInfo = mUserInfo;
        int userInfoIsVipInt0ViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                int androidxDatabindingViewDataBindingSafeUnboxUserInfoIsVip = 0;

                // A null UserInfo leaves the value at 0, so with no user openVipIv is shown. For
                // example, getIsVip returning 1 gives GONE, and returning 0 gives VISIBLE.
                if (UserInfo != null) {
                    // read userInfo.isVip
                    androidxDatabindingViewDataBindingSafeUnboxUserInfoIsVip = UserInfo.getIsVip();
                }


                // read userInfo.isVip == 0
                boolean userInfoIsVipInt0 = (androidxDatabindingViewDataBindingSafeUnboxUserInfoIsVip) == (0);
            if((dirtyFlags & 0x3L) != 0) {
                if(userInfoIsVipInt0) {
                        // The branch bits 0x8 and 0x4 are set only on the local copy and are not
                        // read again in this method.
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read (userInfo.isVip == 0) ? View.VISIBLE : View.GONE
                userInfoIsVipInt0ViewVISIBLEViewGONE = ((userInfoIsVipInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.openVipIv.setVisibility(userInfoIsVipInt0ViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userInfo
        flag 1 (0x2L): null
        flag 2 (0x4L): userInfo.isVip == 0 ? View.VISIBLE : View.GONE, false branch
        flag 3 (0x8L): userInfo.isVip == 0 ? View.VISIBLE : View.GONE, true branch
    flag mapping end*/
}
