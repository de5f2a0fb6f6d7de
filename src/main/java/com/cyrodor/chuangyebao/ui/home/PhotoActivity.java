/*
 * Previews selected photos in a swipeable pager. initializationLayout copies the bitmaps and paths
 * from the static Bimp lists into this activity's own lists and takes currentPosition from
 * Bimp.max. It then wraps each bitmap in a full-size ImageView, gives those views to
 * PhotoPagerAdapter and opens on the page index from the "ID" extra, which defaults to 0. The
 * exit, delete and confirm buttons and the page changes are handled by listener classes holding
 * this activity, which can reach the public lists and position.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.graphics.Bitmap;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.view.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片
 */
public class PhotoActivity extends BaseActivity {

	@ViewInject(R.id.photo_relativeLayout)
	RelativeLayout photoLayout;
	@ViewInject(R.id.photo_bt_exit)
	Button exitButton;
	@ViewInject(R.id.photo_bt_del)
	Button deleteButton;
	@ViewInject(R.id.photo_bt_enter)
	Button enterButton;
	@ViewInject(R.id.viewpager)
	ViewPager viewPager;

	/**
	 * Starts as Bimp.max in initializationLayout.
	 */
	public int currentPosition;// 当前位置
	int index;// 选中图片index
	PhotoPagerAdapter adapter;// 适配器

	// 图片bitmap
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	// 图片path
	public List<String> paths = new ArrayList<String>();
	// 选中图片path
	public List<String> selectedPaths = new ArrayList<String>();

	/**
	 * Created on the first addBitmapView call, so it stays null when there are no bitmaps and the
	 * adapter then receives null.
	 */
	ArrayList<View> views = null;

	private ViewPager.OnPageChangeListener pageListener = new PhotoPageChangeListener(this);// ViewPager监听器
	
	/**
	 * 添加图片
	 */
	private void addBitmapView(Bitmap bitmap) {
		if (views == null) {
			views = new ArrayList<View>();
		}
		ImageView imageView = new ImageView(this);
		// Opaque black fills any area the bitmap does not cover.
		imageView.setBackgroundColor(0xff000000);
		imageView.setImageBitmap(bitmap);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		views.add(imageView);
	}
	
	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_photo);
	}
	
	@Override
	public void initializationLayout() {
		super.initializationLayout();

		// 0x70 alpha is 112 of 255, about 44 percent, giving a translucent black backdrop.
		photoLayout.setBackgroundColor(0x70000000);

		// The lists are copied element by element, so later changes to these lists leave the Bimp
		// lists alone; the Bitmap objects themselves are shared.
		for (int i = 0; i < Bimp.bmp.size(); i++) {
			bitmaps.add(Bimp.bmp.get(i));
		}

		for (int i = 0; i < Bimp.drr.size(); i++) {
			paths.add(Bimp.drr.get(i));
		}

		currentPosition = Bimp.max;

		exitButton.setOnClickListener(new PhotoExitClickListener(this));

		deleteButton.setOnClickListener(new PhotoDeleteClickListener(this));
		enterButton.setOnClickListener(new PhotoEnterClickListener(this));

		viewPager.setOnPageChangeListener(pageListener);
		// 添加照片
		for (int i = 0; i < bitmaps.size(); i++) {
			addBitmapView(bitmaps.get(i));
		}

		adapter = new PhotoPagerAdapter(this, views);
		viewPager.setAdapter(adapter);

		int id = getIntent().getIntExtra("ID", 0);// 获取位置
		// The pager opens on the page from the "ID" extra, or the first page when it is absent.
		viewPager.setCurrentItem(id);// 设置当前图片位置
	}
	
}
