/*
 * Composes a question, an answer, a topic post or a comment, choosing the mode from the integer
 * type read from extras or saved state under keys "p0" to "p5". initView sets hints and visible
 * controls for that mode, pre-fills the RichEditText with an @mention and a #topic#, and watches
 * typing so a newly typed '@' opens the user picker. Picked users come back through the
 * "/wenda/user/list" bus event, finished recordings through "AudioComplete", and chosen pictures
 * through request code 188. The presenter receives pictures, permission results and the final
 * submit, and reports back through showPicCount and setSubmitEnabled.
 */
package com.cyrodor.chuangyebao.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.czt.mp3recorder.MP3Player;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.AskContract;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.Question;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.widget.RichEditText;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.FileUtils;

/**
 * 提问、或在提问下回答
 */
public class AskActivity extends ActionbarActivity<AskContract.AskPresenter> implements AskContract.AskView {

    @BindView(R.id.actionbar)
    RelativeLayout actionbar;
    @BindView(R.id.actionbar_bottom_line)
    View actionbarBottomLine;
    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.tv_ask)
    RichTextView tvAsk;//问题内容
    @BindView(R.id.line_dash)
    View lineDash;
    @BindView(R.id.ll_pic)
    LinearLayout llPic;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    @BindView(R.id.ll_tutor_consult)
    LinearLayout llTutorConsult;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.et_input)
    RichEditText etInput;//输入框
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.iv_at)
    ImageView ivAt;
    @BindView(R.id.iv_pic_add)
    ImageView ivPicAdd;
    @BindView(R.id.iv_record_cancel)
    ImageView ivRecordCancel;
    @BindView(R.id.iv_tutor_consult)
    ImageView ivTutorConsult;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.tv_limit)
    TextView tvLimit;//已输入字数

    /**
     * Used by the switch in initView, which also handles 2 and shows content in tvAsk as plain
     * rich text. It is passed unchanged to submit.
     */
    private int type;//类型：0提问；1回答；3话题文字；4话题问答；5评论
    /**
     * Set only in mode 1, when content parses as a Question. When it is null, submit receives 0L
     * as the question id.
     */
    private Question question;//问题对象，回答时有

    /**
     * Filled by afterRecord and reset to "" when the recording is cancelled. It is both the
     * playback source and the audio argument of submit.
     */
    private String audioPath;//语音路径
    private int audioLength;//语音文件长度
    /**
     * Mirrors the count the presenter reports through showPicCount. The picker uses it to allow
     * only 3 - picCount more images, so with 1 picture attached at most 2 can be chosen.
     */
    private int picCount;//图片个数

    /**
     * Created on the first tap on the record time and released in onDestroy.
     */
    private MP3Player mp3Player;

    /**
     * In mode 1 this holds a Question as JSON. In mode 2 it is text shown directly in tvAsk.
     */
    private String content;
    private String atName;
    private int atUserId;
    private String topicName;
    private int topicId;

    /**
     * Snapshot of the mentions in the editor, taken by openAtList. rxAskAtBack deletes these
     * before inserting the picker's result, so the picked set replaces the old mentions rather
     * than adding to them.
     */
    private List<QARichInfo> atUsers;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_ask;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A fresh start reads the intent extras. After recreation, the same six keys written by
        // onSaveInstanceState are read instead, so the mode, the question JSON and the prefill
        // survive.
        if (savedInstanceState == null) {
            type = getIntent().getIntExtra("p0", 0);
            content = getIntent().getStringExtra("p1");
            atName = getIntent().getStringExtra("p2");
            atUserId = getIntent().getIntExtra("p3", 0);
            topicName = getIntent().getStringExtra("p4");
            topicId = getIntent().getIntExtra("p5", 0);
        } else {
            type = savedInstanceState.getInt("p0");
            content = savedInstanceState.getString("p1");
            atName = savedInstanceState.getString("p2");
            atUserId = savedInstanceState.getInt("p3");
            topicName = savedInstanceState.getString("p4");
            topicId = savedInstanceState.getInt("p5");
        }
        switch (type) {
            case 0://提问
                etInput.setHint(R.string.ask_hint);
                llTutorConsult.setVisibility(View.GONE);
                break;

            case 1://回答
                etInput.setHint("回答一下，谈谈你的看法");
                tvAsk.setVisibility(View.GONE);
                lineDash.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content)) {
                    question = JSON.parseObject(content, Question.class);
                    // Returning here skips everything below in initView: no prefill, no text
                    // watcher, and no change to the record and @ buttons.
                    if (question == null) return;
                    tvAsk.setRichText(question.title, question.richInfoList);
                    tvAsk.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                        @Override
                        public void onAtClick(RichTextView lv, Object data) {
                            // The link data is cast to int and opened as a user id. The topic link
                            // below is handled the same way, with a topic id.
                            FeedItemBinder.startUserIndex(mActivity, (int) data);
                        }

                        @Override
                        public void onEmojiClick(RichTextView lv, Object data) {

                        }

                        @Override
                        public void onTopicClick(RichTextView lv, Object data) {
                            advance(TopicActivity.class, (int) data);
                        }

                        @Override
                        public void onUrlClick(RichTextView lv, Object data) {

                        }

                        @Override
                        public void onAllClick(RichTextView lv) {

                        }
                    });
                }
                break;

            case 2:
                etInput.setHint("电脑上访问ask.example可获得更好的创作体验");
                tvAsk.setVisibility(View.VISIBLE);
                lineDash.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(content)) {
                    tvAsk.setRichText(content, null);
                }
                break;

            case 3://话题：文字
                etInput.setHint(R.string.topic_text_hint);
                llTutorConsult.setVisibility(View.GONE);
                break;
            case 4://话题：问答
                etInput.setHint(R.string.topic_ask_hint);
                llTutorConsult.setVisibility(View.GONE);
                break;

            case 5://评论
                etInput.setHint("评论一下，谈谈你的看法");
                tvAsk.setVisibility(View.GONE);
                lineDash.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);//评论不允许添加图片
                break;
        }
        // Insertion order puts the mention before the topic. Because keys are ids, equal ids make
        // the topic replace the mention. For example, atName "a" with id 7 and topicName "x" with
        // id 3 give {7:"@a ", 3:"#x#"}.
        LinkedHashMap<Integer, String> richTexts = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(atName)) {
            richTexts.put(atUserId, "@" + atName + " ");
        }
        if (!TextUtils.isEmpty(topicName)) {
            richTexts.put(topicId, "#" + topicName + "#");
        }
        Logger.e("AskActivity.richTexts:" + JSON.toJSONString(richTexts));
        etInput.insertRich(richTexts);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Stores the length before each edit, so afterTextChanged opens the picker only
                // when text grew and not when a deletion leaves an '@' before the cursor.
                lastTextLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.e("写了一个@.afterTextChanged:" + s.length() + "光标位置：" + etInput.getSelectionStart() + "----" + etInput.getSelectionEnd());
                // Below 1000 characters the counter uses colorAudit, and from 1000 on it uses
                // colorTheme. The '@' check runs only below the limit.
                if (s.length() < 1000) {
                    // 新输入@时打开@用户列表
                    if (etInput.getSelectionStart() > 0 && s.length() >= etInput.getSelectionStart() && s.charAt(etInput.getSelectionStart() - 1) == '@' && atReady && lastTextLength < s.length()) {
                        // Records the offset just after the typed '@'. For example, typing "hi @"
                        // gives a cursor at 4, '@' at index 3 and a length grown from 3 to 4, so
                        // atPosition is 4. Setting atReady to false blocks another picker until
                        // the result arrives.
                        atPosition = etInput.getSelectionEnd();
                        atReady = false;
                        openAtList();
                    }
                    tvLimit.setTextColor(ContextCompat.getColor(mContext, R.color.colorAudit));
                } else {
                    tvLimit.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                }
                tvLimit.setText(s.length() + "/1000");
            }
        });
        // Modes 3 and 5 have neither a voice button nor an @ button.
        ivRecord.setVisibility(type == 3 || type == 5 ? View.GONE : View.VISIBLE);
        ivAt.setVisibility(type == 3 || type == 5 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so initView can read either source the same
        // way. Only these six values are stored here.
        outState.putInt("p0", type);
        outState.putString("p1", content);
        outState.putString("p2", atName);
        outState.putInt("p3", atUserId);
        outState.putString("p4", topicName);
        outState.putInt("p5", topicId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    @OnClick({R.id.tv_publish, R.id.iv_pic, R.id.iv_record, R.id.iv_record_cancel, R.id.iv_at, R.id.iv_pic_add, R.id.iv_tutor_consult, R.id.tv_record_time, R.id.tv_cancel})
    public void onClick(View view) {
        // Clicks rejected by isCanClick are dropped before any branch runs.
        if (!isCanClick(view)) return;
        switch (view.getId()) {
            case R.id.iv_pic:
            case R.id.iv_pic_add:
                // Selection is capped by the pictures already attached. Camera shots and
                // compressed files go to FileUtils.getAppDefPath(3). The result returns to
                // onActivityResult under code 188.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.style_picture_white)// 主题样式设置
                        .maxSelectNum(3 - picCount)// 最大图片选择数量 int
                        .minSelectNum(0)// 最小选择数量 int
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(false)// 是否可预览视频
                        .enablePreviewAudio(false)// 是否可播放音频
                        .isCamera(true)// 是否显示拍照按钮
                        .imageFormat(".png")
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                        .setOutputCameraPath(FileUtils.getAppDefPath(3))// 自定义拍照保存路径
                        .enableCrop(false)// 是否裁剪 单选有效
                        .compress(true)// 是否压缩
                        .compressSavePath(FileUtils.getAppDefPath(3))// 压缩图片保存地址
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true)// 是否显示裁剪矩阵网格 圆形裁剪时建议设为false
                        .openClickSound(false)// 是否开启点击声音
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .forResult(188);//结果回调onActivityResult code
                break;
            case R.id.iv_at:
                openAtList();
                break;
            case R.id.tv_record_time:
                // Created lazily on the first tap. Completion resets the icon to play, and an
                // error does the same through onCompletion before showing a message.
                if (mp3Player == null) {
                    mp3Player = new MP3Player();
                    mp3Player.setOnMP3PlayerListener(new MP3Player.OnMP3PlayerListener() {
                        @Override
                        public void onStart(MediaPlayer mp) {

                        }

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            updateRecordIcon(false);
                        }

                        @Override
                        public void onError(MediaPlayer mp) {
                            onCompletion(mp);
                            showMessage("播放错误,请稍候再试");
                        }

                        @Override
                        public void onSeekComplete(MediaPlayer mp) {

                        }

                        @Override
                        public void updateProgress(int rate, int duration) {

                        }
                    });
                }
                // Acts as a toggle. While playing, a tap stops playback and shows the play icon.
                // Otherwise it plays audioPath and shows the stop icon.
                if (mp3Player.isPlaying()) {
                    mp3Player.stop();
                    updateRecordIcon(false);
                } else {
                    mp3Player.startPlay(audioPath, null);
                    updateRecordIcon(true);
                }
                break;
            case R.id.iv_record:
                // Only asks the presenter for the record-audio permission. A finished recording's
                // details reach afterRecord through the AudioComplete event.
                mPresenter.questPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
                break;
            case R.id.iv_record_cancel:
                // Playback is stopped before the file is deleted. Clearing audioPath makes submit
                // send "". The voice and picture buttons that afterRecord hid are shown again.
                llRecord.setVisibility(View.GONE);
                if (mp3Player != null && mp3Player.isPlaying()) {
                    mp3Player.stop();
                    updateRecordIcon(false);
                }
                FileUtils.deleteFile(audioPath);
                audioPath = "";
                ivRecord.setVisibility(View.VISIBLE);
                ivPic.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_tutor_consult://选择导师会诊
                // The icon is picked from the old value before it flips. With tutorConsult false,
                // chose_fill is shown and the flag becomes true.
                ivTutorConsult.setImageResource(tutorConsult ? R.drawable.chose_normal : R.drawable.chose_fill);
                tutorConsult = !tutorConsult;
                break;
            case R.id.tv_cancel:
                exit();
                break;
            case R.id.tv_publish:
                // Publish is disabled first so repeated taps cannot submit twice. If submit
                // returns false it is enabled again at once; otherwise it stays disabled until
                // setSubmitEnabled is called.
                setSubmitEnabled(false);
                if (!mPresenter.submit(type, question != null ? question.question_id : 0L, etInput.getText().toString(), audioPath, etInput.getAllRichInfo(), topicId, audioLength, tutorConsult)) {
                    setSubmitEnabled(true);
                }
                break;
        }
    }

    /**
     * Offset just after a typed '@'. rxAskAtBack moves it back when earlier mentions are deleted.
     */
    private int atPosition;
    /**
     * False only between a typed '@' and the picker's reply. Both the watcher and rxAskAtBack read
     * it. The @ button opens the picker without clearing it, so that result takes the
     * insert-without-position branch.
     */
    private boolean atReady = true;
    private int lastTextLength;
    private boolean tutorConsult;//是否导师会诊

    /**
     * Rich items whose uid equals topicId are treated as the topic and left out. The remaining
     * mentions go to CommonListActivity as JSON, together with the screen title.
     */
    private void openAtList() {
        atUsers = new ArrayList<>();
        if (etInput.getAllRichInfo() != null && etInput.getAllRichInfo().size() > 0) {
            for (QARichInfo richInfo : etInput.getAllRichInfo()) {
                if (richInfo.uid == topicId) continue;// 不包括话题
                atUsers.add(richInfo);
            }
        }
        Logger.e("@前：" + JSON.toJSONString(etInput.getAllRichInfo()) + "只有人：" + atUsers);
        advance(CommonListActivity.class, getString(R.string.ask_at), JSON.toJSONString(atUsers));
    }

    /**
     * setCompoundDrawables draws nothing useful without bounds, so each drawable is sized to its
     * minimum width and height first. true shows the stop icon and false the play icon.
     */
    public void updateRecordIcon(boolean isNow) {
        if (isNow) {
            Drawable looperDrawable = this.getResources().getDrawable(R.drawable.stop_blue);
            looperDrawable.setBounds(0, 0, looperDrawable.getMinimumWidth(), looperDrawable.getMinimumHeight());
            if (tvRecordTime != null)
                tvRecordTime.setCompoundDrawables(looperDrawable, null, null, null);
        } else {
            Drawable playDrawable = this.getResources().getDrawable(R.drawable.play_blue);
            playDrawable.setBounds(0, 0, playDrawable.getMinimumWidth(), playDrawable.getMinimumHeight());
            if (tvRecordTime != null)
                tvRecordTime.setCompoundDrawables(playDrawable, null, null, null);
        }
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
        tvPublish.setEnabled(enable);
    }

    /**
     * An empty reply means nothing was picked, so only atReady is reset and the text is left
     * untouched.
     */
    @Subscribe(thread = ThreadMode.MAIN_THREAD, tags = {@Tag("/wenda/user/list")})
    public void rxAskAtBack(String data) {
        Logger.e("rxAskAtBack.data:" + data);
        if (TextUtils.isEmpty(data)) {
            atReady = true;
            return;
        }
        // Offsets are compared against each mention's original position. For example, with "@a "
        // at 0 and atPosition 7 in "@a hi @", deleting the mention leaves "hi @" and atPosition 4.
        if (atUsers != null && atUsers.size() > 0) {
            LinkedHashMap<Integer, String> users = new LinkedHashMap<>();
            for (QARichInfo qaRichInfo : atUsers) {
                users.put(qaRichInfo.uid, qaRichInfo.richName);
                // A mention before the typed '@' moves it back by its length once deleted.
                if (qaRichInfo.position < atPosition) atPosition -= qaRichInfo.richName.length();
            }
            Logger.e("rxAskAtBack.delete:" + JSON.toJSONString(users));
            etInput.deleteRich(users);
        }
        // The reply maps user id to display text and holds the full chosen set, which is inserted
        // again in place of the deleted snapshot.
        LinkedHashMap<Integer, String> users = JSON.parseObject(data, new TypeReference<LinkedHashMap<Integer, String>>() {
        });
        String text = etInput.getText().toString();
        // For a typed '@', the '@' just before atPosition is removed and the mentions are inserted
        // at its index. In the example, the '@' at 3 is deleted and the users are inserted at 3.
        if (!atReady && atPosition > 0) {
            if (!TextUtils.isEmpty(text) && text.charAt(atPosition - 1) == '@') {
                etInput.deleteNormalText(atPosition - 1, atPosition);
            }
            etInput.insertRich(atPosition - 1, users);
        } else {
            Logger.e("rxAskAtBack.insert:" + JSON.toJSONString(users));
            // Used for the @ button, or when atPosition is 0. insertRich is called without an
            // offset.
            etInput.insertRich(users);
        }
        atReady = true;
    }

    @Subscribe(thread = ThreadMode.MAIN_THREAD, tags = {@Tag("AudioComplete")})
    public void afterRecord(String data) {
        Logger.e("语音完成：" + data);
        HashMap<String, Object> map = JSON.parseObject(data, new TypeReference<HashMap<String, Object>>() {
        });
        audioPath = map.get("filePath").toString();
        audioLength = (Integer) map.get("fileLength");
        tvRecordTime.setText(map.get("audioLength").toString());
        if (mp3Player != null && mp3Player.isPlaying()) {
            mp3Player.stop();
            updateRecordIcon(false);
        }
        llRecord.setVisibility(View.VISIBLE);
        ivRecord.setVisibility(View.GONE);
        ivPic.setVisibility(View.GONE);
        // Only logs the file type; a failure is printed and does not affect the recording.
        try {
            Logger.e("fileType:" + FileUtils.getFileType(audioPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    protected void onDestroy() {
        if (mp3Player != null) {
            mp3Player.destroy();
        }
        mp3Player = null;
        super.onDestroy();
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void showPicCount(int count) {
        picCount = count;
        if (count == 3) {
            ivPicAdd.setVisibility(View.GONE);
            ivPic.setClickable(false);
            llPic.setVisibility(View.VISIBLE);
            ivRecord.setVisibility(View.GONE);
            ivPic.setVisibility(View.GONE);
        } else if (count == 0) {
            ivPicAdd.setVisibility(View.GONE);
            ivPic.setClickable(true);
            llPic.setVisibility(View.GONE);
            ivRecord.setVisibility(View.VISIBLE);
            ivPic.setVisibility(View.VISIBLE);
        } else {
            ivPicAdd.setVisibility(View.VISIBLE);
            ivPic.setClickable(true);
            llPic.setVisibility(View.VISIBLE);
            ivRecord.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    llPic.setVisibility(View.VISIBLE);
                    List<String> highUrls = new ArrayList<>();
                    for (LocalMedia localMedia : selectList) {
                        highUrls.add(localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath());
                    }
                    mPresenter.addPics(highUrls);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
