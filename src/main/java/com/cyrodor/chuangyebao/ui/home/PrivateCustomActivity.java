/*
 * Collects a custom project request made of four option rows (industry, budget, store condition,
 * experience), a gender picker and text fields for name, phone, email and address, and submits it
 * as a "project.findproject" request. Tapping an option row or the gender field opens
 * InterestInTheIndustryActivity with the row position (or 4) as "type" and the current text as
 * "context". onActivityResult writes the returned "optContext" back into the row item or the
 * gender field. The request codes double as row positions, so adapter items, picker types and
 * request codes must keep the order of the private_custom_names array. submitForm validates name
 * and phone, maps the texts to codes and hands the request to BaseActivity with a
 * FindProjectCallback.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.PrivateCustomAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.FindProject;
import com.cyrodor.chuangyebao.info.PrivateCustomInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.ImageUtils;
import com.cyrodor.chuangyebao.utils.InputValidator;
import com.cyrodor.chuangyebao.utils.ScreenUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：私人定制
 * 
 */
public class PrivateCustomActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.btn_commint)
	Button commitButton;
	@ViewInject(R.id.private_custom_imageview)
	ImageView labelImage;
	@ViewInject(R.id.private_custom_listview)
	CustomListView optionList;
	@ViewInject(R.id.private_custom_gender_select)
	TextView genderSelect;
	@ViewInject(R.id.private_custom_name)
	EditText nameEdit;
	@ViewInject(R.id.private_custom_phone)
	EditText phoneEdit;
	@ViewInject(R.id.private_custom_email)
	EditText emailEdit;
	@ViewInject(R.id.private_custom_address)
	EditText addressEdit;
	@ViewInject(R.id.private_custom_nomal_view)
	RelativeLayout normalView;
	@ViewInject(R.id.private_success)
	LinearLayout successLayout;
	@ViewInject(R.id.private_failed)
	LinearLayout failedLayout;

	// 请求码
	private final int requestIndustry = 0;// 投资行业
	/**
	 * Codes 0 to 3 equal both the option row position in the adapter and the picker "type", and
	 * onActivityResult and submitForm index by them directly; 4 is used only for the gender
	 * picker.
	 */
	private final int requestMoney = 1;// 投资预算
	private final int requestShop = 2;// 开店条件
	private final int requestExp = 3;// 投资经验
	private final int requestGender = 4;// 性别
	/**
	 * A RESULT_OK reply for this code closes the screen through AppManager.
	 */
	private final int requestExit = 5;// 关闭当前界面

	@OnClick({ R.id.btn_commint, R.id.private_custom_comint_again_btn,
			R.id.private_custom_gender_select })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commint:
			submitForm();
			break;
		case R.id.private_custom_gender_select: // 选择性别
			Intent intent = new Intent(activity, InterestInTheIndustryActivity.class);
			intent.putExtra("type", 4);
			// Passing the current text lets the picker preselect it; until a gender is chosen,
			// this is whatever text the layout shows.
			intent.putExtra("context", genderSelect.getText().toString());
			this.startActivityForResult(intent, requestGender);
			break;
		case R.id.private_custom_comint_again_btn:
			// A retry after a failed submit shows the form again and hides the failure panel, and
			// submitForm then runs the same validation again.
			normalView.setVisibility(View.VISIBLE);
			failedLayout.setVisibility(View.GONE);
			submitForm();
			break;
		}
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_private_custom);
	}

	@Override
	public void initData() {
		super.initData();
		String[] array = getResources().getStringArray(R.array.private_custom_names);
		List<PrivateCustomInfo> list = new ArrayList<PrivateCustomInfo>();
		PrivateCustomInfo info;
		for (int i = 0; i < array.length; i++) {
			info = new PrivateCustomInfo();
			info.setOptionName(array[i]);
			// Only rows 0 to 3 get a default text, and any further name in the array gets none;
			// the defaults are texts the picker lists contain, so the first time a picker opens it
			// preselects them.
			switch (i) {
			case 0:
				info.setOptionContext(getString(R.string.no_industry));
				break;
			case 1:
				info.setOptionContext(getString(R.string.no_limited_amount));
				break;
			case 2:
				info.setOptionContext(getString(R.string.have));
				break;
			case 3:
				info.setOptionContext(getString(R.string.have));
				break;
			}
			list.add(info);
		}
		optionList.setAdapter(new PrivateCustomAdapter(activity, list));
	}

	@Override
	public void initView() {
		super.initView();
		commitButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.private_custom);
		int screenWidth = ScreenUtils.getScreenWidth(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth, screenWidth / 10 * 2);
		labelImage.setLayoutParams(params);
		optionList.setOnItemClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the previous text.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case requestMoney:// 投资预算
		case requestExp:// 投资经验
		case requestIndustry:// 投资行业
		case requestShop:// 开店条件
			PrivateCustomAdapter adapter = (PrivateCustomAdapter) optionList.getAdapter();
			// requestCode serves as the adapter position, which holds because codes 0 to 3 match
			// rows 0 to 3.
			PrivateCustomInfo item = (PrivateCustomInfo) adapter.getItem(requestCode);
			item.setOptionContext(data.getStringExtra("optContext"));
			// The item is changed in place, so the list must be told to redraw.
			adapter.notifyDataSetChanged();
			break;
		case requestGender:// 性别
			genderSelect.setText(data.getStringExtra("optContext"));
			break;
		case requestExit:
			AppManager.getInstance().finishActivity(activity);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PrivateCustomInfo item = (PrivateCustomInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, InterestInTheIndustryActivity.class);
		intent.putExtra("context", item.getOptionContext());
		// The row position becomes the picker type: row 0 shows industries, row 1 budgets, and
		// rows 2 and 3 have/not-have options.
		intent.putExtra("type", position);
		switch (position) {
		case 0:
			this.startActivityForResult(intent, requestIndustry);
			break;
		case 1:
			this.startActivityForResult(intent, requestMoney);
			break;
		case 2:
			this.startActivityForResult(intent, requestShop);
			break;
		case 3:
			this.startActivityForResult(intent, requestExp);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bitmap is loaded each time the screen comes to the front and released in onStop, so
		// it is held only while the screen is visible.
		labelImage.setImageBitmap(ImageUtils.readBitmap(activity, R.drawable.private_custom_label));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the reference lets the bitmap be reclaimed while the screen is hidden.
		labelImage.setImageBitmap(null);
	}

	private void submitForm() {
		String name = nameEdit.getText().toString();
		// Validation stops at the first failing field with a toast; email and address are sent as
		// typed, without checks.
		if (StringUtils.isEmpty(name)) {
			ToastUtils.showToast(this, "请输入您的真实姓名");
			return;
		}
		String telephone = phoneEdit.getText().toString();
		if (StringUtils.isEmpty(telephone)) {
			ToastUtils.showToast(this, "请输入您的电话");
			return;
		}
		// 判断输入电话号码的格式
		if (!InputValidator.isMobileNumber(telephone)) {
			ToastUtils.showToast(this, "请填写正确的手机联系方式");
			return;
		}
		FindProject project = new FindProject();
		// collectOptionContexts rebuilds the list on every call, and position i is also the
		// request code that the cases test.
		for (int i = 0; i < collectOptionContexts().size(); i++) {
			switch (i) {
			case requestIndustry:// 想投行业
				project.setIndustry(collectOptionContexts().get(i));
				break;
			case requestMoney:// 想投预算
				String[] amount = getResources().getStringArray(R.array.array_investment_money);
				// The budget code is the index of the chosen text in array_investment_money, so
				// choosing its third entry gives "2". If nothing matches, setMoney is not called.
				// The loop keeps going after a match, so a later equal entry would win.
				for (int j = 0, size = amount.length; j < size; j++) {
					if (amount[j].equals(collectOptionContexts().get(i))) {
						project.setMoney(String.valueOf(j));// 设置投资预算code
					}
				}
				break;
			case requestShop:// 开店条件
				// Any text other than "有" gives "0".
				project.setShop("有".equals(collectOptionContexts().get(i)) ? "1" : "0");
				break;
			case requestExp:// 投资经验
				project.setExp("有".equals(collectOptionContexts().get(i)) ? "1" : "0");
				break;
			}
		}
		project.setName(name);// 名字
		// Only the exact text "先生" gives "1"; any other text, including the layout's initial text,
		// gives "0".
		project.setSex(genderSelect.getText().toString().equals("先生") ? "1" : "0");// 性别
		project.setPhone(telephone);// 电话
		project.setEmail(emailEdit.getText().toString());// email
		project.setAddress(addressEdit.getText().toString());// 地址

		setLoadingType(0);
		showProgressDialog(R.string.data_commit);
		// The FindProject object only gathers the values; each request parameter below is read
		// back from it.
		ApiRequest request = new ApiRequest("project.findproject");
		request.addParam("method", request.getMethod());
		request.addParam("username", project.getName());
		request.addParam("phone", project.getPhone());
		request.addParam("industry", project.getIndustry());
		request.addParam("investment", project.getMoney());
		request.addParam("shop", project.getShop());
		request.addParam("exp", project.getExp());
		request.addParam("sex", project.getSex());
		request.addParam("email", project.getEmail());
		request.addParam("address", project.getAddress());
		super.sendRequest(request, new FindProjectCallback(this));
	}

	/**
	 * 收集所选择了的项
	 * 
	 * @return 各选项的内容，列表为空时为null
	 */
	private List<String> collectOptionContexts() {
		String context;
		List<String> list = null;
		PrivateCustomAdapter adapter = (PrivateCustomAdapter) optionList.getAdapter();
		// This returns null, not an empty list, when the adapter has no rows.
		if (adapter.getCount() > 0) {
			list = new ArrayList<String>();
			for (int i = 0; i < adapter.getCount(); i++) {
				PrivateCustomInfo item = (PrivateCustomInfo) adapter.getItem(i);
				context = item.getOptionContext();
				list.add(context);
			}
		}
		return list;
	}

}
