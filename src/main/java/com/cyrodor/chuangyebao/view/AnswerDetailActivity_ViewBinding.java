/*
 * Binds AnswerDetailActivity to its layout. Seven views are looked up, type-checked and stored in
 * the activity's fields. Four views (the comment and like icons, the next-answer button and the
 * consult control) get debounced click listeners that all call the activity's single onClick,
 * which branches on the view id. Those four views are also kept here so unbind can detach their
 * listeners after clearing the fields; a second unbind throws.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.DrawableEditText;

public class AnswerDetailActivity_ViewBinding implements Unbinder {
    private AnswerDetailActivity target;

    /**
     * Held by the binding because tv_consult has no field on the activity, and so unbind can reach
     * every view that has a listener.
     */
    private View ivCommentView;
    private View ivZanView;
    private View tvAnswerNextView;
    private View tvConsultView;

    public AnswerDetailActivity_ViewBinding(AnswerDetailActivity target, View source) {
        this.target = target;

        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", DrawableEditText.class);
        View view;
        // Views that are both a field and a click target are looked up once and then cast, so the
        // field and the listened view are the same object.
        view = Utils.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'onClick'");
        target.ivComment = Utils.castView(view, R.id.iv_comment, "field 'ivComment'", ImageView.class);
        ivCommentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_zan, "field 'ivZan' and method 'onClick'");
        target.ivZan = Utils.castView(view, R.id.iv_zan, "field 'ivZan'", ImageView.class);
        ivZanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvZanCount = Utils.findRequiredViewAsType(source, R.id.tv_zan_count, "field 'tvZanCount'", TextView.class);
        target.rlCommentZan = Utils.findRequiredViewAsType(source, R.id.rl_comment_zan, "field 'rlCommentZan'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_answer_next, "field 'tvAnswerNext' and method 'onClick'");
        target.tvAnswerNext = Utils.castView(view, R.id.tv_answer_next, "field 'tvAnswerNext'", TextView.class);
        tvAnswerNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tv_consult is found only to receive clicks; no activity field stores it.
        view = Utils.findRequiredView(source, R.id.tv_consult, "method 'onClick'");
        tvConsultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AnswerDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target here makes any later unbind hit the check above and throw.
        this.target = null;

        target.etComment = null;
        target.ivComment = null;
        target.tvCommentCount = null;
        target.ivZan = null;
        target.tvZanCount = null;
        target.rlCommentZan = null;
        target.tvAnswerNext = null;

        // Listeners are detached through the views this binding kept, since the activity's fields
        // are already null.
        ivCommentView.setOnClickListener(null);
        ivCommentView = null;
        ivZanView.setOnClickListener(null);
        ivZanView = null;
        tvAnswerNextView.setOnClickListener(null);
        tvAnswerNextView = null;
        tvConsultView.setOnClickListener(null);
        tvConsultView = null;
    }
}
