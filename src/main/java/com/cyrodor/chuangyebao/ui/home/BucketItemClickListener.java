/*
 * Opens the image grid for the tapped album so its pictures can be picked, then closes the album
 * list.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyrodor.chuangyebao.core.AppManager;

import java.io.Serializable;

/**
 * 点相册：打开它的图片（imagelist）来选，相册列表关掉
 */
public class BucketItemClickListener implements AdapterView.OnItemClickListener {
	private final PickPicActivity activity;

	public BucketItemClickListener(PickPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ImageGridActivity.class);
		// The position indexes the activity's bucket list directly, so rows must appear in bucket
		// order. The cast requires the image list object to actually be Serializable.
		intent.putExtra("imagelist", (Serializable) activity.buckets.get(position).imageList);
		activity.startActivity(intent);
		AppManager.getInstance().finishActivity(activity);
	}
}
