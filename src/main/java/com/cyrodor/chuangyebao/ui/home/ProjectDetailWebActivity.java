/*
 * Shows one project's mobile web page in a WebView and offers four actions on that project: asking
 * a question, leaving a message, sharing, and requesting a free call. initView reads the
 * ProjectItemInfo passed under "TAG_PROJECT_INFO", and every other method reads that field, so
 * initView must have run before any button or callback fires. The free-call button opens
 * FreeCallDialog. submitFreeCall, the FreeCallListener method, takes a phone number, posts the
 * request and hands the reply to FreeCallCallback.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.ShareInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.ShareActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.ui.dialog.FreeCallDialog;
import com.cyrodor.chuangyebao.ui.dialog.FreeCallListener;

public class ProjectDetailWebActivity extends BaseActivity implements
        FreeCallListener {

    @ViewInject(R.id.top_title)
    TextView titleView;

    @ViewInject(R.id.webview)
    WebView webView;
    private ProjectItemInfo projectInfo;

    @ViewInject(R.id.img_share)
    ImageView shareButton;

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_project_detail_web);
    }

    @Override
    public void submitFreeCall(String phone) {
        // Progress mode is set before the dialog is shown, the same call initView makes before the
        // page loads.
        setProgressMode(0);
        showProgressDialog(getString(R.string.data_commit));
        // The project id goes into the constructor, and "method" and "projectid" are then read
        // back from the request, so the parameters always match what the request was built with.
        ApiRequest r = new ApiRequest("common.freecall",
                String.valueOf(projectInfo.getProjectid()));
        r.addParam("method", r.getMethod());
        r.addParam("projectid", r.getProjectId());
        r.addParam("phone", phone);

        super.sendRequest(r, new FreeCallCallback(this));
    }

    @OnClick(R.id.btn_ask)
    public void clickBtnAsk(View view) {
        Intent intent = new Intent(this, PutQuestionActivity.class);
        // The project is passed on under the same "TAG_PROJECT_INFO" key this activity reads its
        // own project from.
        intent.putExtra("TAG_PROJECT_INFO", projectInfo);
        startActivity(intent);
    }

    @OnClick(R.id.btn_free_call)
    public void clickBtnFreeCall(View view) {
        FreeCallDialog dialog = FreeCallDialog.newInstance(projectInfo);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "freeCallDialog");
    }

    @OnClick(R.id.btn_message)
    public void clickBtnMessage(View view) {
        Intent intent = new Intent(this, StayMessageActivity.class);
        intent.putExtra("TAG_PROJECT_INFO", projectInfo);
        startActivity(intent);
    }

    @OnClick(R.id.img_share)
    public void clickBtnShare(View view) {
        Intent intent = new Intent(this, ShareActivity.class);
        // The arguments follow the ShareInfo constructor order: name, summary, wap URL and logo.
        // The URL shared is the same one the WebView loads.
        intent.putExtra("TAG_SHARE_INFO",
                new ShareInfo(projectInfo.getProject_name(), projectInfo
                        .getSummary(), projectInfo.getWapurl(), projectInfo
                        .getLogo()));
        startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        // getExtras() must be non-null; an intent started without extras fails here before
        // anything else is set up.
        projectInfo = (ProjectItemInfo) getIntent().getExtras()
                .getSerializable("TAG_PROJECT_INFO");
        titleView.setText(getString(R.string.project_information));
        shareButton.setVisibility(View.VISIBLE);
        setProgressMode(0);
        webView.setWebChromeClient(new ProjectWebChromeClient(this));
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // A wide viewport together with overview mode lays the page out at its own viewport width
        // and then zooms out to fit the screen width. The zoom settings above let the user zoom
        // back in.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.loadUrl(projectInfo.getWapurl());
        webView.setWebViewClient(new ProjectWebViewClient(this));
    }

}
