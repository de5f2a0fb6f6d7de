/*
 * Feeds a pager one ImageView per drawable resource id in the list, creating each page on demand
 * and removing it from the container when the pager destroys it.
 */
package com.cyrodor.chuangyebao.ui.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 一页一张图（图片资源 id），铺满整页
 */
public class ImagePagerAdapter extends PagerAdapter {
	private final Context context;
	private final List<Integer> images;

	public ImagePagerAdapter(Context context, List<Integer> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches the image to the page without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(images.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
