/*
 * Drives an audio detail screen: the presenter builds a list header holding the player controls,
 * cover, title, an HTML description in a WebView and a related-course list, then fetches the
 * detail by topic id and binds it. Each successful load stores the detail, sets the previous and
 * next buttons from last_id and next_id, and uses the pay fields to decide whether the description
 * shows clipped behind an overlay or in full. The WebView height is measured after its page
 * finishes and sent back through a Handler, which either applies the clipping rule or resets the
 * view to wrap content before a reload. Switching tracks, checking an order or tapping the overlay
 * text changes topicId or pageState and then reruns the load or the layout step. The view
 * interface lists what the screen must supply: showing the detail, stopping playback, share
 * feedback, the starting topic id, taking the player and receiving the player controls.
 */
package com.cyrodor.chuangyebao.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.czt.mp3recorder.MP3Player;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.BaseDetailContract.BaseDetailPresenter;
import com.cyrodor.chuangyebao.presenter.BaseDetailContract.BaseDetailView;
import com.cyrodor.chuangyebao.bean.AudioData;
import com.cyrodor.chuangyebao.bean.AudioDetail;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AudioDetailActivity;
import com.cyrodor.chuangyebao.view.OrderActivity;
import com.cyrodor.chuangyebao.view.TopicDetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;

import java.util.List;

import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.utils.ToastUtils;

public interface AudioDetailContract {

    /**
     * onStart must run before any click handler here, because it creates the course adapter, the
     * header views and the WebView that those handlers use.
     */
    class AudioDetailPresenter extends BaseDetailPresenter<AudioDetailView> {

        private RatioImageView coverImage;
        private TextView titleText;
        private View originalView;
        private View transparentBg;
        private TextView paidViewingText;
        private View viewoBg;
        private View line2Bg;
        private TextView fullText;
        private FrameLayout webContainer;
        private ImageView preButton;
        private ImageView nextButton;
        private CommentContract3.CommentPresenter<AudioDetailView>.CourseAdapter courseAdapter;
        private RecyclerView recyclerView2;
        private View auditionLayout;
        private boolean collected;
        private AudioDetail audioDetail;

        private WebView webView;
        /**
         * Is -1 until a detail loads. Each successful load sets it to 2 (description clipped when
         * tall), and it becomes 1 once the user unlocks the full text. updateWebLayout does
         * nothing for any other value.
         */
        private int pageState = -1;
        /**
         * Both are parsed from getPriceParam in bindDetail: viewingState holds the is_pay field
         * and payState holds the paid field. Both stay -1 until the first bind.
         */
        private int viewingState = -1;
        private int payState = -1;
        /**
         * Pixel height that a tall description is clipped to. It is read once from dp_160 in
         * initWebView.
         */
        private int collapsedHeight;
        /**
         * Neighbour topic ids taken from the last detail. A value of 0 means there is no
         * neighbour, and the matching button is disabled.
         */
        private int lastId;
        private int nextId;

        // what 0: web content measured, apply layout; otherwise reset the web view to wrap content
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 comes from the layout listener in bindDetail once the page has a real
                // height. Message 1 is sent before every reload, so the next measurement starts
                // from wrap content rather than from a clipped height set earlier.
                if (msg.what == 0) {
                    updateWebLayout();
                } else {
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    webView.setLayoutParams(params);
                }
            }
        };
        /**
         * Last measured content height in pixels. The layout listener writes it and
         * updateWebLayout reads it.
         */
        private int webHeight;

        @Override
        public void onStart() {
            super.onStart();
            // The adapter must exist before initHeader runs, because initHeader attaches it to
            // recyclerView2.
            courseAdapter = new CommentContract3.CommentPresenter.CourseAdapter(mContext);
            courseAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AudioData data = courseAdapter.getDatas().get(position);
                    // Items with no topic_type, or with a type other than audio, video or special,
                    // do nothing. Video passes a title string and the id as text, while the other
                    // two pass the id as an int.
                    if (data.topic_type != null) {
                        switch (data.topic_type) {
                            case "audio":
                                mView.advance(AudioDetailActivity.class, courseAdapter.getItem(position).topic_id);
                                break;
                            case "video":
                                mView.advance(TrainMediaDetailActivity.class, "视频详情", courseAdapter.getItem(position).topic_id + "");
                                break;
                            case "special":
                                mView.advance(TopicDetailActivity.class, courseAdapter.getItem(position).topic_id);
                                break;
                        }
                    }
                }
            });
            // The player comes first and the header second; initHeader hands the controls to the
            // view and ends by loading data.
            initPlayer();
            initHeader();
        }

        protected MP3Player player;

        public void initPlayer() {
            // Destroys any previous player, so repeated calls leave one instance, then hands the
            // new one to the view.
            if (player != null) {
                player.destroy();
                player = null;
            }

            player = new MP3Player();
            mView.setPlayer(player);
        }

        @Override
        void prepare() {

        }

        @Override
        void onReplyResult(boolean collected) {
        }

        @Override
        public void loadData() {
            // Reloads the detail for the current topicId together with the comment list. The nav
            // buttons change topicId before calling this.
            AudioDetailPresenter.this.loadAudioDetail(topicId);
            loadComments();
        }

        @Override
        void onLikeResult() {
            // The toast text is chosen from the state before the flip: when collected was true,
            // the request just removed the favourite.
            String str = collected ? "取消收藏" : "收藏成功";
            ToastUtils.show(mContext, str);
            collected = !collected;
            mView.setLiked(collected);
        }

        @Override
        void reset() {

        }

        public void switchCollect() {
            // Requests the opposite of the local flag. collected itself changes only in
            // onLikeResult, after the server call succeeds.
            like(!collected);
        }

        public void share() {
            // There is nothing to share until a detail has loaded.
            if (audioDetail == null) {
                return;
            }
            //显示分享页面
            ShareDialog dialog = ShareDialog.newInstance("audio_train", audioDetail.id, 0, audioDetail.title, audioDetail.info, audioDetail.media_logo);
            dialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int shareType, int platform, String platformName, boolean isInstalled) {
                    // The view may already be detached by the time sharing completes.
                    if (null != mView) {
                        mView.showShareResult(platform, platformName, isInstalled);
                    }
                }
            });
            dialog.show(mView.getMyFragmentManager(), "Shared");
        }


        public void gotoOrder(int payType) {
            // Needs a loaded detail, an attached view and a logged-in user, and otherwise returns
            // with no feedback. The subject goes to the order screen as a JSON string, along with
            // payType (4 from both the buy and the paid-viewing clicks).
            if (audioDetail == null || mView == null) return;
            if (!FeedItemBinder.checkLogin()) {
                return;
            }
            mView.advance(OrderActivity.class, JSON.toJSONString(audioDetail.subject), payType);
        }

        public void submitAudioAction(int id, int type) {
            ApiClient.checkOrder(id, type, new ResultCallback<List<String>>(id) {
                @Override
                public void onSuccess(List<String> list) {
                    // Success and error both reset the web view to wrap content and reload the
                    // current topic, so the pay state and the layout are rebuilt.
                    handler.sendEmptyMessage(1);
                    loadAudioDetail(topicId);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    handler.sendEmptyMessage(1);
                    loadAudioDetail(topicId);
                }
            });
        }

        public void loadAudioDetail(int audioId) {
            ApiClient.getAudioDetail(audioId, new ResultCallback<AudioDetail>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(AudioDetail audioDetail) {
                    // A null detail or a detached view falls into the else branch, which disables
                    // both nav buttons.
                    if (audioDetail != null && mView != null) {
                        // Every fresh detail starts clipped; updateWebLayout applies this once the
                        // page has been measured.
                        pageState = 2;
                        AudioDetailPresenter.this.audioDetail = audioDetail;
                        mView.showDetail(audioDetail);
                        ImageLoader.loadImageFromUrl(mActivity, audioDetail.media_logo, coverImage, R.drawable.image_def, (int) mActivity.getResources().getDimension(R.dimen.dp_6), 1, false);
                        titleText.setText(audioDetail.title);
                        // bindDetail uses webView, so initWebView must already have run.
                        // initHeader ensures this by creating the WebView before its first
                        // loadData.
                        bindDetail(audioDetail);
                        updateNavButtons(audioDetail);
                        // A null or empty recommend list leaves the adapter's earlier data in
                        // place.
                        if (audioDetail.recommend != null && audioDetail.recommend.size() > 0) {
                            courseAdapter.setDatas(audioDetail.recommend);
                        }
                    } else {
                        preButton.setImageResource(R.drawable.vedio_btn_fastforward_dis);
                        preButton.setEnabled(false);
                        nextButton.setImageResource(R.drawable.vedio_btn_rewind_dis);
                        nextButton.setEnabled(false);
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        public void releaseWebView() {
            // The field is nulled, so later calls do nothing.
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }

        private void initWebView() {
            webView = new WebView(mContext);
            webView.setFocusable(false);
            webView.setVerticalScrollBarEnabled(false);
            FeedItemBinder.setupWebView(webView);
            collapsedHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_160);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(params);
            webContainer.addView(webView);
        }

        private void setWebHeight(int webViewHeight) {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = webViewHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(params);
        }

        private void updateWebLayout() {

            // Content shorter than the clip height is always shown at full height with no overlay,
            // whatever pageState is. For example, with collapsedHeight at 480 px: content of 300
            // px shows at 300; content of 1200 px shows at 480 with the overlay when pageState is
            // 2, and at 1200 when it is 1.
            if (webHeight < collapsedHeight) {
                transparentBg.setVisibility(View.GONE);
                paidViewingText.setVisibility(View.GONE);
                setWebHeight(webHeight);
                return;
            }
            switch (pageState) {
                case 1:
                    transparentBg.setVisibility(View.GONE);
                    paidViewingText.setVisibility(View.GONE);
                    setWebHeight(webHeight);
                    break;
                case 2:
                    transparentBg.setVisibility(View.VISIBLE);
                    paidViewingText.setVisibility(View.VISIBLE);
                    setWebHeight(collapsedHeight);
                    break;
                default:
                    break;
            }
        }

        private void updateNavButtons(AudioDetail audioDetail) {
            lastId = audioDetail.last_id;
            nextId = audioDetail.next_id;
            // An id of 0 means there is no previous track.
            if (lastId == 0) {
                preButton.setImageResource(R.drawable.vedio_btn_fastforward_dis);
                preButton.setEnabled(false);
            } else {
                preButton.setImageResource(R.drawable.vedio_btn_fastforward);
                preButton.setEnabled(true);
            }

            if (nextId == 0) {
                nextButton.setImageResource(R.drawable.vedio_btn_rewind_dis);
                nextButton.setEnabled(false);
            } else {
                nextButton.setImageResource(R.drawable.vedio_btn_rewind);
                nextButton.setEnabled(true);
            }
        }

        // price, is_pay and paid joined by '&'
        public String getPriceParam(AudioDetail audioDetail) {
            String price;
            int is_pay;
            int paid;
            // Channel 2 reads from the subject, whose numeric prices are formatted by
            // FeedItemBinder. Any other channel uses the item's own string prices. A zero discount
            // falls back to the original price. For example, discounts_price "0", original_price
            // "9.9", is_pay 1 and paid 0 give "9.9&1&0".
            if (audioDetail.sales_channel != 2) {
                price = (audioDetail.discounts_price.equals("0") ? audioDetail.original_price : audioDetail.discounts_price);
                is_pay = audioDetail.is_pay;
                paid = audioDetail.paid;
            } else {
                price = FeedItemBinder.formatDecimal(audioDetail.subject.discounts_price == 0.0 ? audioDetail.subject.original_price : audioDetail.subject.discounts_price);
                is_pay = audioDetail.subject.is_pay;
                paid = audioDetail.subject.paid;
            }
            return price + "&" + is_pay + "&" + paid;
        }

        private void bindDetail(AudioDetail audioDetail) {
            // The rows around the description appear only when info has text. Otherwise the
            // WebView keeps whatever it loaded before.
            if (!TextUtils.isEmpty(audioDetail.info) && audioDetail.info.length() != 0) {
                fullText.setVisibility(View.VISIBLE);
                viewoBg.setVisibility(View.VISIBLE);
                originalView.setVisibility(View.VISIBLE);
                line2Bg.setVisibility(View.VISIBLE);
                FeedItemBinder.loadHtmlContent(webView, audioDetail.info);
            } else {
                fullText.setVisibility(View.GONE);
                viewoBg.setVisibility(View.GONE);
                originalView.setVisibility(View.GONE);
                line2Bg.setVisibility(View.GONE);
            }

            // A new client is set on every bind, so only the latest one reports page completion.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The listener waits for a layout with nonzero height, then removes itself so
                    // it fires once per page, and hands off through message 0.
                    webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            webHeight = webView.getHeight();
                            if (webHeight > 0) {
                                webView.removeOnLayoutChangeListener(this);
                                handler.sendEmptyMessage(0);
                            }
                        }
                    });
                }
            });

            // Only parts 1 and 2 are used here; part 0, the price, is ignored.
            String priceParam = getPriceParam(audioDetail);
            String[] whichPrice = priceParam.split("&");
            viewingState = Integer.parseInt(whichPrice[1]);
            payState = Integer.parseInt(whichPrice[2]);
            // When is_pay is 0, the text shows viewing. Otherwise paid 0 asks the user to pay and
            // paid 1 shows viewing, while any other paid value keeps the previous text. Every
            // listed branch hides the audition layout.
            switch (viewingState) {
                case 0:
                    paidViewingText.setText(mContext.getResources().getString(R.string.viewing));
                    auditionLayout.setVisibility(View.GONE);
                    break;
                default:
                    switch (payState) {
                        case 0:
                            paidViewingText.setText(mContext.getResources().getString(R.string.paid_viewing));
                            auditionLayout.setVisibility(View.GONE);
                            break;
                        case 1:
                            paidViewingText.setText(mContext.getResources().getString(R.string.viewing));
                            auditionLayout.setVisibility(View.GONE);
                            break;
                    }
                    break;
            }
        }

        public void onProjectClick() {
            if (mView == null) return;
            if (audioDetail == null) return;
            FeedItemBinder.loadTalkAndOpen(this, mView, audioDetail.project_id, 0, "cybpxztyp-android");
        }

        public void initHeader() {
            mActivity.getLayoutInflater();
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_audio_header, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            auditionLayout = view.findViewById(R.id.audition_layout);
            RatioImageView auditionImage = auditionLayout.findViewById(R.id.riv_audition);
            TextView auditionText = auditionLayout.findViewById(R.id.tv_audition);
            // The header lives in commentAdapter, so these views scroll together with the
            // comments.
            commentAdapter.setHeaderView(view);

            coverImage = view.findViewById(R.id.iv_audio);
            titleText = view.findViewById(R.id.tv_video_name);
            originalView = view.findViewById(R.id.ctv_original);
            transparentBg = view.findViewById(R.id.transparent_bg);
            paidViewingText = view.findViewById(R.id.tv_paid_viewing);
            viewoBg = view.findViewById(R.id.viewo_bg);
            line2Bg = view.findViewById(R.id.line2_bg);
            fullText = view.findViewById(R.id.tv_full);
            webContainer = originalView.findViewById(R.id.fl_webview);
            preButton = view.findViewById(R.id.iv_pre);
            nextButton = view.findViewById(R.id.iv_next);

            SeekBar seekBar = view.findViewById(R.id.seekbar);
            ImageView play = view.findViewById(R.id.iv_play);
            TextView timeTotal = view.findViewById(R.id.tv_audio_time_total);
            TextView timeCurrent = view.findViewById(R.id.tv_audio_time_current);

            // In order, the view receives the play button, seek bar, total time, current time,
            // audition image and audition text.
            mView.bindViews(play, seekBar, timeTotal, timeCurrent, auditionImage, auditionText);

            recyclerView2 = view.findViewById(R.id.rv_course_associated);
            recyclerView2.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView2.setAdapter(courseAdapter);

            View includingBuy = auditionLayout.findViewById(R.id.tv_immediately_buy);
            includingBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoOrder(4);
                }
            });

            preButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mView != null) {
                        // Clears the clipped height, stops playback, then loads the neighbour id.
                        // When lastId is 0 the button is disabled, so this handler does not run.
                        handler.sendEmptyMessage(1);
                        mView.stopPlayback();
                        topicId = lastId;
                        loadData();
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mView != null) {
                        handler.sendEmptyMessage(1);
                        mView.stopPlayback();
                        topicId = nextId;
                        loadData();
                    }
                }
            });

            paidViewingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors bindDetail: free content, or paid content already bought, expands in
                    // place. Paid content not yet bought opens the order screen with pay type 4.
                    if (viewingState == 0) {
                        pageState = 1;
                        updateWebLayout();
                    } else {
                        if (viewingState != 0) {
                            if (payState == 0) {
                                gotoOrder(4);
                            } else if (payState == 1) {
                                pageState = 1;
                                updateWebLayout();
                            }
                        }
                    }
                }
            });

            // topicType and topicId must be set before loadData. initWebView must follow the
            // findViewById calls, because it adds the WebView to webContainer.
            topicType = "audio";
            topicId = mView.getTopicId();
            initWebView();
            loadData();
        }
    }

    interface AudioDetailView extends BaseDetailView {
        void showDetail(AudioDetail audioDetail);

        void stopPlayback();

        void showShareResult(int shareType, String message, boolean success);

        int getTopicId();

        void setPlayer(MP3Player player);

        void bindViews(View... v);
    }
}
