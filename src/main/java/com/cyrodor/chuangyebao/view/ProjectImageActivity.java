/*
 * Shows a swipeable gallery of project images passed in as JSON, with a counter, title and
 * description for the current page. initView reads the image type, the id of the image to open on
 * and the JSON list. It then builds one square ImageView per image and opens the pager at the
 * matching image. showPage loads a page's thumbnail the first time that page is shown and marks
 * the view so it is not loaded again.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.ProjectIndex;
import com.cyrodor.chuangyebao.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerAdapter;
import org.lorsanex.footstone.utils.ScreenUtils;

public class ProjectImageActivity extends ActionbarActivity {
    @BindView(R.id.vp_image)
    ViewPager vpImage;
    @BindView(R.id.tv_indicator)
    TextView tvIndicator;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;

    private List<ProjectIndex.IndexImage> images;
    private List<View> imageViews;
    private int imageType, selectedImageId;
    private String imagesJson;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        Bundle bundle = savedInstanceState;

        if (bundle == null || !bundle.containsKey("p0")) {
            if (getIntent().getExtras() == null)
                bundle = new Bundle();
            else
                bundle = getIntent().getExtras();
        }

        // Type 2 selects the store title. Any other value, including the default 0, shows the
        // product title.
        imageType = bundle.getInt("p0", 0);
        selectedImageId = bundle.getInt("p1", 0);
        imagesJson = bundle.getString("p2", null);

        if (imageType == 2) {
            setTitleText("门店展示");
        } else {
            setTitleText("产品展示");
        }

        // An empty or absent JSON string leaves images null, and the pager then never gets an
        // adapter.
        if (!TextUtils.isEmpty(imagesJson))
            images = JSON.parseArray(imagesJson, ProjectIndex.IndexImage.class);

        vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        if (images != null && images.size() > 0) {
            int selectPosition = 0;
            imageViews = new ArrayList<>();
            for (int i = 0; i < images.size(); ++i) {
                imageViews.add(createImageView(i));
                // If several images share selectedImageId, the last match wins. With no match, the
                // pager opens on the first image.
                if (images.get(i).id == selectedImageId)
                    selectPosition = i;
            }

            BasePagerAdapter pagerAdapter = new BasePagerAdapter(imageViews);
            vpImage.setAdapter(pagerAdapter);
            // A limit equal to the page count keeps every page's view attached, so no page is torn
            // down.
            vpImage.setOffscreenPageLimit(imageViews.size());
            vpImage.setCurrentItem(selectPosition, false);
            // Called directly because no selection event fires when the pager is already at
            // position 0. For other positions a repeat call only refreshes the text, because the
            // tag guard prevents a second load.
            showPage(selectPosition);
        }
    }

    public ImageView createImageView(int position) {
        ImageView imageView = new ImageView(getContext());
        // Width and height both equal the screen width, which makes each image square.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth());
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorLight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The position is at least 0, and showPage replaces it with -1 once it has loaded the
        // image.
        imageView.setTag(R.id.slidepager, position);
        imageView.setOnClickListener(this);
        return imageView;
    }

    public void showPage(int position) {
        ProjectIndex.IndexImage image = images.get(position);
        ImageView imageView = (ImageView) imageViews.get(position);
        // a non-negative tag means the image has not been loaded yet
        if ((Integer) imageView.getTag(R.id.slidepager) >= 0) {
            ImageLoader.loadImageWithPlaceholder(mActivity, image.thumb, imageView, R.drawable.image_def);
            imageView.setTag(R.id.slidepager, -1);
        }

        // The counter is 1-based: position 0 of 5 images shows "1/5".
        tvIndicator.setText((position + 1) + "/" + imageViews.size());
        tvTitle.setText(image.name);
        tvContent.setText(image.description);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_project_image;
    }
}
