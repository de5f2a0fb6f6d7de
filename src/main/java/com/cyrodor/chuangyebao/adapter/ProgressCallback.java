/*
 * Four callbacks a list action reports through; only start and finish carry a string.
 */
package com.cyrodor.chuangyebao.adapter;

/**
 * 列表里的操作请求的进度：开始、完成、停止、取消
 */
public interface ProgressCallback {

	void onProgressStart(String s);

	void onProgressFinish(String s);

	void onProgressStop();

	void onProgressCancel();
}
