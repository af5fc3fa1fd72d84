/*
 * Connects PreviewImgListActivity's view fields to views in its layout and routes clicks on ten of
 * them to the activity's onClick. Each constructor looks up every view by id in the source view,
 * fails if one is missing, and assigns it to the matching field on the target. Clickable views are
 * also kept in private fields here, so unbind can detach their listeners. unbind reverses all of
 * this once: it clears every target field, removes each listener and forgets the target, so any
 * later call throws.
 */
package com.example.wygxw.ui.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.wygxw.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PreviewImgListActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind. unbind treats null here as the sign of a second
     * call.
     */
    private PreviewImgListActivity target;

    /**
     * Click-bound views are held as plain View, so unbind can still reach them and clear their
     * listeners after the target's typed fields have been nulled.
     */
    private View viewItemComment;

    private View viewItemCollect;

    private View viewShareImg;

    private View viewPreviewImg;

    private View viewWxPreview;

    private View viewQqPreview;

    private View viewQqBackground;

    private View viewWxBackground;

    private View viewDownloadTzzTv;

    private View viewVipRemoveAdTv;

    @UiThread
    public PreviewImgListActivity_ViewBinding(PreviewImgListActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's window hierarchy
        // can be found by id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreviewImgListActivity_ViewBinding(final PreviewImgListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class. The quoted text names the field in that error message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.pageNumTv = Utils.findRequiredViewAsType(source, R.id.page_num_tv, "field 'pageNumTv'", TextView.class);
        // A single local holds each click-bound view while it is cast, stored and given its
        // listener, then it is reused for the next one.
        View view;
        // Click-bound views are found once as plain View and then cast for the typed field. The
        // same instance is therefore stored for unbind and given the listener.
        view = Utils.findRequiredView(source, R.id.item_comment, "field 'commentTv' and method 'onClick'");
        target.commentTv = Utils.castView(view, R.id.item_comment, "field 'commentTv'", TextView.class);
        viewItemComment = view;
        // DebouncingOnClickListener drops clicks that arrive before its re-enable runs on the main
        // thread. Clicks that get through are passed to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onClick receives the clicked view, so the activity can tell the ten controls
                // apart by id. target is final so this listener can reach it.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_collect, "field 'collectTv' and method 'onClick'");
        target.collectTv = Utils.castView(view, R.id.item_collect, "field 'collectTv'", TextView.class);
        viewItemCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click binding are only looked up and assigned. Nothing here keeps a
        // separate reference to them for unbind.
        target.loadDownImg = Utils.findRequiredViewAsType(source, R.id.load_down_img, "field 'loadDownImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.share_img, "field 'shareImg' and method 'onClick'");
        target.shareImg = Utils.castView(view, R.id.share_img, "field 'shareImg'", ImageView.class);
        viewShareImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.preview_img, "field 'previewImg' and method 'onClick'");
        target.previewImg = Utils.castView(view, R.id.preview_img, "field 'previewImg'", ImageView.class);
        viewPreviewImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Looked up as a FrameLayout. A view of another class with this id makes the lookup throw.
        target.tencentAdFl = Utils.findRequiredViewAsType(source, R.id.tencent_ad_fl, "field 'tencentAdFl'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.wx_preview, "field 'wxPreviewRl' and method 'onClick'");
        target.wxPreviewRl = Utils.castView(view, R.id.wx_preview, "field 'wxPreviewRl'", RelativeLayout.class);
        viewWxPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qq_preview, "field 'qqPreviewRl' and method 'onClick'");
        target.qqPreviewRl = Utils.castView(view, R.id.qq_preview, "field 'qqPreviewRl'", RelativeLayout.class);
        viewQqPreview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qq_background, "field 'qqBackGround' and method 'onClick'");
        target.qqBackGround = Utils.castView(view, R.id.qq_background, "field 'qqBackGround'", RelativeLayout.class);
        viewQqBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wx_background, "field 'wxBackGround' and method 'onClick'");
        target.wxBackGround = Utils.castView(view, R.id.wx_background, "field 'wxBackGround'", RelativeLayout.class);
        viewWxBackground = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The wxHead, qqHead, qqImage and wxImage views are plain lookups, each of which must be a
        // SimpleDraweeView.
        target.wxHead1 = Utils.findRequiredViewAsType(source, R.id.wx_head1, "field 'wxHead1'", SimpleDraweeView.class);
        target.wxHead2 = Utils.findRequiredViewAsType(source, R.id.wx_head2, "field 'wxHead2'", SimpleDraweeView.class);
        target.wxHead3 = Utils.findRequiredViewAsType(source, R.id.wx_head3, "field 'wxHead3'", SimpleDraweeView.class);
        target.wxHead4 = Utils.findRequiredViewAsType(source, R.id.wx_head4, "field 'wxHead4'", SimpleDraweeView.class);
        target.qqHead1 = Utils.findRequiredViewAsType(source, R.id.qq_head1, "field 'qqHead1'", SimpleDraweeView.class);
        target.qqHead2 = Utils.findRequiredViewAsType(source, R.id.qq_head2, "field 'qqHead2'", SimpleDraweeView.class);
        target.qqHead3 = Utils.findRequiredViewAsType(source, R.id.qq_head3, "field 'qqHead3'", SimpleDraweeView.class);
        target.qqHead4 = Utils.findRequiredViewAsType(source, R.id.qq_head4, "field 'qqHead4'", SimpleDraweeView.class);
        target.qqImage = Utils.findRequiredViewAsType(source, R.id.qq_image, "field 'qqImage'", SimpleDraweeView.class);
        target.wxImage = Utils.findRequiredViewAsType(source, R.id.wx_image, "field 'wxImage'", SimpleDraweeView.class);
        // These two are bound as plain View, so nothing is checked beyond finding the id.
        target.wxStatuView = Utils.findRequiredView(source, R.id.wx_statu_view, "field 'wxStatuView'");
        target.qqStatuView = Utils.findRequiredView(source, R.id.qq_statu_view, "field 'qqStatuView'");
        // saveAnimCl and saveAnim are plain lookups with no click binding.
        target.saveAnimCl = Utils.findRequiredViewAsType(source, R.id.save_anim_cl, "field 'saveAnimCl'", ConstraintLayout.class);
        target.saveAnim = Utils.findRequiredViewAsType(source, R.id.save_anim, "field 'saveAnim'", ImageView.class);
        // Follows the same click pattern as above: find, cast, keep for unbind, then attach a
        // debounced listener.
        view = Utils.findRequiredView(source, R.id.download_tzz_tv, "field 'downloadTzzTv' and method 'onClick'");
        target.downloadTzzTv = Utils.castView(view, R.id.download_tzz_tv, "field 'downloadTzzTv'", TextView.class);
        viewDownloadTzzTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.vip_remove_ad_tv, "field 'goVipTv' and method 'onClick'");
        target.goVipTv = Utils.castView(view, R.id.vip_remove_ad_tv, "field 'goVipTv'", TextView.class);
        viewVipRemoveAdTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewImgListActivity target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding drops its reference to the activity while the
        // local copy is still used below.
        this.target = null;

        // Nulling each field releases the activity's references to the views, so the activity no
        // longer holds them after unbinding.
        target.viewPager = null;
        target.pageNumTv = null;
        target.commentTv = null;
        target.collectTv = null;
        target.loadDownImg = null;
        target.shareImg = null;
        target.previewImg = null;
        target.tencentAdFl = null;
        target.wxPreviewRl = null;
        target.qqPreviewRl = null;
        target.qqBackGround = null;
        target.wxBackGround = null;
        target.wxHead1 = null;
        target.wxHead2 = null;
        target.wxHead3 = null;
        target.wxHead4 = null;
        target.qqHead1 = null;
        target.qqHead2 = null;
        target.qqHead3 = null;
        target.qqHead4 = null;
        target.qqImage = null;
        target.wxImage = null;
        target.wxStatuView = null;
        target.qqStatuView = null;
        target.saveAnimCl = null;
        target.saveAnim = null;
        target.downloadTzzTv = null;
        target.goVipTv = null;

        // Listeners are removed through the kept views, because the target's fields are already
        // null by this point. Each kept view is then released.
        viewItemComment.setOnClickListener(null);
        viewItemComment = null;
        viewItemCollect.setOnClickListener(null);
        viewItemCollect = null;
        viewShareImg.setOnClickListener(null);
        viewShareImg = null;
        viewPreviewImg.setOnClickListener(null);
        viewPreviewImg = null;
        viewWxPreview.setOnClickListener(null);
        viewWxPreview = null;
        viewQqPreview.setOnClickListener(null);
        viewQqPreview = null;
        viewQqBackground.setOnClickListener(null);
        viewQqBackground = null;
        viewWxBackground.setOnClickListener(null);
        viewWxBackground = null;
        viewDownloadTzzTv.setOnClickListener(null);
        viewDownloadTzzTv = null;
        viewVipRemoveAdTv.setOnClickListener(null);
        viewVipRemoveAdTv = null;
    }
}
