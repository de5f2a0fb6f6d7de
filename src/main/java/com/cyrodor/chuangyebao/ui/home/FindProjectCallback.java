/*
 * Form-submit callback for the private custom form that swaps the normal view for the success or
 * failed layout.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * 私人定制提交的应答：成功页或失败页代替表单
 */
public class FindProjectCallback extends FormSubmitCallback {

	public FindProjectCallback(PrivateCustomActivity activity) {
		super(activity, activity.normalView, activity.successLayout, activity.failedLayout);
	}
}
