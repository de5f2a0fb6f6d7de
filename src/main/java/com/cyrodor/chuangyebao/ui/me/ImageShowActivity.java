/*
 * Shows the images listed in the image_urls extra in a swipeable pager, starting at image_index. A
 * counter shows the current page and the total. Page changes update the counter from the
 * zero-based index and refresh the zoom of the pager's kept views. The save button downloads the
 * current page's image into a folder on external storage under a time-based name. The button stays
 * unclickable while a save is running, and failure or missing storage turns it back on.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.os.Environment;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.PhotoPagerAdapter;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PhotoImageView;
import com.cyrodor.chuangyebao.view.PhotoViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys callers use to pass the URL list and the starting page.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private ArrayList<String> urls;
    private int pagerPosition;
    @ViewInject(R.id.image_show_page_view)
    PhotoViewPager image_show_page_view;
    @ViewInject(R.id.top_title)
    TextView top_title;
    @ViewInject(R.id.top_position)
    TextView top_position;
    @ViewInject(R.id.btn_commint)
    Button btn_commint;
    List<String> picInfos = new ArrayList<String>();

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        top_title.setVisibility(View.GONE);
        top_position.setVisibility(View.VISIBLE);
        btn_commint.setVisibility(View.VISIBLE);
        btn_commint.setText("保存");
        image_show_page_view.setOnPageChangeListener(this);
        findExtras();
    }

    private void findExtras() {
        try {
            // A missing index defaults to page 0.
            pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
            urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        image_show_page_view.setAdapter(new PhotoPagerAdapter(mActivity,
                urls));
        // Starts at page 1 of the adapter's count. setCurrentItem then fires onPageSelected when
        // the start page differs, which rewrites it; index 2 of 5 ends showing 3 and 5.
        top_position.setText(getResources().getString(
                R.string.viewpager_indicator, 1, image_show_page_view
                        .getAdapter().getCount()));
        image_show_page_view.setCurrentItem(pagerPosition);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is zero-based, so page 0 is shown as 1.
        top_position.setText(getResources().getString(
                R.string.viewpager_indicator, arg0 + 1, image_show_page_view
                        .getAdapter().getCount()));
        // Refreshes the zoom attacher of the child views the pager keeps, which include the
        // neighbouring pages. Views of another type are skipped.
        for (int i = 0; i < image_show_page_view.getChildCount(); i++) {
            View child = image_show_page_view.getChildAt(i);
            if (child instanceof PhotoImageView && ((PhotoImageView) child).mAttacher != null) {
                ((PhotoImageView) child).mAttacher.update();
            }
        }
    }

    @OnClick({R.id.btn_commint})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commint:
                savePicture();
                break;
        }
    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_show_pic);
    }

    /**
     * Kept as a field so the download callback can name the folder in its message.
     */
    File storageDirectory;

    /**
     * 将当前图片下载保存到存储卡
     */
    private void savePicture() {
        // Blocks repeat taps while a download is running.
        btn_commint.setClickable(false);
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) image_show_page_view.getAdapter();
        Log.i("pic", adapter.getCurrentImageUrl());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDirectory = Environment.getExternalStorageDirectory();
            // The folder sits under the external storage root and is created with its parents if
            // missing; the mkdirs result is not checked.
            File dirFile = new File(storageDirectory, "/3158chuangyebao/downloadimg");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The name comes from the current time in milliseconds, e.g. 123 gives "IMG_123.jpg".
            String imgName = "IMG_" + System.currentTimeMillis() + ".jpg";
            File file = new File(dirFile, imgName);
            // The empty target file is created ahead of time; if that fails, the error is printed
            // and the download is still attempted.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            HttpUtils http = new HttpUtils();
            // The file is turned into its path string as the download target.
            http.download(adapter.getCurrentImageUrl(), file + "",
                    new RequestCallBack<File>() {

                        @Override
                        public void onSuccess(ResponseInfo<File> arg0) {
                            ToastUtils.show(mActivity, "图片已保存至"+String.valueOf(storageDirectory)+"/3158chuangyebao/downloadimg文件夹");
                        }

                        @Override
                        public void onFailure(HttpException arg0, String message) {
                            ToastUtils.show(mActivity, "保存图片失败");
                            btn_commint.setClickable(true);
                        }

                    });
        } else {
            // Without mounted external storage nothing is downloaded, and the button is enabled
            // again.
            ToastUtils.show(mActivity, "请插入存储卡");
            btn_commint.setClickable(true);
        }
    }

}
