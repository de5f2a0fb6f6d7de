/*
 * Lets the user write a question with a title, a phone number that may be required or optional, a
 * rich HTML body and uploaded images, then posts it to the server. Submitting reads the editor's
 * HTML asynchronously and hands it to the main thread through mHandler, which runs submitQuestion.
 * Images picked from the gallery or taken with the camera come back through onActivityResult, are
 * downsampled when large, uploaded, and the returned URL is inserted into the editor through the
 * same handler. The PutQuestionInfo read from the launching intent is shared state throughout. It
 * decides the header, whether a phone number is required, whether a topic must be picked, and
 * which ids each request carries.
 */
package com.cyrodor.chuangyebao.ui.ask;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.PutQuestionInfo;
import com.cyrodor.chuangyebao.info.UploadImgInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment;
import com.cyrodor.chuangyebao.ui.fragment.FreeCallDialogFragment.FreeCallListener;
import com.cyrodor.chuangyebao.utils.BitmapUtils;
import com.cyrodor.chuangyebao.utils.ExifUtils;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.PhoneUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomTopicTypeDialog;
import com.cyrodor.chuangyebao.view.RichEditor;
import com.cyrodor.chuangyebao.view.RichEditor.HtmlCB;
import com.cyrodor.chuangyebao.view.SelectHeadCustomAlertDialog;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PutQuestionActivity extends BaseActivity implements FreeCallListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick from a camera capture.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    @ViewInject(R.id.private_failed)
    LinearLayout putQuestionFailedLayout;
    @ViewInject(R.id.put_question_success_layout)
    LinearLayout putQuestionSuccessLayout;
    @ViewInject(R.id.et_title)
    EditText etTitle;
    @ViewInject(R.id.et_phone)
    EditText etPhone;
    @ViewInject(R.id.top_to_ask)
    LinearLayout topToAsk;
    @ViewInject(R.id.tv_mark)
    TextView tvMark;
    @ViewInject(R.id.top_title)
    TextView tvTitle;
    @ViewInject(R.id.iv_top_arrow)
    ImageView topArrow;
    @ViewInject(R.id.btn_commint)
    Button btnSubmit;
    @ViewInject(R.id.bottom_bar)
    LinearLayout bottomBar;
    @ViewInject(R.id.picture)
    ImageView iv_camera;

    /**
     * Each successfully uploaded image's server info is appended here in upload order.
     */
    List<UploadImgInfo> list = new ArrayList<>();
    /**
     * Set in initializationLayout from the intent extra, or to a fresh PutQuestionInfo when the
     * extra is missing or unreadable, so later handlers can dereference it.
     */
    PutQuestionInfo info;

    UploadImgInfo uploadImgInfo;

    @ViewInject(R.id.richEditor1)
    RichEditor mRichEditor;

    @ViewInject(R.id.scrollView1)
    ScrollView mSrollView;

    private List<String> urlList = new ArrayList<String>();

    /**
     * HTML body captured by the editor's readHtml callback just before submitQuestion runs; it is
     * sent as the request's content.
     */
    String content;
    /**
     * Message codes for mHandler: one runs the submit after the HTML has been read, the other
     * inserts the last uploaded image.
     */
    private final int what_read_html = 1;
    private final int what_upload_img = 2;

    private String category_id = "0";
    private String sec_category_id = "0";
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, the main
     * thread. Editor and upload callbacks therefore do their view work here rather than on
     * whatever thread delivered them.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_read_html:
                    submitQuestion();
                    break;
                case what_upload_img:
                    // The progress indicator shown by uploadPhoto is hidden before the image is
                    // inserted, using the URL and name from the most recent upload result.
                    setUIPopProgessBarVisible(View.GONE);
                    mRichEditor.insertImage(uploadImgInfo.getUrl(), uploadImgInfo.getName());
                    break;
            }
        }
    };
    private Uri photoUri;

    /**
     * A single xUtils click handler for five views, dispatched on view id.
     */
    @OnClick({R.id.picture, R.id.iv_top_arrow, R.id.top_title, R.id.btn_commint, R.id.img_call})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.picture:
                hideTheSoftKeyboard();
                showDialog();
                break;
            case R.id.top_title:
            case R.id.iv_top_arrow:
                // The topic can be changed only when the question is not tied to a project and is
                // not addressed to a user with both uid and username set.
                if (info != null && StringUtils.isEmpty(info.getProject_id())
                        && (StringUtils.isEmpty(info.getUid()) || StringUtils.isEmpty(info.getUsername()))) {
                    showTopicSelectDialog();
                }
                break;
            case R.id.btn_commint:

                // Reading the editor's HTML is asynchronous. The submit is therefore posted from
                // the callback only after content has been stored, so submitQuestion sends this
                // click's body and not an earlier one.
                mRichEditor.readHtml(new HtmlCB() {
                    @Override
                    public void recv(String context) {
                        content = context;
                        mHandler.sendEmptyMessage(what_read_html);
                    }
                });

                break;
            case R.id.img_call:
                freeCall();
                break;
        }
    }

    /**
     * Kept as a field so the positive-button listener can read the dialog's current selection.
     */
    CustomTopicTypeDialog dialog;

    /**
     * Cancelling the picker closes the whole screen because a question needs a topic. Confirming
     * keeps the chosen topic as the question's circle, shows its name and closes the dialog.
     */
    private void showTopicSelectDialog() {
        dialog = new CustomTopicTypeDialog(mActivity);
        dialog.setNegativeButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(mActivity);
            }
        });
        dialog.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no topic is returned, the circle id and header are left unchanged, but the
                // dialog is still dismissed.
                JSONObject topic = dialog.getCurrentItem();
                if (topic != null) {
                    // optString yields an empty string when the key is missing. An empty circle id
                    // counts as unset in submitQuestion, which then reopens the picker.
                    info.setCircle_id(topic.optString("circle_id"));
                    tvTitle.setText(topic.optString("name"));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 免费通话
     */
    private void freeCall() {
        // Built from the question's project id and name and made non-cancelable, so the dialog
        // must be completed or closed through its own buttons. The entered phone comes back
        // through onFreeCallComplete.
        FreeCallDialogFragment freeCall = FreeCallDialogFragment.newInstance(new ProjectItemInfo(info.getProject_id(),
                info.getProject_name()));
        freeCall.setCancelable(false);
        freeCall.show(getSupportFragmentManager(), "freeCallDialog");
    }

    private void initTitleEditor() {
        etTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column of the first
     * row. A null URI or a null cursor yields an empty string, which onActivityResult treats as
     * "skip the upload".
     */
    @SuppressWarnings("deprecation")
    private String getDCIMPicturePath(Uri uri) {
        String actualimagecursor = null;
        if (uri == null)
            return "";
        Cursor actualimagecursorIn = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (actualimagecursorIn != null) {
            int actual_image_column_index = actualimagecursorIn.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursorIn.moveToFirst();
            actualimagecursor = actualimagecursorIn.getString(actual_image_column_index);

            try {
                // The cursor from managedQuery is managed by the activity and is closed here only
                // below API 14. Build.VERSION.SDK is a string, so a parse failure is caught and
                // logged instead of crashing.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    actualimagecursorIn.close();
                }
            } catch (Exception e) {
                Log.e("tg", "error:" + e);
            }

        } else {
            actualimagecursor = "";
        }

        return actualimagecursor;
    }

    /**
     * Size is in KB. Files of 2048 KB or less, or above 5120 KB, are returned untouched. For
     * example, a 3000 KB file falls in the 2048–4096 band and is decoded with inSampleSize 2, i.e.
     * half width and height, then saved to a new file. A 4500 KB file gets inSampleSize 3.
     */
    private File getFileBig(String imagecursor) {
        File file = new File(imagecursor);
        long size = file.length() / 1024;

        // files between 2 MB and 5 MB are downsampled before upload
        if (size > 2 * 1024 && size <= 5 * 1024)
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The bounds-only pass reads the image dimensions without allocating pixels. The flag
            // is then cleared so the second decodeFile produces a real bitmap.
            opts.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(imagecursor, opts);
            opts.inJustDecodeBounds = false;

            if (size > 2 * 1024 && size <= 4 * 1024) {
                opts.inSampleSize = 2;
            } else if (size > 4 * 1024 && size <= 6 * 1024) {
                opts.inSampleSize = 3;
            }

            bitmap = BitmapFactory.decodeFile(imagecursor, opts);
            File sampledFile = BitmapUtils.saveToFile(bitmap);
            // The bitmap is recycled only after saveToFile has used it, which frees its pixel
            // memory before the upload starts.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }

            return sampledFile;
        }
        return file;
    }

    /**
     * Reads the EXIF rotation of the original path, decodes a scaled bitmap, rotates it when the
     * angle is nonzero, and saves it to a new file.
     */
    private File getFile(String imagecursor) {
        int degree = ExifUtils.readDegree(imagecursor);
        String imagepath = ExifUtils.resolvePath(imagecursor);
        Bitmap bitmap = BitmapUtils.decodeScaled(imagepath, 128);
        if (Math.abs(degree) > 0)
            bitmap = ExifUtils.rotateBitmap(degree, bitmap);

        return BitmapUtils.saveToFile(bitmap);
    }

    /**
     * Checks run in this order, each showing a toast and returning on failure. First the title
     * must be non-empty and at least 5 characters. Next the phone is required and must be a mobile
     * number when a project id is present; otherwise it is optional but still validated if typed.
     * Last comes the topic gate.
     */
    final void submitQuestion() {
        String title = etTitle.getText().toString();

        super.hideTheSoftKeyboard();
        if (StringUtils.isEmpty(title)) {
            ToastUtils.show(this, "请输入您要提问的内容");
            return;
        }

        if (title.length() < 5) {
            ToastUtils.show(this, "问题描述不能少于5个字");
            return;
        }

        String phone = etPhone.getText().toString();

        if (info.getProject_id() != null && !"".equals(info.getProject_id())) {
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.show(this, R.string.input_phone_hint);
                return;
            }
            if (!PhoneUtils.isMobileNumber(phone)) {
                ToastUtils.show(this, R.string.hint_phone_username_error);
                return;
            }

        } else {
            if (!StringUtils.isEmpty(phone)) {
                if (!PhoneUtils.isMobileNumber(phone)) {
                    ToastUtils.show(this, R.string.hint_phone_username_error);
                    return;
                }
            }
        }

        // Same condition as the header click, plus the circle being empty or "0". For example,
        // with no project, no uid and circle "0", the picker opens and nothing is sent.
        if (info != null && StringUtils.isEmpty(info.getProject_id())
                && (StringUtils.isEmpty(info.getUid()) || StringUtils.isEmpty(info.getUsername()))
                && (StringUtils.isEmpty(info.getCircle_id()) || "0".equals(info.getCircle_id()))) {
            showTopicSelectDialog();
            return;
        }

        // The progress indicator shown here is hidden on every callback path below: no network,
        // failure and success.
        setUIPopProgessBarVisible(View.VISIBLE);
        ApiRequest request = new ApiRequest("mobile.questions.add.question");
        request.put("method", request.getMethodName());
        request.put("title", title);
        request.put("content", content);
        request.put("tel", phone);

        // Only null ids are omitted. An empty project id, for instance, is still sent as an empty
        // field.
        if (info != null && info.getProject_id() != null)
            request.put("project_id", info.getProject_id());
        if (info != null && info.getCircle_id() != null)
            request.put("circle_id", info.getCircle_id());
        if (info != null && info.getUid() != null)
            request.put("uid", info.getUid());
        if (info != null && info.getSource() != null)
            request.put("source", info.getSource());

        // 问题免费通话编辑专用
        if (info != null && "2".equals(info.getType())) {
            // Type "2" is the same edit mode that initTitleView uses to prefill the title and
            // body. The question id lets the server target the existing question.
            request.put("question_id", info.getQuestion_id());
        }
        callRequest(request, new RequestCallback() {

            @Override
            public void onNoNetwork() {
                setUIPopProgessBarVisible(View.GONE);
            }

            @Override
            public void onFailure() {
                setUIPopProgessBarVisible(View.GONE);
            }

            @Override
            public void onSuccess(String json) {
                // checkData decides whether the response counts as success. The toast appears only
                // then, while the progress indicator is hidden either way.
                if (checkData(json)) {
                    ToastUtils.show(mActivity, R.string.data_commit_call_success);
                }

                setUIPopProgessBarVisible(View.GONE);
            }
        });
    }

    /**
     * Requests the soft keyboard for the given view. initializationLayout calls it on the title
     * field after a delay.
     */
    final void showInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * Edit-mode setup: the header shows the edit label, and the title and body are prefilled only
     * when the info carries non-empty values. Focus goes to the title.
     */
    private void initEditView() {
        tvTitle.setText(R.string.edit);
        if (info != null && !StringUtils.isEmpty(info.getQuestion_title())) {
            etTitle.setText(info.getQuestion_title());
            etTitle.requestFocus();
        }

        if (info != null && !StringUtils.isEmpty(info.getQuestion_content())) {
            mRichEditor.writetHtml(info.getQuestion_content());
        }
    }

    /**
     * Three header cases: edit mode, then a named circle whose id is not "0", then the generic
     * put-topic title.
     */
    private void initTitleView() {
        if (info != null && "2".equals(info.getType())) {
            initEditView();
        } else if (info != null && !StringUtils.isEmpty(info.getCircle_name()) &&
                !"0".equals(info.getCircle_id())) {
            tvTitle.setText(info.getCircle_name());
        } else {
            tvTitle.setText(R.string.title_put_topic);
        }
    }

    /**
     * Opens the system image picker. The chosen item's content URI returns in the result intent
     * under IMAGE_REQUEST_CODE.
     */
    final void pickPhone() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, IMAGE_REQUEST_CODE);

    }

    /**
     * Requires mounted external storage; otherwise only a toast is shown.
     */
    final void takePhone() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 用android内置的意图调用系统拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            // An empty MediaStore row is inserted first so the camera has a URI to write into.
            // photoUri is kept because onActivityResult reads the capture from it rather than from
            // the result intent.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent.putExtra("orientation", 0);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            ToastUtils.show(mActivity, "请确认已经插入SD卡");
        }
    }

    /**
     * Positive opens the camera, negative opens the gallery, and cancel only dismisses. Each
     * choice dismisses the dialog before starting the next activity.
     */
    private void showDialog() {
        SelectHeadCustomAlertDialog dialog = new SelectHeadCustomAlertDialog(this);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                takePhone();
            }
        });
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pickPhone();
            }
        });
        dialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets up the WebView-based editor. The page is loaded from assets with JavaScript enabled,
     * and the editor object is exposed to it as "mEditor", which is the bridge readHtml and
     * insertImage rely on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initRichEditor() {
        mRichEditor.setWebChromeClient(new WebChromeClient());
        mRichEditor.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that RichEditor.openOutside handles are consumed there. Others load inside
                // the editor with network images blocked until the next onLoadResource unblocks
                // them.
                if (RichEditor.openOutside(view, url)) {
                    return true;
                }
                view.getSettings().setBlockNetworkImage(true);

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                view.getSettings().setBlockNetworkImage(false);
                view.getSettings().getLoadsImagesAutomatically();
            }
        });
        // Turns off the framework's automatic save and restore of this view's state.
        mRichEditor.setSaveEnabled(false);
        mRichEditor.getSettings().setJavaScriptEnabled(true);
        mRichEditor.addJavascriptInterface(mRichEditor, "mEditor");
        mRichEditor.loadUrl("file:///android_asset/editor.html");
        // Touching the body or scrolling shows the bottom bar with the picture button. Touching
        // the title or phone field hides it. Every listener returns false, so normal touch
        // handling and focus still happen.
        mRichEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bottomBar.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });

        mSrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomBar.setVisibility(View.VISIBLE);
                return false;
            }
        });

        etTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bottomBar.setVisibility(View.GONE);
                }
                return false;
            }
        });

        etPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bottomBar.setVisibility(View.GONE);
                }
                return false;
            }
        });

    }

    /**
     * Views are set up first. info is then read from the intent and never left null, and it drives
     * the header, the topic picker and the phone hint.
     */
    @Override
    public void initializationLayout() {

        super.initializationLayout();
        tvTitle.setText("提问");

        btnSubmit.setVisibility(View.VISIBLE);
        // The keyboard is requested after 300 ms rather than immediately, once the title field has
        // had time to be laid out.
        etTitle.postDelayed(new Runnable() {

            @Override
            public void run() {
                showInput(etTitle);
            }
        }, 300);
        initTitleEditor();
        initRichEditor();

        try {
            info = (PutQuestionInfo) getIntent().getExtras().getSerializable("TAG_PUT_QUESTION_INFO");
        } catch (Exception e) {
            info = new PutQuestionInfo();
        }
        if (info == null) {
            info = new PutQuestionInfo();
        }

        if (info != null && info.getProject_name() != null &&
                !info.getProject_name().equals("")) {
            String text = getString(R.string.to_question, info.getProject_name());

            SpannableString msp = new SpannableString(text);
            // Offsets refer to the formatted resource text. For a 3-character project name,
            // characters 1 through 7 are colored (end 8 is exclusive).
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.storys_item_text_color)), 1,
                    info.getProject_name().length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMark.setText(msp);
            topToAsk.setVisibility(View.VISIBLE);
            topArrow.setVisibility(View.GONE);

        } else if (info != null && info.getUid() != null &&
                info.getUsername() != null && !info.getUsername().equals("")) {
            String text = getString(R.string.to_question_people, info.getUsername());

            SpannableString msp = new SpannableString(text);
            // For a 3-character username, characters 1 through 3 are colored (end 4 is exclusive).
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.storys_item_text_color)), 1,
                    info.getUsername().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMark.setText(msp);
            topToAsk.setVisibility(View.VISIBLE);
            topArrow.setVisibility(View.GONE);

        } else {
            topToAsk.setVisibility(View.GONE);
            topArrow.setVisibility(View.VISIBLE);

            // With neither a project nor a named user, the header becomes the topic chooser, and
            // the picker is offered immediately if no circle is set yet.
            initTitleView();
            if (StringUtils.isEmpty(info.getCircle_id()) || "0".equals(info.getCircle_id())) {
                showTopicSelectDialog();
            }
        }

        // The hint matches submitQuestion's rule: a required phone when a project id is present,
        // and an optional one otherwise.
        if (info != null && info.getProject_id() != null &&
                !"".equals(info.getProject_id())) {
            etPhone.setHint(getResources().getString(R.string.hint_phone_username));
        } else {
            etPhone.setHint(getResources().getString(R.string.hint_phone_username_select));
        }
        // The bottom bar starts hidden and appears only after the body or scroll view is touched.
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker returns here without any path lookup or upload.
        if (resultCode != RESULT_OK || resultCode != RESULT_OK)
            return;

        String imagecursor = "";
        File file;

        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                imagecursor = getDCIMPicturePath(data.getData());
                if (!StringUtils.isEmpty(imagecursor)) {
                    file = getFileBig(imagecursor);
                    uploadPhoto(file);
                }

                break;
            case CAMERA_REQUEST_CODE:
                // The camera result is read from photoUri, stored in takePhone, not from the
                // result intent. Both branches then apply the same size handling and upload.
                imagecursor = getDCIMPicturePath(photoUri);
                if (!StringUtils.isEmpty(imagecursor)) {
                    file = getFileBig(imagecursor);
                    uploadPhoto(file);
                }

                break;
        }
    }

    /**
     * Sends the file under "file_name". On success the response is parsed and the insertion is
     * handed to mHandler, which also hides the progress indicator. Every other path hides the
     * indicator here.
     */
    final private void uploadPhoto(File filename) {
        setUIPopProgessBarVisible(View.VISIBLE);
        ApiRequest request = new ApiRequest("mobile.article.img.upload");
        request.put("method", request.getMethodName());
        request.put("file_name", filename);

        callRequest(request, new RequestCallback() {

            @Override
            public void onNoNetwork() {
                setUIPopProgessBarVisible(View.GONE);
            }

            @Override
            public void onFailure() {
                setUIPopProgessBarVisible(View.GONE);
            }

            @Override
            public void onSuccess(String json) {

                if (checkData(json)) {
                    // The anonymous TypeToken subclass keeps the generic type
                    // WSData<UploadImgInfo>, so Gson can build the UploadImgInfo payload.
                    WSData wsData = JSONUtils.fromJson(json, new TypeToken<WSData<UploadImgInfo>>() {
                    });
                    list.add((UploadImgInfo) wsData.getData());
                    uploadImgInfo = (UploadImgInfo) wsData.getData();
                    mHandler.sendEmptyMessage(what_upload_img);
                } else {
                    setUIPopProgessBarVisible(View.GONE);

                }
            }

        });
    }

    /**
     * Called by the free-call dialog with the phone number the user entered. It posts a free-call
     * request for this question's project and shows the same success toast on success.
     */
    @Override
    public void onFreeCallComplete(String phone) {
        setUIPopProgessBarVisible(View.VISIBLE);
        ApiRequest request = new ApiRequest("mobile.tool.free.call");
        request.put("method", request.getMethodName());
        // String.valueOf turns a null project id into the text "null" rather than leaving the
        // field empty.
        request.put("project_id", String.valueOf(info.getProject_id()));
        request.put("phone", phone);
        callRequest(request, new RequestCallback() {

            @Override
            public void onNoNetwork() {
                setUIPopProgessBarVisible(View.GONE);
            }

            @Override
            public void onFailure() {
                setUIPopProgessBarVisible(View.GONE);
            }

            @Override
            public void onSuccess(String json) {
                if (checkData(json)) {
                    ToastUtils.show(mActivity, R.string.data_commit_call_success);
                }

                setUIPopProgessBarVisible(View.GONE);
            }
        });
    }

    /**
     * Hides the keyboard before AppManager finishes this activity, so the keyboard does not stay
     * up over the previous screen.
     */
    @Override
    public void rebackClick(View view) {
        super.rebackClick(view);
        super.hideTheSoftKeyboard();
        AppManager.getInstance().finishActivity(mActivity);
    }

    /**
     * Supplies the layout that holds every injected view above.
     */
    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_put_question);
    }

}
