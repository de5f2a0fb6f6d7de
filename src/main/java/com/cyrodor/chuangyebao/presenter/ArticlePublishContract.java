/*
 * Publishes an article and uploads images inserted into a rich editor. publish reads the title,
 * the HTML and the text length from the view, can check them against length limits cached as
 * AppConfig JSON in shared preferences, then calls saveArticle and reports back through
 * onPublishResult, or re-enables publishing on error. addMedia queues picked media and, if no
 * upload is running, starts a one-at-a-time chain. In that chain uploadNext compresses the current
 * item, uploadFile sends it and swaps the editor's local path for the returned URL, and
 * skipFailedUpload drops a failed image; each of these steps calls uploadNext again. The queue and
 * uploadIndex are shared by all of these, with -1 meaning no chain is active.
 */
package com.cyrodor.chuangyebao.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.AppConfig;
import com.cyrodor.chuangyebao.bean.FileConfigInfo;
import com.cyrodor.chuangyebao.bean.UploadInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.RichEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.luban.Luban;
import org.lorsanex.footstone.rxjava.luban.OnCompressListener;
import org.lorsanex.footstone.utils.FileUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public interface ArticlePublishContract {

    class ArticlePublishPresenter extends BasePresenter<ArticlePublishView> {
        /**
         * Items of the current upload chain, in pick order; it is cleared only when uploadNext
         * runs past its last entry.
         */
        private List<LocalMedia> pendingMedia = new ArrayList<>();
        /**
         * Position in pendingMedia of the item being processed; -1 means idle, so addMedia knows
         * whether to start a new chain.
         */
        private int uploadIndex = -1;

        /**
         * Taken from the view in onStart, so onStart must run before addMedia or any upload
         * callback touches it.
         */
        private TextView progressText;
        private boolean skipValidation = true; // when true, skips the publish checks and the file size check
        private int channelId;

        @Override
        public void onStart() {
            // Both values are read once here; later changes in the view are not seen by publish or
            // the uploads.
            progressText = mView.getProgressText();
            channelId = mView.getChannelId();
        }

        /**
         * Returns false only when a local check rejects the input; true means the request was
         * sent, not that it succeeded.
         */
        public boolean publish(int publishStatus) {
            int articleType = mView.getArticleType();
            String title = mView.getTitleInput().getText().toString().trim();
            String content = mView.getEditor().getHtml();
            // Length limits are checked against the editor's getText length, while the HTML string
            // is what gets sent.
            int contentLen = mView.getEditor().getText().length();
            Logger.e("调用接口发布：title=" + title + ", html=" + content);
            // Only status 0 is checked, and only while skipValidation is false; other statuses go
            // straight to the request.
            if (publishStatus == 0 && !skipValidation) {
                String json = SharedUtils.getString("AppConfig", "");
                if (TextUtils.isEmpty(json)) {
                    ToastUtils.show(mContext, mContext.getString(R.string.publish_fail));
                    return false;
                }
                AppConfig config = JSON.parseObject(json, AppConfig.class);
                // A -1 in any of the four bounds means the limits are unusable, so publishing
                // fails rather than skipping the check.
                if (config.getArticleTitleMin() == -1 || config.getArticleTitleMax() == -1 || config.getArticleContentMin() == -1 || config.getArticleContentMax() == -1) {
                    ToastUtils.show(mContext, mContext.getString(R.string.publish_fail));
                    return false;
                }
                // Both bounds are inclusive: with min 5 and max 30, a 4-character title is
                // rejected and a 5- or 30-character one passes.
                if (title.length() > config.getArticleTitleMax() || title.length() < config.getArticleTitleMin()) {
                    String msg = mContext.getString(R.string.title_count_range, config.getArticleTitleMin(), config.getArticleTitleMax());
                    ToastUtils.show(mContext, msg);
                    return false;
                }
                if (contentLen < config.getArticleContentMin() || contentLen > config.getArticleContentMax()) {
                    String msg = mContext.getString(R.string.content_count_range, config.getArticleContentMin(), config.getArticleContentMax());
                    ToastUtils.show(mContext, msg);
                    return false;
                }
            }
            // publishStatus is handed to the callback's constructor; onSuccess later casts
            // this.data to int to report it through onPublishResult.
            ApiClient.saveArticle(title, content, publishStatus, articleType, channelId, new ResultCallback<Object>(publishStatus) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object data) {
                    if (mView != null) {
                        mView.onPublishResult((int) this.data, msg);
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    // Only the error path re-enables publishing here, so the user can retry; on
                    // success the view decides what to do.
                    showMessage(error);
                    if (mView != null) {
                        mView.setPublishEnabled(true);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
            return true;
        }

        public void addMedia(List<LocalMedia> localMedia) {
            pendingMedia.addAll(localMedia);
            // While a chain is running, new items are only appended: uploadNext compares against
            // the current list size, so it reaches them too.
            if (uploadIndex == -1) {
                // Starts the hint at 0 of the queue size, e.g. 0/3 for three picks;
                // handleUploadResult raises the first number.
                progressText.setText(mActivity.getString(R.string.upload_hint, 0, pendingMedia.size()));
                progressText.setVisibility(View.VISIBLE);
                onStartAsync();
                uploadNext();
            }
        }

        /**
         * Advances the index, then either finishes the chain or compresses the next item. With two
         * queued items it processes index 0, then 1; on reaching 2 it resets the index to -1,
         * clears the queue, hides the hint and calls onFinishAsync.
         */
        private synchronized void uploadNext() {
            uploadIndex++;
            if (uploadIndex >= pendingMedia.size()) {
                uploadIndex = -1;
                pendingMedia.clear();
                progressText.setVisibility(View.GONE);
                onFinishAsync();
                return;
            }

            LocalMedia localMedia = pendingMedia.get(uploadIndex);
            // The compressed path is what gets compressed and sent, while the original getPath
            // value is the key the editor uses for the image.
            String compressPath = localMedia.getCompressPath();
            Luban.with(mContext).load(compressPath).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                    onStartAsync();
                }

                @Override
                public void onSuccess(List<File> fileList) {
                    File file = fileList.get(0);
                    String localPath = pendingMedia.get(uploadIndex).getPath();
                    // With skipValidation true the size check is bypassed and every compressed
                    // file is uploaded.
                    if (skipValidation) {
                        uploadFile(file, localPath);
                    } else {
                        String configJson = SharedUtils.getString("UserFileConfig", "");
                        if (!TextUtils.isEmpty(configJson)) {
                            FileConfigInfo configInfo = JSON.parseObject(configJson, FileConfigInfo.class);
                            if (configInfo != null) {
                                try {
                                    String fileType = FileUtils.getFileType(file.getAbsolutePath());
                                    // The limit comes from the entry for this file's type; a type
                                    // with no entry makes the lookup throw, which the catch below
                                    // turns into a skipped image.
                                    int limit = configInfo.mime_types.get(fileType).size;
                                    long fileSize = FileUtils.getFileSize(file);
                                    if (fileSize <= limit) {
                                        uploadFile(file, localPath);
                                    } else {
                                        // Any failure in the size check (too big, no config,
                                        // unreadable config) drops the image and moves on instead
                                        // of stopping the chain.
                                        skipFailedUpload();
                                    }
                                } catch (Exception e) {
                                    skipFailedUpload();
                                }
                            } else {
                                skipFailedUpload();
                            }
                        } else {
                            skipFailedUpload();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    skipFailedUpload();
                }
            }).launch();
        }

        private void uploadFile(File file, String localPath) {
            // The local path is given to the callback; the handlers below read it back from data
            // to find the image in the editor.
            ApiClient.uploadFile(file, new ResultCallback<List<UploadInfo>>(localPath) {
                @Override
                public void onSuccess(List<UploadInfo> data) {
                    handleUploadResult(data);
                }

                public void handleUploadResult(List<UploadInfo> data) {
                    if (mView != null) {
                        String pathStr = (String) this.data;
                        // Clears the progress overlay before the local source is replaced by the
                        // first returned preview_url.
                        mView.getEditor().removeProgress(pathStr);
                        mView.getEditor().replaceUrl(pathStr, data.get(0).preview_url);
                        // uploadIndex is still the finished item, so after the first of three the
                        // hint reads 1/3; calling uploadNext afterwards moves to the next.
                        progressText.setText(mActivity.getString(R.string.upload_hint, uploadIndex + 1, pendingMedia.size()));
                        uploadNext();
                    }
                }

                @Override
                public void onLoading(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.onLoading(currentSize, totalSize, progress, networkSpeed);
                    if (mView != null) {
                        // Progress as a whole percent, e.g. 512 of 2048 gives 25; a zero total
                        // shows 0 instead of dividing by zero.
                        mView.getEditor().setProgress((String) data, totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0);
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    skipFailedUpload();
                }
            });
        }

        /**
         * Reports the failed image by its 1-based position, removes its overlay and placeholder
         * from the editor, and continues with the next item.
         */
        private void skipFailedUpload() {
            if (uploadIndex >= 0) {
                ToastUtils.show(mContext, "添加第" + (uploadIndex + 1) + "张图片失败");
                // Only when the view is attached and the index is inside the queue is the image
                // removed and uploadNext called.
                if (mView != null && pendingMedia != null && uploadIndex < pendingMedia.size()) {
                    String localPath = pendingMedia.get(uploadIndex).getPath();
                    mView.getEditor().removeProgress(localPath);
                    mView.getEditor().removeImg(localPath);
                    uploadNext();
                }
            }
        }
    }

    /**
     * Supplies the inputs publish and the uploads read and receives the publish outcome.
     */
    interface ArticlePublishView extends IView {
        EditText getTitleInput();
        RichEditor getEditor();
        TextView getProgressText();
        int getChannelId();
        int getArticleType();
        void onPublishResult(int publishStatus, String message);
        void setPublishEnabled(boolean enabled);
    }
}
