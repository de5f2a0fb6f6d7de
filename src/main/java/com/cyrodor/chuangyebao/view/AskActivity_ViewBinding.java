/*
 * Wires the views of AskActivity's layout into the activity's fields and sends clicks on nine of
 * them to the activity's single onClick handler. The constructor looks each view up by id in the
 * given source view and casts it to the field's type where needed. For each clickable view it also
 * keeps a private reference so the listener can be removed later. unbind reverses this: it clears
 * the activity's fields, then detaches and drops each kept listener, and it may run only once per
 * binding.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.RichEditText;
import com.cyrodor.chuangyebao.widget.RichTextView;

public class AskActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null target marks the binding as already released.
   */
  private AskActivity target;

  /**
   * Views that received a click listener, kept only so unbind can detach it; the other bound views
   * need no such reference.
   */
  private View tvCancelView;
  private View tvPublishView;
  private View tvRecordTimeView;
  private View ivRecordCancelView;
  private View ivPicAddView;
  private View ivPicView;
  private View ivRecordView;
  private View ivAtView;
  private View ivTutorConsultView;

  /**
   * Every lookup is required. If an id is missing from source, or a view is not of the field's
   * type, ButterKnife's Utils throws IllegalStateException naming the field from the description
   * string. A layout change that drops or retypes one of these views therefore fails at bind time,
   * not at first use.
   */
  public AskActivity_ViewBinding(AskActivity target, View source) {
    this.target = target;

    View view;
    // A clickable view is found once as a plain View and then cast for the field, so the same
    // instance gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread, so a fast double tap reaches onClick once. The handler gets the clicked view
    // and must tell the nine buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_publish, "field 'tvPublish' and method 'onClick'");
    target.tvPublish = Utils.castView(view, R.id.tv_publish, "field 'tvPublish'", TextView.class);
    tvPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // actionbarBottomLine and lineDash are bound as plain View, so no type check applies to them.
    target.actionbarBottomLine = Utils.findRequiredView(source, R.id.actionbar_bottom_line, "field 'actionbarBottomLine'");
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", RelativeLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", RichEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_record_time, "field 'tvRecordTime' and method 'onClick'");
    target.tvRecordTime = Utils.castView(view, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    tvRecordTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record_cancel, "field 'ivRecordCancel' and method 'onClick'");
    target.ivRecordCancel = Utils.castView(view, R.id.iv_record_cancel, "field 'ivRecordCancel'", ImageView.class);
    ivRecordCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llRecord = Utils.findRequiredViewAsType(source, R.id.ll_record, "field 'llRecord'", LinearLayout.class);
    target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_pic_add, "field 'ivPicAdd' and method 'onClick'");
    target.ivPicAdd = Utils.castView(view, R.id.iv_pic_add, "field 'ivPicAdd'", ImageView.class);
    ivPicAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'llPic'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_pic, "field 'ivPic' and method 'onClick'");
    target.ivPic = Utils.castView(view, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    ivPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onClick'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    ivRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_at, "field 'ivAt' and method 'onClick'");
    target.ivAt = Utils.castView(view, R.id.iv_at, "field 'ivAt'", ImageView.class);
    ivAtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", RichTextView.class);
    target.lineDash = Utils.findRequiredView(source, R.id.line_dash, "field 'lineDash'");
    view = Utils.findRequiredView(source, R.id.iv_tutor_consult, "field 'ivTutorConsult' and method 'onClick'");
    target.ivTutorConsult = Utils.castView(view, R.id.iv_tutor_consult, "field 'ivTutorConsult'", ImageView.class);
    ivTutorConsultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llTutorConsult = Utils.findRequiredViewAsType(source, R.id.ll_tutor_consult, "field 'llTutorConsult'", LinearLayout.class);
    target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'tvLimit'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field first makes a second call fail the check
    // below and throw, instead of touching an already released activity.
    AskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field becomes null, so the activity must not use these views after unbind.
    target.tvCancel = null;
    target.tvPublish = null;
    target.actionbarBottomLine = null;
    target.actionbar = null;
    target.etInput = null;
    target.tvRecordTime = null;
    target.ivRecordCancel = null;
    target.llRecord = null;
    target.commonRecycler = null;
    target.ivPicAdd = null;
    target.llPic = null;
    target.ivPic = null;
    target.ivRecord = null;
    target.ivAt = null;
    target.tvAsk = null;
    target.lineDash = null;
    target.ivTutorConsult = null;
    target.llTutorConsult = null;
    target.tvLimit = null;

    // Each listener's anonymous class captures the target, so the listener is removed from the
    // view as well as the reference being dropped. The kept views are non-null here because the
    // constructor either sets all nine or throws.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvPublishView.setOnClickListener(null);
    tvPublishView = null;
    tvRecordTimeView.setOnClickListener(null);
    tvRecordTimeView = null;
    ivRecordCancelView.setOnClickListener(null);
    ivRecordCancelView = null;
    ivPicAddView.setOnClickListener(null);
    ivPicAddView = null;
    ivPicView.setOnClickListener(null);
    ivPicView = null;
    ivRecordView.setOnClickListener(null);
    ivRecordView = null;
    ivAtView.setOnClickListener(null);
    ivAtView = null;
    ivTutorConsultView.setOnClickListener(null);
    ivTutorConsultView = null;
  }
}
