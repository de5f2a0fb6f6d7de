/*
 * Pages through image urls, creating one ImageView per page on demand and removing it when the
 * ViewPager drops the page. The view itself is the page key, and isViewFromObject compares keys by
 * identity. setPrimaryItem records the url of the page being shown, so getCurrentImageUrl returns
 * null until the pager has set a first primary page.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;

import java.util.List;

/**
 * 看大图：一页一张网络图片；记着当前页的图片地址（保存图片用）
 */
public class PhotoPagerAdapter extends PagerAdapter {
	private final Context context;
	private final List<String> urls;
	private String currentImageUrl;

	public PhotoPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	public String getCurrentImageUrl() {
		return currentImageUrl;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// Each call starts a load for this position's url, so a page that was dropped and created
		// again is loaded again through ImageLoader.
		ImageLoader.getInstance(context).displayImage(imageView, urls.get(position),
				ImageOptions.getDefault(context));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls this for the current page as the user swipes, so the stored url follows
		// the visible page.
		currentImageUrl = urls.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
