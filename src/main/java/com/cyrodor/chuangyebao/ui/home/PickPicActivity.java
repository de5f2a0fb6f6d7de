/*
 * Lists photo albums in a grid. setBaseContentView initializes the AlbumHelper singleton, which
 * initializationData then uses to fetch the album list, decode the shared add icon and build the
 * BucketAdapter. Album clicks go to BucketItemClickListener, which holds this activity.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.BucketAdapter;
import com.cyrodor.chuangyebao.info.ImageBucket;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.view.AlbumHelper;

import java.util.List;

/**
 * 相册选择
 *
 */
public class PickPicActivity extends BaseActivity
{
	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.gridview)
	GridView gridView;
	
	/**
	 * Static so it can be reached without an instance of this activity; it is decoded again on
	 * every data initialization.
	 */
	public static Bitmap addIcon;
	AlbumHelper albumHelper;
	List<ImageBucket> buckets; // 相册信息
	BucketAdapter adapter; // 适配器
	
	@Override
	public void initializationData() 
	{
		super.initializationData();
		// Uses albumHelper, so setBaseContentView must have run first.
		buckets = albumHelper.getImagesBucketList(false);//gridview数据集
		addIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.write_post_add);
		initAdapter();
	}
	
	@Override
	public void initializationLayout() 
	{
		super.initializationLayout();
		titleView.setText("相册");
	}
	
	/**
	 * 初始化图片适配器
	 */
	private void initAdapter()
	{
		adapter = new BucketAdapter(this, buckets);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new BucketItemClickListener(this));
	}
	
	@Override
	public void setBaseContentView() 
	{
		setContentView(R.layout.activity_pick_photo);
		albumHelper = AlbumHelper.getHelper();
		// The application context is used so the helper holds no reference to this activity.
		albumHelper.init(getApplicationContext());
	}
}
