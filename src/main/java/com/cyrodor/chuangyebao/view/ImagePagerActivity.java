/*
 * Builds one image page per URL from "p0" and shows them in a pager, opening at "p1" and keeping a
 * counter in step with the swiped page. The list and current index are saved across a recreation
 * under the same keys they were read from. The save button downloads the current image on a worker
 * thread and reports the result in a toast on the UI thread. Every other click, including a tap on
 * a picture, leaves the viewer.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerAdapter;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * 查看大图：左右滑动浏览，保存当前图片到相册。"p0" 是图片地址列表（ArrayList&lt;String&gt;），"p1" 是起始下标。
 */
public class ImagePagerActivity extends BaseStatisticsActivity {
    /**
     * Bound from activity_image_pager; they are used in initView, so binding has to be done before
     * it runs.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.vp_pics)
    ViewPager mVpPics;
    @BindView(R.id.tv_indicator)
    TextView mTvIndicator;
    @BindView(R.id.tv_save)
    TextView mTvSave;

    /**
     * Never null after initView; a missing list becomes empty.
     */
    private ArrayList<String> urls;
    private int position;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_image_pager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView(Bundle savedInstanceState) {
        // A restored bundle takes priority over the intent, so a recreation reopens the page the
        // user had reached.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (bundle != null) {
            urls = (ArrayList<String>) bundle.getSerializable("p0");
            position = bundle.getInt("p1", 0);
        }
        if (urls == null) urls = new ArrayList<>();

        List<View> pages = new ArrayList<>();
        for (String url : urls) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // R.drawable.image_def is passed along with each URL to the loader.
            ImageLoader.loadImage(mActivity, url, imageView, R.drawable.image_def);
            // A tap on the picture closes the viewer, like the back button.
            imageView.setOnClickListener(this);
            pages.add(imageView);
        }
        mVpPics.setAdapter(new BasePagerAdapter(pages));
        mVpPics.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Kept in step with the pager so the counter, the save target and the saved state
                // all use the page on screen.
                position = index;
                showIndicator();
            }
        });
        // Page 0 is already current, and an index beyond the list is ignored, so the viewer opens
        // on the first picture.
        if (position > 0 && position < urls.size()) mVpPics.setCurrentItem(position, false);
        showIndicator();
        setOnClick(back, mTvSave);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the keys initView reads, so a restored bundle is read like the original
        // extras.
        outState.putSerializable("p0", urls);
        outState.putInt("p1", position);
    }

    /**
     * Shown 1-based, so the first of 5 reads "1/5". Hidden when there is at most one picture.
     */
    private void showIndicator() {
        mTvIndicator.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        // With an empty list the counter is hidden by the line above.
        mTvIndicator.setText((position + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        // Back and every picture share this listener; only the save button does something other
        // than exit.
        if (v == mTvSave) {
            saveCurrentImage();
        } else {
            exit();
        }
    }

    /**
     * The picture is fetched through Glide's cache off the main thread and copied into DCIM.
     */
    private void saveCurrentImage() {
        // Does nothing when there is no picture at the current index, such as with an empty list.
        if (position < 0 || position >= urls.size()) return;
        final String url = urls.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    // submit().get() blocks until Glide has the file, which is why this runs on
                    // its own thread.
                    File file = Glide.with(getApplicationContext()).asFile().load(url).submit().get();
                    // A millisecond timestamp name, such as 1700000000000.jpg, keeps repeated
                    // saves apart.
                    FeedItemBinder.saveFileToDcim(getApplicationContext(), file, System.currentTimeMillis() + ".jpg");
                    message = "图片已保存到相册";
                } catch (Exception e) {
                    // Any failure, whether download or copy, gives the same failure toast.
                    message = "保存失败";
                }
                final String result = message;
                // Toasts must be shown from the UI thread, so the result is posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mActivity, result);
                    }
                });
            }
        }).start();
    }
}
