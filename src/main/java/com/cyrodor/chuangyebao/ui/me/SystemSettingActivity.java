/*
 * Shows and edits the app's notification switches and links to cache clearing, update check,
 * feedback and about screens. initializationLayout loads a SystemSettingInfo through AppSetting
 * and sets the four checkboxes from it. Only after that does it register this activity as their
 * listener, so restoring the saved state triggers no saves. Each toggle rereads the settings,
 * changes its flag or flags and saves them; the sound and vibration toggles also call applySetting
 * on PushUtils. AppSetting, PushUtils and PublicUtils are each created on first use and then kept
 * for the activity's lifetime.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapCacheListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.SystemSettingInfo;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.AppUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.PushUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

/**
 * 系统设置
 * */
public class SystemSettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.top_title)
	TextView tvTitle;
	@ViewInject(R.id.tv_cur_version)
	TextView tvCurVersion;
	@ViewInject(R.id.cb_newmsg_switch)
	CheckBox cbNewmsg;
	@ViewInject(R.id.cb_sound_switch)
	CheckBox cbSound;
	@ViewInject(R.id.cb_vibration_switch)
	CheckBox cbVibration;
	@ViewInject(R.id.cb_disturb_switch)
	CheckBox cbDisturb;

	private AppSetting setting;
	private PushUtils pushUtil;
	private PublicUtils utils;

	/**
	 * Lazily created on first call and reused after that, like getPushUtil and getUtil below.
	 */
	private AppSetting getSetting() {
		if (null == setting) {
			setting = new AppSetting();
		}
		return setting;
	}

	private PushUtils getPushUtil() {
		if (null == pushUtil) {
			pushUtil = new PushUtils(this);
		}
		return pushUtil;
	}

	private PublicUtils getUtil() {
		if (null == utils) {
			utils = new PublicUtils(this);
		}
		return utils;
	}

	@OnClick(R.id.ll_clear_cache)
	public void clickBtnClearCache(View view) {
		// Clears image caches and CacheManager data; only the no-argument onClearCacheFinished
		// callback shows the success toast, and all other listener callbacks are left empty.
		ImageLoader.getInstance(this).clearCache();
		CacheManager.getInstance(this).clear();
		ImageLoader.getInstance(this).setCacheListener(new BitmapCacheListener() {
			@Override
			public void onClearCacheFinished() {
				ToastUtils.show(mActivity, "清理成功");
			}

			@Override
			public void onClearCacheFinished(String message) {
			}

			@Override
			public void onClearDiskCacheFinished() {
			}

			@Override
			public void onClearDiskCacheFinished(String message) {
			}

			@Override
			public void onClearMemoryCacheFinished() {
			}

			@Override
			public void onClearMemoryCacheFinished(String message) {
			}

			@Override
			public void onCloseCacheFinished() {
			}

			@Override
			public void onFlushCacheFinished() {
			}

			@Override
			public void onInitDiskFinished() {
			}

			@Override
			public void onInitMemoryCacheFinished() {
			}
		});
	}

	@OnClick(R.id.ll_check_update)
	public void clickBtnCheckUpdate(View view) {
		getUtil().checkUpdate(2);
	}

	@OnClick(R.id.ll_feedback)
	public void clickBtnFeedback(View view) {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.ll_about_me)
	public void clickBtnAbout(View view) {
		Intent intent = new Intent(this, AboutMeActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置监听器
	 * */
	private void setListener() {
		cbNewmsg.setOnCheckedChangeListener(this);
		cbSound.setOnCheckedChangeListener(this);
		cbVibration.setOnCheckedChangeListener(this);
		cbDisturb.setOnCheckedChangeListener(this);
	}

	/**
	 * 应用系统设置到界面
	 * */
	@Override
	public void initializationLayout() {
		super.initializationLayout();

		tvTitle.setText(R.string.systemsetting);
		// Label combines fixed text with the app's version name from AppUtils.
		tvCurVersion.setText("当前版本：" + AppUtils.getVersionName(this));

		// 通知相关
		SystemSettingInfo sysSetting = getSetting().getSystemSetting(this);
		cbNewmsg.setChecked(sysSetting.isNewMsg());
		cbSound.setChecked(sysSetting.isSound());
		cbVibration.setChecked(sysSetting.isVibration());
		cbDisturb.setChecked(sysSetting.isDisturb());

		// Registered last: setChecked above fires listeners, so attaching them earlier would
		// re-save each loaded value.
		setListener();
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean value) {

		// Dispatches by view id; ids outside these four are ignored.
		switch (checkBox.getId()) {
		case R.id.cb_newmsg_switch:
			newMsgSwitch(value);
			break;
		case R.id.cb_sound_switch:
			soundSwitch(value);
			break;
		case R.id.cb_vibration_switch:
			vibrationSwitch(value);
			break;
		case R.id.cb_disturb_switch:
			disturbSwitch(value);
			break;
		}
	}

	/**
	 * 是否收信息
	 * */
	private void newMsgSwitch(boolean value) {
		SystemSettingInfo sysSetting = getSetting().getSystemSetting(this);
		// Turning on also turns sound and vibration on but leaves do-not-disturb as it was;
		// turning off clears all four.
		if (value) {
			// 其他也同步打开
			sysSetting.setNewMsg(true);
			sysSetting.setSound(true);
			sysSetting.setVibration(true);

			// setChecked fires onCheckedChanged only for boxes whose state actually changes. For
			// example, if sound was off, soundSwitch(true) runs here, saving and applying push
			// settings before this method's own save below.
			cbSound.setChecked(true);
			cbVibration.setChecked(true);
		} else {
			// 其他也同步关闭
			sysSetting.setNewMsg(false);
			sysSetting.setSound(false);
			sysSetting.setVibration(false);
			sysSetting.setDisturb(false);

			cbSound.setChecked(false);
			cbVibration.setChecked(false);
			cbDisturb.setChecked(false);
		}
		// Saves the whole object built here, so its values are what remain stored after any saves
		// made by the cascaded switches.
		getSetting().saveSystemSetting(this, sysSetting);
	}

	/**
	 * 是否声音提示
	 * */
	private void soundSwitch(boolean value) {
		SystemSettingInfo sysSetting = getSetting().getSystemSetting(this);
		sysSetting.setSound(value);
		getSetting().saveSystemSetting(this, sysSetting);
		// Push settings are reapplied after saving, so applySetting sees the new value.
		getPushUtil().applySetting();
	}

	/**
	 * 是否震动提示
	 * */
	private void vibrationSwitch(boolean value) {
		SystemSettingInfo sysSetting = getSetting().getSystemSetting(this);
		sysSetting.setVibration(value);
		getSetting().saveSystemSetting(this, sysSetting);
		getPushUtil().applySetting();
	}

	/**
	 * 是否设置消息免打扰
	 * */
	private void disturbSwitch(boolean value) {
		SystemSettingInfo sysSetting = getSetting().getSystemSetting(this);
		sysSetting.setDisturb(value);
		// Unlike sound and vibration, this change is only saved and applySetting is not called.
		getSetting().saveSystemSetting(this, sysSetting);
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_system_setting);
	}
}
