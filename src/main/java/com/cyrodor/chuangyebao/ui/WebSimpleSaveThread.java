/*
 * Decodes with WebSimpleActivity's decodeQrFromUrl and reports to that activity's handler, both
 * bound at construction.
 */
package com.cyrodor.chuangyebao.ui;

/**
 * 同 {@link SaveImageThread}，用于 WebSimpleActivity
 */
public class WebSimpleSaveThread extends SaveImageThread {

	public WebSimpleSaveThread(WebSimpleActivity activity, String url) {
		super(url, activity::decodeQrFromUrl, activity.handler);
	}
}
