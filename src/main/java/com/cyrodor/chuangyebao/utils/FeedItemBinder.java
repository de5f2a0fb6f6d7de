/*
 * Static helpers fill list-item views, held by a ViewHolderHelper, from fastjson-parsed beans for
 * news, video, question and answer items, and also handle login checks, navigation, WebView setup
 * and bitmap and file work. Each *FromJson method parses a JSON string into a bean and passes it
 * to a bind method, which calls shared pieces: bindNewsImages and bindNewsMeta for news and video,
 * and bindOwnerHeader, bindQuestionContent and bindBottomBar for questions. A numeric ui type on
 * each bean picks the layout branch, so the view ids a branch touches must exist in the layout
 * used for that type. The class keeps no fields of its own. The only state across binds is each
 * image view's last loaded URL, stored in its tag by loadImageIfChanged so a rebind can skip a
 * reload.
 */
package com.cyrodor.chuangyebao.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.view.BindMobileActivity;
import com.cyrodor.chuangyebao.view.UserIndexActivity;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.view.dialog.BindMobiletDialog;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.FileUtils;
import org.lorsanex.footstone.utils.ScreenUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * Shared utility class for binding ViewHolderHelper data.
 */
public class FeedItemBinder {

    /**
     * Looks up the input method service, asks it to show the keyboard for v with SHOW_FORCED, and
     * then hides it using v's window token, so v must already be attached to a window.
     */
    public static void hideKeyboard(Context context, View v) {
        //强制隐藏键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case nothing is done.
        if (imm != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * Renders a view into a new Bitmap at the size the view asks for when nothing constrains it,
     * so it works for views that have never been laid out.
     */
    public static Bitmap viewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        //If the view doesn't have a height or width, set to the view's default value.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With UNSPECIFIED specs the measured size is the content's wanted size. For example, a
        // TextView whose text needs 240x60 px gives a 240x60 bitmap.
        int bW = view.getMeasuredWidth();
        int bH = view.getMeasuredHeight();
        // The view is laid out at the origin with that measured size, so the drawing cache has
        // something to draw.
        view.layout(0, 0, bW, bH);
        view.buildDrawingCache();
        // The result is a copy of the drawing cache, which is created by buildDrawingCache just
        // above.
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    /**
     * Builds text whose part up to and including the first slash is 17sp and whose remainder is
     * 12sp. text must not be null.
     */
    public static SpannableString buildSlashSizedText(String text) {
        SpannableString ss = new SpannableString(text);
        int start = 0;
        // When there is no slash, start stays 0, so only the first character gets the large size.
        // For example, "42" gives "4" at 17sp and "2" at 12sp.
        if (text.contains("/")) {
            start = text.indexOf("/", 0);
        }
        // The true flag makes the sizes dip-scaled rather than raw pixels. For "12/30", the slash
        // is at index 2, so "12/" (0 to 3) is 17sp and "30" (3 to 5) is 12sp.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
        ss.setSpan(sizeSpan, 0, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sizeSpan = new AbsoluteSizeSpan(12, true);
        ss.setSpan(sizeSpan, start + 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // ===== Auth Check Methods =====

    public static boolean checkLogin() {
        // Reads the login flag from shared preferences. When the user is not logged in, it posts
        // the login path on RxBus, where a subscriber can start the login flow, and returns false.
        // Callers only go on when it returns true.
        if (!SharedUtils.getBoolean("UserIsLogin", false)) {
            // The same string is used as both the event object and its tag, so subscribers must
            // register for that tag.
            RxBus.get().post("/user/sso/login", "/user/sso/login");
            return false;
        }
        return true;
    }

    /**
     * Reads the stored mobile-verification flag. The default is false when the flag has never been
     * saved.
     */
    public static boolean isMobileVerified() {
        return SharedUtils.getBoolean("UserMobileVerify", false);
    }

    /**
     * Returns true only when the user is logged in and the mobile number is verified. In every
     * other case it returns false, so callers can use it as a gate.
     */
    public static boolean checkLoginAndBindMobile(androidx.fragment.app.FragmentManager fragmentManager) {
        if (checkLogin()) {
            if (isMobileVerified()) {
                return true;
            } else {
                // The user is logged in but not verified, so a dialog asks them to bind a mobile
                // number. The false return below still stops the caller's action.
                BindMobiletDialog dialog = BindMobiletDialog.newInstance();
                dialog.setOnItemListener(new BindMobiletDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Activity activity) {
                        Logger.e("BindMobiletDialog onResult");
                        // The dialog passes back the activity it is shown in. A null or finishing
                        // activity must not start a new screen, so the step is skipped.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        activity.startActivity(new Intent(activity, BindMobileActivity.class));
                        activity.overridePendingTransition(R.anim.view_in_from_right, R.anim.view_out_to_left);
                    }
                });
                // When checkLogin failed, no dialog is shown here, because checkLogin has already
                // posted the login event.
                dialog.show(fragmentManager, "BindMobile");
            }
        }
        // This is reached both when the user is not logged in and after the bind dialog is shown.
        return false;
    }

    // ===== Follow Button =====

    public static void setFollowButton(Activity activity, boolean isFollowed, TextView v) {
        // Switches the button between two styles: followed, with a gray stroke, black text and the
        // btn_attentioned string; or not followed, with a theme stroke, colorTopicVideo text and
        // the add_focus string. Both branches set all three properties, so a reused view never
        // keeps the old state.
        if (isFollowed) {
            v.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
            v.setTextColor(ContextCompat.getColor(activity, R.color.myTextBlack));
            v.setText(R.string.btn_attentioned);
        } else {
            v.setBackgroundResource(R.drawable.shape_3_trans_stroke_colortheme);
            v.setText(R.string.add_focus);
            v.setTextColor(ContextCompat.getColor(activity, R.color.colorTopicVideo));
        }
    }

    // ===== Image Preview =====

    public static void previewImages(Activity activity, int position, List<String> images) {
        // Wraps each path or URL in a LocalMedia and opens the picture library's external preview
        // at position. position is an index into images.
        List<LocalMedia> selectList = new ArrayList<>();
        for (String img : images) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(img);
            selectList.add(localMedia);
        }
        // The second argument is the app path that FileUtils.getAppDefPath returns for 3, passed
        // through unchanged.
        PictureSelector.create(activity).externalPicturePreview(position, FileUtils.getAppDefPath(3), selectList);
    }

    // ===== Label Icon =====

    public static void setLabelIcon(ImageView ivIcon, int type) {
        // The view is made visible first, so that each known code only has to set its drawable.
        // Codes 100, 2, 3, 5, 6 and 7 each map to a drawable, and any other code, including the
        // default 1 from parseLabelType, hides the view with GONE.
        ivIcon.setVisibility(View.VISIBLE);
        switch (type) {
            case 100:
                ivIcon.setImageResource(R.drawable.icon_label_official);
                break;
            case 2:
                ivIcon.setImageResource(R.drawable.icon_label_man);
                break;
            case 3:
                ivIcon.setImageResource(R.drawable.icon_label_tutor);
                break;
            case 5:
                ivIcon.setImageResource(R.drawable.icon_label_star_tutor);
                break;
            case 6:
                ivIcon.setImageResource(R.drawable.icon_label_project);
                break;
            case 7:
                ivIcon.setImageResource(R.drawable.icon_label_service);
                break;
            default:
                ivIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Works like setLabelIcon but also sets a matching label string. Unknown codes hide both views
     * with GONE so the row takes no space.
     */
    public static void setLabelIconAndText(ImageView ivIcon, TextView tvName, int type) {
        ivIcon.setVisibility(View.VISIBLE);
        tvName.setVisibility(View.VISIBLE);
        switch (type) {
            case 100:
                ivIcon.setImageResource(R.drawable.icon_label_official);
                tvName.setText(R.string.label_v);
                break;
            case 2:
                ivIcon.setImageResource(R.drawable.icon_label_man);
                tvName.setText(R.string.label_man);
                break;
            case 3:
                ivIcon.setImageResource(R.drawable.icon_label_tutor);
                tvName.setText(R.string.label_tutor);
                break;
            case 5:
                ivIcon.setImageResource(R.drawable.icon_label_star_tutor);
                tvName.setText(R.string.label_star_tutor);
                break;
            case 6:
                ivIcon.setImageResource(R.drawable.icon_label_project);
                tvName.setText(R.string.label_project);
                break;
            case 7:
                ivIcon.setImageResource(R.drawable.icon_label_service);
                tvName.setText(R.string.label_service);
                break;
            default:
                ivIcon.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                break;
        }
    }

    public static void setLabelIconFromJson(ImageView ivLabel, String userRoleJson) {
        // The role JSON is reduced to a single code before the icon is chosen, so a user with
        // several labels shows only the highest-priority one.
        int userRole = parseLabelType(userRoleJson);
        setLabelIcon(ivLabel, userRole);
    }

    public static void setLabelIconAndTextFromJson(ImageView ivLabel, TextView tvRole, String userRoleJson) {
        int userRole = parseLabelType(userRoleJson);
        setLabelIconAndText(ivLabel, tvRole, userRole);
    }

    /**
     * Parses a JSON object keyed by integer label codes and returns one code by fixed priority:
     * 100, then 6, 7, 5, 3, 2. For example, {"3":"a","6":"b"} gives 6. Empty input, or a map with
     * none of those keys, gives 1, which the icon setters hide. There is no try here, so parse
     * errors from fastjson reach the caller.
     */
    public static int parseLabelType(String userRoleJson) {
        int userRole = 1;
        if (!TextUtils.isEmpty(userRoleJson)) {
            HashMap<Integer, String> labels_map = JSON.parseObject(userRoleJson, new TypeReference<HashMap<Integer, String>>() {
            });
            if (labels_map != null) {
                if (labels_map.containsKey(100)) {
                    userRole = 100;
                } else if (labels_map.containsKey(6)) {
                    userRole = 6;
                } else if (labels_map.containsKey(7)) {
                    userRole = 7;
                } else if (labels_map.containsKey(5)) {
                    userRole = 5;
                } else if (labels_map.containsKey(3)) {
                    userRole = 3;
                } else if (labels_map.containsKey(2)) {
                    userRole = 2;
                }
            }
        }
        return userRole;
    }

    // ===== News Item Binding =====

    public static NewsInfo bindNewsItemFromJson(ViewHolderHelper helper, Activity activity, String json, int uiType, boolean showAuthor) {
        // Both the adapter item type and the public ui_type field are set to uiType, because
        // bindNewsImages switches on ui_type while adapters read the item type.
        NewsInfo data = JSON.parseObject(json, NewsInfo.class);
        data.setItemType(uiType);
        data.ui_type = uiType;
        return bindNewsItem(helper, activity, data, showAuthor);
    }

    public static NewsInfo bindNewsItem(ViewHolderHelper helper, Activity activity, NewsInfo data, boolean showAuthor) {
        // Images are bound first. Author, time and counts are bound afterwards through
        // bindNewsMeta.
        bindNewsImages(helper, activity, data.title, data.ui_type, data.getThumbnailList());

        // When the item has no owner object, the plain writer string is used as the author.
        String authorName = data.getNewsOwner() != null ? data.getNewsOwner().getShowName() : data.writer;
        // Passing exactly "广告" as the ad text lets bindNewsMeta widen the author field for ads.
        // is_link is passed as the flag that hides author and count, and isPointPlay is always
        // false for news.
        bindNewsMeta(activity, helper, showAuthor, authorName, data.publish_time,
                data.is_ad, "广告", data.getHits(), data.is_link, false);

        return data;
    }

    /**
     * Sets the title and loads images by layout type: 101 is one image with an adaptive info row,
     * 102 is one image, and 103 is up to three images. Type 100, or a null or empty thumbnail
     * list, sets only the title.
     */
    public static void bindNewsImages(final ViewHolderHelper helper, Activity activity, String title, int uiType, List<String> thumbs) {
        TextView tv = helper.getView(R.id.tv_title);
        helper.setText(R.id.tv_title, title);
        if (uiType != 100 && thumbs != null && thumbs.size() > 0) {
            switch (uiType) {
                case 101:
                    // The image is reset to the default before loading so the placeholder shows
                    // while the new image loads.
                    RatioImageView iv = (RatioImageView) helper.getView(R.id.iv_img);
                    iv.setImageResource(R.drawable.image_def);
                    // The trimmed copy is used only to test for emptiness. The loader is given the
                    // original string.
                    String imgUrl = thumbs.get(0).trim();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageLoader.loadImageWithPlaceholder(activity, thumbs.get(0), iv, R.drawable.image_def);
                    }
                    // The info row may not exist in every layout using type 101, so the
                    // repositioning below runs only when it does.
                    final View llImg = helper.getView(R.id.icl_layout);
                    helper.setVisibility(R.id.tv_duration, View.GONE);
                    if (llImg != null) {
                        // Place the info row below the image when the title takes three lines
                        tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself on its first call, so it runs once
                                // per bind after the title's line count is known.
                                tv.getViewTreeObserver().removeOnPreDrawListener(this);
                                // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The
                                // params are built fresh each time, so rules from an earlier bind
                                // are not carried over.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                                // Only a title of exactly three lines pushes the row below the
                                // image, with a 10dp gap. Any other count keeps it to the left of
                                // the image, at the bottom.
                                if (tv.getLineCount() == 3) {
                                    params.topMargin = ScreenUtils.dp2px(10);
                                    params.addRule(RelativeLayout.BELOW, R.id.rl_img);
                                } else {
                                    params.addRule(RelativeLayout.LEFT_OF, R.id.rl_img);
                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                }
                                llImg.setLayoutParams(params);
                                // Returning false cancels this frame's draw, so the next pass
                                // draws with the new layout params instead of showing the old
                                // placement first.
                                return false;
                            }
                        });
                    }
                    break;
                case 102:
                    RatioImageView iv_1 = (RatioImageView) helper.getView(R.id.iv_img);
                    iv_1.setImageResource(R.drawable.image_def);
                    String imgUrl_1 = thumbs.get(0).trim();
                    if (!TextUtils.isEmpty(imgUrl_1)) {
                        ImageLoader.loadImageWithPlaceholder(activity, thumbs.get(0), iv_1, R.drawable.image_def);
                    }
                    helper.setVisibility(R.id.tv_duration, View.GONE);
                    break;
                case 103:
                    RatioImageView iv1 = (RatioImageView) helper.getView(R.id.iv_img1);
                    RatioImageView iv2 = (RatioImageView) helper.getView(R.id.iv_img2);
                    RatioImageView iv3 = (RatioImageView) helper.getView(R.id.iv_img3);

                    // All three slots start INVISIBLE, so a slot with a blank URL, or with no
                    // thumbnail at its index, stays hidden but still keeps its space in the row.
                    iv1.setVisibility(View.INVISIBLE);
                    iv2.setVisibility(View.INVISIBLE);
                    iv3.setVisibility(View.INVISIBLE);
                    // Only indexes 0 to 2 fill a slot, and extra thumbnails are ignored. For
                    // example, ["a", " ", "c"] shows slots 1 and 3 and hides slot 2.
                    for (int i = 0; i < thumbs.size(); i++) {
                        String url = thumbs.get(i).trim();
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        switch (i) {
                            case 0:
                                iv1.setVisibility(View.VISIBLE);
                                ImageLoader.loadImageWithPlaceholder(activity, url, iv1, R.drawable.image_def);
                                break;
                            case 1:
                                iv2.setVisibility(View.VISIBLE);
                                ImageLoader.loadImageWithPlaceholder(activity, url, iv2, R.drawable.image_def);
                                break;
                            case 2:
                                iv3.setVisibility(View.VISIBLE);
                                ImageLoader.loadImageWithPlaceholder(activity, url, iv3, R.drawable.image_def);
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fills the author, tag, count and time row. The steps run in order, and later flags override
     * earlier visibility: the ad branch runs first, then hideAuthorAndHit, then isPointPlay.
     */
    public static void bindNewsMeta(Activity activity, ViewHolderHelper helper, boolean showAuthor, String newsOwnerName,
                                    long publishTime, boolean isAd, String adFlagText, String hits,
                                    boolean hideAuthorAndHit, boolean isPointPlay) {
        helper.setVisibility(R.id.tv_author, showAuthor);
        if (showAuthor) {
            helper.setText(R.id.tv_author, newsOwnerName);
        }
        TextView tvAuthor = helper.getView(R.id.tv_author);
        // Max width and padding are reset on every call, so an item that follows an ad does not
        // keep the ad's wider author field.
        tvAuthor.setMaxWidth(ScreenUtils.dp2px(90));
        tvAuthor.setPadding(0, 0, 0, 0);
        // Ads show the tag text and hide both the count and the time. adFlagText must not be null
        // when isAd is true, because equals is called on it.
        if (isAd) {
            helper.setVisibility(R.id.tv_tag, View.VISIBLE);
            helper.setText(R.id.tv_tag, adFlagText);
            helper.setVisibility(R.id.tv_comment_num, View.GONE);
            helper.setVisibility(R.id.tv_time, View.GONE);
            if (adFlagText.equals("广告")) {
                // Only the exact "广告" text widens the author to 380dp with a 15dp left pad. Other
                // ad texts keep the 90dp limit.
                tvAuthor.setMaxWidth(ScreenUtils.dp2px(380));
                tvAuthor.setPadding(ScreenUtils.dp2px(15), 0, 0, 0);
            }
        } else {
            helper.setVisibility(R.id.tv_tag, View.GONE);
            helper.setVisibility(R.id.tv_comment_num, View.VISIBLE);
            helper.setText(R.id.tv_comment_num, hits);
            // A negative publishTime hides the time. Zero or more is formatted through
            // TimeUtils.transformDate10.
            helper.setVisibility(R.id.tv_time, publishTime >= 0);
            if (publishTime >= 0) {
                helper.setText(R.id.tv_time, TimeUtils.transformDate10(publishTime));
            }
        }
        if (hideAuthorAndHit) {
            helper.setVisibility(R.id.tv_author, false);
            helper.setVisibility(R.id.tv_comment_num, false);
        }
        // This runs last, so the paid-video tag shows even on non-ad items where the tag was
        // hidden above. Its color and background are set only on this path.
        if (isPointPlay) {
            helper.setVisibility(R.id.tv_tag, View.VISIBLE);
            helper.setText(R.id.tv_tag, "付费视频");
            helper.setTextColor(R.id.tv_tag, activity.getResources().getColor(R.color.colorTheme));
            helper.getView(R.id.tv_tag).setBackground(activity.getResources().getDrawable(R.drawable.shape_3_trans_stroke_colortheme));
        }
    }

    // ===== Video Item Binding =====

    public static VideoData bindVideoItemFromJson(ViewHolderHelper helper, Activity activity, String json, boolean bindAuthor, boolean isLargeVideo) {
        // Unlike the news and question paths, this does not set an item type on the parsed bean.
        VideoData data = JSON.parseObject(json, VideoData.class);
        bindVideoItem(helper, activity, data.title, data.logo, data.length, data.category_id, isLargeVideo);

        String authorName = data.getNewsOwner() != null ? data.getNewsOwner().getShowName() : null;
        // The author shows only when the caller asks for it and the video has an owner. isAd is
        // false, so the null ad text is never compared. A nonzero is_pay turns on the paid-video
        // tag.
        bindNewsMeta(activity, helper, bindAuthor && data.getNewsOwner() != null, authorName,
                data.publish_time, false, null, data.getPlayTimesTotal(), false, data.is_pay != 0);

        return data;
    }

    /**
     * Sets the title, cover image and formatted duration. For large videos it resizes the
     * container to a 0.56 height-to-width ratio of the screen width.
     */
    public static void bindVideoItem(ViewHolderHelper helper, Activity activity, String title, String logo, int duration, int categoryId, boolean isLargeVideo) {
        helper.setText(R.id.tv_title, title);
        ImageLoader.loadImageWithPlaceholder(activity, logo, (ImageView) helper.getView(R.id.iv_img), R.drawable.video_default);
        helper.setText(R.id.tv_duration, DateUtils.formatDuration(duration));

        if (isLargeVideo) {
            FrameLayout ll = (FrameLayout) helper.getView(R.id.ll_container);
            ViewGroup.LayoutParams lp = ll.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // For example, a 1080px-wide screen gives 1080 × 0.56 = 604.8, which is truncated to
            // 604px.
            lp.height = (int) (ScreenUtils.getScreenWidth() * 0.56F);
            ll.setLayoutParams(lp);
            // Category 2 gets no click listener on the play button, so taps there are not sent to
            // the adapter.
            if (categoryId != 2) {
                helper.setItemChildClickListener(R.id.iv_player);
            }
        }
    }

    // ===== Question Item Binding =====

    public static QuestionInfo bindQuestionItemFromJson(ViewHolderHelper helper, Activity activity, String json, int uiType,
                                                         String operateText, boolean showCategory, RichTextView.OnLinkClickListener onLinkClickListener, SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // Sets both the item type and ui_type, as in the news path, before binding, because
        // bindQuestionContent switches on ui_type.
        QuestionInfo data = JSON.parseObject(json, QuestionInfo.class);
        data.setItemType(uiType);
        data.ui_type = uiType;
        return bindQuestionItem(helper, activity, data, operateText, showCategory, onLinkClickListener, onSeekBarChangeListener);
    }

    public static QuestionInfo bindQuestionItem(ViewHolderHelper helper, Activity activity, QuestionInfo data,
                                                  String operateText, boolean showCategory, RichTextView.OnLinkClickListener onLinkClickListener, SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // The answer count is passed to bindOwnerHeader as an empty string here. The count goes to
        // the bottom bar's left text instead, and the category name goes to its right text when
        // showCategory is set.
        bindOwnerHeader(helper, activity, data.getNewsOwner(), data.create_time, operateText, "");
        bindQuestionContent(helper, activity, data, onLinkClickListener, onSeekBarChangeListener);
        bindBottomBar(helper, data.getAnswerCount(), showCategory, data.category_name);
        return data;
    }

    public static void bindQuestionContent(ViewHolderHelper helper, Activity activity, QuestionInfo data,
                                            RichTextView.OnLinkClickListener onLinkClickListener,
                                            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // The rich text view gets the dp_32 dimension by default. Only the single-image type 201
        // switches it to dp_172.
        RichTextView rtv = helper.getView(R.id.richTextView);
        rtv.setDeviationDP(R.dimen.dp_32);
        switch (data.ui_type) {
            // Type 201 is one image. It loads only when the list has a first picture, and
            // otherwise the view keeps whatever it showed before.
            case 201:
                helper.setItemChildClickListener(R.id.iv_img);
                ImageView iv = helper.getView(R.id.iv_img);
                if (data.getPicList() != null && data.getPicList().size() > 0) {
                    loadImageIfChanged(helper, activity, R.id.iv_img, data.getPicList().get(0), iv, false);
                }
                rtv.setDeviationDP(R.dimen.dp_172);
                break;
            // Type 202 is a grid of up to three images. The break inside each else leaves the
            // whole switch early, so one picture hides slots 1 and 2, and two pictures hide slot
            // 2. An empty list leaves all slots untouched.
            case 202:
                helper.setItemChildClickListener(R.id.iv_img0);
                helper.setItemChildClickListener(R.id.iv_img1);
                helper.setItemChildClickListener(R.id.iv_img2);
                if (data.getPicList() != null && data.getPicList().size() > 0) {
                    ImageView iv0 = helper.getView(R.id.iv_img0);
                    if (data.getPicList() != null && data.getPicList().size() > 0) {
                        loadImageIfChanged(helper, activity, R.id.iv_img0, data.getPicList().get(0), iv0, false);
                    }

                    ImageView iv1 = helper.getView(R.id.iv_img1);
                    if (data.getPicList().size() > 1) {
                        iv1.setVisibility(View.VISIBLE);
                        loadImageIfChanged(helper, activity, R.id.iv_img1, data.getPicList().get(1), iv1, false);
                    } else {
                        iv1.setVisibility(View.INVISIBLE);
                        helper.setVisibility(R.id.iv_img2, View.INVISIBLE);
                        break;
                    }

                    ImageView iv2 = helper.getView(R.id.iv_img2);
                    if (data.getPicList().size() > 2) {
                        iv2.setVisibility(View.VISIBLE);
                        loadImageIfChanged(helper, activity, R.id.iv_img2, data.getPicList().get(2), iv2, false);
                    } else {
                        iv2.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                break;
            // Type 203 is an audio item. The owner's avatar is the media image, so the owner must
            // not be null for this type.
            case 203:
                ImageView iv_media = helper.getView(R.id.iv_media);
                ImageLoader.loadImageWithPlaceholder(activity, data.getNewsOwner().getShowAvatar(), iv_media, R.drawable.head_image);
                // The stop icon shows while the item's isPlaying flag is set, and the audio icon
                // shows otherwise.
                helper.setImageResource(R.id.iv_media_type, data.isPlaying ? R.drawable.stop_video_l : R.drawable.icon_media_audio);
                if (!TextUtils.isEmpty(data.audioLength)) {
                    // A length that already contains ":" is shown as is. Otherwise it is read as a
                    // number of seconds and padded. For example, "7" becomes "00:07" and "45"
                    // becomes "00:45". A value that is not numeric makes Integer.valueOf throw.
                    if (data.audioLength.contains(":")) {
                        helper.setText(R.id.tv_audio_time, data.audioLength);
                    } else {
                        helper.setText(R.id.tv_audio_time, "00:" + (Integer.valueOf(data.audioLength) > 9 ? data.audioLength : "0" + data.audioLength));
                    }
                }
                // progress is in milliseconds and is divided by 1000 before formatting as seconds.
                // For example, 12500 becomes 12 seconds.
                helper.setText(R.id.tv_current_time, DateUtils.formatSeconds(data.progress / 1000));

                SeekBar skb = helper.getView(R.id.seekbar);
                skb.setOnSeekBarChangeListener(onSeekBarChangeListener);
                // Max is set before progress because SeekBar clamps progress to the current max. A
                // zero max, or progress that has reached or passed max, resets the bar to 0 out of
                // 100.
                if (data.max > 0 && data.max > data.progress) {
                    skb.setMax(data.max);
                    skb.setProgress(data.progress);
                } else {
                    skb.setProgress(0);
                    skb.setMax(100);
                }
                helper.setItemChildClickListener(R.id.ll_media);
                break;
        }
        List<QARichInfo> richInfoList = data.getQARichInfoList();
        rtv.setDataId(data.item_id);
        // Question content always uses data type 0. Answers pass their item type instead.
        rtv.setDataType(0);
        rtv.setExpandView(true);
        // The text starts collapsed but can expand. Its source here is the question's title field.
        rtv.setExpandedOpen(false);
        rtv.setRichText(data.title, richInfoList);
        rtv.setOnLinkClickListener(onLinkClickListener);
        helper.setItemChildClickListener(R.id.richTextView);
    }

    // ===== Owner Header =====

    public static void bindOwnerHeader(ViewHolderHelper helper, Activity activity, NewsOwner owner, long createTime,
                                         String operateText, String answerNum) {
        // With a null owner, the avatar, label and name views are left as they were. The follow
        // button still shows the not-followed state, and the other fields are still set.
        if (owner != null) {
            ImageView ivFace = (ImageView) helper.getView(R.id.iv_face);
            // The true flag loads through the head-image loader with the head_image placeholder.
            // The URL must not be null.
            loadImageIfChanged(helper, activity, R.id.iv_face, owner.getShowAvatar(), ivFace, true);
            ImageView ivUserType = (ImageView) helper.getView(R.id.iv_user_type);
            setLabelIcon(ivUserType, owner.getUserRole());
            helper.setText(R.id.tv_collection_name, owner.getShowName());
        }
        helper.setText(R.id.tv_collection_time, TimeUtils.transformDate10(createTime));
        helper.setText(R.id.tv_answer_num, answerNum);

        if (TextUtils.isEmpty(operateText)) {
            helper.setVisibility(R.id.tv_operate, false);
        } else {
            helper.setText(R.id.tv_operate, operateText);
            helper.setVisibility(R.id.tv_operate, true);
        }

        TextView btnFollow = (TextView) helper.getView(R.id.tv_add_focus);
        // The same two styles as setFollowButton, except that the not-followed text is
        // btn_attention instead of add_focus.
        boolean isFollow = owner != null && owner.is_follow;
        btnFollow.setText(isFollow ? R.string.btn_attentioned : R.string.btn_attention);
        btnFollow.setBackgroundResource(isFollow ? R.drawable.shape_3_trans_stroke_colorgray : R.drawable.shape_3_trans_stroke_colortheme);
        btnFollow.setTextColor(ContextCompat.getColor(activity, isFollow ? R.color.myTextBlack : R.color.colorTopicVideo));

        // The recommend badge and operation icon are always hidden for these headers.
        helper.setVisibility(false, R.id.tv_recommend, R.id.iv_operation);
        helper.setItemChildClickListener(R.id.iv_face);
        helper.setItemChildClickListener(R.id.iv_user_type);
        helper.setItemChildClickListener(R.id.tv_collection_name);
        helper.setItemChildClickListener(R.id.tv_collection_time);
        helper.setItemChildClickListener(R.id.tv_add_focus);
    }

    /**
     * Loads the image only when the url differs from the one stored in the view's tag.
     */
    public static void loadImageIfChanged(ViewHolderHelper helper, Activity activity, int viewId,
                                            String url, ImageView imageView, boolean isStaff) {
        String url1 = url;
        // The last URL is stored in the view's own tag under the key viewId. The same URL on a
        // rebind skips the load, so the image does not flicker. url must not be null because
        // equals is called on it.
        Object tag = helper.getView(viewId).getTag(viewId);
        if (!url1.equals(tag)) {
            if (isStaff) {
                ImageLoader.loadHeadImageWithPlaceholder(activity, url1, imageView, R.drawable.head_image);
            } else {
                ImageLoader.loadImageWithPlaceholder(activity, url1, imageView, R.drawable.image_def);
            }
            // The tag is written after the load starts, so a first bind with a URL loads, and a
            // second bind with the same URL does nothing.
            helper.setTag(viewId, viewId, url1);
        }
    }

    // ===== Topic Action Buttons =====

    public static void bindTopicActions(ViewHolderHelper helper, Activity activity, SuperInfo data, String btnCollect, String btnComment, String btnThumb) {
        // Sets the collect, comment and like labels, registers their clicks, and colors the
        // collect and like icons from flags parsed out of data.content.
        helper.setText(R.id.tv_topic_collect, btnCollect);
        helper.setText(R.id.tv_topic_evaluate, btnComment);
        helper.setText(R.id.tv_topic_good, btnThumb);
        helper.setItemChildClickListener(R.id.tv_topic_collect);
        helper.setItemChildClickListener(R.id.tv_topic_evaluate);
        helper.setItemChildClickListener(R.id.tv_topic_good);

        TextView tvCollect = (TextView) helper.getView(R.id.tv_topic_collect);
        TextView tvThumb = (TextView) helper.getView(R.id.tv_topic_good);
        boolean is_favorite = false;
        boolean is_thumb = false;

        // The item type decides how content is parsed: 100 to 103 as NewsInfo, and 200 to 203 or
        // 700 to 703 as QuestionInfo. Any other type leaves both flags false, so both icons show
        // unselected.
        if (data.getItemType() >= 100 && data.getItemType() <= 103) {
            NewsInfo info = JSON.parseObject(data.content, NewsInfo.class);
            is_favorite = info.is_favorite;
            is_thumb = info.is_thumb;
        } else if ((data.getItemType() >= 200 && data.getItemType() <= 203)
                || (data.getItemType() >= 700 && data.getItemType() <= 703)) {
            QuestionInfo dataInfo = JSON.parseObject(data.content, QuestionInfo.class);
            is_favorite = dataInfo.is_favorite;
            is_thumb = dataInfo.is_thumb;
        }
        if (!is_favorite) {
            Drawable topic_collect_drawable = activity.getResources().getDrawable(R.drawable.htxq_icon_collect);
            // setCompoundDrawables draws using the drawable's existing bounds, so the bounds are
            // set to its intrinsic size first, or the icon would not show.
            topic_collect_drawable.setBounds(0, 0, topic_collect_drawable.getIntrinsicWidth(), topic_collect_drawable.getIntrinsicHeight());
            tvCollect.setCompoundDrawables(topic_collect_drawable, null, null, null);
            tvCollect.setTextColor(ContextCompat.getColor(activity, R.color.colorGray));
        } else {
            Drawable topic_collect_drawable = activity.getResources().getDrawable(R.drawable.htxq_icon_collect_pre);
            topic_collect_drawable.setBounds(0, 0, topic_collect_drawable.getIntrinsicWidth(), topic_collect_drawable.getIntrinsicHeight());
            tvCollect.setCompoundDrawables(topic_collect_drawable, null, null, null);
            tvCollect.setTextColor(ContextCompat.getColor(activity, R.color.colorTopicVideo));
        }
        if (!is_thumb) {
            Drawable topic_good_drawable = activity.getResources().getDrawable(R.drawable.htxq_icon_good);
            topic_good_drawable.setBounds(0, 0, topic_good_drawable.getIntrinsicWidth(), topic_good_drawable.getIntrinsicHeight());
            tvThumb.setCompoundDrawables(topic_good_drawable, null, null, null);
            tvThumb.setTextColor(ContextCompat.getColor(activity, R.color.colorGray));
        } else {
            Drawable topic_good_drawable = activity.getResources().getDrawable(R.drawable.htxq_icon_good_pre);
            topic_good_drawable.setBounds(0, 0, topic_good_drawable.getIntrinsicWidth(), topic_good_drawable.getIntrinsicHeight());
            tvThumb.setCompoundDrawables(topic_good_drawable, null, null, null);
            tvThumb.setTextColor(ContextCompat.getColor(activity, R.color.colorTopicVideo));
        }
    }

    // ===== Answer Content =====

    public static void bindAnswerContent(ViewHolderHelper helper, Activity activity, QuestionInfo data,
                                          RichTextView.OnLinkClickListener onLinkClickListener,
                                          SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // Works like bindQuestionContent but for answers. It handles types 701 (one image) and 702
        // or 703 (grid), keeps dp_32 for every type, and binds the text field.
        RichTextView rtv = helper.getView(R.id.richTextView);

        rtv.setDeviationDP(R.dimen.dp_32);
        switch (data.ui_type) {
            case 701:
                helper.setItemChildClickListener(R.id.iv_img);
                ImageView iv = helper.getView(R.id.iv_img);
                if (data.getPicList() != null && data.getPicList().size() > 0) {
                    loadImageIfChanged(helper, activity, R.id.iv_img, data.getPicList().get(0), iv, false);
                }
                break;
            case 702:
            // Types 702 and 703 share the grid code. The early breaks leave the switch exactly as
            // they do for type 202.
            case 703:
                helper.setItemChildClickListener(R.id.iv_img0);
                helper.setItemChildClickListener(R.id.iv_img1);
                helper.setItemChildClickListener(R.id.iv_img2);
                if (data.getPicList() != null && data.getPicList().size() > 0) {
                    ImageView iv0 = helper.getView(R.id.iv_img0);
                    loadImageIfChanged(helper, activity, R.id.iv_img0, data.getPicList().get(0), iv0, false);

                    ImageView iv1 = helper.getView(R.id.iv_img1);
                    if (data.getPicList().size() > 1) {
                        iv1.setVisibility(View.VISIBLE);
                        loadImageIfChanged(helper, activity, R.id.iv_img1, data.getPicList().get(1), iv1, false);
                    } else {
                        iv1.setVisibility(View.INVISIBLE);
                        helper.setVisibility(R.id.iv_img2, View.INVISIBLE);
                        break;
                    }

                    ImageView iv2 = helper.getView(R.id.iv_img2);
                    if (data.getPicList().size() > 2) {
                        iv2.setVisibility(View.VISIBLE);
                        loadImageIfChanged(helper, activity, R.id.iv_img2, data.getPicList().get(2), iv2, false);
                    } else {
                        iv2.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                break;
        }
        List<QARichInfo> richInfoList = data.getQARichInfoList();
        rtv.setDataId(data.item_id);
        // The answer's item type is passed as the data type, where questions pass 0.
        rtv.setDataType(data.getItemType());
        rtv.setExpandView(true);
        rtv.setExpandedOpen(false);
        rtv.setRichText(data.text, richInfoList);
        rtv.setOnLinkClickListener(onLinkClickListener);
        helper.setItemChildClickListener(R.id.richTextView);
    }

    // ===== Bottom Bar =====

    public static void bindBottomBar(ViewHolderHelper helper, String bottomLeft, boolean bottomRightShow,
                                      String bottomRightText) {
        // The set-top and red recommend markers are always hidden. The right text shows, and
        // becomes clickable, only when the flag is set and the text is not empty.
        helper.setVisibility(false, R.id.tv_settop, R.id.tv_recommend_red);
        helper.setText(R.id.tv_bottom_left, bottomLeft);
        if (bottomRightShow && !TextUtils.isEmpty(bottomRightText)) {
            helper.setVisibility(R.id.tv_bottom_right, true);
            helper.setText(R.id.tv_bottom_right, bottomRightText);
            helper.setItemChildClickListener(R.id.tv_bottom_right);
        } else {
            helper.setVisibility(R.id.tv_bottom_right, false);
        }
    }

    // ===== User Index Navigation =====

    public static void advanceToUserIndex(final IView view, int userId) {
        // A user id of 0 is ignored, so items without a user open nothing. The id is passed as the
        // single extra to IView.advance.
        if (userId == 0) {
            return;
        }
        view.advance(UserIndexActivity.class, userId);
    }

    public static void advanceToUserIndexForResult(final IView view, int userId, int requestCode) {
        // Same as advanceToUserIndex, but starts the screen for a result under requestCode.
        if (userId == 0) {
            return;
        }
        view.advanceForResult(UserIndexActivity.class, requestCode, userId);
    }

    /**
     * Starts the screen directly from an Activity. The id is put under the extra key "p0".
     */
    public static void startUserIndex(Activity activity, int userId) {
        if (userId == 0) {
            return;
        }
        Intent intent = new Intent(activity, UserIndexActivity.class);
        intent.putExtra("p0", userId);
        activity.startActivity(intent);
    }

    // ===== WebView Setup =====

    @SuppressLint({"SetJavaScriptEnabled"})
    public static void setupWebView(WebView browser) {
        // Turns on JavaScript, DOM storage and geolocation and turns off caching. It allows file
        // access but blocks file URLs from reaching other files or other origins. Zoom is
        // supported with the on-screen controls off.
        WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(false); // hide zoom controls
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);

        browser.setWebChromeClient(new WebChromeClient());

        // Every navigation is handled here, because the method always returns true. A null URL or
        // any file: URL is dropped, and other URLs load in this same WebView rather than an
        // external browser.
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || "file".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * A null content string is ignored. Otherwise the HTML loads with an empty base URL and UTF-8
     * encoding, and no history URL.
     */
    public static void loadHtmlContent(WebView browser, String content) {
        if (null != content) {
            WebSettings settings = browser.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            browser.loadDataWithBaseURL("", content, "text/html", "UTF-8", null);
        }
    }

    // ===== Bitmap/Drawable Utilities =====

    public static String bitmapToBase64(Bitmap mBitmap) {
        // Encodes as PNG, which is lossless, so the quality value of 100 has no effect. NO_WRAP
        // gives one Base64 line with no line breaks.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable returns its own bitmap, not a copy, so the caller shares it with the
        // drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as colors, report -1, so width and height are
        // raised to at least 1, giving a 1x1 bitmap.
        int width = drawable.getIntrinsicWidth();
        if (width <= 0) {
            width = 1;
        }
        int height = drawable.getIntrinsicHeight();
        if (height <= 0) {
            height = 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to the whole canvas before drawing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap loadBitmapResource(Context context, int resource) {
        return BitmapFactory.decodeResource(context.getResources(), resource);
    }

    // ===== System Utilities =====

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static void saveFileToDcim(Context context, File sourceFile, String fileName) {
        // Copies the file into the public DCIM folder under fileName. An existing file with that
        // name is overwritten, and the media scan is requested by copyFileAndScan.
        File downloadFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File resultFile = new File(downloadFile, fileName);
        copyFileAndScan(context, sourceFile, resultFile);
    }

    public static boolean deleteFile(File file) {
        if (file != null) {
            // A null file gives false. Otherwise the result of File.delete is returned.
            return file.delete();
        }
        return false;
    }

    /**
     * Copies src to dst in 1 KB chunks and then asks the media scanner to index dst. Any failure
     * is caught and printed, so the caller gets no signal and no scan is sent.
     */
    public static void copyFileAndScan(Context context, File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            // The broadcast comes after flush, so the scanner sees the complete file.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(dst));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally even after a failure. Each close has its own try,
            // so a failed close of out still lets in be closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    // ===== Talk =====

    public static void loadTalkAndOpen(BasePresenter presenter, final IView view, int label, int id, final String pageTitle) {
        // Fetches the talk URL for the label and id, and opens it in WebActivity. The presenter's
        // async start and finish hooks wrap the request, and errors are shown through the
        // presenter.
        ApiClient.getCustomerServiceCode(label, id, pageTitle, new ResultCallback<String>(pageTitle) {
            @Override
            public void onSuccess(String talkUrl) {
                // An empty URL opens nothing.
                if (TextUtils.isEmpty(talkUrl)) {
                    return;
                }
                // data is not a local variable. It is taken from the ResultCallback instance,
                // which was built with pageTitle.
                view.advance(WebActivity.class, "畅谈通", talkUrl, data);
            }

            @Override
            public void onStart() {
                // Each override calls super first, so the base callback's own handling still runs.
                super.onStart();
                presenter.onStartAsync();
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                presenter.showMessage(message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                presenter.onFinishAsync();
            }
        });
    }

    // ===== Random Utilities =====

    /**
     * @param value      lower bound (inclusive)
     * @param valueRange upper bound (exclusive)
     * @return int in [value, valueRange), or 0 if valueRange is not greater than value
     */
    public static int randomInRange(int value, int valueRange) {
        // For example, (5, 8) calls nextInt(3), which gives 0 to 2, and then adds 5, giving 5 to
        // 7. The difference valueRange - value must fit in an int, or nextInt gets a negative
        // bound and throws.
        Random random = new Random();
        if (valueRange > value) {
            return random.nextInt(valueRange - value) + value;
        }
        return 0;
    }

    /**
     * 保存图片到手机相册并通知系统媒体库更新
     *
     * @param context 上下文
     * @param bm      图片
     */
    public static void saveBitmapToGallery(Context context, Bitmap bm) {
        // The image goes into an app folder at the root of external storage. mkdir creates just
        // that one level, and its result is not checked.
        File appDir = new File(Environment.getExternalStorageDirectory(), "ChuangYeBao");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The millisecond timestamp name gives each save its own file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // After the JPEG is written, the file is also inserted into the MediaStore images
            // table, using the file name as the title.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            ToastUtils.show(context, "保存失败");
            e.printStackTrace();
            // On a write failure, the method shows the failure toast and returns, skipping both
            // the scan broadcast and the success toast.
            return;
        } catch (IOException e) {
            ToastUtils.show(context, "保存失败");
            e.printStackTrace();
            return;
        }
        //更新图库
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtils.show(context, "图片已保存至手机相册");
    }

    public static String formatDecimal(double value) {
        // "#0.00" always gives two decimals and at least one integer digit. For example, 3.14159
        // gives "3.14" and 0.5 gives "0.50". DecimalFormat rounds half-even and uses the default
        // locale's decimal separator.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(value);
    }

}
