/*
 * Base fragment for one scrolling tab. onCreateView stores the activity, inflates the subclass
 * view and injects its annotated fields, then runs initializationLayout followed by
 * initializationData, so both hooks can use the injected views. callRequest checks connectivity,
 * posts the ApiRequest with xUtils to the clientService URL and routes the reply through
 * FragmentRequestCallback to the caller's RequestCallback. checkData and onComplete then turn that
 * reply into status-view changes. The status views are looked up in mView, so those helpers work
 * only after onCreateView.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.utils.AppUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.refreshview.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {
	/**
	 * Receives relayed scroll events; it stays null until setScrollTabHolder is called, and
	 * callers check for that.
	 */
	protected ScrollTabHolder scrollTabHolder;
	private int fragmentId;//主页面的子类的ID
	public View mView;
	public Activity mActivity;
	/**
	 * Topic id sent with requests; it must be set through setTopicId before onCreateView for the
	 * first load to use it.
	 */
	public String topic_id="0";

	public abstract View getBaseView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
	
	public void initializationLayout () {};
	public void initializationData () {};
	
	public void setUIPopProgessBarVisible (int isShow ) {
		View progress_bar = mView.findViewById(R.id.progress_bar);
		progress_bar.setVisibility( isShow );
		if (isShow == View.VISIBLE) {
			progress_bar.setOnClickListener(new ProgressClickListener(this));
		}
	};
	
	public void setUILoadingBegin (int isShow ) {
		View data_loading = mView.findViewById(R.id.data_loading);
		data_loading.setVisibility( isShow );
	};
	
	public void setUINoNetwork (int isShow ) {
		LinearLayout data_failed=(LinearLayout) mView.findViewById(R.id.data_failed);
		data_failed.setVisibility( isShow );
		if (isShow==View.VISIBLE) {
			// A top padding of 100 dp, converted by dip2px, pushes the failure content down.
			data_failed.setPadding(0, dip2px( mActivity, 100), 0, 0); 
			LinearLayout data_failed_btn=(LinearLayout) data_failed.findViewById(R.id.data_failed_btn);
			// Retry reruns initializationData; each time the view is shown, a new listener
			// replaces the previous one.
			data_failed_btn.setOnClickListener(new RetryClickListener(this));
		}
	};
	
	public void setUIPopProgessBarTextView ( String msg ) {
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity=getActivity();
		mView = getBaseView(inflater, container, savedInstanceState);
		// Injection must come before the hooks, because fields marked with ViewInject are null
		// until this call.
		ViewUtils.inject(this, mView);
		initializationLayout ();
		initializationData ();
		return mView;
	}
	
	/**
	 * 接口的url
	 */
	public String getRequestUrl() {
		return getActivity().getResources().getString(R.string.clientService);
	}
	
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel for non-negative input: with density 1.5, 100 dp gives
        // 150.5, which is truncated to 150.
        return (int) (dpValue * scale + 0.5f);
    }
	/**
	 * 为请求添加用户数据的公共字段
	 */
	public void setUserParams(RequestParams request) {
		try {
			// Reads the first stored UserInfo row from the local database; with no row, the
			// request goes out without user_id, access_token and expires_in.
			UserInfo user = DbUtils
					.create(getActivity(), "3158cn")
					.findFirst(UserInfo.class);
			if (user != null) {
				request.addBodyParameter("user_id", String.valueOf(user.getUser_id()));
				request.addBodyParameter("access_token", user.getAccess_token());
				request.addBodyParameter("expires_in", String.valueOf(user.getExpires_in()));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断网络是否连接
	 */
	public boolean isNetworkAvailable() {
		boolean flag = true;
		// A missing connection also shows the nonet toast here, so callers need not show their
		// own.
		if (!AppUtils.isNetworkConnected(getActivity())) {
			flag = false;
			ToastUtils.show(getActivity(), R.string.nonet);
		}
		return flag;
	}

	/**
	 * 判断返回结果
	 */
	public boolean checkData(String result) {
		return checkData(result,true);
	}
	
	public boolean checkData(String result,boolean isGoToLogin) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Both keys are read before errcode is compared, so a reply without errmsg throws
			// JSONException and returns false even when errcode is 0.
			String errcode = jsonObject.get("errcode").toString();
			String errmsg = jsonObject.get("errmsg").toString();
			if (errcode.equals("0")) {
				return true;
			} else if (errcode.equals("2")) {
				if (isGoToLogin) {
					// errcode 2 opens LoginActivity with request code 1 and shows no toast; the
					// method still returns false.
					startActivityForResult(new Intent(mActivity, LoginActivity.class), 1);
				}
			} else {
				ToastUtils.show(mActivity, errmsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 请求完成操作
	 */
	public void onComplete(PullToRefreshListView currentListView,
			boolean isShowIndicator, boolean isSucceed) {
		setUILoadingBegin(View.GONE);
		currentListView.setVisibility(View.VISIBLE);
		// With the indicator on, a failed result swaps the list for the retry view, while a
		// success leaves the list visible.
		if (isShowIndicator && !isSucceed) {
			currentListView.setVisibility(View.GONE);
			setUINoNetwork(View.VISIBLE);
		}
		currentListView.onRefreshComplete();
	}
	
	public int getFragmentId() {
		return fragmentId;
	}


	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}
	
	public void callRequest(ApiRequest request,RequestCallback callBack) {
		// Without a connection the callback gets onNoNetwork and no request is sent.
		if (!isNetworkAvailable()) {
			callBack.onNoNetwork();
			return;
		}
		
		// 发送请求
		HttpUtils utils = new HttpUtils();
		// A new HttpUtils per call posts the request parameters, including any user fields, to
		// getRequestUrl.
		utils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, getRequestUrl(), request, new FragmentRequestCallback( this,request,callBack) );

	}
	
	public void setTopicId(String topic_id) {
		this.topic_id = topic_id;
	}

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagerPosition) {
	}

	@Override
	public void onHeaderScroll(boolean headerIsVisible, int scrollHeight,
			int pagerPosition) {

	}
}
