/*
 * A dialog that asks for a phone number for a free call about a project passed in through
 * newInstance. onCreate reads the project and the first stored UserInfo from the local database.
 * onCreateDialog builds an AlertDialog from the dialog_free_call layout, puts the project name in
 * the title and fills in that user's phone. On OK it checks the number and passes it to the
 * hosting activity through FreeCallListener before dismissing.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.utils.PhoneUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

public class FreeCallDialogFragment extends DialogFragment {

	private static final String PROJECT_INFO = "PROJECT_INFO";

	private Button btnCancel;
	private TextView tvTitle;
	private Button btnOk;
	private ProjectItemInfo info;
	EditText etPhone;

	private UserInfo userInfo;

	/**
	 * The hosting activity must implement this interface, because the OK handler casts
	 * getActivity() to it.
	 */
	public interface FreeCallListener {
		void onFreeCallComplete(String phone);
	}

	/**
	 * The project is stored as a Serializable under PROJECT_INFO, and onCreate reads it back from
	 * the arguments, so the dialog should be created through this method.
	 */
	public static FreeCallDialogFragment newInstance(ProjectItemInfo info) {
		FreeCallDialogFragment fragment = new FreeCallDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(PROJECT_INFO, info);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = (ProjectItemInfo) getArguments().getSerializable(PROJECT_INFO);
		// If the database read fails, the error is only printed and userInfo stays null, so the
		// phone field starts empty.
		try {
			DbUtils mDbUtils = DbUtils.create(getActivity(), "3158cn");
			userInfo = mDbUtils.findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_free_call, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		etPhone = (EditText) view.findViewById(R.id.et_phone);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		tvTitle.setText(getString(R.string.aler_dialog_title, info.getProject_name()));

		if (userInfo != null) {
			etPhone.setText(userInfo.getPhone());
		}
		mBuilder.setView(view);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString().trim();
				// An empty trimmed number and a number that PhoneUtils rejects each show their own
				// toast and leave the dialog open.
				if (StringUtils.isEmpty(phone)) {
					ToastUtils.show(getActivity(), R.string.input_phone_hint);
				} else if (!PhoneUtils.isPhone(phone)) {
					ToastUtils.show(getActivity(), R.string.hint_phone_username_error);
				} else {
					((FreeCallListener) getActivity()).onFreeCallComplete(phone);
					dismiss();
				}

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return mBuilder.create();
	}
}
