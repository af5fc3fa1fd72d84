/*
 * Lets the user report an item, or a comment on it when both extras are given, by picking one of
 * four reason labels and typing a supplement. onClick keeps the highlighted label and the reason
 * field in step. The report button runs checkInput, opens a loading dialog, then requestReport
 * builds a signed parameter map and triggers ReportViewModel. A reply with code 0 shows a success
 * toast and closes the screen; any other code shows the server message and leaves the form open
 * for another try.
 */
package com.example.wygxw.ui.common;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.wygxw.R;
import com.example.wygxw.base.BaseActivity;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.ui.widget.LoadingDialog;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.ToastUtils;
import com.example.wygxw.viewmodel.ReportViewModel;

import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.report_advert)
    TextView reportAdvert;
    @BindView(R.id.report_content)
    TextView reportContent;
    @BindView(R.id.report_quality)
    TextView reportQuality;
    @BindView(R.id.report_other)
    TextView reportOther;
    @BindView(R.id.report_say)
    EditText reportSay;

    private Context context;
    private int reportedId;
    private int classifyId;
    // 1 advert, 2 content, 3 quality, 4 other; 0 means nothing selected yet
    private int reason;
    private ReportViewModel reportViewModel;
    private LoadingDialog loadingDialog;
    private LoadingDialog.LoadingDialogBuilder loadingDialogBuilder;
    /**
     * Reused for every request and cleared by buildReportParams, so keys from an earlier build
     * never reach a later signature.
     */
    private Map<String,Object> params = new HashMap<>();
    /**
     * Becomes true on the first reply, after which requestReport only re-triggers the ViewModel
     * instead of adding another observer.
     */
    private boolean reported;

    /**
     * Clears all four labels so the caller can highlight exactly one; onClick sets reason right
     * after.
     */
    private void resetSelection(){
        reportAdvert.setSelected(false);
        reportContent.setSelected(false);
        reportQuality.setSelected(false);
        reportOther.setSelected(false);
    }

    /**
     * A fresh dialog is built on every submit; it is cancelable, so the observer dismisses it only
     * if it is still showing.
     */
    private void showLoading(){
        loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(context);
        loadingDialogBuilder.setType(3);
        loadingDialogBuilder.setMessage(getString(R.string.verify_loading));
        loadingDialog = loadingDialogBuilder.create();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    private void requestReport(){
        // Rebuilt on every submit, so a reason or supplement changed before a retry is what gets
        // sent.
        buildReportParams();

        if (reportViewModel == null){
            reportViewModel = ViewModelProviders.of(this).get(ReportViewModel.class);
        }
        // observe only once; later requests reuse the already observed LiveData
        if (!reported){
            reportViewModel.getFeedbackResult(params).observe(this, new Observer<ResponseObject<Object>>() {
                @Override
                public void onChanged(@Nullable ResponseObject<Object> objectResponseObject) {
                    reported = true;
                    if (loadingDialog!=null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    // Code 0 is success; finish closes the screen, so no further submit can
                    // follow.
                    if (objectResponseObject.getCode() == 0){
                        Toast.makeText(context, R.string.report_success, Toast.LENGTH_SHORT).show();
                        finish();

                    }else {
                        ToastUtils.showToast(context, objectResponseObject.getMessage());
                    }
                }
            });
        }else {
            reportViewModel.getFeedbackResult(params);
        }
    }

    private void buildReportParams(){
        params.clear();
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("appId","7");
        params.put("appVersion", MyApplication.versionName);
        params.put("id",reportedId);
        params.put("classId",classifyId);
        params.put("reason",reason);
        params.put("supplement",reportSay.getText().toString());

        // Three outcomes: either extra missing sends reportType 1; both present with reportType
        // "2" sends type 2 plus the comment id as plId; both present with any other type sends no
        // reportType key at all.
        if (getIntent().getStringExtra("reportType")==null ||
                getIntent().getStringExtra("commentId")==null){
            params.put("reportType","1");
        }else if (getIntent().getStringExtra("reportType").equals("2")){
            params.put("reportType","2");
            params.put("plId",getIntent().getStringExtra("commentId"));
        }

        // User fields are added only when someone is logged in; a guest report carries none of
        // them.
        if (MyApplication.getInstance().userInfo != null){
            params.put("rnd",MyApplication.getInstance().userInfo.getToken());
            params.put("userName", MyApplication.getInstance().userInfo.getUserName());
            params.put("userId", MyApplication.getInstance().userInfo.getUserId());
        }

        // The signature is computed over every entry put so far, so it must stay the last put or
        // later keys would not be covered.
        params.put("sign",SignUtils.getInstance().getSign(params));
    }


    /**
     * Rejects a submit with no label chosen (reason still 0) or an empty supplement, each with its
     * own toast; a supplement of only spaces is not "" and passes.
     */
    private boolean checkInput(){
        if (reason == 0){
            ToastUtils.showToast(context,"请选择举报类别");
            return false;
        }else if ("".equals(reportSay.getText().toString())){
            ToastUtils.showToast(context,"举报内容不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.report_activity);
        context = this;
        // Binding must follow setContentView, since ButterKnife looks the annotated ids up in the
        // content view.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        title.setText(getString(R.string.report));
        // Missing extras default to 0, which is then sent as id or classId unchanged.
        reportedId = getIntent().getIntExtra("id", 0);
        classifyId = getIntent().getIntExtra("classifyId", 0);
    }

    @OnClick({R.id.back_img, R.id.report_advert, R.id.report_content, R.id.report_quality,
            R.id.report_other,R.id.report})
    void onClick(View view){
        switch (view.getId()){
            case R.id.back_img:
                finish();
                break;
            case R.id.report_advert:
                resetSelection();
                reportAdvert.setSelected(true);
                reason = 1;
                break;
            case R.id.report_content:
                resetSelection();
                reportContent.setSelected(true);
                reason = 2;
                break;
            case R.id.report_quality:
                resetSelection();
                reportQuality.setSelected(true);
                reason = 3;
                break;
            case R.id.report_other:
                resetSelection();
                reportOther.setSelected(true);
                reason = 4;
                break;
            case R.id.report:
                // Invalid input stops here, before the dialog opens, so no dialog is shown without
                // a request.
                if (!checkInput()){
                    break;
                }
                showLoading();
                requestReport();
                break;
        }
    }
}
