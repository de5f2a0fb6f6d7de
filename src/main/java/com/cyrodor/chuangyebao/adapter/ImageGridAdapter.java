/*
 * Shows album images as center-cropped cells 240 px high and tracks multiple selection. toggle
 * flips an item's isSelected and keeps selectedCount in step. It refuses to add a pick when the
 * images already in Bimp.drr plus this grid's picks have reached MAX, and in that case it posts
 * MSG_TOO_MANY. The Callback gets the new count after each change.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyrodor.chuangyebao.album.model.ImageItem;
import com.cyrodor.chuangyebao.view.Bimp;

import java.io.File;
import java.util.List;

/**
 * 相册里的图片格子，可多选；连同发帖已选的（Bimp.drr）最多 MAX 张，超出时给 handler 发 MSG_TOO_MANY
 */
public class ImageGridAdapter extends TextListAdapter<ImageItem> {
	public static final int MAX = 9;
	public static final int MSG_TOO_MANY = 0;

	/** 已选的张数变了 */
	public interface Callback {
		void onSelectedChanged(int count);
	}

	private final Handler handler;
	private Callback callback;
	/**
	 * Counts only picks made in this grid; Bimp.drr is counted separately.
	 */
	private int selectedCount;

	public ImageGridAdapter(Context context, List<ImageItem> list, Handler handler) {
		super(context, list);
		this.handler = handler;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected CharSequence getTitle(ImageItem item) {
		return item.imagePath;
	}

	/** 选上或取消一张 */
	public void toggle(int position) {
		ImageItem item = list.get(position);
		// Only adding is limited: with 4 in Bimp.drr and 5 picked, 9 >= 9 blocks a sixth pick,
		// while deselecting always goes through.
		if (!item.isSelected && Bimp.drr.size() + selectedCount >= MAX) {
			handler.sendEmptyMessage(MSG_TOO_MANY);
			return;
		}
		item.isSelected = !item.isSelected;
		selectedCount += item.isSelected ? 1 : -1;
		notifyDataSetChanged();
		if (callback != null) {
			callback.onSelectedChanged(selectedCount);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
		}
		ImageItem item = list.get(position);
		// Falls back to the full image path when there is no thumbnail; selected items are drawn
		// at half opacity.
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		imageView.setImageURI(path == null ? null : Uri.fromFile(new File(path)));
		imageView.setAlpha(item.isSelected ? 0.5f : 1f);
		return imageView;
	}
}
