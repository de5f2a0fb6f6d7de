package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.NoScrollViewPager;

public class MainAtlasActivity_ViewBinding implements Unbinder {
  private MainAtlasActivity target;

  public MainAtlasActivity_ViewBinding(MainAtlasActivity target, View source) {
    this.target = target;

    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", NoScrollViewPager.class);
    target.mainLine = Utils.findRequiredView(source, R.id.main_line, "field 'mainLine'");
    target.mainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mainTab'", LinearLayout.class);
    target.mainHomeIcon = Utils.findRequiredViewAsType(source, R.id.main_home_icon, "field 'mainHomeIcon'", ImageView.class);
    target.mainHomeText = Utils.findRequiredViewAsType(source, R.id.main_home_text, "field 'mainHomeText'", TextView.class);
    target.mainHome = Utils.findRequiredViewAsType(source, R.id.main_home, "field 'mainHome'", RelativeLayout.class);
    target.mainAskIcon = Utils.findRequiredViewAsType(source, R.id.main_ask_icon, "field 'mainAskIcon'", ImageView.class);
    target.mainAskText = Utils.findRequiredViewAsType(source, R.id.main_ask_text, "field 'mainAskText'", TextView.class);
    target.mainAsk = Utils.findRequiredViewAsType(source, R.id.main_ask, "field 'mainAsk'", RelativeLayout.class);
    target.mainGoIcon = Utils.findRequiredViewAsType(source, R.id.main_go_icon, "field 'mainGoIcon'", ImageView.class);
    target.mainGoText = Utils.findRequiredViewAsType(source, R.id.main_go_text, "field 'mainGoText'", TextView.class);
    target.mainGo = Utils.findRequiredViewAsType(source, R.id.main_go, "field 'mainGo'", RelativeLayout.class);
    target.mainServiceIcon = Utils.findRequiredViewAsType(source, R.id.main_service_icon, "field 'mainServiceIcon'", ImageView.class);
    target.mainServiceText = Utils.findRequiredViewAsType(source, R.id.main_service_text, "field 'mainServiceText'", TextView.class);
    target.mainService = Utils.findRequiredViewAsType(source, R.id.main_service, "field 'mainService'", RelativeLayout.class);
    target.mainUserIcon = Utils.findRequiredViewAsType(source, R.id.main_user_icon, "field 'mainUserIcon'", ImageView.class);
    target.mainUserUnread = Utils.findRequiredViewAsType(source, R.id.main_user_unread, "field 'mainUserUnread'", ImageView.class);
    target.mainUserLayout = Utils.findRequiredViewAsType(source, R.id.main_user_layout, "field 'mainUserLayout'", RelativeLayout.class);
    target.mainUserText = Utils.findRequiredViewAsType(source, R.id.main_user_text, "field 'mainUserText'", TextView.class);
    target.mainUser = Utils.findRequiredViewAsType(source, R.id.main_user, "field 'mainUser'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainAtlasActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContent = null;
    target.mainLine = null;
    target.mainTab = null;
    target.mainHomeIcon = null;
    target.mainHomeText = null;
    target.mainHome = null;
    target.mainAskIcon = null;
    target.mainAskText = null;
    target.mainAsk = null;
    target.mainGoIcon = null;
    target.mainGoText = null;
    target.mainGo = null;
    target.mainServiceIcon = null;
    target.mainServiceText = null;
    target.mainService = null;
    target.mainUserIcon = null;
    target.mainUserUnread = null;
    target.mainUserLayout = null;
    target.mainUserText = null;
    target.mainUser = null;
  }
}
