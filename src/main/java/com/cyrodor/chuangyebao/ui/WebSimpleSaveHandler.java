/*
 * Reads the WebSimpleActivity's dialogAdapter again for every message handled.
 */
package com.cyrodor.chuangyebao.ui;

/**
 * 同 {@link SaveImageHandler}，用于 WebSimpleActivity
 */
public class WebSimpleSaveHandler extends SaveImageHandler {

	public WebSimpleSaveHandler(WebSimpleActivity activity) {
		super(() -> activity.dialogAdapter);
	}
}
