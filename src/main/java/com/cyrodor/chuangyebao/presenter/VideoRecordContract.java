/*
 * Records video in parts with the camera, showing a preview and handing the finished file to the
 * screen. The presenter sets up the Tencent UGC recorder with a custom config and shows its camera
 * preview in the view's render view. Parts can be paused, resumed or deleted. On completion, the
 * file path reaches the view only if the parts add up to at least the view's minimum. Teardown
 * marks the presenter as releasing, so a file completed then is deleted rather than delivered.
 */
package com.cyrodor.chuangyebao.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyrodor.chuangyebao.utils.FileHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCPartsManager;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;

@SuppressWarnings("WeakerAccess")
public interface VideoRecordContract {

    class RecordPresenter extends BasePresenter<RecordView> {

        /**
         * Changes only when the recorder confirms a camera switch; its starting value seeds
         * config.isFront.
         */
        private boolean frontCamera = false;
        private boolean recording;
        private boolean previewing = false;
        /**
         * Set in onDestroy before stopRecord, so that the completion callback deletes that result;
         * the callback clears the flag again.
         */
        private boolean releasing = false;

        private TXUGCRecord recorder;
        private TXUGCPartsManager partsManager;
        private TXRecordCommon.TXUGCCustomConfig config;
        private TXCloudVideoView previewView;

        @Override
        public void onStart() {
            initRecord();
        }

        private void initRecord() {
            previewView = mView.getPreviewView();
            previewView.enableHardwareDecode(true);

            // The listener, parts manager and config are all set up before previewing is set to
            // true, and startPreview checks that flag.
            recorder = TXUGCRecord.getInstance(mContext);
            recorder.setAspectRatio(0);
            recorder.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                @Override
                public void onRecordEvent(int event, Bundle bundle) {
                    Logger.e("onRecordEvent:" + event);
                }

                @Override
                public void onRecordProgress(long milliSecond) {
                    Logger.e("onRecordProgress:" + milliSecond);
                    mView.onRecordProgress(milliSecond);
                }

                @Override
                public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                    if (releasing) {
                        releasing = false;
                        Logger.e("onDestroy:" + result.videoPath);
                        if (!TextUtils.isEmpty(result.videoPath)) FileHelper.deleteFile(new File(result.videoPath));
                        return;
                    }

                    Logger.e("onRecordComplete:" + result.videoPath);
                    // For example, parts totalling 2500 against a minimum of 3000 send nothing to
                    // the view.
                    if (mView != null && getDuration() >= mView.getMinDuration())
                        mView.onRecordFinished(result.videoPath);
                }
            });
            partsManager = recorder.getPartsManager();

            config = new TXRecordCommon.TXUGCCustomConfig();
            config.isFront = frontCamera;
            config.maxDuration = mView.getMaxDuration();
            config.minDuration = mView.getMinDuration();
            config.videoResolution = 2;
            config.videoBitrate = 1000;
            config.videoFps = 20;
            config.videoGop = 3;
            config.needEdit = false;
            previewing = true;
        }

        public void startPreview() {
            Logger.e("开始预览");
            // Does nothing until initRecord has run. The preview view is made visible before the
            // camera starts drawing into it.
            if (previewing) {
                Logger.e("开始预览 true");
                previewView.setVisibility(View.VISIBLE);
                recorder.startCameraCustomPreview(config, previewView);
            }
        }

        public void stopPreview() {
            Logger.e("停止预览");
            recorder.stopCameraPreview();
            previewView.setVisibility(View.GONE);
        }

        public boolean isRecording() {
            return recording;
        }

        public void switchCamera() {
            if (recorder.switchCamera(!frontCamera)) frontCamera = !frontCamera;
        }

        /**
         * The recording flag keeps repeated start, pause or resume calls from reaching the
         * recorder twice; stopRecord, by contrast, always calls the recorder.
         */
        public void startRecord() {
            if (!recording) {
                recording = true;
                recorder.startRecord();
            }
        }

        public void pauseRecord() {
            if (recording) {
                recording = false;
                recorder.pauseRecord();
            }
        }

        public void resumeRecord() {
            if (!recording) {
                recording = true;
                recorder.resumeRecord();
            }
        }

        public void stopRecord() {
            if (recording) recording = false;
            recorder.stopRecord();
        }

        public void deleteLastPart() {
            if (partsManager != null) partsManager.deleteLastPart();
        }

        public void deleteAllParts() {
            if (partsManager != null) partsManager.deleteAllParts();
        }

        /**
         * Both counters read the parts manager and return 0 if it is absent.
         */
        public int getPartCount() {
            return partsManager != null ? partsManager.getPartsPathList().size() : 0;
        }

        public int getDuration() {
            return partsManager != null ? partsManager.getDuration() : 0;
        }

        @Override
        public void onDestroy() {
            // Order matters here. The releasing flag is set first, parts are dropped, and
            // recording and preview are stopped. The listener is then detached before release, and
            // the recorder reference is cleared.
            if (recorder != null) {
                releasing = true;
                deleteAllParts();
                stopRecord();
                stopPreview();
                recorder.setVideoRecordListener(null);
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * The render view and the duration bounds are read once in initRecord. Progress arrives in
     * milliseconds.
     */
    interface RecordView extends IView {
        void onRecordProgress(long milliSecond);
        void onRecordFinished(String videoPath);
        TXCloudVideoView getPreviewView();
        int getMinDuration();
        int getMaxDuration();
    }
}
