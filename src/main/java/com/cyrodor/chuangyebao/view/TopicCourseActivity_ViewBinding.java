/*
 * Connects TopicCourseActivity's annotated fields to the views found in source, and routes clicks
 * on four views to the activity's single onClick. Each click listener is a
 * DebouncingOnClickListener that forwards to target.onClick. unbind reverses everything: it nulls
 * the activity's view fields and detaches each listener, and a second call throws.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.widget.CountDownTextView;

import org.lorsanex.footstone.widget.SuperTabLayout;

public class TopicCourseActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; the null check there uses it to detect a
   * repeated unbind.
   */
  private TopicCourseActivity target;

  /**
   * The four clickable views are kept only so that unbind can remove their listeners.
   */
  private View viewCollection;

  private View viewConsulting;

  private View viewContent;

  private View viewSend;

  public TopicCourseActivity_ViewBinding(final TopicCourseActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup is expected to fail when the id is missing or the view has the wrong
    // type. The description string names the field it was meant for.
    target.rivTopic = Utils.findRequiredViewAsType(source, R.id.riv_topic, "field 'rivTopic'", RatioImageView.class);
    target.tabTopicCourse = Utils.findRequiredViewAsType(source, R.id.tab_topic_course, "field 'tabTopicCourse'", SuperTabLayout.class);
    target.vpTopicCourse = Utils.findRequiredViewAsType(source, R.id.vp_topic_course, "field 'vpTopicCourse'", ViewPager.class);
    target.tvKillCountDown = Utils.findRequiredViewAsType(source, R.id.tv_kill_countdown_time, "field 'tvKillCountDown'", CountDownTextView.class);
    target.studyTv = Utils.findRequiredViewAsType(source, R.id.study_tv, "field 'studyTv'", TextView.class);
    // tv_collection is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_collection, "field 'tvCollection' and method 'onClick'");
    target.tvCollection = Utils.castView(view, R.id.tv_collection, "field 'tvCollection'", TextView.class);
    viewCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llWriteComment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'llWriteComment'", LinearLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.commentLayout = Utils.findRequiredView(source, R.id.comment_layout, "field 'commentLayout'");
    target.llShowinfo = Utils.findRequiredViewAsType(source, R.id.ll_showinfo, "field 'llShowinfo'", LinearLayout.class);
    target.layoutLimit = Utils.findRequiredViewAsType(source, R.id.layout_limit, "field 'layoutLimit'", ConstraintLayout.class);
    target.tvKillPrice = Utils.findRequiredViewAsType(source, R.id.tv_kill_price, "field 'tvKillPrice'", TextView.class);
    // rl_consulting, rl_content and tv_send are click targets only; they get no field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.rl_consulting, "method 'onClick'");
    viewConsulting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_content, "method 'onClick'");
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onClick'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopicCourseActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields become null here. That is what the activity's keyboard callback
    // checks llWriteComment against.
    target.rivTopic = null;
    target.tabTopicCourse = null;
    target.vpTopicCourse = null;
    target.tvKillCountDown = null;
    target.studyTv = null;
    target.tvCollection = null;
    target.llWriteComment = null;
    target.etContent = null;
    target.commentLayout = null;
    target.llShowinfo = null;
    target.layoutLimit = null;
    target.tvKillPrice = null;

    // Listeners are detached so that the views no longer forward clicks to the released activity.
    viewCollection.setOnClickListener(null);
    viewCollection = null;
    viewConsulting.setOnClickListener(null);
    viewConsulting = null;
    viewContent.setOnClickListener(null);
    viewContent = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
