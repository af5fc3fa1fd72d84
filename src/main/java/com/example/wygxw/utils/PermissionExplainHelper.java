/*
 * Shows and hides a short explanation banner for the picker library's permission requests.
 * onPermissionDescription adds a tagged TextView to the fragment's root view. It uses camera
 * wording when the first requested permission equals the library's first camera permission, and
 * storage wording otherwise. onDismiss finds the view by the same tag and removes it. The title
 * line is drawn larger by a size span over the start of the text.
 */
package com.example.wygxw.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.wygxw.R;
import com.luck.picture.lib.permissions.PermissionConfig;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.widget.MediumBoldTextView;

/**
 * The picker calls onPermissionDescription to show a permission explanation and onDismiss to remove it again.
 */
public class PermissionExplainHelper implements com.luck.picture.lib.interfaces.OnPermissionDescriptionListener {

    @Override
    public void onDismiss(final Fragment fragment){
        // Removal depends on finding the tag set in addPermissionExplainView, so the two methods
        // must use the same string.
        ViewGroup viewParent = (ViewGroup) fragment.requireView();
        removePermissionExplainView(viewParent);
    }

    @Override
    public void onPermissionDescription(final Fragment fragment, final String[] permissionArray) {
        View view = fragment.requireView();
        // The explanation is only added when the fragment's root is a ViewGroup. onDismiss casts the
        // root without that check.
        if (view instanceof ViewGroup) {
            addPermissionExplainView(false, (ViewGroup) view, permissionArray);
        }
    }

    private static void addPermissionExplainView(boolean isHasSimpleXCamera, ViewGroup parent, String[] permissionArray){
        int margin12dp = DensityUtil.dip2px(parent.getContext(), 12);
        TextView textView = new MediumBoldTextView(parent.getContext());
        // The tag is the only link between adding and removing the banner; findViewWithTag matches
        // it by equals.
        textView.setTag("TAG_EXPLAIN_VIEW");
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setPadding(margin12dp, margin12dp, margin12dp, margin12dp);
        String title;
        String content;
        // Only the first entry decides the wording; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        if(TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])){
            title = "相机权限使用说明";
            content = "相机权限使用说明\n用于拍照场景";
        }else{
            title = "存储权限使用说明";
            content = "存储权限使用说明\n用于写入/下载/保存/读取/修改图片等场景";
        }
        int indexS1 = 0;
        // Each content string begins with its title, so the span from 0 to the title's length
        // covers exactly the first line. For example, a title of 8 characters gets 14dp text over
        // 0..8, and the rest keeps the 12sp set above.
        int indexE1 = indexS1 + title.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);

        //处理——重点标记文本
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dip2px(parent.getContext(), 14));
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span takes the larger size
        // and text added at its end does not.
        spannableString.setSpan(absoluteSizeSpan, indexS1, indexE1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        //处理——背景
        textView.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.ps_demo_permission_desc_bg));
        // onPermissionDescription always passes false, so the parent has to be a ConstraintLayout that contains
        // R.id.title_bar.
        if (isHasSimpleXCamera) {
            // Meant for a RelativeLayout parent: the banner sits below the status bar with 12dp
            // side margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.getStatusBarHeight(parent.getContext());
            params.leftMargin = margin12dp;
            params.rightMargin = margin12dp;
            parent.addView(textView, params);
        } else {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // Places the banner directly under the title bar, aligned to the parent's left edge.
            params.topToBottom = R.id.title_bar;
            params.leftToLeft = ConstraintSet.PARENT_ID;
            params.leftMargin = margin12dp;
            params.rightMargin = margin12dp;
            parent.addView(textView, params);
        }
    }

    private static void removePermissionExplainView(ViewGroup viewParent) {
        View permissionExplainView = viewParent.findViewWithTag("TAG_EXPLAIN_VIEW");
        viewParent.removeView(permissionExplainView);
    }
}
