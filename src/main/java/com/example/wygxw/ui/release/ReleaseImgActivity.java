/*
 * Lets a user publish a set of images of one type, given in the intent as classifyType, together
 * with a title, an optional classify and up to five labels. The image grid is backed by mediaList,
 * which holds the picked LocalMedia items plus the addMedia placeholder cell, and selectedIndex
 * marks the cover image. Tapping release runs validateInput and then compressAndUpload. That
 * method compresses the files off the main thread and passes them to uploadImages, whose list of
 * stored images goes to publishRelease; publishRelease posts a NoticeInfo event and closes the
 * screen. All three requests share the params map, which each put*Params method clears, refills
 * and signs before use.
 */
package com.example.wygxw.ui.release;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.IsMarkedImg;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UploadImg;
import com.example.wygxw.databinding.ReleaseImgActivityBinding;
import com.example.wygxw.event.NoticeInfo;
import com.example.wygxw.ui.adapter.ReleaseGridImgAdapter;
import com.example.wygxw.ui.common.PreviewImageActivity;
import com.example.wygxw.ui.widget.FlowLayout;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.ui.widget.RecyclerViewNoBugGridLayoutManager;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.FileUtils;
import com.example.wygxw.utils.GlideImageLoader;
import com.example.wygxw.utils.RecycleGridItemDecoration;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.CommonViewModel;
import com.example.wygxw.viewmodel.LabelViewModel;
import com.example.wygxw.viewmodel.ReleaseViewModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

/**
 * Listeners and LiveData observers here read and write the shared fields on the main thread; only
 * the Luban map step in compressAndUpload runs on an IO thread.
 */
public class ReleaseImgActivity extends BaseActivity {
    /**
     * View binding created in initLayout; every other method reads views through it, so none of
     * them may run before initLayout.
     */
    ReleaseImgActivityBinding binding;
    /**
     * Largest number of images the multi-select picker allows, and also the grid size at which the
     * add cell is left out, so a full grid holds 10 images and no placeholder.
     */
    private static final int MAX_SELECT_COUNT = 10;
    private static final int MAX_IMAGE_COUNT = 10;
    /**
     * Type string from the intent, compared against the literals "头像", "美图", "壁纸" and "表情" to
     * choose the picker mode, title, label source, upload type code and validation rule; any other
     * value matches none of the branches.
     */
    private String classifyType;
    private Context context;
    private ReleaseViewModel releaseViewModel;
    /**
     * Set by loadLabels and sent as classId in the label, upload and release requests; it stays 0
     * until a classify or a fixed label set is loaded.
     */
    private int classifyId;

    //label相关
    private LabelViewModel labelViewModel;
    /**
     * Labels the user has toggled on, at most five; cleared whenever loadLabels switches classify,
     * and turned into the labelId list in putReleaseParams.
     */
    private List<Label> selectedLabels = new ArrayList<>();
    /**
     * Becomes true on the first label response; loadLabels attaches an observer only while it is
     * false.
     */
    private boolean labelLoaded;

    //发布结果相关
    private boolean releaseLoaded;
    /**
     * Created by showLoading when release is tapped and dismissed by the upload or release
     * response handlers, which check for null and isShowing first.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;

    //上传图片
    private CommonViewModel commonViewModel;
    /**
     * Backing list of the image grid, handed to imgAdapter. When the grid can take more images its
     * last element is addMedia; initData replaces it with the list from the intent, which may be
     * null.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Placeholder item drawn as the add cell. The grid handlers find it with equals or contains,
     * while compressAndUpload finds it by path, which initData sets to the add icon resource.
     */
    private LocalMedia addMedia = new LocalMedia();
    /**
     * Holds the compression chain so onDestroy can dispose it.
     */
    private CompositeDisposable disposables;
    /**
     * Becomes true on the first upload response; uploadImages attaches an observer only while it
     * is false, as loadLabels does with labelLoaded.
     */
    private boolean uploadLoaded;
    private ReleaseGridImgAdapter imgAdapter;
    /**
     * Request parameters reused by the label, upload and release calls; each put*Params method
     * clears it first, so only the latest request's fields are present.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Index in mediaList of the cover image, the one item whose checked flag is set;
     * putReleaseParams uses the same index into the uploaded list to pick titlePic.
     */
    private int selectedIndex = 0;

    /**
     * Rebuilds the label chips from labels. Each chip's view id is its index in labels, and the
     * click listener uses that id to find the Label it stands for. One layout params object is
     * shared by all chips, with a 10 dp right margin and the 10 dp horizontal padding reused as
     * the bottom margin.
     */
    private void addLabelViews(List<Label> labels) {
        ViewGroup.MarginLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.labelLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(context);
            label.setText(labels.get(i).getName());
            label.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            label.setTextSize(12);
            int horizontalPadding = CommonUtils.dp2px(context, 10);
            int VerticalPadding = CommonUtils.dp2px(context, 4);
            label.setPadding(horizontalPadding, VerticalPadding, horizontalPadding, VerticalPadding);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(ContextCompat.getColor(context, R.color.black_66));
            params.rightMargin = CommonUtils.dp2px(context, 10);
            params.bottomMargin = horizontalPadding;
            label.setLayoutParams(params);
            label.setId(i);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (label.isSelected()) {
                        selectedLabels.remove(labels.get(label.getId()));
                        label.setSelected(false);
                        label.setTextColor(ContextCompat.getColor(context, R.color.black_66));
                    } else {
                        // selectedLabels never grows past five. At five, a tap on an unselected
                        // chip only shows the limit hint and returns before hideSoftInput, so the
                        // keyboard is left as it is.
                        if (selectedLabels.size() == 5) {
                            Toast.makeText(context, R.string.label_count_hint, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            selectedLabels.add(labels.get(label.getId()));
                            label.setSelected(true);
                            label.setTextColor(ContextCompat.getColor(context, R.color.white));
                        }
                    }
                    CommonUtils.hideSoftInput(ReleaseImgActivity.this);
                }
            });
            binding.labelLayout.addView(label);
        }
    }

    /**
     * Switches the label set to classifyId. It stores the id for later requests, drops the labels
     * chosen under the previous classify and rebuilds the signed params before requesting.
     */
    private void loadLabels(int classifyId) {
        this.classifyId = classifyId;
        selectedLabels.clear();
        putLabelParams(classifyId);
        if (labelViewModel == null) {
            labelViewModel = ViewModelProviders.of(this).get(LabelViewModel.class);
        }
        // The observer is attached only until the first response sets labelLoaded; after that,
        // calls only re-issue getLabelList with the new params and attach nothing more.
        if (!labelLoaded) {
            labelViewModel.getLabelList(params).observe(this, new Observer<ResponseObject<List<Label>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<Label>> listResponseObject) {
                    labelLoaded = true;
                    // Code 0 is success. The container is shown only when the list has entries,
                    // and addLabelViews runs even for an empty list so that chips from the
                    // previous classify are removed.
                    if (listResponseObject.getCode() == 0) {
                        if (binding.labelContainer.getVisibility() == View.GONE) {
                            binding.labelContainer.setVisibility(View.VISIBLE);
                        }
                        List<Label> labels = listResponseObject.getData();
                        if (labels.size() == 0) {
                            binding.labelContainer.setVisibility(View.GONE);
                        } else {
                            binding.labelContainer.setVisibility(View.VISIBLE);
                        }
                        addLabelViews(labels);
                    } else {
                        ToastUtils.showToast(context, listResponseObject.getMessage());
                    }
                }
            });
        } else {
            labelViewModel.getLabelList(params);
        }
    }
    @Override
    protected void initLayout() {
        binding = ReleaseImgActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * Sets up the three-column grid and its tap, long-press and delete handlers, all of which
     * change mediaList and selectedIndex in place and then redraw through imgAdapter.
     */
    private void setupImageGrid() {
        binding.imgRecycler.setHasFixedSize(true);
        binding.imgRecycler.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(context, 3));
        binding.imgRecycler.setNestedScrollingEnabled(false);
        RecycleGridItemDecoration decoration = new RecycleGridItemDecoration.RecycleGridItemDecorationBuilder(context)
                .setSpace(CommonUtils.dp2px(context, 12))
                .setColor(R.color.white).build();
        binding.imgRecycler.addItemDecoration(decoration);
        imgAdapter = new ReleaseGridImgAdapter(context, mediaList);
        binding.imgRecycler.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last position is either addMedia, which opens the picker, or a real image
                // when the grid is full or the type has no add cell; a real image is previewed.
                if (position == mediaList.size() - 1) {
                    //最后一个添加img
                    if (!mediaList.get(position).equals(addMedia)) {
                        //预览
                        Intent intent = new Intent(ReleaseImgActivity.this.context,
                                PreviewImageActivity.class);
                        intent.putExtra("previewUrl", mediaList.get(position).getRealPath());
                        startActivity(intent);
                    } else {
                        //添加
                        mediaList.remove(addMedia);
                        //根据类型显示，最多添加多少张照片
                        if ("头像".equals(classifyType) || "美图".equals(classifyType)) {
                            // 头像 and 美图 use multi-select capped at MAX_SELECT_COUNT, with the
                            // current images preselected.
                            PictureSelector.create(context).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageLoader.getInstance())
                                    .setMaxSelectNum(MAX_SELECT_COUNT).setSelectedData(mediaList)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    mediaList.clear();
                                    mediaList.addAll(result);
                                    // The picker result replaces the list, and a cover index past
                                    // the new end falls back to 0. Example: cover at index 4, user
                                    // keeps 3 images, so selectedIndex becomes 0 and the first
                                    // image is the cover.
                                    if (selectedIndex >= mediaList.size()) {
                                        selectedIndex = 0;
                                    }
                                    // Only the image at selectedIndex, the cover sent with the
                                    // release, keeps the mark.
                                    for (int i = 0; i < mediaList.size(); i++) {
                                        mediaList.get(i).setChecked(i == selectedIndex);
                                    }
                                    // The add cell is appended only below the cap: with 10 images
                                    // the grid shows no placeholder, and tapping the last cell
                                    // previews that image.
                                    if (mediaList.size() < MAX_SELECT_COUNT) {
                                        mediaList.add(addMedia);
                                    }
                                    imgAdapter.setNewData(mediaList);
                                }

                                @Override
                                public void onCancel() {
                                    // On cancel the placeholder is put back only when the list is
                                    // empty, and then it is the only item.
                                    if (mediaList.isEmpty()) {
                                        mediaList.add(addMedia);
                                    }
                                    imgAdapter.setNewData(mediaList);
                                }
                            });
                        } else if ("壁纸".equals(classifyType)) {
                            // 壁纸 uses single selection. The result replaces the list, and when it
                            // is empty the placeholder returns and is marked checked at
                            // selectedIndex.
                            PictureSelector.create(context).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageLoader.getInstance())
                                    .setSelectionMode(SelectModeConfig.SINGLE).setSelectedData(mediaList)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            mediaList.clear();
                                            mediaList.addAll(result);
                                            if (mediaList.size() == 0) {
                                                mediaList.add(addMedia);
                                                mediaList.get(selectedIndex).setChecked(true);
                                            }
                                            imgAdapter.setNewData(mediaList);
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (mediaList.isEmpty()) {
                                                mediaList.add(addMedia);
                                            }
                                            imgAdapter.setNewData(mediaList);
                                        }
                                    });
                        }
                    }
                } else {
                    //非最后一张，设置为选中headImg
                    if (mediaList.size() > selectedIndex) {
                        // Moves the cover mark. Example: selectedIndex 0 and a tap on position 2
                        // unchecks item 0, checks item 2 and stores 2. The size guard skips the
                        // move when the stored index is past the end of the list.
                        mediaList.get(selectedIndex).setChecked(false);
                        mediaList.get(position).setChecked(true);
                        selectedIndex = position;
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
        // The long-press handler repeats the tap handling for the last cell, but previews any
        // other cell instead of changing the cover. Returning true consumes the long press.
        imgAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == mediaList.size() - 1) {
                    //最后一个添加img
                    if (!mediaList.get(position).equals(addMedia)) {
                        //预览
                        Intent intent = new Intent(ReleaseImgActivity.this.context,
                                PreviewImageActivity.class);
                        intent.putExtra("previewUrl", mediaList.get(position).getRealPath());
                        startActivity(intent);
                    } else {
                        //添加
                        mediaList.remove(addMedia);
                        //根据类型显示，最多添加多少张照片
                        if ("头像".equals(classifyType) || "美图".equals(classifyType)) {
                            PictureSelector.create(context).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageLoader.getInstance())
                                    .setMaxSelectNum(MAX_SELECT_COUNT).setSelectedData(mediaList)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    mediaList.clear();
                                    mediaList.addAll(result);
                                    if (selectedIndex >= mediaList.size()) {
                                        selectedIndex = 0;
                                    }
                                    for (int i = 0; i < mediaList.size(); i++) {
                                        mediaList.get(i).setChecked(i == selectedIndex);
                                    }
                                    if (mediaList.size() < MAX_SELECT_COUNT) {
                                        mediaList.add(addMedia);
                                    }
                                    imgAdapter.setNewData(mediaList);
                                }

                                @Override
                                public void onCancel() {
                                    if (mediaList.isEmpty()) {
                                        mediaList.add(addMedia);
                                    }
                                    imgAdapter.setNewData(mediaList);
                                }
                            });
                        } else if ("壁纸".equals(classifyType)) {
                            PictureSelector.create(context).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageLoader.getInstance())
                                    .setSelectionMode(SelectModeConfig.SINGLE).setSelectedData(mediaList)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            mediaList.clear();
                                            mediaList.addAll(result);
                                            if (mediaList.size() == 0) {
                                                mediaList.add(addMedia);
                                                mediaList.get(selectedIndex).setChecked(true);
                                            }
                                            imgAdapter.setNewData(mediaList);
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (mediaList.isEmpty()) {
                                                mediaList.add(addMedia);
                                            }
                                            imgAdapter.setNewData(mediaList);
                                        }
                                    });
                        }
                    }
                } else {
                    Intent intent = new Intent(ReleaseImgActivity.this.context,
                            PreviewImageActivity.class);
                    intent.putExtra("previewUrl", mediaList.get(position).getRealPath());
                    startActivity(intent);
                }
                return true;
            }
        });
        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete child view acts. Removing the cover resets the cover to index 0
                // and marks that item unless it is the placeholder; a list left empty returns
                // early without a redraw. Removing an image before the cover shifts the index down
                // by one. Example: cover at 3, delete position 1, cover becomes 2 and is still the
                // same image.
                if (view.getId() == R.id.delete) {
                    if (mediaList.get(position).isChecked()) {
                        mediaList.remove(position);
                        //重置selectedIndex
                        selectedIndex = 0;
                        //设置头像
                        if (mediaList.size() == 0) {
                            return;
                        }
                        if (mediaList.get(selectedIndex) != addMedia) {
                            mediaList.get(selectedIndex).setChecked(true);
                        }
                    } else {
                        mediaList.remove(position);
                        if (position < selectedIndex) {
                            selectedIndex--;
                        }
                    }
                    // Deleting from a full grid of 10 images, which has no placeholder, brings the
                    // add cell back; this step is not limited to any type.
                    if (!mediaList.contains(addMedia)) {
                        mediaList.add(addMedia);
                    }
                    imgAdapter.notifyDataSetChanged();
                }

            }
        });
        // mediaList comes from the intent and may be null when nothing was passed in; then it is
        // replaced by a list holding only the add cell. Otherwise only avatar and picture types get
        // the add cell here; wallpaper starts with whatever the intent supplied.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
            mediaList.add(addMedia);
            imgAdapter.setNewData(mediaList);
        } else if ("头像".equals(classifyType) || "美图".equals(classifyType)) {
            mediaList.add(addMedia);
            mediaList.get(selectedIndex).setChecked(true);
        }
    }

    /**
     * Reads classifyType and the preselected list from the intent, sets the title and the classify
     * or label source for that type, wires the title bar buttons and then builds the grid.
     * addMedia gets its path here, before setupImageGrid runs and before compressAndUpload
     * compares paths.
     */
    @Override
    protected void initData() {
        context = this;
        releaseViewModel = new ViewModelProvider(this).get(ReleaseViewModel.class);
        disposables = new CompositeDisposable();
        addMedia.setPath("res:///" + R.drawable.add_img_icon);
        //获取上个界面传递过来的选择的分类
        classifyType = getIntent().getStringExtra("classifyType");
        // Unchecked cast of the "choseList" extra; it is null when the caller passed none, a case
        // setupImageGrid handles.
        mediaList = (List<LocalMedia>) getIntent().getSerializableExtra("choseList");
        //根据类型进行搜索
        if ("头像".equals(classifyType)) {
            // For 头像 the classify chips come straight from the view model and labels load only
            // after a classify is tapped. 美图 and 壁纸 load a fixed label set at once and hide the
            // classify title, and 美图 also hides the chips.
            binding.titleBar.titleTv.setText(getString(R.string.release) + "头像");
            //搜索分类
            addClassifyViews(releaseViewModel.getClassifyList(classifyType));
        } else if ("美图".equals(classifyType)) {
            binding.titleBar.titleTv.setText("美图");
            loadLabels(85);
            binding.classifyTitle.setVisibility(View.GONE);
            binding.classifyLayout.setVisibility(View.GONE);
        } else if ("壁纸".equals(classifyType)) {
            binding.titleBar.titleTv.setText("壁纸");
            loadLabels(93);
            binding.classifyTitle.setVisibility(View.GONE);
        }

        binding.titleBar.rightBtn.setText(getString(R.string.release));
        binding.titleBar.rightBtn.setVisibility(View.VISIBLE);
        binding.titleBar.rightBtn.setBackground(getResources().getDrawable(R.drawable.release_btn_bg));
        binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
        binding.titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before validation so that repeated taps during one
                // release are ignored. validateInput enables it again on each failure path, and
                // the upload response handler enables it otherwise.
                binding.titleBar.rightBtn.setClickable(false);
                //添加验证
                if (!validateInput()) {
                    return;
                }
                //添加loading
                showLoading();
                //上传数据到服务器
                //压缩
                compressAndUpload();
            }
        });
        binding.titleBar.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupImageGrid();

        binding.titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The release button is clickable only while the title is non-empty; the text
                // color is white in both states.
                if ("".equals(s.toString())) {
                    binding.titleBar.rightBtn.setClickable(false);
                    binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    binding.titleBar.rightBtn.setClickable(true);
                    binding.titleBar.rightBtn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * Puts the placeholder back after compressAndUpload removed it, when upload or release fails.
     * Only 头像 and 美图 get it back, and only below the cap, but the grid is redrawn in every case.
     */
    private void restoreAddCell() {
        if (!mediaList.contains(addMedia) && mediaList.size() < MAX_SELECT_COUNT
                && ("头像".equals(classifyType) || "美图".equals(classifyType))) {
            mediaList.add(addMedia);
        }
        imgAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a new dialog on each release; setCancelable(false) keeps it up until a response
     * handler dismisses it.
     */
    private void showLoading() {
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.release_loading));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Reads the file into a String in the platform charset, with the buffer sized from available()
     * and filled by one read. Any exception is printed and the method returns the empty string, so
     * a file that cannot be read counts as unmarked in compressAndUpload.
     */
    private String readFileAsString(String path) {
        String content = "";
        try (FileInputStream in = new FileInputStream(path);) {
            byte[] b = new byte[in.available()];
            in.read(b);
            content = new String(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Sends the release request built from the uploaded image names. An observer is attached only
     * until the first response sets releaseLoaded, as in loadLabels.
     */
    private void publishRelease(List<String> images, List<String> repeatImg, boolean isRepeat) {
        putReleaseParams(images, repeatImg, isRepeat);
        if (releaseViewModel == null) {
            releaseViewModel = new ViewModelProvider(this).get(ReleaseViewModel.class);
        }
        if (!releaseLoaded) {
            releaseViewModel.getReleaseResult(params)
                    .observe(this, new Observer<ResponseObject<Object>>() {
                        @Override
                        public void onChanged(@Nullable ResponseObject<Object> stringResponseObject) {
                            releaseLoaded = true;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // On success the data's text sets the status: text containing "0"
                            // gives status 0, otherwise text containing "1" gives status 1, and
                            // any other text leaves NoticeInfo at its default. The event carries
                            // the repeat flag and the image type, and the activity finishes after
                            // posting it. On failure the placeholder comes back so the user can
                            // edit and retry.
                            if (stringResponseObject.getCode() == 0) {
                                NoticeInfo info = new NoticeInfo();
                                if (stringResponseObject.getData().toString().contains("0")) {
                                    info.setStatus(0);
                                } else if (stringResponseObject.getData().toString().contains("1")) {
                                    info.setStatus(1);
                                }
                                info.setRepeat(isRepeat);
                                info.setImageType(true);
                                EventBus.getDefault().post(info);
                                finish();
                            } else {
                                Toast.makeText(context, stringResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                                restoreAddCell();
                            }
                        }
                    });
        } else {
            releaseViewModel.getReleaseResult(params);
        }
    }

    /**
     * Fills params for the label list request, with ts in seconds. sign is computed over all other
     * entries and put last, so it is not part of its own input; the other two put*Params methods
     * keep the same order.
     */
    private void putLabelParams(int classifyId) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", classifyId);
        SignUtils signUtils = SignUtils.getInstance();
        String sign = signUtils.getSign(params);
        params.put("sign", sign);
    }

    /**
     * The user fields are added only when a user is logged in, and repeatImg only when isRepeat is
     * true. titlePic example: selectedIndex 3 with 4 images gives images[3], but with 2 images it
     * gives images[0]. images must not be empty, and uploadImages calls this only with a non-empty
     * success list.
     */
    private void putReleaseParams(List<String> images, List<String> repeatList, boolean isRepeat) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", classifyId);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        //设置封面
        if (images.size() > selectedIndex) {
            params.put("titlePic", images.get(selectedIndex));
        } else {
            params.put("titlePic", images.get(0));
        }
        params.put("title", binding.titleEdit.getText().toString());
        params.put("images", images);
        List<Integer> labelsId = new ArrayList<>();
        for (Label label : selectedLabels) {
            labelsId.add(label.getId());
        }
        params.put("labelId", labelsId);
        if (isRepeat) {
            params.put("repeatImg", repeatList);
        }
        SignUtils signUtils = SignUtils.getInstance();
        String sign = signUtils.getSign(params);
        params.put("sign", sign);
    }

    /**
     * The type code comes from classifyType, and the user fields are added only for a logged-in
     * user; classId and sign follow the same rules as in the other put*Params methods.
     */
    private void putUploadParams() {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        if ("头像".equals(classifyType)) {
            params.put("type", 3);
        } else if ("美图".equals(classifyType)) {
            params.put("type", 7);
        } else if ("壁纸".equals(classifyType)) {
            params.put("type", 6);
        } else if ("表情".equals(classifyType)) {
            params.put("type", 5);
        }
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }
        params.put("classId", classifyId);
        SignUtils signUtils = SignUtils.getInstance();
        String sign = signUtils.getSign(params);
        params.put("sign", sign);
    }

    /**
     * Removes the placeholder and splits the images in two: those whose bytes contain the text
     * "WYGX" and all the rest. The rest go through Luban, and the marked ones are put back at
     * their old positions before uploadImages runs. The placeholder is matched by path here, not
     * by identity.
     */
    private void compressAndUpload() {
        //上传数据到服务器
        //选择图片的路径，压缩
        //在mediaList中找到与addMedia.getPath()相等的项，删除
        int addIndex = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            if (addMedia.getPath().equals(mediaList.get(i).getPath())) {
                addIndex = i;
                break;
            }
        }
        // After this removal mediaList holds only real images for the upload; restoreAddCell puts
        // the placeholder back if the upload or release fails.
        if (addIndex != -1) {
            mediaList.remove(addIndex);
        }
        List<String> paths = new ArrayList<>();
        List<IsMarkedImg> markedImgs = new ArrayList<>();
        // Marked images skip compression, and each records its index in mediaList as it is after
        // the placeholder was removed.
        for (int i = 0; i < mediaList.size(); i++) {
            String text = readFileAsString(mediaList.get(i).getRealPath());
            if (!text.contains("WYGX")) {
                paths.add(mediaList.get(i).getRealPath());
            } else {
                IsMarkedImg isMarkedImg = new IsMarkedImg();
                isMarkedImg.setPosition(i);
                isMarkedImg.setPath(mediaList.get(i).getRealPath());
                markedImgs.add(isMarkedImg);
            }
        }
        // Flowable.just emits on the subscribing thread. The first observeOn moves the blocking
        // Luban get call onto an IO thread, and the second brings the result back to the main
        // thread for the ViewModel and UI work.
        disposables.add(Flowable.just(paths)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<String> linkedList) throws Exception {
                        // ignoreBy sets the size threshold below which Luban skips compression,
                        // and the filter keeps GIF files and empty paths out of compression.
                        return Luban.with(ReleaseImgActivity.this).load(linkedList)
                                .ignoreBy(1000)
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                                    }
                                }).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        // Marked files are put back by their mediaList index in ascending order,
                        // and each insert restores one slot. Example: mediaList [A, M, B] with M
                        // marked at 1 gives paths [A, B]; if files holds one file per path,
                        // inserting M at 1 gives [a, M, b].
                        if (markedImgs.size() > 0) {
                            for (IsMarkedImg markedImg : markedImgs) {
                                File file = new File(markedImg.getPath());
                                files.add(markedImg.getPosition(), file);
                            }
                        }
                        uploadImages(files);
                    }
                }));
    }

    /**
     * Builds a multipart form from the signed fields plus one imgFiles[] part per file, then sends
     * it. An observer is attached only until the first response sets uploadLoaded.
     */
    private void uploadImages(List<File> files) {
        putUploadParams();
        // Each field is read with toString, so the map must hold type; userId, userName and rnd
        // are sent only when putUploadParams found a logged-in user.
        MultipartBody.Builder formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("ts", params.get("ts").toString())
                .addFormDataPart("appId", params.get("appId").toString())
                .addFormDataPart("appVersion", params.get("appVersion").toString())
                .addFormDataPart("type", params.get("type").toString());
        if (params.containsKey("userId")) {
            formBuilder.addFormDataPart("userId", params.get("userId").toString())
                    .addFormDataPart("userName", params.get("userName").toString())
                    .addFormDataPart("rnd", params.get("rnd").toString());
        }
        formBuilder.addFormDataPart("classId", params.get("classId").toString())
                .addFormDataPart("sign", params.get("sign").toString());
        for (int i = 0; i < files.size(); i++) {
            // The extension found here sets both the file name and the MIME type of this file's
            // part.
            String type = FileUtils.getFileExtension(files.get(i).getAbsolutePath());
            // HEIF files are converted to a JPEG copy in the cache directory at quality 100, and a
            // media scan broadcast is sent for that copy.
            if (type.equals("heif")) {
                FileOutputStream out;
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(files.get(i).getAbsolutePath());
                    File imageFile = new File(getCacheDir(), files.get(i).getName() + ".jpg");
                    out = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    // After this replacement, the part below and the scan Uri refer to the JPEG
                    // copy. If decoding or writing throws, the exception is printed and the
                    // original HEIF file is sent with type "heif".
                    files.set(i, imageFile);
                    type = "jpg";
                    Uri localUri = Uri.fromFile(files.get(i));
                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                    sendBroadcast(localIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The part's file name is the URL-encoded absolute path with every "jpg" and "png"
                // substring replaced by type, and the MIME type is "image/" plus type. Example: a
                // file at /x/a.png with type "png" keeps its name and is sent as image/png. An
                // encoding exception only leaves out that file's part.
                formBuilder
                        .addFormDataPart("imgFiles[]", URLEncoder.encode(files.get(i).getAbsolutePath(), "UTF-8")
                                .replace("jpg", type).replace("png", type), RequestBody.create(MediaType.parse("image/" + type), files.get(i)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        MultipartBody requestBody = formBuilder.build();
        if (commonViewModel == null) {
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }
        if (!uploadLoaded) {
            commonViewModel.getUploadImage(requestBody).observe(this, new Observer<ResponseObject<UploadImg>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<UploadImg> uploadImgResponseObject) {
                    // Any upload response enables the release button again. A non-empty success
                    // list goes to publishRelease, with the repeat list when that has entries, and
                    // the dialog stays up until the release response. An empty success list or an
                    // error code dismisses the dialog, shows a toast and restores the placeholder.
                    uploadLoaded = true;
                    binding.titleBar.rightBtn.setClickable(true);
                    if (uploadImgResponseObject.getCode() == 0) {
                        UploadImg data = uploadImgResponseObject.getData();
                        if (!data.getSuccess().isEmpty()) {
                            if (data.getRepeat().size() > 0) {
                                publishRelease(data.getSuccess(), data.getRepeat(), true);
                            } else {
                                publishRelease(data.getSuccess(), null, false);
                            }
                        } else {
                            ToastUtils.showToast(context, "发布异常，请换张图片再试一次！");
                            restoreAddCell();
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(context, uploadImgResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                        restoreAddCell();
                    }
                }
            });
        } else {
            commonViewModel.getUploadImage(requestBody);
        }
    }

    /**
     * Checks the title first, then the classify and the image count, showing the first failing
     * hint. For 头像 and 美图 the count includes the placeholder: size 1 means only the add cell and
     * is refused, while one image plus the placeholder gives 2 and passes. 壁纸 and 表情 remove the
     * placeholder first and need at least one image, and only 头像 requires a selected classify
     * chip.
     */
    private boolean validateInput() {
        //判断classify是否选择
        boolean hasSelected = false;
        // hasSelected becomes true when any child of classifyLayout is in the selected state.
        for (int i = 0; i < binding.classifyLayout.getChildCount(); i++) {
            if (binding.classifyLayout.getChildAt(i).isSelected()) {
                hasSelected = true;
                break;
            }
        }
        //判断标题是否为空
        if ("".equals(binding.titleEdit.getText().toString())) {
            Toast.makeText(context, R.string.title_content_null_hint, Toast.LENGTH_SHORT).show();
            binding.titleBar.rightBtn.setClickable(true);
            return false;
        } else {
            if (!hasSelected && "头像".equals(classifyType)) {
                Toast.makeText(context, R.string.classify_count_hint, Toast.LENGTH_SHORT).show();
                binding.titleBar.rightBtn.setClickable(true);
                return false;
            } else if ("头像".equals(classifyType)) {
                if (mediaList.size() < 2 || mediaList.size() > 11) {
                    Toast.makeText(context, R.string.upload_portrait_null_hint, Toast.LENGTH_SHORT).show();
                    binding.titleBar.rightBtn.setClickable(true);
                    return false;
                }
            } else if ("美图".equals(classifyType)) {
                if (mediaList.size() < 2 || mediaList.size() > 11) {
                    Toast.makeText(context, R.string.upload_img_null_hint, Toast.LENGTH_SHORT).show();
                    binding.titleBar.rightBtn.setClickable(true);
                    return false;
                }
            } else if ("壁纸".equals(classifyType)) {
                mediaList.remove(addMedia);
                if (mediaList.size() == 0) {
                    Toast.makeText(context, R.string.upload_img_null_hint, Toast.LENGTH_SHORT).show();
                    binding.titleBar.rightBtn.setClickable(true);
                    return false;
                }
            } else if ("表情".equals(classifyType)) {
                mediaList.remove(addMedia);
                if (mediaList.size() == 0) {
                    Toast.makeText(context, R.string.upload_img_null_hint, Toast.LENGTH_SHORT).show();
                    binding.titleBar.rightBtn.setClickable(true);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds the classify chips from classifies, using 12 dp margins and horizontal padding and
     * 6 dp vertical padding. Tapping a chip loads that classify's labels and makes it the only
     * selected, white-text chip, the state validateInput later checks.
     */
    private void addClassifyViews(List<Classify> classifies) {
        ViewGroup.MarginLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.classifyLayout.removeAllViews();
        for (int i = 0; i < classifies.size(); i++) {
            TextView classify = new TextView(ReleaseImgActivity.this.context);
            classify.setText(classifies.get(i).getName());
            classify.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            classify.setTextSize(12);
            int horizontalPadding = CommonUtils.dp2px(ReleaseImgActivity.this.context, 12);
            int VerticalPadding = CommonUtils.dp2px(ReleaseImgActivity.this.context, 6);
            classify.setPadding(horizontalPadding, VerticalPadding, horizontalPadding, VerticalPadding);
            classify.setGravity(Gravity.CENTER);
            classify.setTextColor(ContextCompat.getColor(this.context, R.color.black_66));
            params.rightMargin = CommonUtils.dp2px(ReleaseImgActivity.this.context, 12);
            params.bottomMargin = horizontalPadding;
            classify.setLayoutParams(params);
            classify.setId(i);
            // finalI copies the loop index so that each listener keeps the classify it was built
            // for.
            int finalI = i;
            classify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //加载label，设置点击的类型
                    loadLabels(classifies.get(finalI).getId());
                    //设置所有分类为未选中状态，设置点击的为选中状态
                    for (int i = 0; i < binding.classifyLayout.getChildCount(); i++) {
                        binding.classifyLayout.getChildAt(i).setSelected(false);
                        ((TextView) binding.classifyLayout.getChildAt(i)).setTextColor(ContextCompat.getColor(context, R.color.black_66));
                    }
                    classify.setSelected(true);
                    classify.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
            });
            binding.classifyLayout.addView(classify);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the compression chain keeps its subscriber from calling uploadImages after the
        // activity is destroyed.
        disposables.dispose();
    }
}
