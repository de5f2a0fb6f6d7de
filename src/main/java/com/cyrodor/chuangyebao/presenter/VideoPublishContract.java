/*
 * Plays a recorded video for preview and then publishes it, reporting a progress value and the
 * button state back to the screen. The presenter plays the local file in a Tencent VOD player
 * placed inside the view's container. Publishing takes one of three paths, chosen by type and by
 * whether a cloud upload already succeeded. It can edit an existing video's cover, register an
 * already uploaded video with the app server, or fetch a signature, upload the file to Tencent
 * Cloud and then register it. The view supplies every input and receives every result.
 */
package com.cyrodor.chuangyebao.presenter;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyrodor.chuangyebao.utils.FileHelper;
import com.cyrodor.chuangyebao.utils.HttpCallback;
import com.cyrodor.chuangyebao.utils.HttpUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugcupload.TXUGCPublish;
import com.tencent.ugcupload.TXUGCPublishTypeDef;

import java.io.File;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.FileUtils;
import org.lorsanex.footstone.utils.SharedUtils;

@SuppressWarnings("WeakerAccess")
public interface VideoPublishContract {

    /**
     * The presenter is also the player's listener, so playback events come back into onPlayEvent.
     * The fields duration, type, videoId and videoPath are copied from the view in onStart. A
     * successful cloud upload later overwrites videoId and sets videoUrl, and that is what lets a
     * repeated publish skip the upload.
     */
    class PublishPresenter extends BasePresenter<PublishView> implements ITXVodPlayListener {

        private int duration;

        private int type;
        private String videoId;
        private String videoUrl;
        private String videoPath;

        private TXVodPlayer vodPlayer;
        private FrameLayout container;
        private TXCloudVideoView playerView;

        /**
         * Read when the server registration succeeds; when true, the local file is also copied
         * into the gallery.
         */
        private boolean saveToAlbum = false;
        @Override
        public void onStart() {
            // The view must be attached before onStart, because each input is read from it here
            // once and never re-read, so later changes on the view side are not seen by publish.
            container = mView.getContainer();
            videoPath = mView.getVideoPath();
            type = mView.getType();
            duration = mView.getDuration();
            videoId = mView.getVideoId();

            // The render view is created in code, stretched to fill the container and bound to the
            // player before any playback starts.
            playerView = new TXCloudVideoView(mContext);
            container.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            vodPlayer = new TXVodPlayer(mContext);
            vodPlayer.setPlayerView(playerView);
            // A custom cache folder holding up to 20 items is set only when WRITE_EXTERNAL_STORAGE
            // is missing; with the permission granted, the player keeps its default config.
            if (ApkUtils.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                TXVodPlayConfig mPlayConfig = new TXVodPlayConfig();
                String sdcardPath = FileUtils.getAppSdPath(5);
                mPlayConfig.setCacheFolderPath(sdcardPath);
                mPlayConfig.setMaxCacheItems(20);
                vodPlayer.setConfig(mPlayConfig);
            }
            vodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            vodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            // The listener is registered before startPlayback, so the begin event that hides the
            // progress bar cannot arrive unheard.
            vodPlayer.setVodListener(this);

            startPlayback();
        }

        public void setSaveToAlbum(boolean save) {
            this.saveToAlbum = save;
        }

        //视频播放模块
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
            // Most events are only logged. Only 2004 (playback begun) hides the progress bar, and
            // only 2006 (playback ended) notifies the view; each returns early if the view is
            // already detached.
            switch (event) {
                case -2301:
                    Logger.e("网络断连,且经多次重连亦不能恢复,更多重试请自行重启播放");
                    break;
                case 2009:
                    Logger.e("视频分辨率改变");
                    break;
                case 2011:
                    Logger.e("MP4视频旋转角度");
                    break;
                case 2001:
                    Logger.e("已经连接服务器");
                    break;
                case 2002:
                    Logger.e("已经连接服务器，开始拉流（仅播放RTMP地址时会抛送）");
                    break;
                case 2003:
                    Logger.e("网络接收到首个可渲染的视频数据包(IDR)");
                    break;
                case 2004:
                    Logger.e("视频播放开始，如果有转菊花什么的这个时候该停了");
                    if (mView == null) {
                        return;
                    }
                    mView.getProgressBar().setVisibility(View.GONE);
                    break;
                case 2005:
                    Logger.e("视频播放进度，会通知当前播放进度、加载进度 和总体时长");
                    param.getInt("EVT_PLAY_PROGRESS_MS");
                    param.getInt("EVT_PLAYABLE_DURATION_MS");
                    param.getInt("EVT_PLAY_DURATION_MS");
                    break;
                case 2006:
                    Logger.e("视频播放结束");
                    if (mView == null) {
                        return;
                    }
                    mView.onPlayFinished();
                    break;
                case 2007:
                    Logger.e("视频播放Loading，如果能够恢复，之后会有 PLAY_EVT_PLAY_BEGIN 事件");
                    break;
                case 2101:
                    Logger.e("当前视频帧解码失败");
                    break;
                case 2102:
                    Logger.e("当前音频帧解码失败");
                    break;
                case 2103:
                    Logger.e("网络断连, 已启动自动重连 (重连超过三次就直接抛送 PLAY_ERR_NET_DISCONNECT 了)");
                    break;
                case 2104:
                    Logger.e("网络来包不稳：可能是下行带宽不足，或由于主播端出流不均匀");
                    break;
                case 2105:
                    Logger.e("当前视频播放出现卡顿");
                    break;
                case 2106:
                    Logger.e("硬解启动失败，采用软解");
                    break;
                case 2107:
                    Logger.e("当前视频帧不连续，可能丢帧");
                    break;
                case 3001:
                    Logger.e("RTMP-DNS解析失败（仅播放RTMP地址时会抛送）");
                    break;
                case 3002:
                    Logger.e("RTMP服务器连接失败（仅播放RTMP地址时会抛送）");
                    break;
                case 3003:
                    Logger.e("RTMP服务器握手失败（仅播放RTMP地址时会抛送）");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status) {
        }

        /**
         * Shows the progress bar as soon as playback is requested, and it stays visible until
         * event 2004 arrives. Any exception from startPlay is logged and its message shown
         * instead, and the bar stays visible.
         */
        public void startPlayback() {
            try {
                vodPlayer.startPlay(videoPath);
                mView.getProgressBar().setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Logger.e(e.getMessage());
                mView.showMessage(e.getMessage());
            }
        }

        /**
         * Must be called only after onStart and before onDestroy, because vodPlayer is null
         * outside that window; the same holds for isPlaying.
         */
        public void pausePlayback() {
            vodPlayer.pause();
        }

        public boolean isPlaying() {
            return vodPlayer.isPlaying();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // stopPlay(true) stops playback, and both references are cleared once released.
            if (vodPlayer != null) {
                vodPlayer.stopPlay(true);
                vodPlayer = null;
            }

            if (playerView != null) {
                playerView.onDestroy();
                playerView = null;
            }
        }

        /**
         * Type 2 edits an existing video's cover only. Otherwise, if an earlier cloud upload in
         * this presenter filled videoId and videoUrl, only the server registration is repeated,
         * for example after it failed, so the file is not uploaded twice. In every other case the
         * full chain runs: signature, cloud upload, then registration.
         */
        public void publish() {
            if (type == 2) {
                reuploadVideo();
            } else {
                if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(videoUrl)) {
                    uploadVideo(videoId, videoUrl, false);
                } else {
                    requestSignature();
                }
            }
        }

        /**
         * This is the first step of a fresh upload, fetching a signature from the app server for
         * publishToCloud. Progress is set to 2 while the request runs. On error, progress drops to
         * 0 and the button is re-enabled so the user can retry.
         */
        private void requestSignature() {
            HttpUtils.getUploadSignature(new HttpCallback(){
                @Override
                public void onSuccess(Object result) {
                    String signature = (String) result;
                    Logger.i("腾讯云上传签名: " + signature);
                    publishToCloud(signature);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (mView != null)
                        mView.setUploadProgress(2);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    if (mView != null)
                        mView.setUploadProgress(0);
                    if (mView != null)
                        mView.setButtonEnabled(true);
                    showMessage(message);
                }
            });
        }

        private void publishToCloud(String signature) {
            // The cloud publisher is keyed by the stored open id, or by an empty string when none
            // is saved.
            String userId = SharedUtils.getString("UserOpenId", "");

            TXUGCPublish publish = new TXUGCPublish(mActivity.getApplicationContext(), userId);
            publish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                    Logger.i("上传视频到腾讯云进度：" + uploadBytes + "/" + totalBytes);
                    if (mView != null) {
                        onFinishAsync();
                        // Uploaded bytes are scaled into the 5 to 95 band of the bar. For 30 of 60
                        // bytes, 30*90/60 = 45, plus 5 gives 50. The product is computed as a long
                        // before the int cast.
                        mView.setUploadProgress((int) (uploadBytes * 90 / totalBytes) + 5);
                    }
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                    Logger.i("上传视频到腾讯云返回："
                            + result.retCode + " Msg:"
                            + (result.retCode == 0 ? result.videoURL : result.descMsg));

                    if (mView != null) {
                        // A nonzero return code resets the bar and the button and shows the mapped
                        // message. On success, the returned id and URL are kept in the fields so
                        // that a later publish skips the upload. They are then registered with the
                        // app server, with the bar at 96.
                        if(result.retCode != 0){
                            mView.setUploadProgress(0);
                            mView.showMessage(getErrorMessage(result.retCode));
                            mView.setButtonEnabled(true);
                        }else {
                            videoId = result.videoId;
                            videoUrl = result.videoURL;
                            uploadVideo(videoId, videoUrl, true);
                            mView.setUploadProgress(96);
                        }
                    }
                }
            });

            TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
            param.signature = signature;
            param.videoPath = videoPath;
            // publishVideo returns a code at once. A nonzero code is handled here by resetting the
            // bar and the button and showing the mapped message.
            int publishCode = publish.publishVideo(param);

            if (mView != null && publishCode != 0) {
                mView.setUploadProgress(0);
                mView.showMessage(getErrorMessage(publishCode));
                mView.setButtonEnabled(true);
            }
        }

        /**
         * Registers a video with the app server, along with the view's cover and the duration read
         * in onStart. isUploaded is true only right after a cloud upload. It chooses bar updates
         * (98 on start, 0 on finish) over the onStartAsync/onFinishAsync pair that is used when
         * only the registration is repeated.
         */
        private void uploadVideo(String videoId, String videoUrl, final boolean isUploaded) {
            String coverPath = mView.getCoverPath();

            HttpUtils.publishVideo(coverPath, videoId, videoUrl, duration, new HttpCallback<Object>(isUploaded) {
                @Override
                public void onStart() {
                    super.onStart();
                    if (isUploaded) {
                        if (mView != null)
                            mView.setUploadProgress(98);
                    } else {
                        onStartAsync();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    if (saveToAlbum) {
                        File video = new File(videoPath);
                        // The current millisecond time is prefixed so that repeated saves of the
                        // same file get distinct names; clip.mp4 becomes <millis>_clip.mp4.
                        String name = System.currentTimeMillis() + "_" + video.getName();
                        FileHelper.saveToGallery(mContext, video, name);
                    }

                    if (mView != null)
                        mView.onUploadSuccess(msg);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                    if (mView != null)
                        mView.setButtonEnabled(true);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (isUploaded) {
                        if (mView != null)
                            mView.setUploadProgress(0);
                    } else {
                        onFinishAsync();
                    }
                }
            });
        }

        /**
         * Used for type 2. It sends the stored videoId and the current cover path to the server
         * and leaves the video file alone, so no signature or cloud upload is involved.
         */
        private void reuploadVideo() {
            String coverPath = mView.getCoverPath();

            HttpUtils.editVideo(videoId, coverPath, new HttpCallback<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object result) {
                    if (mView != null)
                        mView.onUploadSuccess(msg);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                    if (mView != null)
                        mView.setButtonEnabled(true);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Maps a publish return code to a user-facing message. Any code not listed, such as 1011,
         * falls back to the generic upload-failed text.
         */
        private String getErrorMessage(int code) {
            String msg = "上传失败";
            switch (code) {
                case 0:
                    msg = "上传成功";
                    break;
                case 1001:
                    msg = "请求上传失败";
                    break;

                case 1002:
                    msg = "请求信息解析失败";
                    break;

                case 1003:
                    msg = "上传视频失败";
                    break;

                case 1004:
                    msg = "上传封面失败";
                    break;

                case 1005:
                    msg = "结束上传请求失败";
                    break;

                case 1006:
                    msg = "结束上传响应错误";
                    break;

                case 1007:
                    msg = "客户端正忙,请稍候再试.";
                    break;

                case 1008:
                    msg = "上传文件不存在";
                    break;

                case 1009:
                    msg = "视频正在上传中";
                    break;

                case 1010:
                    msg = "上传参数为空";
                    break;

                case 1012:
                    msg = "请重新获取签名";
                    break;

                case 1013:
                    msg = "视频文件的路径为空";
                    break;

                case 1014:
                    msg = "当前路径下视频文件不存在";
                    break;

                case 1015:
                    msg = "视频上传文件名超过40个字符或含有特殊字符";
                    break;

                case 1016:
                    msg = "视频文件封面路径不对,文件不存在";
                    break;

            }
            return msg;
        }
    }

    /**
     * The presenter reads the screen's inputs once in onStart and reads getCoverPath at each
     * publish. The remaining methods receive progress from 0 to 98, the button state and
     * completion.
     */
    interface PublishView extends IView {
        ProgressBar getProgressBar();
        FrameLayout getContainer();
        void setUploadProgress(int progress);
        void setButtonEnabled(boolean enable);
        String getVideoId();
        String getVideoPath();
        String getCoverPath();
        void onPlayFinished();
        void onUploadSuccess(String msg);
        int getType();
        int getDuration();
    }
}
