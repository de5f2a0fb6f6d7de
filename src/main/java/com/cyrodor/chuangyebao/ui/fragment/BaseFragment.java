/*
 * Base for the app's fragments: onCreateView inflates the subclass layout, injects annotated
 * views, then calls initializationLayout and then initializationData. callRequest posts API
 * requests to the base URL with the stored user's id and token added, and reports no network,
 * failure, or the parsed success body to a RequestCallback. checkData reads the server's errcode
 * to choose success, a login prompt or an error toast. The other helpers show or hide the loading,
 * failure and progress views that each layout must provide under fixed ids.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.core.ResponseHelper;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.AppUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

	private DbUtils dbUtils;

	/**
	 * Created once per fragment from the first context passed; later calls ignore their argument.
	 */
	public DbUtils getDbUtils(Context context) {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, "3158cn");
		}
		return dbUtils;
	}

	/**
	 * Shows the no-network toast whenever it returns false.
	 */
	public boolean isNetworkAvailable() {
		if (!AppUtils.isNetworkConnected(getActivity())) {
			// 通知用户网络不可用
			ToastUtils.show(getActivity(), R.string.nonet);
			return false;
		} else {
			return true;
		}
	}

	public String getRequestUrl() {
		return ApiClient.getBaseUrl();
	}

	/**
	 * With no connection it calls onNoNetwork at once and sends nothing. Otherwise it adds the
	 * user fields to the request and sends it; HTTP failure calls onFailure and then toasts, and
	 * success passes the body through ResponseHelper.parseResult for the request's method before
	 * calling onSuccess.
	 */
	public void callRequest(final ApiRequest request,
			final RequestCallback callback) {
		// 判断网络是否可用
		if (!isNetworkAvailable()) {
			callback.onNoNetwork();
			return;
		}
		setUserParams(request);
		// 执行网络请求
		HttpUtils http = new HttpUtils();

		http.send(HttpMethod.POST, getRequestUrl(), request,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						callback.onFailure();
						ToastUtils.show(getActivity(),
								R.string.network_exception);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						final String result = ResponseHelper.parseResult(request
								.getMethod(), responseInfo.result);
						callback.onSuccess(result);
					}

				});
	}

	public boolean checkData(String result) {
		return checkData(result, true);
	}

	/**
	 * errcode "0" gives true. "2" opens LoginActivity with request code 1 when needLogin is set,
	 * and other codes toast errmsg. E.g. {"errcode":2,...} reads as Integer 2, whose toString is
	 * "2". Both keys are required: a missing errmsg throws JSONException and gives false even when
	 * errcode is 0.
	 */
	public boolean checkData(String result, boolean needLogin) {
		try {
			JSONObject obj = new JSONObject(result);
			String errcode = obj.get("errcode").toString();
			String errmsg = obj.get("errmsg").toString();
			if (errcode.equals("0")) {
				return true;
			} else if (errcode.equals("2")) {
				if (needLogin) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				return false;
			} else {
				ToastUtils.show(mActivity, errmsg);
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uses the first stored UserInfo row; with none, or on a DbException, the request is still
	 * sent without user fields.
	 */
	private void setUserParams(RequestParams params) {
		// 如果用户已经登录，那么修改用户信息
		// 从数据库中读取缓存信息
		try {
			UserInfo userInfo = DbUtils.create(getActivity(), "3158cn").findFirst(
					UserInfo.class);
			if (userInfo != null) {
				// 填写用户信息
				params.addBodyParameter("user_id", String.valueOf(userInfo.getUser_id()));
				params.addBodyParameter("access_token", userInfo.getAccess_token());
				params.addBodyParameter("expires_in",
						String.valueOf(userInfo.getExpires_in()));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Taken from the loading_gif image in initializationGif; stays null if that fails, which is
	 * why its users catch exceptions.
	 */
	private AnimationDrawable mLoadingAnim;

	/**
	 * Assigned at the start of onCreateView; helpers that use it are only valid after that.
	 */
	public Activity  mActivity;
	public View  mView;

	public abstract View getBaseView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	private void initializationGif() {
		ImageView iv_loading_gif = (ImageView) mView
				.findViewById(R.id.loading_gif);
		mLoadingAnim = (AnimationDrawable) iv_loading_gif.getDrawable();
	}

	/**
	 * Hooks run from onCreateView after view injection, layout first and then data.
	 */
	public void initializationLayout(){
		
	}
	
	public void initializationData(){
		
	} 
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Separate try blocks so a failure stopping the animation still lets the image cache be
		// cleared.
		try {
			if (mLoadingAnim != null) {
				mLoadingAnim.stop();
			}
		} catch (Exception e) {
		}
		try {
			ImageLoader.getInstance(mActivity).clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUIPopProgessBarTextView(String str) {

	}

	/**
	 * On VISIBLE a click listener makes the bar clickable, so touches on it are consumed instead
	 * of reaching views underneath.
	 */
	public void setUIPopProgessBarVisible(int visibility) {
		View progressBar = mView.findViewById(R.id.progress_bar);
		progressBar.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			progressBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// do nothing
				}
			});
		}
	}

	public void setUINoNetwork(int visibility) {
		LinearLayout data_failed= (LinearLayout) mView
				.findViewById(R.id.data_failed);
		data_failed.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			LinearLayout bt = (LinearLayout) data_failed
					.findViewById(R.id.data_failed_btn);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retrying reruns the subclass's whole data load.
					initializationData();
				}
			});
		}
	}

	/**
	 * GONE stops the animation and any other visibility starts it; a missing view or animation is
	 * only printed.
	 */
	public void setUILoadingBegin(int visibility) {
		try {
			View data_loading = mView
					.findViewById(R.id.data_loading);

            data_loading.setVisibility(visibility);
			if (visibility == View.GONE) {
				mLoadingAnim.stop();
			} else {
				mLoadingAnim.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The loading view is always hidden and both pull states always ended. Only isProgressShow
	 * true with status false hides the list and shows the failure panel: a first load with no
	 * network and no cache passes (true, false), while a failed pull refresh passes (false, false)
	 * and keeps the list.
	 */
	public void onComplete(PullToRefreshView pullRefreshView,
			boolean isProgressShow, boolean status) {
		setUILoadingBegin(View.GONE);
		pullRefreshView.setVisibility(View.VISIBLE);
		if (isProgressShow && !status) {
			pullRefreshView.setVisibility(View.GONE);
			setUINoNetwork(View.VISIBLE);
		}
		pullRefreshView.onHeaderRefreshComplete();
		pullRefreshView.onFooterRefreshComplete();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		View mView =this.getBaseView(inflater, container, savedInstanceState);
		this.mView = mView;
		// Injection must come before the hooks below, which use the injected fields.
		ViewUtils.inject(this,this.mView);
		
		try {
			initializationGif();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			initializationLayout();
			initializationData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mView;
	}

}
