/*
 * Avatar upload reply: the compressed temp file is deleted in both outcomes. On success, if
 * checkData accepts the reply, the uploaded image info is parsed, its url is set on the logged-in
 * user and shown in the avatar view, and only that user's avatar column is updated in the local
 * database. A failed request toasts a network error.
 */
package com.cyrodor.chuangyebao.ui.me;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.UploadImgInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 头像上传的应答：新头像地址写进登录用户（只写 avatar 一列）并显示；成败都删掉压缩后的临时文件
 */
class AvatarUploadCallback extends RequestCallBack<String> {
    final AccountActivity activity;
    private final File file;

    AvatarUploadCallback(AccountActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // Deleted before the reply is checked, so the temp file is removed even when checkData
        // rejects the reply.
        file.delete();
        if (!activity.checkData(responseInfo.result)) {
            return;
        }
        // The anonymous TypeToken subclass keeps WSData of UploadImgInfo readable for Gson at
        // runtime.
        WSData<UploadImgInfo> data = JSONUtils.fromJson(responseInfo.result, new TypeToken<WSData<UploadImgInfo>>() {
        });
        // Assumes a non-null data object once checkData has passed.
        activity.userInfo.setAvatar(data.getData().getUrl());
        ImageLoader.getInstance(activity).displayImage(activity.avatarView, activity.userInfo.getAvatar(),
                ImageOptions.getAvatarOptions(activity));
        try {
            // Updating only the avatar column leaves the other stored user fields as they are; a
            // DbException is only printed, and the in-memory user and view already show the new
            // avatar.
            activity.getDbUtils(activity).update(activity.userInfo, "avatar");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        file.delete();
        ToastUtils.show(activity, R.string.network_exception);
    }
}
