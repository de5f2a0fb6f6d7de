/*
 * Runs the screen for writing an article, or saving it as a draft, with a title field and a
 * rich-text editor. Extras under "p0" and "p1" supply an existing article to edit and a channel
 * value, which defaults to -1. Listeners on the title and editor keep a character count and the
 * publish button's enabled state current. A font panel reads its bold, italic, underline and
 * heading states back from the editor. Picked images go into the editor as placeholders and are
 * handed to the presenter, which reports the outcome through onPublishResult.
 */
package com.cyrodor.chuangyebao.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ArticlePublishContract;
import com.cyrodor.chuangyebao.bean.MyArticleBean;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.view.dialog.SelectDialog;
import com.cyrodor.chuangyebao.view.RichEditor;

import java.util.List;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.FileUtils;

/**
 * 发布文章
 */
public class PublishArticleActivity extends ActionbarActivity<ArticlePublishContract.ArticlePublishPresenter> implements ArticlePublishContract.ArticlePublishView, SelectDialog.OnSelectListener {

    /**
     * Font sizes passed to the editor: normalFontSize is the body size, and each heading button
     * switches to its own size or back to normal.
     */
    private int normalFontSize = 15, h1FontSize = 25, h2FontSize = 23, h3FontSize = 20, h4FontSize = 18;
    /**
     * Stays false until the first call to updatePublishState, so that first call always leaves the
     * publish button disabled.
     */
    private boolean initialized;
    /**
     * Article being edited; null when a new one is written, and then getArticleType reports -1.
     */
    private MyArticleBean article;
    /**
     * Channel value read from "p1"; -1 when absent, which also selects the plain content
     * placeholder and the RxBus posts after a result.
     */
    private int type;

    private TextView actionbarTitle, publishButton;
    @BindView (R.id.etTitle_activity_publish_article) EditText mEtTitle;
    @BindView (R.id.richEditor_activity_publish_article) RichEditor mRichEditor;
    @BindView (R.id.ivSetFont_activity_publish_article) ImageView mIvSetFont;
    @BindView (R.id.llFont_activity_publish_article) LinearLayout mLlFont;
    @BindView (R.id.tvProgress_activity_publish_article) TextView mTvProgress;
    @BindView (R.id.rlSetting_activity_publish_article) RelativeLayout mRlSetting;

    @BindView (R.id.ivBold_dialog_font) ImageView mIvBold;
    @BindView (R.id.ivItalic_dialog_font) ImageView mIvItalic;
    @BindView (R.id.ivUnderline_dialog_font) ImageView mIvUnderline;
    @BindView (R.id.ivH1_dialog_font) ImageView mIvH1;
    @BindView (R.id.ivH2_dialog_font) ImageView mIvH2;
    @BindView (R.id.ivH3_dialog_font) ImageView mIvH3;
    @BindView (R.id.ivH4_dialog_font) ImageView mIvH4;
    @BindView (R.id.tv_notice) TextView tvNotice;

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_publish_article;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Saved state is used only when it holds "p0"; otherwise the intent extras are used, or an
        // empty bundle, which leaves article null and type -1.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) savedInstanceState = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        article = (MyArticleBean) savedInstanceState.getSerializable("p0");
        type = savedInstanceState.getInt("p1", -1);

        setActionbarVisible(true);
        actionbarTitle = getView(R.id.actionbar_title);
        actionbarTitle.setTextColor(Color.parseColor("#AAAAAA"));
        showTextCount(0);
        actionbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sp_12));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionbarTitle.getLayoutParams();
        // With a pixel unit applyDimension returns its input unchanged, so the margin is the pixel
        // size of dp_60.
        layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.dp_60), getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        actionbarTitle.setLayoutParams(layoutParams);
        publishButton = addMenuTextWithColor(R.string.text_replease, R.color.colorGray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanClick(v)) {
                    toggleFontPanel(false);
                    setPublishEnabled(false);
                    // The button is disabled before publishing and re-enabled only when publish(0)
                    // returns false, so a started publish cannot be sent twice.
                    if (!mPresenter.publish(0)) setPublishEnabled(true);
                }
            }
        });
        // Starts disabled and gray until the title and body allow publishing.
        updatePublishButton(false);

        mRichEditor.setEditorFontSize(normalFontSize);
        if (type != -1) {
            mRichEditor.setPlaceholder(getString(R.string.topic_text_hint));
        } else {
            mRichEditor.setPlaceholder(getString(R.string.content_hint));
        }
        mRichEditor.setEditorFontColor(Color.parseColor("#AAAAAA"));
        mRichEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onHtmlChange(String oldText, String text) {
                text = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(text).trim();
                while (text.startsWith("\u00A0") || text.startsWith(" ")) text = text.substring(1, text.length()).trim();
                while (text.endsWith("\u00A0") || text.endsWith(" ")) text = text.substring(0, text.length() - 1).trim();
                showTextCount(text.length());
                updatePublishState();
            }
        });
        toggleFontPanel(false);
        mRichEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                // Focus can change while the activity is closing, and the views should not be
                // touched then.
                if (isFinishing()) return;
                // Losing focus hides the font panel and settings bar and shows the notice; gaining
                // focus does the reverse.
                if (!focused) {
                    toggleFontPanel(false);
                    if (mRlSetting != null)
                        mRlSetting.setVisibility(View.GONE);
                    if (tvNotice != null)
                        tvNotice.setVisibility(View.VISIBLE);
                } else {
                    if (mRlSetting != null)
                        mRlSetting.setVisibility(View.VISIBLE);
                    if (tvNotice != null)
                        tvNotice.setVisibility(View.GONE);
                }
            }
        });
        mRichEditor.setOnSelectionChangeListner(new RichEditor.OnSelectionChangeListener() {
            @Override
            public void onSelectionChange() {
                // While the panel is open, moving the cursor re-reads the formatting at the new
                // position so the icons match it.
                if (mLlFont.isShown()) toggleFontPanel(true);
            }
        });
        mRichEditor.setOnImageClickListener(new RichEditor.OnImageClickListener() {
            @Override
            public void onImageClick(String url) {
                // The image URL is kept as the dialog's data so that onSelect knows which image to
                // remove.
                SelectDialog dialog = SelectDialog.newInstance((String) null);
                dialog.setData(url);
                dialog.setItemsResId(R.array.img_click_options);
                dialog.setOnItemClickListener(PublishArticleActivity.this);
                dialog.show(getMyFragmentManager(), "selectDialog");
            }
        });
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                updatePublishState();
            }
        });
        mEtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean b) {
                // Any focus change on the title, gained or lost, hides the notice.
                tvNotice.setVisibility(View.GONE);
            }
        });

        // The progress text and the settings bar stay hidden until an upload or editor focus shows
        // them.
        mTvProgress.setVisibility(View.GONE);
        mRlSetting.setVisibility(View.GONE);

        if (article != null) {
            mEtTitle.setText(article.title);
            // Puts the cursor after the loaded title.
            mEtTitle.setSelection(mEtTitle.length());
            mRichEditor.setHtml(article.content);
        }

        // 高亮提示中的网址并放大其中部分文字
        String notice = tvNotice.getText().toString().trim();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(notice);
        if (notice.contains("open.3158.cn")) {
            int tipIndex = notice.indexOf("open.3158.cn");
            int tipIndexOffset = notice.indexOf("3158.");
            // 12 is the length of the text searched for, so the color covers exactly that match.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#CC495980")), tipIndex, tipIndex + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The size span starts at the second search's match and covers four characters (offset
            // + 5 - 1).
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(21, true), tipIndexOffset, tipIndexOffset + 5 - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvNotice.setText(spannableStringBuilder);
    }

    @Override
    public void setPublishEnabled(boolean enabled) {
        publishButton.setEnabled(enabled);
    }

    @Override
    public void onSelect(SelectDialog dialog, int adapter) {
        // Item 0 is the first entry of img_click_options and removes the clicked image by its URL.
        if (adapter == 0) {
            mRichEditor.removeImg(dialog.getData().toString());
        }
    }

    @Override
    public void exit() {
        final String title = mEtTitle.getText().toString().trim();
        final String content = mRichEditor.getHtml();

        // With nothing typed the screen closes at once, with no discard prompt.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            exit(true);
            return;
        }
        AlertDialog dialog = AlertDialog.newInstance(null, getString(R.string.discard_msg), getString(R.string.discard), getString(R.string.save), false);
        dialog.setCancelable(true);
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // Button 0 discards through the base exit; the other button calls publish with
                // status 9, the status onPublishResult reports as a draft.
                if (which == 0) PublishArticleActivity.super.exit();
                else mPresenter.publish(9);
            }
        });
        dialog.show(getMyFragmentManager(), "discardDialog");
    }

    @OnClick (R.id.ivAddPic_activity_publish_article)
    public void onClickAddPic() {
        toggleFontPanel(false);
        // Allows up to 9 images with cropping and compression, saving into app path 3; the result
        // comes back in onActivityResult under request code 10001.
        PictureSelector.create(mActivity).openGallery(PictureMimeType.ofImage())
                .theme(R.style.style_picture_white)
                .maxSelectNum(9).minSelectNum(0).imageSpanCount(4).selectionMode(PictureConfig.MULTIPLE).previewImage(true).previewVideo(false)
                .enablePreviewAudio(false) .isCamera(true).imageFormat(".png").isZoomAnim(true).sizeMultiplier(0.5f)
                .setOutputCameraPath(FileUtils.getAppDefPath(3)) .enableCrop(true).compress(true)
                .compressSavePath(FileUtils.getAppDefPath(3)).freeStyleCropEnabled(false).circleDimmedLayer(false).showCropFrame(true).showCropGrid(true)
                .openClickSound(false).minimumCompressSize(100).synOrAsy(true).rotateEnabled(true).scaleEnabled(true).forResult(10001);
    }

    @OnClick (R.id.ivSetFont_activity_publish_article)
    public void onClickSetFont() {
        // Opens the panel when it is hidden and closes it when it is shown; opening waits on the
        // editor's asynchronous state query.
        toggleFontPanel(!mLlFont.isShown());
        // Focusing the editor lets its focus listener show the settings bar.
        mRichEditor.requestFocus();

    }

    @OnClick (R.id.ivBold_dialog_font)
    public void onFontBoldClick(View v) {
        // Flips only the icon locally; the next time the panel opens, its states are re-read from
        // the editor.
        v.setSelected(!v.isSelected());
        mRichEditor.setBold();
        toggleFontPanel(false);
    }

    @OnClick (R.id.ivItalic_dialog_font)
    public void onFontItalicClick(View v) {
        v.setSelected(!v.isSelected());
        mRichEditor.setItalic();
        toggleFontPanel(false);
    }

    @OnClick (R.id.ivUnderline_dialog_font)
    public void onFontUnderlineClick(View v) {
        v.setSelected(!v.isSelected());
        mRichEditor.setUnderline();
        toggleFontPanel(false);
    }

    @OnClick (R.id.ivMark_dialog_font)
    public void onFontMarkClick(View v) {
        // Mark has no icon state to keep, so only the editor is told.
        mRichEditor.mark();
        toggleFontPanel(false);
    }

    @OnClick (R.id.ivH1_dialog_font)
    public void onFontH1Click(View v) {
        // Tapping the selected heading returns to normal size; tapping another selects it, clears
        // the rest and applies its size.
        if (v.isSelected()) {
            v.setSelected(false);
            mRichEditor.setFontSize(normalFontSize);
        } else {
            setSelectedHeading(mIvH1, mIvH2, mIvH3, mIvH4);
            mRichEditor.setFontSize(h1FontSize);
        }
        toggleFontPanel(false);
    }

    @OnClick (R.id.ivH2_dialog_font)
    public void onFontH2Click(View v) {
        if (v.isSelected()) {
            v.setSelected(false);
            mRichEditor.setFontSize(normalFontSize);
        } else {
            setSelectedHeading(mIvH2, mIvH1, mIvH3, mIvH4);
            mRichEditor.setFontSize(h2FontSize);
        }
        toggleFontPanel(false);
    }

    @OnClick (R.id.ivH3_dialog_font)
    public void onFontH3Click(View v) {
        if (v.isSelected()) {
            v.setSelected(false);
            mRichEditor.setFontSize(normalFontSize);
        } else {
            setSelectedHeading(mIvH3, mIvH2, mIvH1, mIvH4);
            mRichEditor.setFontSize(h3FontSize);
        }
        toggleFontPanel(false);
    }

    @OnClick (R.id.ivH4_dialog_font)
    public void onFontH4Click(View v) {
        if (v.isSelected()) {
            v.setSelected(false);
            mRichEditor.setFontSize(normalFontSize);
        } else {
            setSelectedHeading(mIvH4, mIvH2, mIvH3, mIvH1);
            mRichEditor.setFontSize(h4FontSize);
        }
        toggleFontPanel(false);
    }

    /**
     * A null view clears every heading icon, as happens when the editor reports no heading.
     */
    private void setSelectedHeading(View view, View... others) {
        if (view != null) view.setSelected(true);
        for(int i = 0; i < others.length; i++) others[i].setSelected(false);
    }

    @SuppressLint ("StringFormatMatches")
    private void showTextCount(int count) {
        actionbarTitle.setText(getString(R.string.text_count, count));
    }

    /**
     * Sets both the enabled state and the text color, theme or gray, so the button's look matches
     * whether it can be pressed.
     */
    private void updatePublishButton(boolean flag) {
        publishButton.setEnabled(flag);
        int color = flag ? R.color.colorTheme : R.color.colorGray;
        publishButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, color));
    }

    private void updatePublishState() {
        String title = mEtTitle.getText().toString().trim();
        // Publishing needs a non-blank title and either editor text or an "img" substring in the
        // HTML, so an article holding only images can still be sent.
        boolean state = initialized && !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(mRichEditor.getText()) || mRichEditor.getHtml().indexOf("img") != -1);
        updatePublishButton(state);
        initialized = true;
    }

    /**
     * Closing is immediate; opening asks the editor for its state and shows the panel only inside
     * the callback.
     */
    private void toggleFontPanel(boolean flag) {
        if (!flag) {
            if (mLlFont != null)
                mLlFont.setVisibility(View.GONE);
        } else {
            mRichEditor.getBIUHState(new RichEditor.OnJsCallBackListener() {
                @Override
                public void onJsCallBack(String feedback) {
                    // Feedback is a bit mask: 1 bold, 2 italic, 4 underline, then 8, 16, 32 and 64
                    // for the four heading levels. For example "9" selects bold and H1;
                    // non-numeric feedback makes parseInt throw.
                    int state = Integer.parseInt(feedback);
                    mIvBold.setSelected((state & 0x1) == 1);
                    mIvItalic.setSelected((state & 0x2) == 2);
                    mIvUnderline.setSelected((state & 0x4) == 4);

                    final boolean h1 = (state & 0x8) == 8, h2 = (state & 0x10) == 16, h3 = (state & 0x20) == 32, h4 = (state & 0x40) == 64;
                    // Only one heading icon can be selected; when several bits are set, the lower
                    // level wins, in the order H1, H2, H3, H4.
                    if (h1) setSelectedHeading(mIvH1, mIvH2, mIvH3, mIvH4);
                    else if (h2) setSelectedHeading(mIvH2, mIvH1, mIvH3, mIvH4);
                    else if (h3) setSelectedHeading(mIvH3, mIvH2, mIvH1, mIvH4);
                    else if (h4) setSelectedHeading(mIvH4, mIvH2, mIvH3, mIvH1);
                    else setSelectedHeading(null, mIvH1, mIvH2, mIvH3, mIvH4);

                    mLlFont.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public TextView getProgressText() {
        return mTvProgress;
    }

    @Override
    public int getChannelId() {
        return type;
    }

    @Override
    public EditText getTitleInput() {
        return mEtTitle;
    }

    @Override
    public RichEditor getEditor() {
        return mRichEditor;
    }

    @Override
    public int getArticleType() {
        // Returns the edited article's id, or -1 for a new article.
        return article != null ? article.id : -1;
    }

    @Override
    public void onPublishResult(final int status, String msg) {
        // Clears both inputs before the result dialog is shown.
        mEtTitle.setText("");
        mRichEditor.setHtml("");
        // Status 9 replaces the server message with the local draft-success text.
        msg = status == 9 ? getString(R.string.draft_success) : msg;
        AlertDialog dialog = AlertDialog.newInstance((String)null, msg, getString(R.string.btn_confirm), null, true);
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // Events are posted only when no channel was given, on one tag for drafts and
                // another for published articles.
                if (type == -1)
                {
                    if(status == 9){
                        RxBus.get().post("/ugc/my/article","");
                    }else {
                        RxBus.get().post("/article/article/save","");
                    }

                }

                exit(true);
            }
        });
        dialog.show(getMyFragmentManager(), "showPublishResultDialog");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open font panel first; otherwise it goes through exit, which may
            // prompt to discard. Either way the key is consumed.
            if (mLlFont.isShown()) toggleFontPanel(false);
            else exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty or cancelled selection inserts nothing.
            if (selectList == null || selectList.size() == 0) return;
            StringBuffer sb = new StringBuffer();
            for (int n = 0; n < selectList.size(); n++) {
                LocalMedia media = selectList.get(n);
                // Each item's path is overwritten with the current milliseconds followed by its
                // index, which becomes the id of its progress bar ("bar" + id) and image ("img" +
                // id). For example 1000 and index 1 give "10001".
                media.setPath(System.currentTimeMillis() + String.valueOf(n));
                String id = media.getPath();
                // Each image is inserted at 0.4 opacity under a progress bar, using the compressed
                // file path as its source.
                sb.append("<div id=\"bar" + id + "\" class=\"progressBar\"><div class=\"progressBarValue\" /></div></div><img id=\"img" + id + "\" src=\"" + media.getCompressPath() + "\"  style=\"width:100%;opacity:0.4;\" /><br/>");
            }
            mRichEditor.insertImage(sb.toString());
            // The presenter receives the same list, whose paths now hold these ids rather than
            // file paths.
            mPresenter.addMedia(selectList);
        }
    }
}
