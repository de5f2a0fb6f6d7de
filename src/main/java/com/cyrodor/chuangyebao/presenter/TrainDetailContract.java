/*
 * Drives a training detail screen that shows either a video or a special column above a comment
 * list, with price, purchase, favorite and share actions. After onStart, the view calls
 * setupVideoHeader or setupSpecialHeader, which inflates a header into the inherited comment
 * adapter, binds its widgets to fields, configures the WebView and starts loading. Network
 * callbacks then fill the header. handleDetail stores the TrainVideoDetail and renders price,
 * recommendations and HTML info, while handleColumn stores the Column and renders cover, author
 * and content. Later share, buy and favorite actions read the stored column or video detail and
 * the shared isFavorite flag.
 */
package com.cyrodor.chuangyebao.presenter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.AudioData;
import com.cyrodor.chuangyebao.bean.Column;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.TrainVideoDetail;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AudioDetailActivity;
import com.cyrodor.chuangyebao.view.OrderActivity;
import com.cyrodor.chuangyebao.view.TopicDetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;

import java.text.DecimalFormat;
import java.util.List;

import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public interface TrainDetailContract {

    interface TrainDetailView extends BaseDetailContract.BaseDetailView {

        String getShareSource();

        void showShareResult(int platform, String code, boolean isSuccess);

        void playVideo(int videoId, String url, String cover, String videoDuration, boolean isNeedPay, double price);

        void attachWebView(WebView webView);
    }

    class TrainDetailPresenter extends BaseDetailContract.BaseDetailPresenter<TrainDetailView> {
        /**
         * Header widgets are bound by the setup methods: cover, person, author and update-time
         * views only by the special header; pay, price, buy and associated views only by the video
         * header.
         */
        private ImageView coverImage;
        private TextView titleText;

        private LinearLayout specialPersonLayout;
        private ImageView specialPersonImage;
        private TextView authorText;
        private TextView updateTimeText;

        private WebView webView;
        private LinearLayout payLayout;
        private TextView presentPriceText;
        private TextView priceTypeText;
        private TextView originalPriceText;
        private TextView buyText;

        private TextView associatedTitle;
        private View associatedDivider;
        private RecyclerView associatedRecycler;

        /**
         * Prints at least one integer digit and exactly two decimals, e.g. 9.5 -> "9.50", 0 ->
         * "0.00", 1234.5 -> "1234.50".
         */
        DecimalFormat priceFormat = new DecimalFormat("##0.00");

        /**
         * Created in onStart, so onStart must run before setupVideoHeader attaches it to the
         * recycler.
         */
        protected CourseAdapter recommendAdapter;

        /**
         * Set only by the column callback; onShareClick prefers it over trainVideoDetail when both
         * are present.
         */
        private Column column;
        /**
         * Set only by handleDetail; share, buy and the buy button do nothing while it is null.
         */
        private TrainVideoDetail trainVideoDetail;

        private String shareSource;
        /**
         * Seeded from the server's is_favorite on each load, then flipped locally after each
         * successful favorite request.
         */
        private boolean isFavorite;

        @Override
        public void onStart() {
            super.onStart();

            // Captured once here and reused by share.
            shareSource = mView.getShareSource();
            recommendAdapter = new CourseAdapter(mContext);
        }

        @Override
        public void refresh() {
            super.refresh();
            page = 1;
            onStartAsync();
            loadData();
            refreshView();
        }

        @Override
        void onFollowSuccess() {
            ToastUtils.show(mContext, "关注成功");
        }

        /**
         * position indexes the comment adapter's data list, whose items are cast to Comment; a
         * full notify redraws every row, header included.
         */
        public void updateCommentReplyCount(int position, int count) {
            ((Comment)commentAdapter.getDatas().get(position)).reply_count = count;
            commentAdapter.notifyDataSetChanged();
        }

        public void updateCommentThumb(int position, boolean isThumb, int count) {
            Comment comment = (Comment)commentAdapter.getDatas().get(position);
            comment.is_thumb = isThumb;
            comment.thumb_count = count;
            commentAdapter.notifyDataSetChanged();
        }

        void onLikeChanged(boolean isLiked) {
        }

        public void onCommentCountChanged(int i) {
        }

        @Override
        void onFavoriteSuccess() {
            // The message is chosen from the value before the flip: true means the request just
            // removed the favorite.
            ToastUtils.show(mContext, (isFavorite ? "取消收藏" : "收藏成功"));
            isFavorite = !isFavorite;
            mView.setLiked(isFavorite);
        }

        void onUnfollowSuccess() {
        }

        public void share() {
            // Does nothing until a video detail has loaded, since the project id comes from it.
            if (trainVideoDetail != null) {
                FeedItemBinder.loadTalkAndOpen(this, mView, trainVideoDetail.project_id, 0, shareSource);
            }
        }

        public void onCollectClick() {
            // Requests the opposite of the current favorite state; isFavorite itself changes only
            // in onFavoriteSuccess.
            like(!isFavorite);
        }

        public void onShareClick() {
            int topicId;
            String type;
            String title;
            String des;
            String thumb;
            // Column data wins when both a column and a video detail exist; with neither, an error
            // is shown and no dialog opens.
            if (column != null) {
                topicId = column.column_id;
                type = "special";
                title = column.title;
                des = column.des;
                thumb = column.thumb_pic;
            } else if (trainVideoDetail != null) {
                topicId = trainVideoDetail.video_id;
                type = "video_train";
                title = trainVideoDetail.title;
                // Decoded twice so entity-escaped markup becomes plain text, e.g.
                // "&lt;b&gt;x&lt;/b&gt;" -> "<b>x</b>" -> "x".
                des = Html.fromHtml(Html.fromHtml(trainVideoDetail.description).toString()).toString();
                thumb = trainVideoDetail.media_logo;
            } else {
                showMessage("获取分享信息失败");
                return;
            }

            ShareDialog dialog = ShareDialog.newInstance(type, topicId, 1, title,
                    des, thumb);
            dialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int platform, int code, String msg, boolean isSuccess) {
                    // The view may be gone by the time the share result arrives.
                    if (mView != null) {
                        mView.showShareResult(code, msg, isSuccess);
                    }
                }
            });
            dialog.show(mView.getMyFragmentManager(), "Shared");
        }

        public void setupVideoHeader(int topicId) {
            // Inflated without a parent, so explicit full-width, wrap-height layout params are set
            // before the view becomes the adapter header.
            View view = mActivity.getLayoutInflater().inflate(R.layout.layout_train_video_detail, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            commentAdapter.setHeaderView(view);
            payLayout = (LinearLayout) view.findViewById(R.id.ll_video_pay_layout);
            originalPriceText = (TextView) view.findViewById(R.id.tv_original_price);
            presentPriceText = (TextView) view.findViewById(R.id.tv_present_price);
            priceTypeText = (TextView) view.findViewById(R.id.tv_price_type);
            titleText = (TextView) view.findViewById(R.id.tv_video_name);
            buyText = (TextView) view.findViewById(R.id.tv_topic_buy);
            webView = (WebView) view.findViewById(R.id.web_content);
            associatedTitle = (TextView) view.findViewById(R.id.tv_associated);
            associatedDivider = view.findViewById(R.id.view_associated);
            associatedRecycler = (RecyclerView) view.findViewById(R.id.rv_course_associated);
            associatedRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            associatedRecycler.setAdapter(recommendAdapter);
            recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AudioData data = (AudioData) recommendAdapter.getDatas().get(position);
                    // Recommendation items open the detail screen matching their topic_type; any
                    // other type does nothing.
                    switch (data.topic_type) {
                        case "audio":
                            mView.advance(AudioDetailActivity.class, data.topic_id);
                            break;
                        case "video":
                            mView.advance(TrainMediaDetailActivity.class, "视频详情", data.topic_id + "");
                            break;
                        case "special":
                            mView.advance(TopicDetailActivity.class, data.topic_id);
                            break;
                    }
                }
            });

            buyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buy button proceeds only with a loaded detail, a logged-in user and a
                    // subject that is payable (is_pay not 0) and not yet paid (paid 0); it sends
                    // the subject as JSON with code 4.
                    if (trainVideoDetail == null || mView == null) {
                        return;
                    }
                    if (!FeedItemBinder.checkLogin()) {
                        return;
                    }
                    if (trainVideoDetail.subject.is_pay == 0 || trainVideoDetail.subject.paid != 0) {
                        return;
                    }
                    mView.advance(OrderActivity.class,
                            JSON.toJSONString(trainVideoDetail.subject), 4);
                }
            });

            // The WebView is configured before loading starts, and media type 0 makes handleDetail
            // start video playback.
            initWebView();
            loadVideoDetail(0, topicId);
            // topicType and topicId are assigned before refresh() runs.
            topicType = "video";
            this.topicId = topicId;
            refresh();
        }

        public void buy() {
            // Unlike the buy button, this path sends the whole detail as JSON with code 1 and does
            // not check whether it is already paid.
            if (mView == null || trainVideoDetail == null) {
                return;
            }
            if (!FeedItemBinder.checkLogin()) {
                return;
            }

            mView.advance(OrderActivity.class, JSON.toJSONString(trainVideoDetail), 1);
        }

        public void setupSpecialHeader(int topicId) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.layout_train_special_detail, null);
            coverImage = (ImageView) view.findViewById(R.id.iv_audio);
            titleText = (TextView) view.findViewById(R.id.tv_video_name);
            specialPersonLayout = (LinearLayout) view.findViewById(R.id.ll_special_person);
            specialPersonImage = (ImageView) view.findViewById(R.id.iv_special_person);
            authorText = (TextView) view.findViewById(R.id.tv_special_person);
            updateTimeText = (TextView) view.findViewById(R.id.tv_special_time);
            webView = (WebView) view.findViewById(R.id.common_webview);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            commentAdapter.setHeaderView(view);

            // Runs only after webView is bound from this header's layout.
            initWebView();

            this.topicType = "special";
            this.topicId = topicId;
            // Comments are refreshed right away, while the column itself comes from a separate
            // request whose result fills the header later.
            refresh();
            ApiClient.getTrainColumn(topicId, new ResultCallback<Column>() {
                @Override
                public void onSuccess(Column data) {
                    handleColumn(data);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    showMessage(error);
                }

                public void handleColumn(Column column) {
                    // A null column leaves the header empty and keeps any earlier column.
                    if (column == null) {
                        return;
                    }

                    TrainDetailPresenter.this.column = column;
                    isFavorite = column.is_favorite;
                    mView.setLiked(isFavorite);
                    ImageLoader.loadImage(mActivity, column.thumb_pic, coverImage);
                    titleText.setText(column.title);
                    authorText.setText(column.author);
                    // The long literal 1000l widens the product, so seconds like 1700000000 become
                    // 1700000000000 ms without int overflow.
                    updateTimeText.setText(TimeUtils.ymd(column.update_time * 1000l));

                    // Type 1 renders inline HTML and type 2 loads a link; other values leave the
                    // WebView empty.
                    switch (column.content_type) {
                        case 1:
                            loadHtmlContent(column.content);
                            break;
                        case 2:
                            loadUrlContent(column.link);
                            break;
                    }
                }
            });
        }

        @SuppressLint("SetJavaScriptEnabled")
        private void initWebView() {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDisplayZoomControls(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(true);
            webView.setWebChromeClient(new WebChromeClient());
            // Link clicks to the app's own pages are loaded into this same WebView, other sites go to the browser.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // When openOutside reports the URL handled, the WebView does not load it.
                    if (ApiClient.openOutside(view, url)) return true;
                    view.loadUrl(url);
                    return true;
                }
            });
        }

        private void loadUrlContent(String url) {
            // Only link content is handed to the view through attachWebView; inline HTML is not.
            if (mView != null) {
                mView.attachWebView(webView);
            }
            webView.loadUrl(url);
        }

        private void loadHtmlContent(String htmlString) {
            // Loaded with a null base URL as UTF-8 text/html; a null string shows a retry message
            // instead.
            if (htmlString != null) {
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
            } else {
                showMessage("未获取到内容,请稍后重试!");
            }
        }

        /**
         * mediaType 0 starts playback through the view and 1 loads the cover image; other values
         * do neither.
         */
        public void loadVideoDetail(final int mediaType, final int videoId) {
            ApiClient.getTrainVideoDetail(videoId, new ResultCallback<TrainVideoDetail>() {
                @Override
                public void onSuccess(TrainVideoDetail data) {
                    handleDetail(data);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    Log.i("amp", "error:" + error);
                    showMessage(error);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

                public void handleDetail(TrainVideoDetail trainVideoDetail) {
                    if (trainVideoDetail == null) {
                        return;
                    }

                    // With no recommendations the title and divider are hidden, but the adapter
                    // keeps whatever data it had.
                    if (trainVideoDetail.recommend != null && trainVideoDetail.recommend.size() > 0) {
                        recommendAdapter.setDatas(trainVideoDetail.recommend);
                        associatedTitle.setVisibility(View.VISIBLE);
                        associatedDivider.setVisibility(View.VISIBLE);
                    } else {
                        associatedTitle.setVisibility(View.GONE);
                        associatedDivider.setVisibility(View.GONE);
                    }

                    TrainDetailPresenter.this.trainVideoDetail = trainVideoDetail;
                    isFavorite = trainVideoDetail.is_favorite;
                    mView.setLiked(isFavorite);

                    titleText.setText(trainVideoDetail.title);
                    // is_pay 1 shows the "paid premium" label and 2 the "limited-time offer"
                    // label; any other value hides the whole price row.
                    if (trainVideoDetail.is_pay != 1 && trainVideoDetail.is_pay != 2) {
                        payLayout.setVisibility(View.GONE);
                    } else {
                        payLayout.setVisibility(View.VISIBLE);
                        presentPriceText.setText("¥" + priceFormat.format(trainVideoDetail.discounts_price));
                        // The original price is shown struck through only when it differs, e.g.
                        // discount 9.9 and original 19.9 show "¥9.90" and a struck "¥19.90".
                        if (trainVideoDetail.discounts_price == trainVideoDetail.original_price) {
                            originalPriceText.setVisibility(View.GONE);
                        } else {
                            originalPriceText.setVisibility(View.VISIBLE);
                            originalPriceText.setText("¥" + priceFormat.format(trainVideoDetail.original_price));
                            // The span covers the whole trimmed text, so the currency sign is
                            // struck through too.
                            SpannableString spannableString = new SpannableString(originalPriceText.getText().toString().trim());
                            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            originalPriceText.setText(spannableString);
                        }
                        if (trainVideoDetail.is_pay == 1) {
                            priceTypeText.setText("付费精品");
                        } else if (trainVideoDetail.is_pay == 2) {
                            priceTypeText.setText("限时优惠");
                        }
                    }

                    // A null subject leaves the buy button's visibility unchanged; otherwise it
                    // shows only for a non-zero sales_channel.
                    if (trainVideoDetail.subject != null) {
                        if (trainVideoDetail.sales_channel == 0) {
                            buyText.setVisibility(View.GONE);
                        } else {
                            buyText.setVisibility(View.VISIBLE);
                        }
                    }

                    loadHtmlContent(trainVideoDetail.info);

                    switch (mediaType) {
                        case 0:
                            int isPay = trainVideoDetail.is_pay;
                            // Reduces to is_pay != 0 && paid != 1: is_pay 0 -> false, is_pay 1
                            // with paid 1 -> false, is_pay 2 with paid 0 -> true.
                            boolean isNeedPay = isPay != 0 && (isPay == 0 || trainVideoDetail.paid != 1);
                            // A discounted price of 0 falls back to the original price, e.g.
                            // discount 0 and original 29.9 pass 29.9.
                            mView.playVideo(trainVideoDetail.video_id, trainVideoDetail.media_url, trainVideoDetail.media_logo,
                                    trainVideoDetail.media_length, isNeedPay, trainVideoDetail.discounts_price == 0 ? trainVideoDetail.original_price : trainVideoDetail.discounts_price);
                            break;
                        case 1:
                            ImageLoader.loadImage(mActivity, trainVideoDetail.media_logo, coverImage);
                            break;
                    }
                }
            });
        }

        @Override
        public void onCommentsLoaded() {
            // The adapter or view may already be gone when comments arrive.
            if (commentAdapter == null || mView == null) {
                return;
            }
            super.onCommentsLoaded();
            // Scrolls to the index equal to the comment count after the base class handles the
            // loaded comments.
            mView.scrollToPosition(commentAdapter.getDataCount());
        }

        public void loadColumnList(int type, int page) {
            // The video detail is reloaded whether the request succeeds or fails
            ApiClient.checkOrder(type, page, new ResultCallback<List<String>>(type) {
                @Override
                public void onSuccess(List<String> data) {
                    handleList(data);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    loadVideoDetail(0, ((Integer)data).intValue());
                }

                public void handleList(List<String> list) {
                    loadVideoDetail(0, ((Integer)data).intValue());
                }
            });
        }
    }
}
