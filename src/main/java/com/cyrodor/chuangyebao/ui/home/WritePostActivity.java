/*
 * Screen for writing a forum post, or editing an existing one when the intent carries type 2. It
 * pairs a title field with an HTML editor that runs in a WebView. initializationLayout reads the
 * intent extras first, then either prefills the edit fields, opens the topic picker, or shows the
 * chosen topic name. Photos come from the camera or the gallery through startActivityForResult;
 * large ones are downscaled by compressImage and sent to the image upload endpoint. The submit
 * button reads the editor's HTML through a callback, and submitArticle checks title, content and
 * topic before posting to the article add endpoint.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.UploadImgInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.BitmapUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomTopicTypeDialog;
import com.cyrodor.chuangyebao.view.RichEditor;
import com.cyrodor.chuangyebao.view.SelectHeadCustomAlertDialog;

import java.io.File;

public class WritePostActivity extends BaseActivity {
    /**
     * "0" means no topic has been chosen; submitArticle and initializationLayout treat it, or an
     * empty value, as the cue to open the topic picker.
     */
    String topicId = "0";
    private String topicName = "";
    private String articleId = "";
    private String title;
    /**
     * Title and content passed in by the intent; they are used only to prefill the fields in edit
     * mode, while title holds the trimmed input at submit time.
     */
    private String initialTitle;
    /**
     * Sent as the post body; no method of this class assigns it, so it must be filled before
     * submitArticle runs, or submission stops at the empty-content toast.
     */
    String content;
    private String initialContent;
    private String source;
    private int type;  // 2代表 编辑
    UploadImgInfo uploadImgInfo;
    @ViewInject(R.id.top_title)
    TextView titleView;
    @ViewInject(R.id.iv_top_arrow)
    ImageView topArrowView;
    @ViewInject(R.id.btn_commint)
    Button commitButton;
    @ViewInject(R.id.et_title)
    EditText titleEditText;
    @ViewInject(R.id.richEditor1)
    RichEditor editor;
    @ViewInject(R.id.picture)
    ImageView pictureView;
    @ViewInject(R.id.bottom_bar)
    LinearLayout bottomBar;
    @ViewInject(R.id.scrollView1)
    ScrollView scrollView;

    /**
     * Content URI that takePhoto creates for the camera to write into; onActivityResult reads the
     * photo path back from it.
     */
    private Uri imageUri;

    /*************************************
     **************** click **************
     **************************************/
    @OnClick({R.id.top_title, R.id.iv_top_arrow})
    public void clickBtn(View v) {
        // Both the header title and its arrow open the topic picker, so the topic can be changed
        // at any time.
        switch (v.getId()) {
            case R.id.top_title:
            case R.id.iv_top_arrow:
                showTopicTypeDialog();
                break;
            default:
                break;

        }
    }

    @OnClick(R.id.btn_commint)
    public void clickBtnSubmit(View v) {
        // The editor's HTML is read asynchronously through EditorReadCallback rather than taken
        // directly.
        editor.readHtml(new EditorReadCallback(this));
    }

    /****************************************
     ******************照片发帖**************
     ****************************************/
    private final int CAMERA_REQUEST_CODE = 1;
    private final int ALBUM_REQUEST_CODE = 2;

    private File compressImage(String filePath) {
        File imageFile = new File(filePath);

        // Size in KB; only files above 2048 KB and up to 5120 KB are resampled, and any other file
        // is returned as it is.
        long imageSize = imageFile.length() / 1024;
        if ((imageSize > 1024 * 2) && (imageSize <= 1024 * 5)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this decode only reads the image dimensions and
            // allocates no pixels; the flag is cleared before the real decode.
            BitmapFactory.decodeFile(filePath, options);

            options.inJustDecodeBounds = false;

            // The sample size divides each dimension, so a 3000 KB file gets 2 (a quarter of the
            // pixels) and a 4500 KB file gets 3; the outer check caps the second branch at 5120
            // KB.
            if ((imageSize > 1024 * 2) && (imageSize <= 1024 * 4)) {
                options.inSampleSize = 2;
            } else if ((imageSize > 1024 * 4) && (imageSize <= 1024 * 6)) {
                options.inSampleSize = 3;
            }
            Bitmap originalBitmap = BitmapFactory.decodeFile(filePath, options);

            // BitmapUtils writes the downscaled bitmap to a new file, and that file replaces the
            // original for the upload.
            imageFile = BitmapUtils.saveBitmap(originalBitmap);

            // Recycling frees the decoded pixels at once, because only the saved file is needed
            // from here on.
            if (!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
                System.gc();
            }
        }

        return imageFile;
    }

    @SuppressWarnings("deprecation")
    private String getImagePath(Uri uri) {
        String image_path = "";
        // A null URI, such as a failed MediaStore insert in takePhoto, yields an empty path, which
        // onActivityResult treats as nothing to upload.
        if (uri == null) {
            return image_path;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity lifecycle; the DATA column holds the
        // image's file path.
        Cursor cursor = this.managedQuery(uri, projection, null, null, null);
        if (cursor != null) {

            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            // Only the first row is read, since the URI points at a single image.
            cursor.moveToFirst();

            image_path = cursor.getString(column_index);

            try {
                // The cursor is closed here only below API level 14; any error while checking the
                // version is logged and ignored.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("tg", "error:" + e);
            }

            return image_path;
        }
        return "";
    }

    private void addTitleWatcher() {
        TextWatcher watcher = new TitleTextWatcher(this);
        titleEditText.addTextChangedListener(watcher);
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    private void uploadImage(File image) {
        // Shows the progress overlay for the upload; the server response is handled by
        // ImageUploadCallback.
        super.setUIPopProgessBarVisible(View.VISIBLE);

        ApiRequest request = new ApiRequest("mobile.article.img.upload");
        request.addParam("method", request.getMethodName());
        // The File object itself, not a path string, is passed as file_name.
        request.addParam("file_name", image);
        super.callRequest(request, new ImageUploadCallback(this));
    }

    /*************************************
     *********************编辑器控件**************
     *************************************/

    @SuppressLint("SetJavaScriptEnabled")
    private void initEditor() {
        editor.setWebChromeClient(new WebChromeClient());
        // Both clients are set before loadUrl, so events from the editor page are handled from its
        // first load.
        editor.setWebViewClient(new EditorWebViewClient(this));

        editor.setSaveEnabled(false);
        editor.getSettings().setJavaScriptEnabled(true);

        // The editor object is exposed to the page's JavaScript as mEditor, which depends on
        // JavaScript being enabled just above.
        editor.addJavascriptInterface(editor, "mEditor");

        editor.loadUrl("file:///android_asset/editor.html");

        //滚动条逻辑
        editor.setOnTouchListener(new EditorTouchListener(this));
        // The editor, the outer ScrollView and the title field each get a touch listener holding
        // the activity, which carries the scrolling logic between them.
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        titleEditText.setOnTouchListener(new TitleTouchListener(this));
    }

    /*************************************************
     ******************************选择话题类型**************************
     ************************************************/
    private void showTopicTypeDialog() {
        // A new dialog is built on each call; its cancel and confirm listeners receive both the
        // activity and the dialog.
        CustomTopicTypeDialog customAlertDialog = new CustomTopicTypeDialog(mActivity);
        customAlertDialog.setNegativeButton(new TopicTypeCancelListener(this, customAlertDialog));

        customAlertDialog.setPositiveButton(new TopicTypeConfirmListener(this, customAlertDialog));
    }


    private void fillEditData() {
        // In edit mode the header shows the edit label instead of a topic name.
        titleView.setText(R.string.edit);
        // Missing or empty extras leave the fields blank; the title field takes focus only when a
        // title was prefilled.
        if (initialTitle != null && !"".equals(initialTitle)) {
            titleEditText.setText(initialTitle);
            titleEditText.requestFocus();
        }
        if (initialContent != null && !"".equals(initialContent)) {
            // The existing post body is loaded into the editor as HTML.
            editor.writetHtml(initialContent);
        }
    }

    private void readIntentExtras() {
        // Any exception while reading extras is printed and swallowed, so fields not yet set keep
        // their defaults: topicId "0", empty topicName and articleId, and type 0.
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();

            if (null != bundle) {
                if (bundle.containsKey("type")) {
                    type = bundle.getInt("type");
                }
                if (bundle.containsKey("topic_id")) {
                    topicId = bundle.getString("topic_id");
                }
                if (bundle.containsKey("topic_name")) {
                    topicName = bundle.getString("topic_name");
                }
                if (bundle.containsKey("article_id")) {
                    articleId = bundle.getString("article_id");
                }
                if (bundle.containsKey("title")) {
                    initialTitle = bundle.getString("title");
                }
                if (bundle.containsKey("content")) {
                    initialContent = bundle.getString("content");
                }
                if (bundle.containsKey("source")) {
                    // The "" fallback applies only when the key exists with a null value; without
                    // the key, source stays null and is still sent as a parameter.
                    source = bundle.getString("source", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     *文章提交
     */
    final void submitArticle() {
        // Trimming makes a whitespace-only title fail the empty check.
        title = titleEditText.getText().toString().trim();

        super.hideTheSoftKeyboard();

        // The checks run in order and stop at the first failure: empty title, title under 5
        // characters ("abcd" fails, "abcde" passes), empty content, then a missing topic, which
        // opens the picker instead of showing a toast.
        if (StringUtils.isEmpty(title)) {
            ToastUtils.show(this, "请输入帖子标题");
        } else if (title != null && title.length() < 5) {
            ToastUtils.show(this, "帖子标题不能少于5个字");
        } else if (StringUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入帖子内容");
        } else if (StringUtils.isEmpty(topicId) || ("0".equals(topicId))) {
            showTopicTypeDialog();
        } else {
            super.setUIPopProgessBarVisible(View.VISIBLE);

            ApiRequest request = new ApiRequest("mobile.article.article.add");
            request.addParam("method", request.getMethodName());
            request.addParam("topic_id", topicId);
            request.addParam("title", title);
            request.addParam("content", content);
            request.addParam("source", source);

            // Edits use the same add endpoint; only the extra article_id parameter tells them
            // apart.
            if (type == 2) {
                request.addParam("article_id", articleId);
            }
            super.callRequest(request, new ArticleSubmitCallback(this));
        }
    }

    /********************************************
     ***********************图片选择弹窗************************
     *********************************************/
    final void showPhotoChooser() {
        // Each of the dialog's three buttons gets its own listener, holding the activity and the
        // dialog.
        SelectHeadCustomAlertDialog customAlertDialog = new SelectHeadCustomAlertDialog(this);
        customAlertDialog.setPositiveButton(new PhotoPositiveListener(this, customAlertDialog));

        customAlertDialog.setNegativeButton(new PhotoNegativeListener(this, customAlertDialog));

        customAlertDialog.setCancelButton(new PhotoCancelListener(this, customAlertDialog));

    }

    final void takePhoto() {
        // The camera needs mounted external storage, because the photo goes into the external
        // MediaStore; otherwise a toast asks for an SD card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            ContentValues values = new ContentValues();
            // The timestamp gives each captured photo its own display name.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_"
                    + String.valueOf(System.currentTimeMillis()) + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            imageUri = WritePostActivity.this.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);

            // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full image to
            // imageUri.
            intent.putExtra("output", imageUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);

        } else {
            ToastUtils.show(mActivity, "请确认已经插入SD卡");
            return;
        }

    }

    final void pickImage() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // onActivityResult handles gallery picks under request code 0.
        this.startActivityForResult(intent, 0);
    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_write_post);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();

        titleView.setText(R.string.title_put_topic);
        commitButton.setVisibility(View.VISIBLE);
        topArrowView.setVisibility(View.VISIBLE);

        // Extras must be read before the type and topic checks at the end of this method.
        readIntentExtras();

        // The keyboard request runs 300 ms later rather than during layout setup.
        titleEditText.postDelayed(new DelayedKeyboardRunnable(this), 300);
        bottomBar.setVisibility(View.GONE);

        addTitleWatcher();

        initEditor();
        pictureView.setOnClickListener(new PictureClickListener(this));

        // Three outcomes: edit mode prefills the fields, a missing topic opens the picker, and
        // otherwise the header shows the topic name.
        if (type == 2) {
            fillEditData();
        } else if (StringUtils.isEmpty(topicId) || ("0".equals(topicId))) {
            showTopicTypeDialog();
        } else {
            titleView.setText(topicName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored; each branch uploads only when a non-empty file path was
        // resolved.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The camera path is resolved from the URI saved in takePhoto, not from the
                    // result intent.
                    String cameraPath = getImagePath(imageUri);
                    if (!StringUtils.isEmpty(cameraPath)) {
                        uploadImage(compressImage(cameraPath));
                    }
                    break;
                case 0:
                    // A gallery pick returns the chosen image's URI in the result intent.
                    Uri currentImageUri = data.getData();
                    String albumPath = getImagePath(currentImageUri);
                    if (!StringUtils.isEmpty(albumPath)) {
                        uploadImage(compressImage(albumPath));
                    }
                    break;
            }
        }
    }
    /*******************************************************
     ******************************Handler*******************
     ******************************************************/
    Handler handler = new WritePostHandler(this);
}
