/*
 * Binds the article-publishing screen's views to fields and click handlers of
 * PublishArticleActivity using ButterKnife's helpers. The constructor looks up each view by id
 * inside the given root and casts it to the field's type. For each clickable view it installs a
 * DebouncingOnClickListener that forwards to the matching target method, and keeps its own
 * reference to that view so unbind can detach the listener later. Every lookup is required, so a
 * layout missing any of these ids fails during construction rather than at the first click. unbind
 * may run only once: it clears the target's fields and listeners, and a second call throws.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.view.RichEditor;

public class PublishArticleActivity_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and nulled by unbind; a null value is what marks this binding as
     * already cleared.
     */
    private PublishArticleActivity target;

    /**
     * Clickable views are kept only so unbind can remove their listeners; viewMark and viewAddPic
     * have no matching field on the target, so these are their only references here.
     */
    private View viewItalic;
    private View viewSetFont;
    private View viewMark;
    private View viewUnderline;
    private View viewBold;
    private View viewH1;
    private View viewH2;
    private View viewH3;
    private View viewH4;
    private View viewAddPic;

    public PublishArticleActivity_ViewBinding(final PublishArticleActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the quoted field and method if the
        // id is absent, and castView throws if the view is not an ImageView; the description
        // strings are used only in those error messages.
        view = Utils.findRequiredView(source, R.id.ivSetFont_activity_publish_article, "field 'mIvSetFont' and method 'onClickSetFont'");
        target.mIvSetFont = Utils.castView(view, R.id.ivSetFont_activity_publish_article, "field 'mIvSetFont'", ImageView.class);
        viewSetFont = view;
        // DebouncingOnClickListener drops a click that arrives before the main thread has handled
        // the previous one, so a burst of taps on the font button calls onClickSetFont once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetFont();
            }
        });
        // Views with no click handler are fetched and cast in one call and need no cached
        // reference.
        target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.etTitle_activity_publish_article, "field 'mEtTitle'", EditText.class);
        target.mRichEditor = Utils.findRequiredViewAsType(source, R.id.richEditor_activity_publish_article, "field 'mRichEditor'", RichEditor.class);
        target.mRlSetting = Utils.findRequiredViewAsType(source, R.id.rlSetting_activity_publish_article, "field 'mRlSetting'", RelativeLayout.class);
        target.mLlFont = Utils.findRequiredViewAsType(source, R.id.llFont_activity_publish_article, "field 'mLlFont'", LinearLayout.class);
        // The font-dialog buttons from bold through H4 all follow one pattern: required lookup,
        // cast to ImageView, cache for unbind, and a listener that passes the clicked view v to
        // the target method, unlike onClickSetFont, which takes no argument.
        view = Utils.findRequiredView(source, R.id.ivBold_dialog_font, "field 'mIvBold' and method 'onFontBoldClick'");
        target.mIvBold = Utils.castView(view, R.id.ivBold_dialog_font, "field 'mIvBold'", ImageView.class);
        viewBold = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFontBoldClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivItalic_dialog_font, "field 'mIvItalic' and method 'onFontItalicClick'");
        target.mIvItalic = Utils.castView(view, R.id.ivItalic_dialog_font, "field 'mIvItalic'", ImageView.class);
        viewItalic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFontItalicClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivUnderline_dialog_font, "field 'mIvUnderline' and method 'onFontUnderlineClick'");
        target.mIvUnderline = Utils.castView(view, R.id.ivUnderline_dialog_font, "field 'mIvUnderline'", ImageView.class);
        viewUnderline = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFontUnderlineClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivH1_dialog_font, "field 'mIvH1' and method 'onFontH1Click'");
        target.mIvH1 = Utils.castView(view, R.id.ivH1_dialog_font, "field 'mIvH1'", ImageView.class);
        viewH1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFontH1Click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivH2_dialog_font, "field 'mIvH2' and method 'onFontH2Click'");
        target.mIvH2 = Utils.castView(view, R.id.ivH2_dialog_font, "field 'mIvH2'", ImageView.class);
        viewH2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFontH2Click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivH3_dialog_font, "field 'mIvH3' and method 'onFontH3Click'");
        target.mIvH3 = Utils.castView(view, R.id.ivH3_dialog_font, "field 'mIvH3'", ImageView.class);
        viewH3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFontH3Click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivH4_dialog_font, "field 'mIvH4' and method 'onFontH4Click'");
        target.mIvH4 = Utils.castView(view, R.id.ivH4_dialog_font, "field 'mIvH4'", ImageView.class);
        viewH4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFontH4Click(v);
            }
        });
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress_activity_publish_article, "field 'mTvProgress'", TextView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        // Bound for its click only: the target has no field for this view, so only the listener is
        // installed and viewAddPic holds the reference.
        view = Utils.findRequiredView(source, R.id.ivAddPic_activity_publish_article, "method 'onClickAddPic'");
        viewAddPic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddPic();
            }
        });
        // Like the add-picture button, the mark button gets a listener but no target field.
        view = Utils.findRequiredView(source, R.id.ivMark_dialog_font, "method 'onFontMarkClick'");
        viewMark = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFontMarkClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field nulled first, so any second call sees null
        // and throws instead of touching views that were already cleared.
        PublishArticleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvSetFont = null;
        target.mEtTitle = null;
        target.mRichEditor = null;
        target.mRlSetting = null;
        target.mLlFont = null;
        target.mIvBold = null;
        target.mIvItalic = null;
        target.mIvUnderline = null;
        target.mIvH1 = null;
        target.mIvH2 = null;
        target.mIvH3 = null;
        target.mIvH4 = null;
        target.mTvProgress = null;
        target.tvNotice = null;

        // Listeners are removed because each anonymous listener captures the target activity;
        // clearing them drops that reference even if a view outlives this binding.
        viewSetFont.setOnClickListener(null);
        viewSetFont = null;
        viewBold.setOnClickListener(null);
        viewBold = null;
        viewItalic.setOnClickListener(null);
        viewItalic = null;
        viewUnderline.setOnClickListener(null);
        viewUnderline = null;
        viewH1.setOnClickListener(null);
        viewH1 = null;
        viewH2.setOnClickListener(null);
        viewH2 = null;
        viewH3.setOnClickListener(null);
        viewH3 = null;
        viewH4.setOnClickListener(null);
        viewH4 = null;
        viewAddPic.setOnClickListener(null);
        viewAddPic = null;
        viewMark.setOnClickListener(null);
        viewMark = null;
    }
}
