/*
 * Gathers a question, answer, image-text post or comment and sends it to the server, uploading
 * media first when needed. The view supplies a RecyclerView that the presenter fills with picked
 * image paths, and AskView carries the picture count and the submit-button state back to the
 * screen. submit checks the text, then takes one of three paths: upload a recorded audio file,
 * compress and size-check the picked images before uploading them, or send at once. Each
 * successful path ends in doSubmit, which picks the ApiClient call by type. Asynchronous steps
 * bracket their work with onStartAsync and onFinishAsync, and every onError callback re-enables
 * submit. onStart must run before addPics or submit, since it creates the adapter.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.FileConfigInfo;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.UploadInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.dialog.AskAudioDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.PermissionsPresenter;
import org.lorsanex.footstone.rxjava.luban.Luban;
import org.lorsanex.footstone.rxjava.luban.OnCompressListener;
import org.lorsanex.footstone.utils.FileUtils;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * Groups the view contract and its presenter for the ask screen.
 */
public interface AskContract {
    /**
     * Callbacks the presenter needs from the screen beyond IView: the list to fill, the picture
     * count display and control of the submit button.
     */
    interface AskView extends IView {
        RecyclerView getRecyclerView();

        void showPicCount(int count);

        void setSubmitEnabled(boolean enabled);
    }

    /**
     * Holds the picture adapter and runs submission; permission results arrive through the
     * PermissionsPresenter callbacks.
     */
    class AskPresenter extends PermissionsPresenter<AskView> {
        protected RecyclerView recyclerView;
        private PicAdapter adapter;
        protected BaseRecyclerDivider divider;

        @Override
        public void onStart() {

            // The view must have its RecyclerView ready when onStart runs; the divider is only
            // added when it is non-null.
            recyclerView = mView.getRecyclerView();
            if (null != recyclerView) {
                // The hook returns true here, so a divider is added; a subclass can override it to
                // return false and keep the list undivided.
                if (getRecyclerView()) {
                    divider = new BaseRecyclerDivider();
                    recyclerView.addItemDecoration(divider);
                }
            }
            // Created here rather than at construction because it needs mActivity; addPics, submit
            // and the click handler all read this field.
            adapter = new PicAdapter(mActivity);
            recyclerView.setAdapter(adapter);

            // Horizontal and not reversed, so picked images sit in one row from left to right.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        /**
         * Appends the new paths after any already shown and reports the new total, e.g. 2 shown
         * plus 3 added reports 5.
         */
        public void addPics(List<String> list) {
            adapter.addDatas(list);
            mView.showPicCount(adapter.getDataCount());
        }

        @Override
        public void onPermissionsSuccess(String[] permissions) {
            // Reached once the requested permissions are granted; opens the audio recording dialog
            // with no arguments under the tag "Ask".
            AskAudioDialog.newInstance(new Object[0]).show(mView.getMyFragmentManager(), "Ask");
        }

        @Override
        public void onPermissionsFailure(String message) {
            super.onPermissionsFailure(message);
            showMessage(message);
        }

        /**
         * 提交内容
         *
         * @param submitType 0提问 1回答
         */
        public boolean submit(int submitType, long replyToProductionId, final String content, final String audioPath, final List<QARichInfo> richInfos, final long categoryId, final int coin, final boolean noticePayment) {

            // Types 0, 1 and 2 each get a hint when the text is empty; type 2 reuses the answer
            // hint.
            if (submitType == 0 && TextUtils.isEmpty(content)) {
                showMessage(R.string.ask_hint);
                return false;
            } else if (submitType == 1 && TextUtils.isEmpty(content)) {
                showMessage(R.string.answer_hint);
                return false;
            } else if (submitType == 2 && TextUtils.isEmpty(content)) {
                showMessage(R.string.answer_hint);//须填写文字内容
                return false;
            }
            // Catches empty text for every other type, and whitespace-only text for all types,
            // e.g. "   " trims to length 0 and is refused.
            if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
                showMessage("内容不能为空");
                return false;
            }

            // Audio takes precedence over pictures: when a recording exists and the type is not 3,
            // only the audio is uploaded and picked images are not sent.
            if (!TextUtils.isEmpty(audioPath)
                    && FileUtils.isFileExists(audioPath)
                    && submitType != 3)//类型3不上传语音
            {
                try {
                    // Runs asynchronously; submit returns true as soon as the upload is started,
                    // so true means the work began, not that it succeeded.
                    ApiClient.uploadFile(new File(audioPath), new ResultCallback<List<UploadInfo>>() {
                        @Override
                        public void onSuccess(List<UploadInfo> data) {
                            handleUploadInfos(data);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        public void handleUploadInfos(List<UploadInfo> list) {
                            // Only the first upload result's filename is used as the audio
                            // reference; a null or empty result list shows upload_error instead.
                            if (null != list && list.size() > 0) {
                                doSubmit(submitType, replyToProductionId, content, new ArrayList<String>(), list.get(0).filename,
                                        richInfos, categoryId, coin, noticePayment);
                            } else {
                                showMessage(R.string.upload_error);
                            }
                        }

                        @Override
                        public void onError(String ex) {
                            super.onError(ex);
                            showMessage(ex);
                            if (mView != null) {
                                mView.setSubmitEnabled(true);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }
                    });
                } catch (Exception e) {
                    // Reached only if starting the upload throws; the caller gets false and no
                    // callback runs.
                    e.printStackTrace();
                    return false;
                }
            } else if (adapter.getDataCount() > 0)//需要压缩
            {
                // Compresses all picked paths; the compressed files reach onSuccess, where each is
                // checked against its per-type size limit before anything is uploaded.
                Luban.with(mActivity)
                        .load(adapter.getDatas())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                onStartAsync();
                            }

                            @Override
                            public void onSuccess(List<File> list) {
                                // Per-type upload limits come from the stored "UserFileConfig"
                                // JSON; with nothing stored the upload is abandoned, since no size
                                // can be checked.
                                final String configJsonString = SharedUtils.getString("UserFileConfig", "");
                                if (TextUtils.isEmpty(configJsonString)) {
                                    onFinishAsync();
                                    showMessage(R.string.upload_error);

                                    if (mView != null) {
                                        mView.setSubmitEnabled(true);
                                    }
                                    return;
                                }
                                // A parse that yields null is handled the same way as a missing
                                // config.
                                final FileConfigInfo fileConfigInfo = JSON.parseObject(configJsonString, FileConfigInfo.class);
                                if (null == fileConfigInfo) {
                                    onFinishAsync();
                                    showMessage(R.string.upload_error);

                                    if (mView != null) {
                                        mView.setSubmitEnabled(true);
                                    }
                                    return;
                                }
                                try {
                                    // Counts files already checked so the message can name the
                                    // offending image with a 1-based index, e.g. the third file
                                    // failing reports 第3张.
                                    int count = 0;
                                    for (File file : list) {
                                        String fileType = FileUtils.getFileType(file.getAbsolutePath());
                                        // The limit is looked up by the file type FileUtils
                                        // reports; any exception while looking up limits or
                                        // starting the upload falls to the catch below, which
                                        // reports upload_error.
                                        int maxSize = fileConfigInfo.mime_types.get(fileType).size;
                                        // One oversized file stops the whole submission before any
                                        // file is uploaded.
                                        if (FileUtils.getFileSize(file) > maxSize) {
                                            onFinishAsync();
                                            showMessage("您选择的第" + (count + 1) + "张图太大了,请重新选择");

                                            if (mView != null) {
                                                mView.setSubmitEnabled(true);
                                            }
                                            return;
                                        }
                                        count++;
                                    }


                                    // Uploads all compressed files in one request.
                                    ApiClient.uploadFiles(list, new ResultCallback<List<UploadInfo>>() {
                                        @Override
                                        public void onSuccess(List<UploadInfo> data) {
                                            handleUploadInfos(data);
                                        }

                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            onStartAsync();

                                            if (null != mActivity) {
                                                // Clears the picture library's cache directory once
                                                // the upload starts; skipped if the activity is
                                                // gone.
                                                PictureFileUtils.deleteCacheDirFile(mActivity);
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            onFinishAsync();
                                        }

                                        public void handleUploadInfos(List<UploadInfo> list) {
                                            List<String> imageList = new ArrayList<String>();
                                            // Collects the server filenames in the order the
                                            // results arrive and sends them as the image list with
                                            // no audio.
                                            for (UploadInfo uploadInfo : list) {
                                                imageList.add(uploadInfo.filename);
                                            }

                                            doSubmit(submitType, replyToProductionId, content, imageList, "",
                                                    richInfos, categoryId, coin, noticePayment);
                                        }

                                        @Override
                                        public void onError(String ex) {
                                            super.onError(ex);
                                            showMessage(ex);
                                            if (mView != null) {
                                                mView.setSubmitEnabled(true);
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                    // Ends the progress state and re-enables submit, so the user
                                    // can retry.
                                    ex.printStackTrace();
                                    onFinishAsync();
                                    showMessage(R.string.upload_error);

                                    if (mView != null) {
                                        mView.setSubmitEnabled(true);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                onFinishAsync();
                                // Compression failure shows a fixed message and lets the user
                                // submit again.
                                showMessage("压缩出错了");

                                if (mView != null) {
                                    mView.setSubmitEnabled(true);
                                }
                            }
                        }).launch();

            } else {
                // No audio and no pictures: the text is sent straight away with empty media.
                doSubmit(submitType, replyToProductionId, content, new ArrayList<String>(), "",
                        richInfos, categoryId, coin, noticePayment);
            }

            return true;
        }

        /**
         * Maps a submission type to its request: 0 and 4 save a question, 1 saves an answer to
         * replyToProductionId, 3 saves an image-text post, 5 comments on one; for 3 and 5,
         * categoryId is cast to int and used as the target id.
         */
        private void doSubmit(int type, long replyToProductionId, final String content,
                              List<String> imageList, String audioPath, final List<QARichInfo> richInfos,
                              final long categoryId, final int coin, final boolean noticePayment) {
            switch (type) {
                case 0:
                case 4:
                    // Questions send categoryId, coin and noticePayment along with the text and
                    // media.
                    ApiClient.saveQuestion(content, imageList, audioPath, richInfos, categoryId, coin, noticePayment, new ResultCallback<Object>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            showMessage(mContext.getString(R.string.ask_success));

                            Intent intent = new Intent();
                            // Sets result code 1000 with an "activity" extra for the activity that
                            // started this screen, then closes it.
                            intent.putExtra("activity", "value");
                            mActivity.setResult(1000, intent);

                            mView.exit();
                        }

                        @Override
                        public void onError(String ex) {
                            super.onError(ex);
                            showMessage(ex);

                            if (mView != null) {
                                mView.setSubmitEnabled(true);
                            }
                        }
                    });

                    break;
                case 1:
                    // Sends the answer against replyToProductionId; of the extra settings only
                    // richInfos and coin are passed, not categoryId or noticePayment.
                    ApiClient.saveAnswer(replyToProductionId, content, imageList, audioPath, richInfos, coin, new ResultCallback<Object>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            showMessage(mContext.getString(R.string.answer_success));

                            Intent intent = new Intent();
                            // Same result code and extra as a saved question, so the starting
                            // activity gets one code for both.
                            intent.putExtra("activity", "value");
                            mActivity.setResult(1000, intent);

                            mView.exit();
                        }

                        @Override
                        public void onError(String ex) {
                            super.onError(ex);
                            showMessage(ex);

                            if (mView != null) {
                                mView.setSubmitEnabled(true);
                            }
                        }
                    });

                    break;
                case 3:
                    ApiClient.saveImageText((int) categoryId, content, imageList, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            handleResult(data);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }

                        public void handleResult(String data) {
                            // Shows msg rather than a fixed success string, then closes without
                            // setting an activity result, unlike types 0, 1 and 4.
                            showMessage(msg);

                            if (null != mView) {
                                mView.exit();
                            }
                        }

                        @Override
                        public void onError(String ex) {
                            super.onError(ex);
                            showMessage(ex);

                            if (mView != null) {
                                mView.setSubmitEnabled(true);
                            }
                        }
                    });

                    break;
                case 5:
                    // Posts the text as an "imageText" comment on the item whose id is categoryId;
                    // no images or audio are passed even if some were uploaded.
                    ApiClient.addComment("imageText", (int) categoryId, content, new ResultCallback<Object>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // Same close-out as type 3: msg is shown and no activity result is
                            // set.
                            showMessage(msg);

                            if (null != mView) {
                                mView.exit();
                            }
                        }

                        @Override
                        public void onError(String ex) {
                            super.onError(ex);
                            showMessage(ex);

                            if (mView != null) {
                                mView.setSubmitEnabled(true);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }
                    });

                    break;
            }
        }

        /**
         * Hook read by onStart; returning true adds a divider between pictures.
         */
        public boolean getRecyclerView() {
            return true;
        }

        /**
         * Shows each picked image as a thumbnail with a cancel button; its data items are the path
         * strings given to addPics.
         */
        class PicAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {
            @Override
            protected void setItemData(ViewHolderHelper viewHolderHelper, int position, Object object) {
                // Each item is cast to String, so only path strings may be stored in this adapter.
                bindPic(viewHolderHelper, position, (String) object);
            }

            PicAdapter(Activity activity) {
                super(activity, R.layout.item_ask_pic);
            }

            protected void bindPic(ViewHolderHelper viewHolderHelper, int position, final String path) {
                ImageView iv_pic = viewHolderHelper.getView(R.id.iv_pic);

                // The head_image placeholder shows until the path has loaded.
                ImageLoader.loadImageWithPlaceholder(AskPresenter.this.mActivity, path,
                        iv_pic, R.drawable.head_image);

                // Routes taps on the cancel icon and on the image itself to onItemChildClick with
                // the item's position.
                viewHolderHelper.setOnItemChildClickListener(this);
                viewHolderHelper.setItemChildClickListener(R.id.iv_pic_cancel);
                viewHolderHelper.setItemChildClickListener(R.id.iv_pic);
            }

            @Override
            public void onItemChildClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_pic_cancel:
                        // Removes the picture at the tapped position and reports the smaller count
                        // so the view's counter stays in step.
                        adapter.removeItem(position);
                        mView.showPicCount(adapter.getDataCount());
                        break;
                    case R.id.iv_pic:
                        // Opens a preview of all picked images starting at the tapped one.
                        FeedItemBinder.previewImages(AskPresenter.this.mActivity, position, mDatas);
                        break;
                }
            }
        }
    }
}
