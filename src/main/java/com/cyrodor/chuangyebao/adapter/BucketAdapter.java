/*
 * Titles each album with its image count in full-width parentheses, so bucket "Camera" with 12
 * images shows "Camera（12）".
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.info.ImageBucket;

import java.util.List;

/**
 * 相册列表：相册名和图片数
 */
public class BucketAdapter extends TextListAdapter<ImageBucket> {

	public BucketAdapter(Context context, List<ImageBucket> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getTitle(ImageBucket item) {
		return item.bucketName + "（" + item.count + "）";
	}
}
