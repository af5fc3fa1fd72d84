/*
 * Publishes either a single nickname or a pair of names under a server-supplied classify, with up
 * to five labels. initView fetches the classify list and builds it as chips. Tapping a chip
 * records classifyId, fetches that classify's labels and switches between the single field and the
 * paired fields. The release button validates the input, shows a blocking dialog and posts the
 * form. On success it broadcasts a NoticeInfo over EventBus and closes. All three requests share
 * one params map, which each fill method clears, refills and signs just before its call.
 */
package com.example.wygxw.ui.release;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.Classify;
import com.example.wygxw.bean.Label;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.event.NoticeInfo;
import com.example.wygxw.ui.widget.FlowLayout;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.CommonUtils;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.LabelViewModel;
import com.example.wygxw.viewmodel.ReleaseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReleaseNicknameActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.release_tab_btn)
    TextView releaseBtn;
    @BindView(R.id.nickname)
    EditText nickname;
    @BindView(R.id.love_man_layout)
    LinearLayout manLayout;
    @BindView(R.id.love_woman_layout)
    LinearLayout womanLayout;
    @BindView(R.id.love_man)
    EditText loveMan;
    @BindView(R.id.love_woman)
    EditText loveWoman;

    @BindView(R.id.chose_classify)
    FlowLayout choseClassify;

    @BindView(R.id.chose_label)
    FlowLayout choseLabel;
    @BindView(R.id.label_layout)
    LinearLayout labelLayout;

    private ReleaseViewModel releaseViewModel;
    private LabelViewModel labelViewModel;
    /**
     * Shared by every request. Whatever fill method ran last decides its contents, so each fill
     * call must come directly before the view-model call that reads it.
     */
    private Map<String, Object> params = new HashMap<>();
    private Context context;
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    /**
     * Set only by loadLabels when a classify chip is tapped, and 0 before that. checkInput refuses
     * to release without a selected chip, so a release always carries a tapped id.
     */
    private int classifyId;
    /**
     * Turns true only when the first label response arrives. From then on loadLabels calls
     * getLabelList without attaching another observer.
     */
    private boolean labelLoaded;
    /**
     * Same pattern for the release request. It is set on the first response, after which
     * submitRelease calls getReleaseResult without observing again.
     */
    private boolean releaseRequested;

    @OnClick({R.id.back_img, R.id.release_tab_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.release_tab_btn:
                // The button is disabled before validation to block repeat taps. Every failing
                // branch of checkInput re-enables it, and the release response re-enables it on
                // both success and error.
                releaseBtn.setClickable(false);
                if (!checkInput()) return;
                // The dialog goes up before the request, so it covers the whole time the request
                // is in flight. It is dismissed in the release observer.
                showLoading();
                submitRelease();
                break;
        }
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.release_nickname_activity);
        context = this;
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("网名");
        releaseBtn.setText(getString(R.string.release));
        releaseBtn.setVisibility(View.VISIBLE);
        releaseBtn.setBackground(getResources().getDrawable(R.drawable.release_btn_bg));
        releaseBtn.setTextColor(getResources().getColor(R.color.white));
        // Creates the ReleaseViewModel, which submitRelease later reuses.
        loadClassifies();
        nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exactly empty string disables the button, so a name of just spaces
                // counts as filled in.
                if ("".equals(s.toString())) {
                    releaseBtn.setClickable(false);
                    releaseBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    releaseBtn.setClickable(true);
                    releaseBtn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        // Each paired field checks the other field too, so the button is clickable only while both
        // hold text. All three watchers stay active even when their field is hidden, and whichever
        // fired last decides clickability.
        loveMan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString()) || "".equals(loveWoman.getText().toString())) {
                    releaseBtn.setClickable(false);
                    releaseBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    releaseBtn.setClickable(true);
                    releaseBtn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        loveWoman.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString()) || "".equals(loveMan.getText().toString())) {
                    releaseBtn.setClickable(false);
                    releaseBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    releaseBtn.setClickable(true);
                    releaseBtn.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

    }


    /**
     * Rebuilds the classify chips. Each chip's view id is its list position (0, 1, 2…), and its
     * click handler uses the captured index to find its Classify.
     */
    private void showClassifies(List<Classify> classifyList) {
        final List<Classify> classifies = classifyList;
        FlowLayout.FlowLayoutParams layoutParams = new FlowLayout.FlowLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing first means a reloaded list replaces the old chips rather than appending to
        // them.
        choseClassify.removeAllViews();
        for (int i = 0; i < classifies.size(); i++) {

            final TextView textView = new TextView(context);
            textView.setText(classifies.get(i).getName());
            textView.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            textView.setTextSize(13);
            int pdL = CommonUtils.dp2px(context, 10);
            int pdT = CommonUtils.dp2px(context, 3);
            textView.setPadding(pdL, pdT, pdL, pdT);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_66));

            // One params object is shared by every chip, so all chips get identical margins: 8dp
            // right and 10dp bottom.
            layoutParams.rightMargin = CommonUtils.dp2px(context, 8);
            layoutParams.bottomMargin = CommonUtils.dp2px(context, 10);
            textView.setLayoutParams(layoutParams);
            textView.setId(i);
            final int index=i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // loadLabels also empties selectedLabels, so labels picked under the previous
                    // classify never carry over.
                    loadLabels(classifies.get(index).getId());
                    // Single choice: every chip is reset to unselected and grey before the tapped
                    // one is marked.
                    for (int i = 0; i < choseClassify.getChildCount(); i++) {
                        choseClassify.getChildAt(i).setSelected(false);
                        ((TextView) (choseClassify.getChildAt(i))).setTextColor(ContextCompat.getColor(context, R.color.black_66));
                    }
                    textView.setSelected(true);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    // couple classifies take two names instead of one
                    if (textView.getText().toString().contains("情侣")) {
                        // Switching only hides the other inputs and keeps their text.
                        // fillReleaseParams decides what to send by which inputs are visible.
                        nickname.setVisibility(View.GONE);
                        manLayout.setVisibility(View.VISIBLE);
                        womanLayout.setVisibility(View.VISIBLE);
                    } else {
                        nickname.setVisibility(View.VISIBLE);
                        manLayout.setVisibility(View.GONE);
                        womanLayout.setVisibility(View.GONE);
                    }

                }
            });

            choseClassify.addView(textView);
        }

    }


    /**
     * Rebuilds the label chips for the current classify. Each chip's view id is its index into
     * labels, which is how its click finds its Label.
     */
    private void showLabels(List<Label> labelList) {
        final List<Label> labels = labelList;
        FlowLayout.FlowLayoutParams layoutParams = new FlowLayout.FlowLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        choseLabel.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final TextView textView = new TextView(context);
            textView.setText(labels.get(i).getName());
            textView.setBackgroundResource(R.drawable.label_tab_bg_selector_gray);
            textView.setTextSize(12);
            int pdL = CommonUtils.dp2px(context, 10);
            int pdT = CommonUtils.dp2px(context, 2);
            textView.setPadding(pdL, pdT, pdL, pdT);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(context, R.color.black_66));

            layoutParams.rightMargin = CommonUtils.dp2px(context, 8);
            layoutParams.bottomMargin = CommonUtils.dp2px(context, 10);
            textView.setLayoutParams(layoutParams);
            textView.setId(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (textView.isSelected()) {
                        // Removal goes through List.remove(Object), so it drops the first entry
                        // equal to this Label.
                        selectedLabels.remove(labels.get(textView.getId()));
                        textView.setSelected(false);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.black_66));
                    } else {
                        // The cap counts only additions. With 5 already chosen, a sixth tap shows
                        // the hint and leaves that chip unselected. Deselecting is always allowed.
                        if (selectedLabels.size() == 5) {
                            Toast.makeText(context, R.string.label_count_hint, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        selectedLabels.add(labels.get(textView.getId()));
                        textView.setSelected(true);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }

                }
            });

            choseLabel.addView(textView);


        }

    }

    /**
     * The classify request uses the common params: a fixed classId plus the user fields when
     * logged in.
     */
    private void loadClassifies() {
        fillCommonParams();
        if (releaseViewModel == null) {
            releaseViewModel = ViewModelProviders.of(this).get(ReleaseViewModel.class);
        }
        releaseViewModel.getClassifyResponse(params)
                .observe(this, new Observer<ResponseObject<List<Classify>>>() {
                    @Override
                    public void onChanged(@Nullable ResponseObject<List<Classify>> listResponseObject) {
                        // On code 0 the form resets to the single-name field before the chips are
                        // built, because no chip is selected yet. Any other code shows the server
                        // message.
                        if (listResponseObject.getCode() == 0) {
                            List<Classify> classifyList = listResponseObject.getData();
                            nickname.setVisibility(View.VISIBLE);
                            manLayout.setVisibility(View.GONE);
                            womanLayout.setVisibility(View.GONE);
                            showClassifies(classifyList);
                        } else {
                            ToastUtils.showToast(context, listResponseObject.getMessage());
                        }
                    }
                });
    }

    /**
     * Runs on every classify tap. The params here hold the tapped classify id.
     */
    private void loadLabels(int classify) {
        classifyId = classify;
        selectedLabels.clear();
        fillClassifyParams(classify);
        if (labelViewModel == null) {
            labelViewModel = ViewModelProviders.of(this).get(LabelViewModel.class);
        }
        if (!labelLoaded) {
            labelViewModel.getLabelList(params).observe(this, new Observer<ResponseObject<List<Label>>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<List<Label>> responseObject) {
                    labelLoaded = true;
                    if (responseObject.getCode() == 0) {
                        List<Label> labelList = responseObject.getData();
                        // An empty label list hides the whole label section. showLabels still runs
                        // and clears any old chips.
                        if (labelList.size() == 0) {
                            labelLayout.setVisibility(View.GONE);
                        } else {
                            labelLayout.setVisibility(View.VISIBLE);
                        }
                        showLabels(labelList);

                    } else {
                        ToastUtils.showToast(context, responseObject.getMessage());
                    }
                }
            });
        } else {
            // already observed, just trigger a new request
            labelViewModel.getLabelList(params);
        }
    }

    /**
     * A new dialog is built on each release. Because it is not cancelable, the user cannot dismiss
     * it while the request runs.
     */
    private void showLoading() {
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.release_loading));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void submitRelease() {
        fillReleaseParams();
        if (releaseViewModel == null) {
            releaseViewModel = ViewModelProviders.of(this).get(ReleaseViewModel.class);
        }
        if (!releaseRequested) {
            releaseViewModel.getReleaseResult(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    releaseRequested = true;
                    // Runs for both success and error codes, so a failed release can be retried.
                    releaseBtn.setClickable(true);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (objectResponseObject.getCode() == 0) {
                        NoticeInfo noticeInfo = new NoticeInfo();
                        // "0" is tested first. Data whose text is "10" therefore gives status 0,
                        // and text containing neither digit leaves the status unset.
                        if (objectResponseObject.getData().toString().contains("0")) {
                            noticeInfo.setStatus(0);
                        } else if (objectResponseObject.getData().toString().contains("1")) {
                            noticeInfo.setStatus(1);
                        }
                        noticeInfo.setImageType(false);
                        // The single-name notice is chosen when loveWoman is empty. Otherwise the
                        // notice carries both names.
                        if (TextUtils.isEmpty(loveWoman.getText().toString())) {
                            noticeInfo.setContent(nickname.getText().toString());
                            noticeInfo.setContentType(true);
                        } else {
                            noticeInfo.setContent(loveMan.getText().toString());
                            noticeInfo.setContentTwo(loveWoman.getText().toString());
                            noticeInfo.setContentType(false);
                        }
                        noticeInfo.setImagePath(null);
                        EventBus.getDefault().post(noticeInfo);
                        // The screen closes only on success. An error code shows a toast and keeps
                        // the form filled for another try.
                        finish();
                    } else {
                        Toast.makeText(context, objectResponseObject.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            releaseViewModel.getReleaseResult(params);

        }
    }

    /**
     * Timestamp, app fields and, when logged in, user fields go in first. sign is added last so
     * getSign receives the map with every other entry already present.
     */
    private void fillCommonParams() {
        params.clear();
        // Converts milliseconds to whole seconds by integer division, for example 5,500 ms becomes
        // 5.
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", 2);
        if (MyApplication.getInstance().userInfo != null) {
            params.put("rnd", MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());

        }
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * The label request carries no user fields, only the app fields, the classify id and the sign.
     */
    private void fillClassifyParams(int classId) {
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId", "7");
        params.put("appVersion", MyApplication.versionName);
        params.put("classId", classId);
        params.put("sign", SignUtils.getInstance().getSign(params));
    }

    /**
     * contentOne (and contentTwo for pairs) depends on which inputs are visible. labelId is the
     * list of selected label ids: for example, labels with ids 3 and 8 give [3, 8], and none gives
     * an empty list.
     */
    private void fillReleaseParams() {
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
        if (nickname.getVisibility() == View.VISIBLE) {
            params.put("contentOne", nickname.getText().toString());
        } else {
            params.put("contentOne", loveMan.getText().toString());
            params.put("contentTwo", loveWoman.getText().toString());
        }
        List<Integer> ids = new ArrayList<>();
        for (Label label : selectedLabels) {
            ids.add(label.getId());
        }
        params.put("labelId", ids);
        params.put("sign", SignUtils.getInstance().getSign(params));

    }

    /**
     * Returns false after a toast on the first missing item: the visible name field(s) first, then
     * a selected classify chip. Each failure re-enables the button that onClick disabled.
     */
    private boolean checkInput() {
        if (nickname.getVisibility() == View.VISIBLE) {
            if ("".equals(nickname.getText().toString())) {
                Toast.makeText(context, R.string.nickname_null_hint, Toast.LENGTH_SHORT).show();
                releaseBtn.setClickable(true);
                return false;
            }
        } else {
            if ("".equals(loveMan.getText().toString()) ||
                    "".equals(loveWoman.getText().toString())) {
                Toast.makeText(context, R.string.love_name_null_hint, Toast.LENGTH_SHORT).show();
                releaseBtn.setClickable(true);
                return false;
            }
        }
        boolean isSelect = false;
        for (int i = 0; i < choseClassify.getChildCount(); i++) {
            if (choseClassify.getChildAt(i).isSelected()) {
                isSelect = true;
                break;
            }
        }
        if (!isSelect) {
            Toast.makeText(context, R.string.classify_count_hint, Toast.LENGTH_SHORT).show();
            releaseBtn.setClickable(true);
            return false;
        }

        return true;
    }


    /**
     * Changed only by label-chip taps, and emptied by loadLabels on each classify tap.
     * fillReleaseParams reads it to build labelId.
     */
    private List<Label> selectedLabels = new ArrayList<>();

}
