/*
 * Loads images into ImageViews with Glide. Every public overload ends in loadImageInternal, which
 * sets the error drawable when the activity is gone or the path is empty, builds options with
 * memory caching off and full disk caching, applies a shape chosen by an integer flag, prefers an
 * existing local file over the URL, and can load a 10% thumbnail first. Most String overloads set
 * the default drawable directly for blank or whitespace-only URLs. The rest are aliases: head and
 * avatar variants crop to a circle, round variants use rounded corners.
 */
package com.cyrodor.chuangyebao.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cyrodor.chuangyebao.R;

import java.io.File;

import org.lorsanex.footstone.bean.ImagePath;
import org.lorsanex.footstone.image.transformation.BlurTransformation;
import org.lorsanex.footstone.image.transformation.CropCircleTransformation;
import org.lorsanex.footstone.image.transformation.RoundedCornersTransformation;
import org.lorsanex.footstone.utils.ScreenUtils;

/**
 * 加载网络图像的工具类
 */
public class ImageLoader {

    /**
     * The radius is 3 dp in pixels, and only flags 1 and 6 use it.
     */
    public static void loadImage(Activity context, ImagePath ip, ImageView iv,
            int errorDrawable, int flag) {
        loadImageInternal(context, ip, iv, errorDrawable, ScreenUtils.dp2px(3.0F), flag, false);
    }

    /**
     * Has no blank-URL check; the URL goes to Glide as given.
     */
    public static void loadImage(Activity context, String iconUrl, ImageView iv,
            int errorDrawable, int radius, int flag, boolean loadPar) {
        ImagePath ip = new ImagePath();
        ip.imagePath = iconUrl;
        loadImageInternal(context, ip, iv, errorDrawable, radius, flag, loadPar);
    }

    private static void loadImageInternal(Activity context, ImagePath ip,
                        ImageView iv, int errorDrawable, int radius, int flag,boolean loadPar){
        // Null or finishing activities never reach Glide; the error drawable is set straight on
        // the view, so the view itself must not be null.
        if (null == context || context.isFinishing() || null == ip || ip.imageEmpty) {
            iv.setImageResource(errorDrawable);
            return;
        }

        RequestOptions options = new RequestOptions();
        // Skipping the memory cache makes each display decode again, while the disk cache keeps
        // both the source and the transformed result.
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);

        // With an id of 0 or less, no placeholder, error or fallback image is set and the default
        // animation stays on.
        if (0 < errorDrawable) {
            options.error(errorDrawable).placeholder(errorDrawable).fallback(errorDrawable).dontAnimate();
        }

        // Values outside 1 to 6, such as the 0 passed for plain loads, leave the image
        // untransformed; radius is in pixels.
        switch (flag){
            case 1:{
                // 圆角
                options.transform(new RoundedCornersTransformation(radius, 0));
                break;
            }
            case 2: {
                // 圆形
                options.transform(new CropCircleTransformation(context, 1.0F,
                        Color.parseColor("#88000000")));
                break;
            }
            case 3: {
                // 模糊
                options.transform(new BlurTransformation(25));
                break;
            }
            case 4: {
                options.centerCrop();
                break;
            }
            case 5: {
                options.fitCenter();
                break;
            }
            case 6:{
                // 顶部圆角
                options.transform(new RoundedCornersTransformation(radius, 0,
                        RoundedCornersTransformation.CornerType.TOP));
                break;
            }
            default: break;
        }

        RequestBuilder<Drawable> builder = null;

        // A local path wins only if the file exists; otherwise, or when the path is empty, the
        // remote imagePath is loaded.
        if (!TextUtils.isEmpty(ip.imageLocalPath)) {
            File file = new File(ip.imageLocalPath);

            if (file.exists()) {
                builder = Glide.with(context).load(file);
            }
        }

        if (null == builder) {
            builder = Glide.with(context).asDrawable().load(ip.imagePath);
        }

        if (loadPar) {
            // 按 0.1 的比例加载
            builder.thumbnail(0.1f);
        }

        builder.apply(options).into(iv);
    }

    public static void loadImage(Activity context, String iconUrl, ImageView iv){
        loadImage(context, iconUrl, iv, R.drawable.image_def);
    }

    /**
     * Blank or whitespace-only URLs show the default at once; other URLs load with flag 0, so no
     * shape is applied.
     */
    public static void loadImage(Activity context, String iconUrl, ImageView iv, int defaultImageId) {
        if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(iconUrl.trim())) {
            iv.setImageResource(defaultImageId);
            return;
        }

        ImagePath ip = new ImagePath();
        ip.imagePath = iconUrl;
        loadImage(context, ip, iv,defaultImageId);
    }

    public static void loadImage(Activity context, ImagePath ip, ImageView iv
            , int errorDrawable) {
        loadImage(context, ip, iv, errorDrawable, 0);
    }

    public static void loadHeadImage(Activity context, String iconUrl, ImageView iv) {
        loadHeadImage(context, iconUrl, iv, R.drawable.head_image);
    }

    public static void loadHeadImage(Activity context, String iconUrl,
            ImageView iv, int defaultImageId) {
        if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(iconUrl.trim())) {
            iv.setImageResource(defaultImageId);
            return;
        }

        ImagePath ip = new ImagePath();
        ip.imagePath = iconUrl;
        loadHeadImage(context, ip, iv,defaultImageId);
    }

    /**
     * Flag 2 gives the circle crop; the radius is not used.
     */
    public static void loadHeadImage(Activity context, ImagePath ip, ImageView iv
            , int errorDrawable) {
        loadImage(context, ip, iv, errorDrawable, 2);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundImage(Activity context, String iconUrl, ImageView iv
            , int errorDrawable) {
        // 3 dp converted to pixels for the rounded-corner transform.
        int radius = ScreenUtils.dp2px(3.0F);
        loadRoundImage(context, iconUrl, iv, radius, errorDrawable);
    }

    public static void loadRoundImage(Activity context, String iconUrl, ImageView iv
            , int radius, int errorDrawable) {
        if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(iconUrl.trim())) {
            iv.setImageResource(errorDrawable);
            return;
        }

        ImagePath ip = new ImagePath();
        ip.imagePath = iconUrl;
        // Flag 1 rounds all corners, with no thumbnail pass.
        loadImageInternal(context, ip, iv, errorDrawable, radius, 1,false);
    }

    /**
     * Behaves like the seven-argument loadImage, including its lack of a blank check.
     */
    public static void loadImageFromUrl(Activity context, String iconUrl, ImageView iv,
            int errorDrawable, int radius, int flag, boolean loadPar) {
        loadImage(context, iconUrl, iv, errorDrawable, radius, flag, loadPar);
    }

    public static void load(Activity context, String iconUrl, ImageView iv) {
        loadImage(context, iconUrl, iv);
    }

    public static void loadImageWithPlaceholder(Activity context, String iconUrl, ImageView iv, int defaultImageId) {
        loadImage(context, iconUrl, iv, defaultImageId);
    }

    public static void loadWithPlaceholder(Activity context, String iconUrl, ImageView iv, int defaultImageId) {
        loadImage(context, iconUrl, iv, defaultImageId);
    }

    /**
     * The three-argument display draws a circular head image, while the four-argument one below
     * draws an untransformed image.
     */
    public static void display(Activity context, String iconUrl, ImageView iv) {
        loadHeadImage(context, iconUrl, iv);
    }

    public static void display(Activity context, String iconUrl, ImageView iv, int defaultImageId) {
        loadImage(context, iconUrl, iv, defaultImageId);
    }

    /**
     * Avatar variants all route to loadHeadImage and so crop to a circle.
     */
    public static void loadAvatar(Activity context, String iconUrl, ImageView iv) {
        loadHeadImage(context, iconUrl, iv);
    }

    public static void loadAvatar(Activity context, String iconUrl, ImageView iv, int defaultImageId) {
        loadHeadImage(context, iconUrl, iv, defaultImageId);
    }

    public static void loadAvatarWithPlaceholder(Activity context, String iconUrl, ImageView iv, int defaultImageId) {
        loadHeadImage(context, iconUrl, iv, defaultImageId);
    }

    public static void loadHeadImageWithPlaceholder(Activity context, String iconUrl, ImageView iv, int defaultImageId) {
        loadHeadImage(context, iconUrl, iv, defaultImageId);
    }

    /**
     * Alias of loadRoundImage with the 3 dp radius.
     */
    public static void loadRoundedImage(Activity context, String iconUrl, ImageView iv, int errorDrawable) {
        loadRoundImage(context, iconUrl, iv, errorDrawable);
    }
}
