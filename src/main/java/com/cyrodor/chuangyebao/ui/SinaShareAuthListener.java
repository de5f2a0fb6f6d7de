/*
 * onComplete is overridden as empty, so a successful authorization does not call shareToSina.
 * Exceptions and cancel still close the page through the inherited handlers.
 */
package com.cyrodor.chuangyebao.ui;

import android.os.Bundle;

/**
 * 分享到微博时的授权：成功后等微博客户端的结果（onResponse），失败或取消时提示并关闭分享页
 */
public class SinaShareAuthListener extends SinaAuthListener {

	public SinaShareAuthListener(ShareActivity activity) {
		super(activity);
	}

	@Override
	public void onComplete(Bundle values) {
	}
}
