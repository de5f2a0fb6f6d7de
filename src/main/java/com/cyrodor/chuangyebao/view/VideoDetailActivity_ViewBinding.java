/*
 * Wires the views of an inflated activity layout into the fields of a VideoDetailActivity and
 * routes their clicks to its onViewClicked handlers. The constructor looks up each view by
 * resource ID under the given root, casts it where a typed field is needed, and stores it on the
 * activity. Clickable views are also kept in this object's own fields so that unbind can later
 * detach their listeners. Construction must finish before the activity uses the fields, and unbind
 * may run once; it clears both the activity's fields and the kept views.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private VideoDetailActivity target;

  /**
   * Each clickable view is held here, apart from the activity's field, so unbind can still reach
   * it after clearing that field and remove its listener.
   */
  private View viewTvPraise;

  private View viewTvConsult;

  private View viewTvContent;

  private View viewIvComment;

  private View viewTvCommentCount;

  private View viewIvCollect;

  private View viewIvShare;

  private View viewTvSend;

  private View viewIvBack;

  private View viewIvOperation;

  private View viewIvProjectClose;

  /**
   * The views held in viewRlComment, viewRlIntro and viewTvProject have no activity field and
   * exist only here, for listener cleanup.
   */
  private View viewRlComment;

  private View viewRlIntro;

  private View viewTvProject;

  /**
   * Every lookup is required: if the layout under source lacks any of these IDs, or a view has an
   * unexpected type, construction throws and the activity is left partly bound.
   */
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    // Reused as scratch for each clickable view, so it can be cast into the activity's field and
    // also given a listener.
    View view;
    // The quoted description ends up in the exception message when the ID is missing or the view
    // has the wrong class.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
    // Found untyped first and cast separately because the same View object is then kept and given
    // a click listener.
    view = Utils.findRequiredView(source, R.id.tv_praise, "field 'tvPraise' and method 'onViewClicked'");
    target.tvPraise = Utils.castView(view, R.id.tv_praise, "field 'tvPraise'", TextView.class);
    viewTvPraise = view;
    // The debouncing listener drops clicks that arrive in quick succession before calling doClick,
    // so one tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so one shared handler can tell the sources apart.
        target.onViewClicked(v);
      }
    });
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    // vComment and vIntro stay plain View, so no cast is done and no type check can fail.
    target.vComment = Utils.findRequiredView(source, R.id.v_comment, "field 'vComment'");
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
    target.vIntro = Utils.findRequiredView(source, R.id.v_intro, "field 'vIntro'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_consult, "field 'tvConsult' and method 'onViewClicked'");
    target.tvConsult = Utils.castView(view, R.id.tv_consult, "field 'tvConsult'", TextView.class);
    viewTvConsult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.commonRecyclerLayout = Utils.findRequiredViewAsType(source, R.id.common_recycler_layout, "field 'commonRecyclerLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tvContent' and method 'onViewClicked'");
    target.tvContent = Utils.castView(view, R.id.tv_content, "field 'tvContent'", TextView.class);
    viewTvContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'onViewClicked'");
    target.ivComment = Utils.castView(view, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    viewIvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount' and method 'onViewClicked'");
    target.tvCommentCount = Utils.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    viewTvCommentCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
    target.ivCollect = Utils.castView(view, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    viewIvCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // llShowinfo and etContent are bound without listeners; only views named with a method in
    // their description get one.
    target.llShowinfo = Utils.findRequiredViewAsType(source, R.id.ll_showinfo, "field 'llShowinfo'", LinearLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    viewTvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llWriteComment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'llWriteComment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike every other binding here, the back button calls the no-argument onViewClicked
        // overload, so the clicked view is not passed.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_operation, "field 'ivOperation' and method 'onViewClicked'");
    target.ivOperation = Utils.castView(view, R.id.iv_operation, "field 'ivOperation'", ImageView.class);
    viewIvOperation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llProject = Utils.findRequiredViewAsType(source, R.id.ll_project, "field 'llProject'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_project_close, "field 'ivProjectClose' and method 'onViewClicked'");
    target.ivProjectClose = Utils.castView(view, R.id.iv_project_close, "field 'ivProjectClose'", ImageView.class);
    viewIvProjectClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view has no activity field; the description mentions only the method, and the view is
    // used just to attach the listener.
    view = Utils.findRequiredView(source, R.id.rl_comment, "method 'onViewClicked'");
    viewRlComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_intro, "method 'onViewClicked'");
    viewRlIntro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_project, "method 'onViewClicked'");
    viewTvProject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Releases everything the constructor set up; calling it twice throws IllegalStateException.
   */
  @Override
  public void unbind() {
    VideoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second call fails at the check above even if the clearing
    // below stops early.
    this.target = null;

    // Nulling the activity's fields keeps it from holding views past this point; code that reads
    // these fields afterwards gets null.
    target.llContainer = null;
    target.tvTitle = null;
    target.tvPlayCount = null;
    target.tvPraise = null;
    target.tvComment = null;
    target.vComment = null;
    target.tvIntro = null;
    target.vIntro = null;
    target.viewPager = null;
    target.tvConsult = null;
    target.commonRecyclerLayout = null;
    target.tvContent = null;
    target.ivComment = null;
    target.tvCommentCount = null;
    target.ivCollect = null;
    target.ivShare = null;
    target.llShowinfo = null;
    target.etContent = null;
    target.tvSend = null;
    target.llWriteComment = null;
    target.ivBack = null;
    target.ivOperation = null;
    target.llProject = null;
    target.ivProjectClose = null;

    // Each anonymous listener captures the activity, so leaving it on a view would keep the
    // activity reachable for as long as the view lives.
    viewTvPraise.setOnClickListener(null);
    viewTvPraise = null;
    viewTvConsult.setOnClickListener(null);
    viewTvConsult = null;
    viewTvContent.setOnClickListener(null);
    viewTvContent = null;
    viewIvComment.setOnClickListener(null);
    viewIvComment = null;
    viewTvCommentCount.setOnClickListener(null);
    viewTvCommentCount = null;
    viewIvCollect.setOnClickListener(null);
    viewIvCollect = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvOperation.setOnClickListener(null);
    viewIvOperation = null;
    viewIvProjectClose.setOnClickListener(null);
    viewIvProjectClose = null;
    // These three views have only the kept reference, so clearing the reference here is the only
    // cleanup they need beyond removing the listener.
    viewRlComment.setOnClickListener(null);
    viewRlComment = null;
    viewRlIntro.setOnClickListener(null);
    viewRlIntro = null;
    viewTvProject.setOnClickListener(null);
    viewTvProject = null;
  }
}
