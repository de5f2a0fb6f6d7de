/*
 * Shows one image full screen, with its URL passed in through newInstance arguments. onCreate
 * reads the URL, onCreateView inflates the layout, attaches a PhotoViewAttacher to the image and
 * finds the progress bar, and onActivityCreated starts the load. The fragment lifecycle runs these
 * in that order, so the views exist before the load callbacks use them. Tapping the photo finishes
 * the hosting activity.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.utils.LogUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.photoview.PhotoViewAttacher;
import com.cyrodor.chuangyebao.view.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class ImageDetailFragment extends Fragment {

	String mImageUrl;
	ImageView mImageView;
	PhotoViewAttacher mAttacher;

	ProgressBar progressBar;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The load callbacks show the progress bar when loading starts and hide it when it
		// finishes or fails.
		ImageLoader.getInstance(getActivity()).display(mImageView, mImageUrl, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String url, Bitmap bitmap, BitmapDisplayConfig options, BitmapLoadFrom state) {

				progressBar.setVisibility(View.GONE);
				LogUtils.d("==", "mImageUrl==" + mImageUrl);
				LogUtils.d("==", "加载完毕");
				// Called after the bitmap is shown so the attacher works with the newly displayed
				// image.
				mAttacher.update();
			}

			@Override
			public void onLoadFailed(View container, String url, Drawable defaultDrawable) {
				// On failure the default drawable becomes the view's background, and a toast
				// reports the failure.
				mImageView.setBackground(defaultDrawable);
				ToastUtils.show(getActivity(), "加载失败");
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadStarted(View container, String url, BitmapDisplayConfig options) {
				progressBar.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL is null, and that null is what gets passed to the loader.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A tap on the photo closes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}
}
