/*
 * Shows one image whose URL is the first argument, p0. The image is loaded into iv_image with
 * image_def as the default drawable. newInstance packs its arguments through buildArgs, so the URL
 * must be a String.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ImageLoader;

public class BigImageFragment extends BaseStatisticsFragment {

    ImageView imageView;
    String imageUrl;

    public static BigImageFragment newInstance(Object... args) {
        BigImageFragment fragment = new BigImageFragment();
        fragment.setArguments(buildArgs(args));
        return fragment;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // On a fresh start the URL comes from the arguments.
        if (savedInstanceState == null) {
            imageUrl = getArguments().getString("p0");
        }
        else {
            // On restore, a "p0" in the saved state wins. Otherwise the argument value is used.
            imageUrl = savedInstanceState.getString("p0", getArguments().getString("p0"));
        }

        imageView = (ImageView) getView(R.id.iv_image);
        // The parent's initView has already run, so RxBus registration, if enabled, comes before
        // the image load.
        ImageLoader.loadImage(mActivity, imageUrl, imageView, R.drawable.image_def);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_image;
    }
}
