/*
 * Runs a two-page topic picker for the guide screen. It fetches a topic list from the server,
 * sorts it, and writes eight names into the eight circles of the active page, then lets the user
 * toggle circles on and off. Each page keeps its own list of picked circle ids, and selectedIds
 * mirrors the page tapped last. The change button shrinks the current page, flips isPage1,
 * requests a fresh list for the other page and clears the outgoing page's picks. The experience
 * button needs at least one pick on the active page, then stores the picks and prefs and opens
 * TreasureTabHost.
 */
package com.cyrodor.chuangyebao.ui.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.GuideTopicInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.TreasureTabHost;
import com.cyrodor.chuangyebao.utils.AppUtils;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.LogUtils;
import com.cyrodor.chuangyebao.utils.SharedPrefs;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 功能：引导页
 */
@SuppressLint("NewApi")
public class GuideTopicActivty extends BaseActivity {
	@ViewInject(R.id.rl_page1) RelativeLayout rlPage1;
	/**
	 * Filled from the launching Intent's "selectId" extra by readSelectId and saved unchanged by
	 * doExperience; it stays empty until initializationLayout runs.
	 */
	private String selectId = "";
	@ViewInject(R.id.rl_page2) RelativeLayout rlPage2;
	/**
	 * Turns red and enabled after a pick. The tap handlers never disable it, so an empty selection
	 * is caught by the check in doExperience.
	 */
	@ViewInject(R.id.experience_btn) Button experienceBtn; //进入主页；
	/**
	 * True while the first circle page is active; doChange flips it, and onTopicListLoaded,
	 * doExperience and the restore step in doChange all branch on it.
	 */
	boolean isPage1 = true;
	/**
	 * Each slot shows a fixed index of the sorted topicList: slot 1 index 7, slot 2 index 2, slot
	 * 3 index 1, slot 4 index 0, slot 5 index 3, slot 6 index 4, slot 7 index 6, slot 8 index 5.
	 * Every method that touches a slot repeats this mapping, so changing it in one place would
	 * make a tap pick a different topic from the name shown.
	 */
	@ViewInject(R.id.textView1) TextView page1Text1;
	@ViewInject(R.id.textView2) TextView page1Text2;
	@ViewInject(R.id.textView3) TextView page1Text3;
	@ViewInject(R.id.textView4) TextView page1Text4;
	@ViewInject(R.id.textView5) TextView page1Text5;
	@ViewInject(R.id.textView6) TextView page1Text6;
	@ViewInject(R.id.textView7) TextView page1Text7;
	@ViewInject(R.id.textView8) TextView page1Text8;
	/**
	 * Page 2 slots use the same index mapping as page 1, with the same color and drawable for each
	 * slot number.
	 */
	@ViewInject(R.id.textView_2_1) TextView page2Text1;
	@ViewInject(R.id.textView_2_2) TextView page2Text2;
	@ViewInject(R.id.textView_2_3) TextView page2Text3;
	@ViewInject(R.id.textView_2_4) TextView page2Text4;
	@ViewInject(R.id.textView_2_5) TextView page2Text5;
	@ViewInject(R.id.textView_2_6) TextView page2Text6;
	@ViewInject(R.id.textView_2_7) TextView page2Text7;
	@ViewInject(R.id.textView_2_8) TextView page2Text8;

	/**
	 * Created on first use by getSelectionManager and used only to persist the picks.
	 */
	private AppSetting selectionManager;
	private GuideTopicInfo currentTopic;
	@ViewInject(R.id.guide_topic) LinearLayout guideTopicLayout;
	
	/**
	 * Cleared and refilled on each response, then sorted; at least eight entries are needed,
	 * because indices 0 to 7 are read directly.
	 */
	private List<GuideTopicInfo> topicList = new ArrayList<GuideTopicInfo>();
	/**
	 * GuideHandler is built with this activity; hideTopicsWithDelay posts it an empty message
	 * whose what is 0.
	 */
	private Handler handler = new GuideHandler(this);
	/**
	 * Filled by initializationLayout from the first stored UserInfo row; it stays null if that
	 * lookup throws.
	 */
	private UserInfo userInfo;
	/**
	 * Joined by getSelected. It is rebuilt from the tapped page's list after every circle tap, so
	 * it reflects the page touched last.
	 */
	private List<String> selectedIds = new ArrayList<String>();
	/**
	 * Circle ids picked on page 1. A tap adds an id only when it is absent, so that path adds no
	 * duplicates.
	 */
	private List<String> page1Selected = new ArrayList<String>();
	private List<String> page2Selected = new ArrayList<String>();
	
	public void addPage1Selection(String id){
		page1Selected.add(id);
	}
	
	public void addPage2Selection(String id){
		page2Selected.add(id);
	}
	
	/**
	 * List.remove(Object) drops the first equal id and does nothing when the id is absent.
	 */
	public void removePage1Selection(String id){
		page1Selected.remove(id);
	}
	
	public void removePage2Selection(String id){
		page2Selected.remove(id);
	}
	
	/**
	 * Shrinks all eight circles of the given page to scale 0 over 1200 ms. In the same call it
	 * queues a what-0 message that reaches the handler after those same 1200 ms.
	 */
	private void hideTopicsWithDelay(boolean isPage1) {
		handler.sendEmptyMessageDelayed(0, 1200);
		if (isPage1) {
			setToSmallAnimation(page1Text1);
			setToSmallAnimation(page1Text2);
			setToSmallAnimation(page1Text3);
			setToSmallAnimation(page1Text4);
			setToSmallAnimation(page1Text5);
			setToSmallAnimation(page1Text6);
			setToSmallAnimation(page1Text7);
			setToSmallAnimation(page1Text8);
		} else {
			setToSmallAnimation(page2Text1);
			setToSmallAnimation(page2Text2);
			setToSmallAnimation(page2Text3);
			setToSmallAnimation(page2Text4);
			setToSmallAnimation(page2Text5);
			setToSmallAnimation(page2Text6);
			setToSmallAnimation(page2Text7);
			setToSmallAnimation(page2Text8);
		}
	}
	/**
	 * The launching Intent must carry extras, because getExtras() returns null when there are none
	 * and this call would then throw.
	 */
	private void readSelectId(){
		selectId = getIntent().getExtras().getString("selectId");
	}
	/**
	 * isFirst sets up the loading state: true shows the loading indicator and hides the no-network
	 * view and the topic layout before sending; false only sends. TopicRequestCallback, built with
	 * this activity and the request, receives the outcome.
	 */
	private void requestTopicList(boolean isFirst){
		if(isFirst){
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
			guideTopicLayout.setVisibility(View.GONE);
		}
		ApiRequest request = new ApiRequest("mobile.topic.random.list");
		// The request's method name is also sent as the "method" parameter.
		request.addParam("method", request.getMethod());
		super.callRequest(request, new TopicRequestCallback(this, request));
	}

	/**
	 * Returns each picked page-1 circle to its normal color and drawable and drops its id, using
	 * the same index mapping as the loader. Only ids that match a topic in the current topicList
	 * are found. If the list holds fewer than eight topics, get throws and the catch ends the pass
	 * at that circle.
	 */
	private void restorePage1Circles() {
		try {
			if (page1Selected.contains(topicList.get(7).getCircle_id())) {
				page1Text1.setTextColor(getResources().getColor(
						R.color.lightyellow_top));
				page1Text1.setBackgroundResource(R.drawable.circle1);
				removePage1Selection(topicList.get(7).getCircle_id());
			}
			if (page1Selected.contains(topicList.get(2).getCircle_id())) {
				page1Text2.setTextColor(getResources().getColor(
						R.color.yellow_left));
				page1Text2.setBackgroundResource(R.drawable.circle2);
				removePage1Selection(topicList.get(2).getCircle_id());
			}
			if (page1Selected.contains(topicList.get(1).getCircle_id())) {
				page1Text3.setTextColor(getResources().getColor(
						R.color.oranage_right));
				page1Text3.setBackgroundResource(R.drawable.circle3);
				removePage1Selection(topicList.get(1).getCircle_id());
			}
			if (page1Selected.contains(topicList.get(0).getCircle_id())) {
				page1Text4.setTextColor(getResources().getColor(
						R.color.blue_center));
				page1Text4.setBackgroundResource(R.drawable.circle4);
				removePage1Selection(topicList.get(0).getCircle_id());
			}
			if (page1Selected.contains(topicList.get(3).getCircle_id())) {
				page1Text5.setTextColor(getResources().getColor(
						R.color.purple_right));
				page1Text5.setBackgroundResource(R.drawable.circle5);
				removePage1Selection(topicList.get(3).getCircle_id());
			}
			if (page1Selected.contains(topicList.get(4).getCircle_id())) {
				page1Text6.setTextColor(getResources().getColor(
						R.color.green_left));
				page1Text6.setBackgroundResource(R.drawable.circle6);
				removePage1Selection(topicList.get(4).getCircle_id());
			}
			if (page1Selected.contains(topicList.get(6).getCircle_id())) {
				page1Text7.setTextColor(getResources().getColor(
						R.color.lightgreen_right));
				page1Text7.setBackgroundResource(R.drawable.circle7);
				removePage1Selection(topicList.get(6).getCircle_id());
			}
			if (page1Selected.contains(topicList.get(5).getCircle_id())) {
				page1Text8.setTextColor(getResources().getColor(
						R.color.red_left));
				page1Text8.setBackgroundResource(R.drawable.circle8);
				removePage1Selection(topicList.get(5).getCircle_id());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Page 2 counterpart of restorePage1Circles, with the same mapping, colors and drawables.
	 */
	private void restorePage2Circles() {
		try {
			if (page2Selected.contains(topicList.get(7).getCircle_id())) {
				page2Text1.setTextColor(getResources().getColor(
						R.color.lightyellow_top));
				page2Text1.setBackgroundResource(R.drawable.circle1);
				removePage2Selection(topicList.get(7).getCircle_id());
			}
			if (page2Selected.contains(topicList.get(2).getCircle_id())) {
				page2Text2.setTextColor(getResources().getColor(
						R.color.yellow_left));
				page2Text2.setBackgroundResource(R.drawable.circle2);
				removePage2Selection(topicList.get(2).getCircle_id());
			}
			if (page2Selected.contains(topicList.get(1).getCircle_id())) {
				page2Text3.setTextColor(getResources().getColor(
						R.color.oranage_right));
				page2Text3.setBackgroundResource(R.drawable.circle3);
				removePage2Selection(topicList.get(1).getCircle_id());
			}
			if (page2Selected.contains(topicList.get(0).getCircle_id())) {
				page2Text4.setTextColor(getResources().getColor(
						R.color.blue_center));
				page2Text4.setBackgroundResource(R.drawable.circle4);
				removePage2Selection(topicList.get(0).getCircle_id());
			}
			if (page2Selected.contains(topicList.get(3).getCircle_id())) {
				page2Text5.setTextColor(getResources().getColor(
						R.color.purple_right));
				page2Text5.setBackgroundResource(R.drawable.circle5);
				removePage2Selection(topicList.get(3).getCircle_id());
			}
			if (page2Selected.contains(topicList.get(4).getCircle_id())) {
				page2Text6.setTextColor(getResources().getColor(
						R.color.green_left));
				page2Text6.setBackgroundResource(R.drawable.circle6);
				removePage2Selection(topicList.get(4).getCircle_id());
			}
			if (page2Selected.contains(topicList.get(6).getCircle_id())) {
				page2Text7.setTextColor(getResources().getColor(
						R.color.lightgreen_right));
				page2Text7.setBackgroundResource(R.drawable.circle7);
				removePage2Selection(topicList.get(6).getCircle_id());
			}
			if (page2Selected.contains(topicList.get(5).getCircle_id())) {
				page2Text8.setTextColor(getResources().getColor(
						R.color.red_left));
				page2Text8.setBackgroundResource(R.drawable.circle8);
				removePage2Selection(topicList.get(5).getCircle_id());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates one AppSetting on the first call and returns that same instance afterwards.
	 */
	private AppSetting getSelectionManager(){
		if(selectionManager == null){
			selectionManager = new AppSetting();
		}
		return selectionManager;
	}
	/**
	 * Parses the JSON with the WSListDataType type token, replaces topicList with its data, sorts
	 * it with TopicOrderComparator and writes names into the eight slots of the page isPage1
	 * selects. Nothing here catches errors, so a list shorter than eight throws out of this
	 * method.
	 */
	protected void onTopicListLoaded(String data){
		TopicOrderComparator comparator = null;
		WSListData wdata = JSONUtils.fromJson(data, 
				new WSListDataType(this));
		// Clearing first keeps only the latest response. The raw Collection cast lets the untyped
		// data list be added.
		topicList.clear();
		topicList.addAll((Collection) wdata.getData());
		for(int i=0;i<topicList.size();i++){
			currentTopic = topicList.get(i);
		}
		comparator = new TopicOrderComparator(this);
		Collections.sort(topicList, comparator);
		// Example: after sorting, topicList.get(0) lands in slot 4 and get(7) in slot 1. These are
		// the same slots the tap handlers read back when a circle is toggled.
		if(isPage1){
			page1Text1.setText(topicList.get(7).getName());
			page1Text2.setText(topicList.get(2).getName());
			page1Text3.setText(topicList.get(1).getName());
			page1Text4.setText(topicList.get(0).getName());
			page1Text5.setText(topicList.get(3).getName());
			page1Text6.setText(topicList.get(4).getName());
			page1Text7.setText(topicList.get(6).getName());
			page1Text8.setText(topicList.get(5).getName());
		}else{
			page2Text1.setText(topicList.get(7).getName());
			page2Text2.setText(topicList.get(2).getName());
			page2Text3.setText(topicList.get(1).getName());
			page2Text4.setText(topicList.get(0).getName());
			page2Text5.setText(topicList.get(3).getName());
			page2Text6.setText(topicList.get(4).getName());
			page2Text7.setText(topicList.get(6).getName());
			page2Text8.setText(topicList.get(5).getName());
		}
	}
	/**
	 * Called during base-class setup and again by doChange; each call reloads the list with the
	 * loading state shown.
	 */
	@Override
	public void initializationData() {
		super.initializationData();
		requestTopicList(true);
	}
	/**
	 * Toggles a page-1 circle. If its topic id is already picked, the slot's color and normal
	 * drawable come back and the id is removed. Otherwise the text turns white, the pressed
	 * drawable is set and the id is added. A short topicList throws at get before anything
	 * changes; the error is printed and the circle stays as it was.
	 */
	@SuppressLint("ResourceAsColor")
	@OnClick({R.id.textView3,R.id.textView2,R.id.textView8,R.id.textView4,
		R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView1})
	public void btnClick1(View v){
		switch (v.getId()) {
		case R.id.textView1:
			try {
				if(page1Selected.contains(topicList.get(7).getCircle_id())){
					page1Text1.setTextColor(getResources()
							.getColor(R.color.lightyellow_top));
					page1Text1.setBackgroundResource(R.drawable.circle1);
					removePage1Selection(topicList.get(7).getCircle_id());
				}else{
					page1Text1.setTextColor(Color.WHITE);
					page1Text1.setBackgroundResource(R.drawable.circle1_press);
					addPage1Selection(topicList.get(7).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView2:
			try {
				if(page1Selected.contains(topicList.get(2).getCircle_id())){
					page1Text2.setTextColor(getResources()
							.getColor(R.color.yellow_left));
					page1Text2.setBackgroundResource(R.drawable.circle2);
					removePage1Selection(topicList.get(2).getCircle_id());
				}else{
					page1Text2.setTextColor(Color.WHITE);
					page1Text2.setBackgroundResource(R.drawable.circle2_press);
					addPage1Selection(topicList.get(2).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView3:
			try {
				if(page1Selected.contains(topicList.get(1).getCircle_id())){
					page1Text3.setTextColor(getResources()
							.getColor(R.color.oranage_right));
					page1Text3.setBackgroundResource(R.drawable.circle3);
					removePage1Selection(topicList.get(1).getCircle_id());
				}else{
					page1Text3.setTextColor(Color.WHITE);
					page1Text3.setBackgroundResource(R.drawable.circle3_press);
					addPage1Selection(topicList.get(1).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView4:
			try {
				if(page1Selected.contains(topicList.get(0).getCircle_id())){
					page1Text4.setTextColor(getResources()
							.getColor(R.color.blue_center));
					page1Text4.setBackgroundResource(R.drawable.circle4);
					removePage1Selection(topicList.get(0).getCircle_id());
				}else{
					page1Text4.setTextColor(Color.WHITE);
					page1Text4.setBackgroundResource(R.drawable.circle4_press);
					addPage1Selection(topicList.get(0).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView5:
			try {
				if(page1Selected.contains(topicList.get(3).getCircle_id())){
					page1Text5.setTextColor(getResources()
							.getColor(R.color.purple_right));
					page1Text5.setBackgroundResource(R.drawable.circle5);
					removePage1Selection(topicList.get(3).getCircle_id());
				}else{
					page1Text5.setTextColor(Color.WHITE);
					page1Text5.setBackgroundResource(R.drawable.circle5_press);
					addPage1Selection(topicList.get(3).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView6:
			try {
				if(page1Selected.contains(topicList.get(4).getCircle_id())){
					page1Text6.setTextColor(getResources()
							.getColor(R.color.green_left));
					page1Text6.setBackgroundResource(R.drawable.circle6);
					removePage1Selection(topicList.get(4).getCircle_id());
				}else{
					page1Text6.setTextColor(Color.WHITE);
					page1Text6.setBackgroundResource(R.drawable.circle6_press);
					addPage1Selection(topicList.get(4).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView7:
			try {
				if(page1Selected.contains(topicList.get(6).getCircle_id())){
					page1Text7.setTextColor(getResources()
							.getColor(R.color.lightgreen_right));
					page1Text7.setBackgroundResource(R.drawable.circle7);
					removePage1Selection(topicList.get(6).getCircle_id());
				}else{
					page1Text7.setTextColor(Color.WHITE);
					page1Text7.setBackgroundResource(R.drawable.circle7_press);
					addPage1Selection(topicList.get(6).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView8:
			try {
				if(page1Selected.contains(topicList.get(5).getCircle_id())){
					page1Text8.setTextColor(getResources()
							.getColor(R.color.red_left));
					page1Text8.setBackgroundResource(R.drawable.circle8);
					removePage1Selection(topicList.get(5).getCircle_id());
				}else{
					page1Text8.setTextColor(Color.WHITE);
					page1Text8.setBackgroundResource(R.drawable.circle8_press);
					addPage1Selection(topicList.get(5).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// selectedIds is replaced by this page's picks, so getSelected later joins only page 1's
		// ids.
		selectedIds.clear();
		selectedIds.addAll(page1Selected);
		// Example: one pick gives size 1, so the button turns red and enabled. Removing that pick
		// gives size 0 and a gray background, and the enabled state is left as it was.
		if(page1Selected.size()>0&&page1Selected!=null){
			experienceBtn.setBackgroundResource(R.drawable.button_bg_red);
			experienceBtn.setEnabled(true);
		}else{
			experienceBtn.setBackgroundResource(R.drawable.button_bg_gray);
		}
	}
	/**
	 * Page 2 counterpart of btnClick1, with the same slot-to-index mapping and toggle rules.
	 */
	@OnClick({R.id.textView_2_3,R.id.textView_2_2,R.id.textView_2_8,R.id.textView_2_4,
		R.id.textView_2_5,R.id.textView_2_6,R.id.textView_2_7,R.id.textView_2_1})
	public void clickBtn2(View v){
		switch (v.getId()) {
		case R.id.textView_2_1:
			try {
				if(page2Selected.contains(topicList.get(7).getCircle_id())){
					page2Text1.setTextColor(getResources()
							.getColor(R.color.lightyellow_top));
					page2Text1.setBackgroundResource(R.drawable.circle1);
					removePage2Selection(topicList.get(7).getCircle_id());
				}else{
					page2Text1.setTextColor(Color.WHITE);
					page2Text1.setBackgroundResource(R.drawable.circle1_press);
					addPage2Selection(topicList.get(7).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView_2_2:
			try {
				if(page2Selected.contains(topicList.get(2).getCircle_id())){
					page2Text2.setTextColor(getResources()
							.getColor(R.color.yellow_left));
					page2Text2.setBackgroundResource(R.drawable.circle2);
					removePage2Selection(topicList.get(2).getCircle_id());
				}else{
					page2Text2.setTextColor(Color.WHITE);
					page2Text2.setBackgroundResource(R.drawable.circle2_press);
					addPage2Selection(topicList.get(2).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView_2_3:
			try {
				if(page2Selected.contains(topicList.get(1).getCircle_id())){
					page2Text3.setTextColor(getResources()
							.getColor(R.color.oranage_right));
					page2Text3.setBackgroundResource(R.drawable.circle3);
					removePage2Selection(topicList.get(1).getCircle_id());
				}else{
					page2Text3.setTextColor(Color.WHITE);
					page2Text3.setBackgroundResource(R.drawable.circle3_press);
					addPage2Selection(topicList.get(1).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView_2_4:
			try {
				if(page2Selected.contains(topicList.get(0).getCircle_id())){
					page2Text4.setTextColor(getResources()
							.getColor(R.color.blue_center));
					page2Text4.setBackgroundResource(R.drawable.circle4);
					removePage2Selection(topicList.get(0).getCircle_id());
				}else{
					page2Text4.setTextColor(Color.WHITE);
					page2Text4.setBackgroundResource(R.drawable.circle4_press);
					addPage2Selection(topicList.get(0).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView_2_5:
			try {
				if(page2Selected.contains(topicList.get(3).getCircle_id())){
					page2Text5.setTextColor(getResources()
							.getColor(R.color.purple_right));
					page2Text5.setBackgroundResource(R.drawable.circle5);
					removePage2Selection(topicList.get(3).getCircle_id());
				}else{
					page2Text5.setTextColor(Color.WHITE);
					page2Text5.setBackgroundResource(R.drawable.circle5_press);
					addPage2Selection(topicList.get(3).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView_2_6:
			try {
				if(page2Selected.contains(topicList.get(4).getCircle_id())){
					page2Text6.setTextColor(getResources()
							.getColor(R.color.green_left));
					page2Text6.setBackgroundResource(R.drawable.circle6);
					removePage2Selection(topicList.get(4).getCircle_id());
				}else{
					page2Text6.setTextColor(Color.WHITE);
					page2Text6.setBackgroundResource(R.drawable.circle6_press);
					addPage2Selection(topicList.get(4).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView_2_7:
			try {
				if(page2Selected.contains(topicList.get(6).getCircle_id())){
					page2Text7.setTextColor(getResources()
							.getColor(R.color.lightgreen_right));
					page2Text7.setBackgroundResource(R.drawable.circle7);
					removePage2Selection(topicList.get(6).getCircle_id());
				}else{
					page2Text7.setTextColor(Color.WHITE);
					page2Text7.setBackgroundResource(R.drawable.circle7_press);
					addPage2Selection(topicList.get(6).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textView_2_8:
			try {
				if(page2Selected.contains(topicList.get(5).getCircle_id())){
					page2Text8.setTextColor(getResources()
							.getColor(R.color.red_left));
					page2Text8.setBackgroundResource(R.drawable.circle8);
					removePage2Selection(topicList.get(5).getCircle_id());
				}else{
					page2Text8.setTextColor(Color.WHITE);
					page2Text8.setBackgroundResource(R.drawable.circle8_press);
					addPage2Selection(topicList.get(5).getCircle_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// As on page 1, selectedIds now mirrors page2Selected.
		selectedIds.clear();
		selectedIds.addAll(page2Selected);
		if(page2Selected.size()>0&&page2Selected!=null){
			experienceBtn.setBackgroundResource(R.drawable.button_bg_red);
			experienceBtn.setEnabled(true);
		}else{
			experienceBtn.setBackgroundResource(R.drawable.button_bg_gray);
		}
	}

	/**
	 * Handles the change button: swaps the active page and fetches a new topic list for it.
	 */
	@OnClick(R.id.guide_topic_change)
	public void doChange(View v){
		// The order matters. The current page shrinks first, then the flag flips, so the list
		// request targets the incoming page and the restore below the outgoing one.
		hideTopicsWithDelay(this.isPage1);
		isPage1 = !isPage1;
		initializationData();
		// Gray because the incoming page starts with no picks.
		experienceBtn.setBackgroundResource(R.drawable.button_bg_gray);
		// Leaving a page discards what was picked on it, so it starts empty when shown again. Its
		// ids leave selectedIds, and its circles are restored while topicList still holds the list
		// they show (the new list arrives later), which also empties that page's list.
		if(!isPage1){
			if(page1Selected.size()>0){
				// removeAll drops every occurrence of each of this page's ids from selectedIds
				// before the circles are reset.
				selectedIds.removeAll(page1Selected);
				restorePage1Circles();
			}
		}else{
			if(page2Selected.size()>0){
				selectedIds.removeAll(page2Selected);
				restorePage2Circles();
			}
		}
	}
	
	/**
	 * 
	 * 功能: 获得所选择的cycle_id以","分割
	 * 返回：String
	 */
	@Override
	public String getSelected(){
		// Joins selectedIds with commas and no trailing comma. For example, ["3","9","12"] gives
		// "3,9,12" and an empty list gives an empty string. Any exception is logged and also
		// yields an empty string.
		try {
			StringBuilder selectedIdsStr = new StringBuilder();
			for(int i=0;i<selectedIds.size();i++){
				if(i==selectedIds.size()-1){
					selectedIdsStr.append(selectedIds.get(i));
				}else{
					selectedIdsStr.append(selectedIds.get(i)+",");
				}
			}
			return selectedIdsStr.toString();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.log("-----", "e="+e);
		}
		return "";
	}
	
	/**
	 * Handles the experience button: shows a toast when the active page has no picks, otherwise
	 * persists the picks and opens the main screen.
	 */
	@OnClick(R.id.experience_btn)
	public void doExperience(View v){
		// Only the active page's list is checked, so picks left on the other page do not count.
		if(isPage1){
			if(page1Selected.size()>0&&page1Selected!=null){
				v.setEnabled(true);
			}else{
				ToastUtils.show(GuideTopicActivty.this, "请选择您感兴趣的话题");
				return;
			}
		}else{
			if(page2Selected.size()>0&&page2Selected!=null){
				v.setEnabled(true);
			}else{
				ToastUtils.show(GuideTopicActivty.this, "请选择您感兴趣的话题");
				return;
			}
		}
		//进入主页;
		getSelectionManager().saveSelectId(mActivity, selectId);
		getSelectionManager().saveSelectedTopics(mActivity, getSelected());
		SharedPrefs.getInstance(mActivity).putBoolean("isFirst",true);
		int curVersionCode = AppUtils.getVersionCode(mActivity);
		SharedPrefs.getInstance(mActivity).putInt("versionCode", curVersionCode);

		// Starts TreasureTabHost, then asks AppManager to finish this activity.
		Intent intent = new Intent(mActivity, TreasureTabHost.class);
		mActivity.startActivity(intent);
		AppManager.getInstance().finishActivity(mActivity);
	}
	
	/**
	 * Loads the first stored UserInfo row; a DbException is only printed, which leaves userInfo
	 * null. Then it reads selectId and shrinks all page-2 circles to scale 0, because page 1 is
	 * the starting page.
	 */
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		try {
			userInfo = getDbUtils(this).findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		readSelectId();
		setToSmallAnimation(page2Text1);
		setToSmallAnimation(page2Text2);
		setToSmallAnimation(page2Text3);
		setToSmallAnimation(page2Text4);
		setToSmallAnimation(page2Text5);
		setToSmallAnimation(page2Text6);
		setToSmallAnimation(page2Text7);
		setToSmallAnimation(page2Text8);
	}
	
	/**
	 * Sets the full-screen window flags before inflating the guide_topic layout.
	 */
	@Override
	public void setBaseContentView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide_topic);
	}
	/**
	 * Both calls go to the same ViewPropertyAnimator that View.animate() returns, so X and Y scale
	 * back to 1 together over 1200 ms.
	 */
	public void setToBigAnimation(View myview) {
		myview.animate().scaleX(1f).setDuration(1200);
		myview.animate().scaleY(1f).setDuration(1200);
	}

	@SuppressLint("NewApi")
	public void setToSmallAnimation(View myview) {
		myview.animate().scaleX(0f).setDuration(1200);
		myview.animate().scaleY(0f).setDuration(1200);
	}
	
	/**
	 * Adds nothing beyond the base class teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
