/*
 * Free-call callback bound to ProjectDetailMoreActivity with no behaviour of its own.
 */
package com.cyrodor.chuangyebao.ui.home;

/**
 * ProjectDetailMoreActivity 的免费通话应答，同 {@link FreeCallCallback}
 */
public class ProjectDetailMoreFreeCallCallback extends FreeCallCallback {

	public ProjectDetailMoreFreeCallCallback(ProjectDetailMoreActivity activity) {
		super(activity);
	}
}
