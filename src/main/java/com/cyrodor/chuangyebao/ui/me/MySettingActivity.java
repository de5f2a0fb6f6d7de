/*
 * Runs the account settings screen. Each time the screen resumes it reads the first stored
 * UserInfo from the local database and fills in the account name, avatar, phone and signature
 * views. Most rows open other screens. The avatar row leads to camera or gallery, then a system
 * crop activity, then an upload; on success the new avatar URL is shown and written back to the
 * database. The exit dialog clears the local user, caches, login settings, QQ session and session
 * cookies, then opens login and finishes this screen. The three request codes tie each
 * onActivityResult call to the step that started it.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.BitmapUtils;
import com.cyrodor.chuangyebao.utils.ExifUtils;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.SharedPrefs;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CircleImageView;
import com.cyrodor.chuangyebao.view.ExitCustomAlertDialog;
import com.cyrodor.chuangyebao.view.SelectHeadCustomAlertDialog;

import java.io.File;

public class MySettingActivity extends BaseActivity {

    @ViewInject(R.id.top_title)
    TextView topTitle;
    @ViewInject(R.id.scrollview)
    ScrollView scrollView;
    /**
     * 账号
     */
    @ViewInject(R.id.username)
    TextView username;
    /**
     * 头像
     */
    @ViewInject(R.id.user_face)
    CircleImageView userFace;


    @ViewInject(R.id.tv_sign)
    TextView tvSign;
    /**
     * 签名（修改）
     */
    @ViewInject(R.id.setting_sign)
    RelativeLayout settingSign;
    @ViewInject(R.id.tv_bund)
    TextView tvBund;
    /**
     * 绑定
     */
    @ViewInject(R.id.setting_bund)
    RelativeLayout settingBund;
    /**
     * 修改头像
     */
    @ViewInject(R.id.setting_face)
    RelativeLayout settingFace;
    /**
     * 修改账号名称
     */
    @ViewInject(R.id.setting_username)
    RelativeLayout settinUsername;
    /**
     * 修改密码
     */
    @ViewInject(R.id.setting_update)
    RelativeLayout settingUpdate;
    /**
     * 退出操作
     */
    @ViewInject(R.id.btn_exit)
    RelativeLayout btnExit;


    /**
     * Request codes sent with startActivityForResult; onActivityResult switches on them to decide
     * whether the result is a gallery pick, a camera shot or a finished crop.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CROP_PICTURE = 2;


    /**
     * Loaded in initializationLayout and set to null by deleteAll; it stays null when the database
     * holds no user or the read throws.
     */
    UserInfo userInfo;

    private Uri photoUri;
    /**
     * The timestamp is taken once, when the activity object is built, so every crop started by
     * this instance is given the same output path.
     */
    private File iconFile = new File(Environment.getExternalStorageDirectory(), "IMG" + String.valueOf(System.currentTimeMillis()) + ".jpg");

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_my_setting);
    }

    @OnClick(R.id.btn_exit)
    public void clickBtnExit(View view) {
        showExitDialog();
    }

    //绑定手机号
    @OnClick(R.id.setting_bund)
    public void clickBtnSettingBund(View view) {
        // A non-empty stored phone number means the account is already bound, so only a toast is
        // shown instead of opening the binding screen.
        if (!StringUtils.isEmpty(userInfo.getPhone())) {
            ToastUtils.show(this, R.string.is_binding_phone);
        } else {
            startActivity(new Intent(this, MobilePhoneBindingActivity.class));
        }
    }

    @OnClick(R.id.setting_face)
    public void clickBtnSettingFace(View view) {
        showDialog();
    }

    //用户名
    @OnClick(R.id.setting_username)
    public void clickBtnSettingName(View view) {
    }

    @OnClick(R.id.setting_sign)
    public void clickBtnSettingSign(View view) {
        Bundle bundle = new Bundle();
        // The current signature goes under the key "MY_SIGN" so the editing screen can show it;
        // the value may be null if the user has none.
        bundle.putString("MY_SIGN", userInfo.getIntro());
        Intent intent = new Intent(this, SignSettingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //修改密码
    @OnClick(R.id.setting_update)
    public void clickBtnSettingUpdate(View view) {
        startActivity(new Intent(this, UpdatePasswordActivity.class));
    }

    /**
     * Each cleanup step that can throw is wrapped on its own, so a failed database delete or QQ
     * logout does not stop the cache, login settings and cookies from being cleared.
     */
    protected void deleteAll() {
        userInfo = null;
        scrollView.scrollTo(0, 0);
        try {
            // Clearing the UserInfo table means later reads through findFirst find no logged-in
            // user.
            super.getDbUtils(this).deleteAll(UserInfo.class);
        } catch (DbException dbException) {
            dbException.printStackTrace();
        }
        try {
            //QQ登录退出
            mTencent.logout(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CacheManager.getInstance(this).clear();
        getSetting().clearLogin(mActivity);
        if (mCookieUtil != null) {
            String cookieStr = mCookieUtil.getCookie(this);
            if (cookieStr != null) {
                // Each cookie is removed only if its name followed by "=" appears in the current
                // cookie string; a null cookie string skips all three removals.
                if (cookieStr.indexOf("sso_ssid=") > -1) {
                    mCookieUtil.removeCookie(this, "sso_ssid");
                }

                if (cookieStr.indexOf("SUP=") > -1) {
                    mCookieUtil.removeCookie(this, "SUP");
                }
                if (cookieStr.indexOf("ai_ssid=") > -1) {
                    mCookieUtil.removeCookie(this, "ai_ssid");
                }
            }

        }

    }

    /**
     * Opens the login screen with "isPageType" set to true, then finishes this activity through
     * AppManager, so back navigation from login does not return here.
     */
    protected void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPageType", true);
        intent.putExtras(bundle);
        startActivity(intent);
        AppManager.getInstance().finishActivity(mActivity);

    }

    /**
     * Runs again on every onResume, so edits made in the signature or binding screens show up on
     * return. Views are changed only when a value is present; otherwise they keep whatever text
     * and colour they already have.
     */
    @Override
    public void initializationLayout() {
        super.initializationLayout();
        topTitle.setText(R.string.my_setting);
        try {
            userInfo = super.getDbUtils(this).findFirst(UserInfo.class);
        } catch (DbException dbException) {
            dbException.printStackTrace();
        }
        if (userInfo != null) {
            ImageLoader.getInstance(this).displayImage(userFace, userInfo.getAvatar(), ImageOptions.getAvatarOptions(mActivity));
            username.setText(userInfo.getAccount());
            if (!StringUtils.isEmpty(userInfo.getPhone())) {
                tvBund.setText(userInfo.getPhone());
                tvBund.setTextColor(getResources().getColor(R.color.black_text));
            }
            if (userInfo.getIntro() != null) {
                if (!userInfo.getIntro().equals("")) {
                    tvSign.setText(userInfo.getIntro());
                    tvSign.setTextColor(getResources().getColor(R.color.black_text));
                }
            }
        }
        // When "isOtherLogin" is set, the change-password row is hidden.
        if (SharedPrefs.getInstance(mActivity).getBoolean("isOtherLogin", false)) {
            settingUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initializationLayout();
    }

    /**
     * In the avatar chooser, the positive button starts the camera and the negative button opens
     * the gallery; every button dismisses the dialog first.
     */
    private void showDialog() {
        final SelectHeadCustomAlertDialog dialog = new SelectHeadCustomAlertDialog(this);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhone();
            }
        });
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pickPhone();
            }
        });
        dialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming exit runs deleteAll before toLogin, so local state is already cleared when the
     * login screen opens.
     */
    private void showExitDialog() {
        final ExitCustomAlertDialog dialog = new ExitCustomAlertDialog(this, 1);
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAll();
                toLogin();
            }
        });
    }

    /**
     * The gallery returns the chosen image's content URI in the result intent, which
     * onActivityResult passes to startPhotoZoom.
     */
    final void pickPhone() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
        getAlbum.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getAlbum, IMAGE_REQUEST_CODE);
    }

    /**
     * The camera is told to write to a fixed superspace.jpg on external storage, so the result
     * intent's data is not needed. Without mounted storage, a toast asks the user to check the SD
     * card instead.
     */
    final void takePhone() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), "superspace.jpg")));
            startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
        } else {
            ToastUtils.show(mActivity, "请确认已经插入SD卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user cancelling, is ignored for all three
        // request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    if (data != null)
                        startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // the camera wrote the photo to the file passed in takePhone()
                    Uri imageUri = Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory() + "/superspace.jpg"));
                    startPhotoZoom(imageUri);
                    break;
                // The crop was started with "return-data" set to true, so its bitmap arrives in
                // the result extras rather than being read back from a file.
                case CROP_PICTURE:
                    if (data != null)
                        setPicToView(data);
                    break;
            }
        }

    }

    /**
     * Asks the system crop activity for a square (1:1) crop scaled to 160 by 160 pixels. It passes
     * iconFile as the output path and also asks for the bitmap in the result; setPicToView uses
     * the returned bitmap.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", Uri.fromFile(iconFile));
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 160);
        intent.putExtra("outputY", 160);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PICTURE);
    }

    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            // The cropped image is read from the "data" extra and written to a new file by
            // BitmapUtils, which becomes the upload body.
            Bitmap mBitmap = bundle.getParcelable("data");
            uploadPhoto(BitmapUtils.saveToFile(mBitmap));
        }
    }

    /**
     * Shows the progress overlay and posts the image file as "portrait" to the
     * "mobile.user.personal.update" method. The failure and no-network callbacks delete the file
     * and hide the overlay. The success branch runs only when checkData accepts the response.
     */
    private void uploadPhoto(final File file) {

        setUIPopProgessBarVisible(View.VISIBLE);
        ApiRequest request = new ApiRequest("mobile.user.personal.update");
        request.addParam("method", request.getMethodName());
        request.addParam("portrait", file);
        super.callRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(String json) {
                if (checkData(json)) {
                    setUIPopProgessBarVisible(View.GONE);
                    try {
                        com.cyrodor.chuangyebao.info.manager.WSData<com.cyrodor.chuangyebao.info.UploadImgInfo> wsData = JSONUtils.fromJson(json, new TypeToken<com.cyrodor.chuangyebao.info.manager.WSData<com.cyrodor.chuangyebao.info.UploadImgInfo>>() {
                        });
                        com.cyrodor.chuangyebao.info.UploadImgInfo uploadImgInfo = wsData.getData();
                        // The in-memory user takes the returned URL first, so the avatar view and
                        // the database update both use the new value.
                        userInfo.setAvatar(uploadImgInfo.getUrl());
                        ImageLoader.getInstance(mActivity).displayImage(userFace, userInfo.getAvatar(), ImageOptions.getAvatarOptions(mActivity));

                        // Only the "avatar" column is written, so other stored fields of the user
                        // row are left as they are.
                        getDbUtils(mActivity).update(userInfo, "avatar");
                    } catch (DbException dbException) {
                        dbException.printStackTrace();
                    } finally {
                        // Runs even when the database update throws, so the uploaded file is
                        // always deleted once the response has been parsed.
                        file.delete();
                    }
                }
            }

            @Override
            public void onFailure() {
                file.delete();
                setUIPopProgessBarVisible(View.GONE);
                ToastUtils.show(mActivity, R.string.network_exception);
            }

            @Override
            public void onNoNetwork() {
                file.delete();
                setUIPopProgessBarVisible(View.GONE);
            }
        });
    }

    private AppSetting setting;

    /**
     * Creates the AppSetting on first use and reuses it afterwards.
     */
    private AppSetting getSetting() {
        if (setting == null) {
            setting = new AppSetting();
        }
        return setting;
    }

    /**
     * Looks up the file path of a media URI through the MediaStore DATA column and returns the
     * first row's value. A null URI or a null cursor yields an empty string. The cursor is closed
     * explicitly only when the SDK number parses below 14, and a parse failure is logged.
     */
    private String getDCIMPicturePath(Uri uri) {
        String imgPath = "";
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imgPath = cursor.getString(column_index);
                try {
                    if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    Log.e("tg", "error:" + e);
                }
            }
        }
        return imgPath;
    }

    /**
     * Reads the EXIF rotation first, because the decoded bitmap does not carry it. It then decodes
     * a sample sized for about 100 by 100, passes 128 to compressBitmap and rotates by the stored
     * degree when that is non-zero. For example, a photo tagged 90 degrees is decoded, compressed,
     * rotated 90 degrees and saved.
     */
    private File getFile(String imgPath) {
        int degree = ExifUtils.getRotationDegree(imgPath);
        Bitmap bitmap = ExifUtils.decodeSampledBitmap(imgPath, 100, 100);
        bitmap = BitmapUtils.compressBitmap(bitmap, 128);
        if (Math.abs(degree) > 0) {// 旋转图片
            bitmap = ExifUtils.rotateBitmap(degree, bitmap);
        }
        return BitmapUtils.saveToFile(bitmap);
    }
}
