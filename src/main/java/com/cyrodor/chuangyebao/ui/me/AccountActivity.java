/*
 * Shows the signed-in user's account screen and lets them replace their avatar. initView reads the
 * first UserInfo row from the local database and fills the title, avatar, name and phone views, or
 * closes the screen when there is no row. The avatar picker's two choices start either the camera
 * (request 1) or the gallery (request 0). onActivityResult turns the returned image into a file
 * path, compresses it and posts it with the user's uid; userInfo and photoUri carry state between
 * these steps.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.BitmapUtils;
import com.cyrodor.chuangyebao.utils.ImageUtils2;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.AvatarPickerDialog;
import com.cyrodor.chuangyebao.view.CircleImageView;

import java.io.File;

/**
 * 账号管理页面
 *
 */
public class AccountActivity extends BaseActivity{

    @ViewInject(R.id.top_title)
    TextView titleView;

    @ViewInject(R.id.tv_displayname)
    TextView displayNameView;

    @ViewInject(R.id.tv_phone)
    TextView phoneView;

    @ViewInject(R.id.user_face)
    CircleImageView avatarView;

    /**
     * Loaded once in initView; uploadAvatar and clickBindingMobile read it, so they depend on
     * initView having found a row.
     */
    UserInfo userInfo;

    /**
     * Set by takePhoto to the MediaStore row the camera writes into; request code 1 resolves its
     * path from this field, not from the returned Intent.
     */
    private Uri photoUri;

    /**
     * 把照片转换为文件，并进行压缩
     */
    private File compressAvatarFile(String path) {

        // The EXIF rotation is read from the original file first, because the decoded bitmap has
        // no orientation; any non-zero angle, positive or negative, leads to a rotation after
        // compression.
        int angle = ImageUtils2.readPictureDegree(path);

        Bitmap bmap = ImageUtils2.decodeSampledBitmap(path, 100, 100);
        bmap = BitmapUtils.compressBitmap(bmap, 128);
        if (Math.abs(angle) > 0) {
            bmap = ImageUtils2.rotateBitmap(angle, bmap);
        }

        return BitmapUtils.saveToFile(bmap);
    }

    /**
     * 得到图片所在路径
     */
    private String getRealPathFromUri(Uri contentUri) {
        // An empty string is the not-found result; callers test it with StringUtils.isEmpty and
        // then upload nothing.
        String picPath = "";

        if (contentUri == null) {
            return picPath;
        }

        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery gives the cursor to the activity to manage, which is why it is closed by
        // hand only when the platform level is below 14.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndexOrThrow(proj[0]);
            cursor.moveToFirst();
            picPath = cursor.getString(index);

            try {
                // Build.VERSION.SDK is a string; a parse failure is caught and logged under the
                // tag tg, and the path already read is still returned.
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.e("tg", "error:" + e);
            }
        }

        return picPath;
    }

    /**
     * 显示头像选择弹出框
     */
    private void showAvatarPicker() {

        final AvatarPickerDialog picker = new AvatarPickerDialog(this);
        picker.setTakePhotoListener(new View.OnClickListener() {

            public void onClick(View v) {
                picker.dismiss();
                takePhoto();
            }
        });

        picker.setPickPhotoListener(new View.OnClickListener() {

            public void onClick(View v) {
                picker.dismiss();

                pickPhoto();
            }
        });

        picker.setCancelListener(new View.OnClickListener() {

            public void onClick(View v) {
                picker.dismiss();
            }
        });
    }

    /**
     * 上传用户头像
     */
    private void uploadAvatar(final File file) {

        // Body fields are the method name common.Upheader, the uid, and the compressed file under
        // portrait; the URL comes from the upload_photo_path string resource.
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "common.Upheader");
        params.addBodyParameter("uid", userInfo.getUid());
        params.addBodyParameter("portrait", file);

        // With no network the temporary file is deleted and the method returns without sending
        // anything or telling the user.
        if (!super.isNetworkAvailable()) {
            file.delete();
            return;
        }

        HttpUtils http = new HttpUtils();
        // The activity and the file both go to AvatarUploadCallback, which handles the response.
        http.send(HttpRequest.HttpMethod.POST, getString(R.string.upload_photo_path), params, new AvatarUploadCallback(this, file));
    }

    /**
     * 指定执行照相
     */
    final void takePhoto() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; without mounted external storage
        // the user is asked to insert an SD card.
        if (Environment.getExternalStorageState().equals("mounted")) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // An empty MediaStore row named IMG_ plus the current milliseconds is created first,
            // giving the camera an output Uri for the full-size photo that case 1 later reads
            // back.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 1);
        } else {
            ToastUtils.show(context, "请确认已经插入SD卡");
        }
    }

    /**
     * 手机相册中选取图片
     */
    final void pickPhoto() {
        // Request code 0 routes the result to case 0 of onActivityResult, which takes the chosen
        // image Uri from the returned Intent.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
    }

    @OnClick(R.id.layout_account)
    public void clickBindingMobile(View v) {
        // A non-empty phone means a number is already bound, so only a toast appears; an empty one
        // opens MobilePhoneBindingActivity.
        if (!StringUtils.isEmpty(userInfo.getPhone())) {
            ToastUtils.show(this, R.string.is_binding_phone);
        } else {
            // 跳转绑定手机
            Intent intent = new Intent(this, MobilePhoneBindingActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.layout_user_face)
    public void clickSelPic(View v) {
        // 显示选择头像的界面
        showAvatarPicker();
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_user_setting);
    }

    @Override
    public void initView() {
        super.initView();

        titleView.setText(R.string.account);
        try {
            // A DbException is only printed, leaving userInfo null so the check below closes the
            // screen.
            userInfo = super.getDbUtils(this).findFirst(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With no user stored there is no account to show or change.
        if (userInfo == null) {
            finish();
            return;
        }

        // 加载用户头像
        ImageLoader.getInstance(this).displayImage(avatarView, userInfo.getAvatar(), ImageOptions.getAvatarOptions(context));

        displayNameView.setText(userInfo.getDisplay_name());
        phoneView.setText(userInfo.getPhone());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Anything other than RESULT_OK, such as a cancelled camera or gallery, returns before
        // data or photoUri is touched.
        if (resultCode != RESULT_OK || resultCode != RESULT_OK) {
            return;
        }

        String picPath = "";
        // Both branches compress and upload only when a path was found; 0 takes the Uri from the
        // gallery Intent, 1 the Uri made in takePhoto.
        switch (requestCode) {
            case 0:
                Uri uri = data.getData();
                picPath = getRealPathFromUri(uri);
                if (!StringUtils.isEmpty(picPath)) {
                    File file = compressAvatarFile(picPath);
                    uploadAvatar(file);
                }
                break;
            case 1:
                picPath = getRealPathFromUri(photoUri);
                if (!StringUtils.isEmpty(picPath)) {
                    File file = compressAvatarFile(picPath);
                    uploadAvatar(file);
                }
                break;
        }
    }

}
