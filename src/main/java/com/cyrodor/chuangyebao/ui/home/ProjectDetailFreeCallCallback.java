/*
 * Free-call callback bound to ProjectDetailActivity with no behaviour of its own.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * ProjectDetailActivity 的免费通话应答，同 {@link FreeCallCallback}
 */
public class ProjectDetailFreeCallCallback extends FreeCallCallback {

	public ProjectDetailFreeCallCallback(ProjectDetailActivity activity) {
		super(activity);
	}
}
