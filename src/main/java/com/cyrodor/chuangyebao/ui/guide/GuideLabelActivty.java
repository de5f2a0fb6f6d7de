/*
 * Shows a full-screen grid of labels built from parallel resource arrays of normal icons, pressed
 * icons and titles, and lets the user pick one before moving on. A tap records the position, shows
 * that cell's pressed icon, puts every other cell back to its normal icon and turns the next
 * button red. The next button passes the chosen position to the topic screen, or shows a toast if
 * nothing is chosen yet. Both icon TypedArrays stay open for the activity's life, so initLabels
 * must run before any tap or onDestroy.
 */
package com.cyrodor.chuangyebao.ui.guide;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.GuideLabelAdapter;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.HomeLableInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class GuideLabelActivty extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.menu_gridview)
	CustomGridView menuGridView;
	
	@ViewInject(R.id.next_btn)
	Button nextButton;
	
	/**
	 * Kept open from initLabels until onDestroy because onItemClick looks up icon resource ids by
	 * grid position.
	 */
	private TypedArray normalIcons,pressedIcons;
	private long lastExitClickTime;
	/**
	 * -1 means nothing has been chosen yet, which doNext checks before starting the next screen.
	 */
	private int selectedPosition = -1;

	@Override
	public void setBaseContentView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide_label);
	}
	
	private void initLabels(){
		normalIcons = getResources().obtainTypedArray(R.array.guide_label_img);
		pressedIcons = getResources().obtainTypedArray(R.array.guide_label_press_img);
		String[] titles = getResources().getStringArray(R.array.guide_label_text);
		List<HomeLableInfo> labelInfos = new ArrayList<HomeLableInfo>();
		// The loop runs over the normal-icon count, so the title array must have at least that
		// many entries or titles[index] throws.
		for(int index=0; index<normalIcons.length(); index++){
			HomeLableInfo info = new HomeLableInfo(normalIcons.getResourceId(index,0), titles[index]);
			labelInfos.add(info);
		}
		GuideLabelAdapter adapter = new GuideLabelAdapter(this,labelInfos);
		menuGridView.setAdapter(adapter);
	}
	
	@OnClick(R.id.next_btn)
	public void doNext(View view){
		if(selectedPosition == -1){
			ToastUtils.show(this, "请选择你的状态");
		}else{
			Intent intent = new Intent(mActivity,GuideTopicActivty.class);
			// The position is sent as text; picking the third cell, for example, sends "2".
			intent.putExtra("selectId", String.valueOf(selectedPosition));
			startActivity(intent);
		}
	}
	@OnClick(R.id.directLogin)
	public void directLogin(View view){
		Intent intent = new Intent(mActivity,LoginActivity.class);
		// The flag tells the login screen it was opened from the guide flow.
		intent.putExtra("isShowGuide", true);
		startActivity(intent);
	}
	
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		initLabels();
		
		menuGridView.setOnItemClickListener(this);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		normalIcons.recycle();
		pressedIcons.recycle();
	}

	// Back must be pressed twice within 800 ms to exit the app.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode){
			long currentTime = System.currentTimeMillis();
			if(currentTime - lastExitClickTime > 800){
				ToastUtils.show(mActivity, getString(R.string.exit_app));
				lastExitClickTime = currentTime;
				// Consuming the first press keeps the activity open and starts the 800 ms window.
				return true;
			}else{
				AppManager.getInstance().exitApp();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		nextButton.setBackgroundResource(R.drawable.button_bg_red);
		nextButton.setClickable(true);
		ImageView imageView = (ImageView)view.findViewById(R.id.img_icon);
		imageView.setImageResource(pressedIcons.getResourceId(position, 0));
		// Walks every grid item so only the tapped cell keeps its pressed icon.
		for(int index = 0; index < parent.getCount(); index++){
			View itemView = parent.getChildAt(index);
			ImageView icon = (ImageView)itemView.findViewById(R.id.img_icon);
			if(position != index){
				icon.setImageResource(normalIcons.getResourceId(index, 0));
			}
		}
	}
}
