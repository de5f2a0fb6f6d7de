/*
 * Shows a grid of images for selection, taking the image list from the launch intent's "imagelist"
 * extra. setBaseContentView sets the layout and initializes the AlbumHelper singleton;
 * initializationLayout then titles the page, builds the grid adapter and wires the done button.
 * The adapter gets this activity's handler and a callback object, while item clicks and the done
 * button go to listener classes that hold this activity.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ImageGridAdapter;
import com.cyrodor.chuangyebao.album.model.ImageItem;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.view.AlbumHelper;

import java.util.List;

/**
 * 图片选择
 */
public class ImageGridActivity extends BaseActivity{
	@ViewInject(R.id.gridview)
	GridView gridView;
	@ViewInject(R.id.bt)
	Button okButton;
	@ViewInject(R.id.top_title)
	TextView titleView;
	
	AlbumHelper albumHelper;// 相册信息
	List<ImageItem> imageList;// 图片列表
	ImageGridAdapter adapter;// 图片适配器

	/**
	 * Passed to the adapter so it can send messages back to this activity.
	 */
	Handler handler = new ImageGridHandler(this);// 接收适配器消息

	/**
	 * 初始化图片适配器
	 */
	private void initGrid() 
	{
		// A transparent selector removes the default pressed highlight on grid items.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, imageList, handler);
		gridView.setAdapter(adapter);
		adapter.setCallback(new ImageGridAdapterCallback(this));
		gridView.setOnItemClickListener(new ImageGridItemClickListener(this));
	}
	
	@Override
	public void setBaseContentView() 
	{
		setContentView(R.layout.activity_image_grid);
		albumHelper = AlbumHelper.getHelper();
		// The application context is used so the helper holds no reference to this activity.
		albumHelper.init(getApplicationContext());
	}
	
	@Override
	public void initializationLayout(){
		super.initializationLayout();
		titleView.setText("相册");
		
		// Must be read before initGrid, which hands this list to the adapter; the cast to
		// List<ImageItem> is unchecked.
		imageList = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
		initGrid();
		
		okButton.setOnClickListener(new ImageGridDoneClickListener(this));
	}
}
