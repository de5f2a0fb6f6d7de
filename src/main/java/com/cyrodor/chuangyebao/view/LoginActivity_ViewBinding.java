/*
 * Connects LoginActivity's @BindView fields and its onClick handler to the views under a given
 * layout root. The constructor looks up each view by id and stores it in the activity field. For
 * clickable views it also attaches a DebouncingOnClickListener that forwards to target.onClick,
 * and keeps those views in its own fields. unbind reverses this once: it nulls the activity
 * fields, removes the listeners and forgets the views, and a second call throws.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes it the marker that the bindings were already cleared.
   */
  private LoginActivity target;

  /**
   * Each of these keeps a view that has a click listener, so unbind can remove it; the two tab
   * rows at the end have no activity field, so this is their only reference.
   */
  private View viewBtnCommon;

  private View viewTvForgetPwd;

  private View viewTvNewRegister;

  private View viewIvQq;

  private View viewIvWeixin;

  private View viewIvWeibo;

  private View viewTvVerificationCode;

  private View viewRlVerificationCodeLogin;

  private View viewRlPasswordLogin;

  /**
   * Every lookup is required: Utils throws if an id is missing from source or the view has the
   * wrong type, and the quoted description names the field or method in that message.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // Looked up once and then cast, so the same view serves both the btnCommon field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_common, "field 'btnCommon' and method 'onClick'");
    target.btnCommon = Utils.castView(view, R.id.btn_common, "field 'btnCommon'", Button.class);
    viewBtnCommon = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // dispatched, which guards against double taps sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onClick'");
    target.tvForgetPwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
    viewTvForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_register, "field 'tvNewRegister' and method 'onClick'");
    target.tvNewRegister = Utils.castView(view, R.id.tv_new_register, "field 'tvNewRegister'", TextView.class);
    viewTvNewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qq, "field 'ivQq' and method 'onClick'");
    target.ivQq = Utils.castView(view, R.id.iv_qq, "field 'ivQq'", TextView.class);
    viewIvQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weixin, "field 'ivWeixin' and method 'onClick'");
    target.ivWeixin = Utils.castView(view, R.id.iv_weixin, "field 'ivWeixin'", TextView.class);
    viewIvWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weibo, "field 'ivWeibo' and method 'onClick'");
    target.ivWeibo = Utils.castView(view, R.id.iv_weibo, "field 'ivWeibo'", TextView.class);
    viewIvWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views get no listener and are stored only on the activity.
    target.tvSingHint = Utils.findRequiredViewAsType(source, R.id.tv_sing_hint, "field 'tvSingHint'", TextView.class);
    target.ivMobileTips = Utils.findRequiredViewAsType(source, R.id.iv_mobile_tips, "field 'ivMobileTips'", TextView.class);
    target.ivQqTips = Utils.findRequiredViewAsType(source, R.id.iv_qq_tips, "field 'ivQqTips'", TextView.class);
    target.ivWeixinTips = Utils.findRequiredViewAsType(source, R.id.iv_weixin_tips, "field 'ivWeixinTips'", TextView.class);
    target.ivWeiboTips = Utils.findRequiredViewAsType(source, R.id.iv_weibo_tips, "field 'ivWeiboTips'", TextView.class);
    target.tvPasswordLogin = Utils.findRequiredViewAsType(source, R.id.tv_password_login, "field 'tvPasswordLogin'", TextView.class);
    target.viewPasswordLogin = Utils.findRequiredView(source, R.id.view_password_login, "field 'viewPasswordLogin'");
    target.tvVerificationCodeLogin = Utils.findRequiredViewAsType(source, R.id.tv_verification_code_login, "field 'tvVerificationCodeLogin'", TextView.class);
    target.viewVerificationCodeLogin = Utils.findRequiredView(source, R.id.view_verification_code_login, "field 'viewVerificationCodeLogin'");
    view = Utils.findRequiredView(source, R.id.tv_verification_code, "field 'tvVerificationCode' and method 'onClick'");
    target.tvVerificationCode = Utils.castView(view, R.id.tv_verification_code, "field 'tvVerificationCode'", TextView.class);
    viewTvVerificationCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The tab rows are bound for clicks alone; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.rl_verification_code_login, "method 'onClick'");
    viewRlVerificationCodeLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_password_login, "method 'onClick'");
    viewRlPasswordLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here instead of failing later on the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views; any use of them after
    // unbind throws NullPointerException.
    target.etUsername = null;
    target.etPassword = null;
    target.btnCommon = null;
    target.tvForgetPwd = null;
    target.tvNewRegister = null;
    target.ivQq = null;
    target.ivWeixin = null;
    target.ivWeibo = null;
    target.tvSingHint = null;
    target.ivMobileTips = null;
    target.ivQqTips = null;
    target.ivWeixinTips = null;
    target.ivWeiboTips = null;
    target.tvPasswordLogin = null;
    target.viewPasswordLogin = null;
    target.tvVerificationCodeLogin = null;
    target.viewVerificationCodeLogin = null;
    target.tvVerificationCode = null;

    // Each anonymous listener holds the activity as target, so removing the listeners cuts that
    // link from the views back to the activity.
    viewBtnCommon.setOnClickListener(null);
    viewBtnCommon = null;
    viewTvForgetPwd.setOnClickListener(null);
    viewTvForgetPwd = null;
    viewTvNewRegister.setOnClickListener(null);
    viewTvNewRegister = null;
    viewIvQq.setOnClickListener(null);
    viewIvQq = null;
    viewIvWeixin.setOnClickListener(null);
    viewIvWeixin = null;
    viewIvWeibo.setOnClickListener(null);
    viewIvWeibo = null;
    viewTvVerificationCode.setOnClickListener(null);
    viewTvVerificationCode = null;
    viewRlVerificationCodeLogin.setOnClickListener(null);
    viewRlVerificationCodeLogin = null;
    viewRlPasswordLogin.setOnClickListener(null);
    viewRlPasswordLogin = null;
  }
}
