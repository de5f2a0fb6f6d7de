/*
 * Shows one image whose URL is argument p0, with the URL restored from saved state on recreation.
 * Analytics are off.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ImageLoader;

public class ImageFragment extends BaseStatFragment {

    String imageUrl;
    ImageView imageView;

    public static ImageFragment newInstance(Object... args) {
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_image;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("p0", imageUrl);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // A fresh start reads the URL from arguments; recreation reads it from the "p0" key that
        // onSaveInstanceState wrote.
        if(savedInstanceState == null) {
            imageUrl = getArguments().getString("p0");
        } else {
            imageUrl = savedInstanceState.getString("p0");
        }

        imageView = (ImageView) getView(R.id.iv_image);
        // The image_def drawable shows until the image loads; this runs on each view creation.
        ImageLoader.loadImageWithPlaceholder(mActivity,imageUrl,imageView,R.drawable.image_def);
    }

    @Override
    public void initPresenter() {
        // The class extends the raw BaseStatFragment type, and mPresenter is null-checked before
        // use.
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }
}
