/*
 * Presenter for a project index screen: a header of project details sits above a list of
 * question-and-answer entries. onStart reads the request id, project id, view type and business
 * from the view and installs the Q&A adapter. It then either binds a ProjectIndex the view
 * supplies (view type 1) or fetches one through ApiClient. Binding inflates the header once, fills
 * the product, shop and pingpai media rows and the interview block, and then requests the
 * project's questions to fill the Q&A list. In view type 1 the header also shows a business block,
 * whose video banner page decides which entry's play, comment, praise and title texts appear.
 * Clicks open detail activities through mView.advance, and some actions are only posted as RxBus
 * events.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.AnswerInfo;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.ProjectIndex;
import com.cyrodor.chuangyebao.bean.ProjectIndex.IndexImage;
import com.cyrodor.chuangyebao.bean.ProjectIndex.IndexVideo;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AnswerDetailActivity;
import com.cyrodor.chuangyebao.view.ProjectImageActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ScreenUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.SlideView;

/**
 * Groups the view contract with the presenter that drives it, including the presenter's inner
 * adapters and row model.
 */
public interface ProjectIndexContract {

    /**
     * onStart reads each getter once. The request id is used to fetch, the view type picks the
     * layout mode, the ProjectIndex and BusinessBean are used directly in mode 1, and the project
     * id string is used for questions and talk in mode 1.
     */
    interface ProjectIndexView extends BaseListContract.BaseView {
        int getRequestId();

        int getViewType();

        ProjectIndex getProjectIndex();

        BusinessBean getBusiness();

        String getProjectId();
    }

    /**
     * All header view fields stay null until createHeaderView runs. The business block fields are
     * assigned only when viewType is 1, so code that touches them must run only in that mode.
     */
    class ProjectIndexPresenter<T extends ProjectIndexView> extends BaseListContract.BasePresenter2<T> {
        private QandaListAdapter qandaAdapter;
        /**
         * The three media rows share one adapter type. Their click handlers differ: product sends
         * section code 1 with the product images, shop sends code 2 with the shop images, and
         * story opens videos only.
         */
        private MediaListAdapter productAdapter;
        private MediaListAdapter shopAdapter;
        private MediaListAdapter storyAdapter;

        /**
         * Holds the last non-null data given to bindProjectIndex. Click handlers read it later for
         * image lists, the interview video, custid, projectid and the description, so it must be
         * set before those views can be tapped.
         */
        private ProjectIndex projectIndex;
        /**
         * Passed to ApiClient.getUserProject when the index is fetched instead of being supplied
         * by the view.
         */
        private int requestId;
        private String projectId;
        // set once a thumb request succeeded
        private boolean thumbChanged;
        /**
         * A value of 1 means the index and business come from the view and the business block is
         * shown. Any other value fetches the index and shows the store summary row instead.
         */
        private int viewType;

        /**
         * Hidden by showBannerAt whenever the business has no banner entries.
         */
        private Group videoGroup;
        SlideView videoBanner;
        ImageView certifiedIcon;
        TextView businessTitleText;
        TextView playText;
        TextView messageText;
        TextView praiseText;
        TextView industryText;
        TextView franchiseNumText;
        TextView shopAreaNumText;
        TextView investmentNumText;
        TextView companyNameText;
        TextView onlineConsultingText;
        TextView acquireDataText;
        TextView focusNumText;
        /**
         * The banner entry now on display. showBannerAt sets it together with itemId, and both are
         * public so other code can read which entry is current.
         */
        public ProjectIndex.MediaBannerInfo bannerInfo;

        TextView storeNumText;
        TextView storeAreaText;
        TextView storeTypeText;

        RecyclerView productRecycler;
        LinearLayout productLayout;
        RecyclerView shopRecycler;
        LinearLayout shopLayout;
        RecyclerView storyRecycler;
        LinearLayout storyLayout;

        LinearLayout figureLayout;
        RatioImageView figureImage;
        ImageView playIcon;
        TextView figureNameText;
        TextView figureCallText;
        RichTextView figureIntroText;

        LinearLayout qandaLayout;

        /**
         * Inflated only in mode 1. The business views it contains can be found by id only after
         * that.
         */
        ViewStub videoViewStub;
        /**
         * Zero-based index into business.video.banner for the page being shown. It is posted as
         * text with the share event.
         */
        private int currentBannerIndex;
        /**
         * item_id of the banner entry now shown. It is refreshed on each showBannerAt call.
         */
        public int itemId;
        private BusinessBean business;

        @Override
        public void onStart() {
            super.onStart();

            requestId = mView.getRequestId();
            projectId = mView.getProjectId();
            viewType = mView.getViewType();
            business = mView.getBusiness();

            qandaAdapter = new QandaListAdapter(mContext);
            setAdapterWithLoadMore(qandaAdapter, false);

            // Mode 1 binds synchronously with no request, so the checkEmpty call in
            // loadProjectIndex's onFinish does not happen on this path.
            if(viewType == 1){
                bindProjectIndex(mView.getProjectIndex());
                // Stops the outer list from taking part in nested scrolling, leaving scrolling to
                // its parent.
                recyclerView.setNestedScrollingEnabled(false);
            }else{
                loadProjectIndex();
            }
        }

        public View createHeaderView() {
            // recyclerView is passed only to resolve layout params. Attaching is left to the
            // adapter's header slot, which is why attachToRoot is false.
            final View view = mActivity.getLayoutInflater().inflate(R.layout.layout_project_index_header, recyclerView, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout index = view.findViewById(R.id.ll_index);
            videoViewStub = view.findViewById(R.id.project_video_vs);
            storeNumText = view.findViewById(R.id.tv_xmh_storenum);
            storeAreaText = view.findViewById(R.id.tv_xmh_storearea);
            storeTypeText = view.findViewById(R.id.tv_xmh_storetype);

            productRecycler = view.findViewById(R.id.rv_xmh_product);
            productLayout = view.findViewById(R.id.ll_xmh_product);
            shopRecycler = view.findViewById(R.id.rv_xmh_shop);
            shopLayout = view.findViewById(R.id.ll_xmh_shop);
            storyRecycler = view.findViewById(R.id.rv_xmh_story);
            storyLayout = view.findViewById(R.id.ll_xmh_story);

            figureLayout = view.findViewById(R.id.ll_xmh_figure);
            figureImage = view.findViewById(R.id.iv_img);
            playIcon = view.findViewById(R.id.iv_play);
            figureNameText = view.findViewById(R.id.ll_xmh_figure_name);
            figureCallText = view.findViewById(R.id.ll_xmh_figure_call);
            figureIntroText = view.findViewById(R.id.tv_xmh_figure_intro);

            qandaLayout = view.findViewById(R.id.ll_qanda);

            // ll_index holds the store summary row. It is shown only outside mode 1, matching
            // bindProjectIndex, which fills those texts only when viewType is not 1.
            index.setVisibility(viewType == 1 ? View.GONE : View.VISIBLE);
            if(viewType == 1){
                // The stub must be inflated before the lookups below, or these ids would not
                // resolve. Outside mode 1 these fields stay null.
                videoViewStub.inflate();

                videoGroup = view.findViewById(R.id.project_group);
                certifiedIcon = view.findViewById(R.id.iv_certified);
                industryText = view.findViewById(R.id.tv_industry_classification);
                franchiseNumText = view.findViewById(R.id.tv_franchise_num);
                shopAreaNumText = view.findViewById(R.id.tv_shop_area_num);
                focusNumText = view.findViewById(R.id.tv_focus_num);
                videoBanner = view.findViewById(R.id.video_banner);
                investmentNumText = view.findViewById(R.id.tv_investment_num);
                companyNameText = view.findViewById(R.id.tv_company_name);
                onlineConsultingText = view.findViewById(R.id.tv_online_consulting);
                acquireDataText = view.findViewById(R.id.tv_acquire_data);
                playText = view.findViewById(R.id.tv_play);
                messageText = view.findViewById(R.id.tv_message);
                praiseText = view.findViewById(R.id.tv_praise);
                businessTitleText = view.findViewById(R.id.business_title_tv);

                onlineConsultingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Consult and acquire-data only broadcast an event with an empty payload.
                        // Whatever subscribes to these tags does the work.
                        RxBus.get().post("consult", "");
                    }
                });

                acquireDataText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RxBus.get().post("acquireData", "");
                    }
                });

                view.findViewById(R.id.share_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The payload is the current banner index as text. For example, when
                            // the third entry is shown, "2" is sent.
                            RxBus.get().post("/ugc/user/share", ""+ currentBannerIndex);
                        }
                });

                // Needs both the business views found just above and the business read in onStart.
                // It also shows entry 0 before any paging happens.
                bindBusinessInfo();

                videoBanner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Worked case with three banners: positions 1, 2 and 3 map to indexes 0, 1
                        // and 2. Position 0 or 4 falls to the else branch, which sets index 2.
                        // This runs on every scroll callback, so the stats are rewritten
                        // repeatedly during a drag.
                        if (position > 0 && position <= business.video.banner.size())
                        {
                            //当第0张被滑动到第1张,currentBannerIndex为0,以此类推
                            currentBannerIndex = position - 1;
                            showBannerAt(currentBannerIndex);
                        }
                        else
                        {
                            //当第1张被滑动到第N张(最后1张)时,位置为0,发现并调正
                            //当第N张被滑动到第0张(第1张)时,位置为N+1,发现并调正
                            currentBannerIndex = business.video.banner.size() - 1;
                            showBannerAt(currentBannerIndex);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                videoBanner.setOnItemChildClickListener(new SlideView.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(View view, int position) {
                        // Here the child click position is used directly as the banner index, with
                        // no offset, to open that entry's video.
                        mView.advance(VideoDetailActivity.class, business.video.banner.get(position).id);
                    }
                });
            }

            // The interview text starts expandable with a fixed expand label. The link listener
            // below swaps in the full project description when it is expanded.
            figureIntroText.setExpandText("展开");
            figureIntroText.setExpandView(true);
            figureIntroText.setExpandedOpen(true);

            // One divider instance is added to all three rows. It is white and dp_10 wide, and
            // includes the start edge so the first item is inset too.
            BaseRecyclerDivider productDivider = new BaseRecyclerDivider();
            productDivider.setColor(ContextCompat.getColor(mContext, R.color.colorWhite));
            productDivider.setDivider((int) mContext.getResources().getDimension(R.dimen.dp_10));
            productDivider.setIncludeStartEdge(true);

            LinearLayoutManager productManager = new LinearLayoutManager(mContext);
            productManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            // The three horizontal rows sit inside the header, so their nested scrolling is turned
            // off like the outer list's.
            productRecycler.setNestedScrollingEnabled(false);
            shopRecycler.setNestedScrollingEnabled(false);
            storyRecycler.setNestedScrollingEnabled(false);

            productRecycler.setLayoutManager(productManager);
            productRecycler.addItemDecoration(productDivider);

            productAdapter = new MediaListAdapter(mContext);
            productAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MediaItem item = productAdapter.getItem(position);
                    // Videos open by their own id. Images open the gallery with section code 1,
                    // the tapped image id and the whole product image list serialized to JSON, so
                    // the gallery receives every image in the section.
                    if (item.isVideo) {
                        mView.advance(VideoDetailActivity.class, item.id);
                    } else {
                        mView.advance(ProjectImageActivity.class,
                                1, item.id, JSON.toJSONString(projectIndex.product.imgs));
                    }
                }
            });
            productRecycler.setAdapter(productAdapter);

            LinearLayoutManager shopManager = new LinearLayoutManager(mContext);
            shopManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            shopRecycler.setLayoutManager(shopManager);
            shopRecycler.addItemDecoration(productDivider);

            shopAdapter = new MediaListAdapter(mContext);
            shopAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MediaItem item = shopAdapter.getItem(position);
                    // Same handling as the product row, but with section code 2 and the shop image
                    // list.
                    if (item.isVideo) {
                        mView.advance(VideoDetailActivity.class, item.id);
                    } else {
                        mView.advance(ProjectImageActivity.class,
                                2, item.id, JSON.toJSONString(projectIndex.shop.imgs));
                    }
                }
            });
            shopRecycler.setAdapter(shopAdapter);

            LinearLayoutManager storyManager = new LinearLayoutManager(mContext);
            storyManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            storyRecycler.setLayoutManager(storyManager);
            storyRecycler.addItemDecoration(productDivider);

            storyAdapter = new MediaListAdapter(mContext);
            storyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MediaItem item = storyAdapter.getItem(position);
                    // Story rows react only to video items. Tapping an image item does nothing.
                    if (item.isVideo) {
                        mView.advance(VideoDetailActivity.class, item.id);
                    }
                }
            });
            storyRecycler.setAdapter(storyAdapter);

            figureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the first interview video. figureLayout is made visible only when that
                    // list is non-empty, so the click can only happen then.
                    mView.advance(VideoDetailActivity.class, projectIndex.Interview.video.get(0).id);
                }
            });

            figureCallText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 1 the talk uses the view's projectId string, which must parse as a
                    // decimal integer. In other modes it uses projectIndex.projectid. The last
                    // argument is a different fixed tag per mode.
                    if(viewType == 1){
                        FeedItemBinder.loadTalkAndOpen(ProjectIndexPresenter.this,
                                mView, Integer.parseInt(projectId),projectIndex.custid,"cybxm-android");
                    }else{
                        FeedItemBinder.loadTalkAndOpen(ProjectIndexPresenter.this,
                                mView, projectIndex.projectid,projectIndex.custid,"cybxmh-android");
                    }
                }
            });

            figureIntroText.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                @Override
                public void onEmojiClick(RichTextView richTextView, Object object) {

                }

                @Override
                public void onAtClick(RichTextView richTextView, Object object) {

                }

                @Override
                public void onUrlClick(RichTextView richTextView, Object object) {

                }

                @Override
                public void onAllClick(RichTextView richTextView) {
                    // Only the expand action is handled. It turns off expand mode and replaces the
                    // shown interview description with projectIndex.description.
                    richTextView.setExpandView(false);
                    richTextView.setRichText(projectIndex.description,null);
                }

                @Override
                public void onTopicClick(RichTextView richTextView, Object object) {

                }
            });

            return view;
        }

        /**
         * Fills the certified icon, category, store count, store area, follower count, investment
         * and company name from business. It passes one logo URL per banner entry to the slide
         * view, then shows entry 0.
         */
        private void bindBusinessInfo() {
            certifiedIcon.setVisibility(business.is_authentication ? View.VISIBLE : View.GONE);
            industryText.setText(business.cate_name);
            franchiseNumText.setText(business.storenum + "家");
            // A blank storearea is shown as 0 before the area unit.
            shopAreaNumText.setText((business.storearea.equals("") ? 0 : business.storearea) + "㎡");
            focusNumText.setText(business.count.follow + "");

            List<String> logoList = new ArrayList<>();
            if (business.video.banner != null && business.video.banner.size()>0) {
                for (int i = 0; i < business.video.banner.size(); i++) {
                    // Logos are collected in banner order, so slide page k shows the logo of
                    // banner entry k.
                    logoList.add(business.video.banner.get(i).logo);
                }
                videoBanner.setImageViewsToUrl(logoList, new SlideView.ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        // Image loads that arrive after the presenter has lost its activity are
                        // dropped instead of being started.
                        if (mActivity != null) {
                            ImageLoader.loadImageWithPlaceholder(mActivity, path, imageView, R.drawable.image_def);
                        }
                    }
                });
            }
            // The investment figure is shown only when online equals 1. Any other value shows a
            // fixed label.
            investmentNumText.setText(business.online == 1 ? business.investment : "面议");
            companyNameText.setText(business.cust_name);

            // Showing entry 0 here also handles the no-banner case, because showBannerAt hides the
            // video group.
            showBannerAt(0);
        }

        /**
         * index must lie between 0 and the banner count minus one. The early return covers a null
         * or empty banner list. Otherwise the group is shown, and bannerInfo, itemId, play count,
         * comment count, praise state and title are all updated from one entry.
         */
        private void showBannerAt(int index) {
            if (business.video.banner == null || business.video.banner.size()<=0) {
                videoGroup.setVisibility(View.GONE);
                return;
            }
            videoGroup.setVisibility(View.VISIBLE);
            bannerInfo = business.video.banner.get(index);
            itemId = business.video.banner.get(index).item_id;
            playText.setText(bannerInfo.count.getPlayTimesTotalString());
            messageText.setText(bannerInfo.count.comment + "");
            setPraiseView(praiseText, bannerInfo.is_thumb, bannerInfo.count.thumb_up);
            businessTitleText.setText(bannerInfo.title);
        }

        /**
         * The filled icon marks a praised entry and the outline icon an unpraised one. A count of
         * 0 or less shows a fixed label; for example, 0 shows the label and a positive count is
         * formatted by NumberUtils.formatCount.
         */
        private void setPraiseView(TextView praiseText, boolean is_thumb, int count) {
            Drawable drawable;

            if (is_thumb) {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.praise_fill);
            } else {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.praise);
            }
            //设置图片的位置和大小
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // setCompoundDrawables uses the bounds already set on the drawable, which is why
            // setBounds is called first.
            praiseText.setCompoundDrawables(drawable, null, null, null);
            praiseText.setText(count > 0 ? (NumberUtils.formatCount(count)) : "点赞");
        }

        public void loadProjectIndex() {
            // Success binds the result. Errors show the message. onFinish runs checkEmpty after
            // either outcome, so the empty state reflects whether a header was attached.
            ApiClient.getUserProject(requestId, new ResultCallback<ProjectIndex>() {
                @Override
                public void onSuccess(ProjectIndex data) {
                    handleIndex(data);
                }

                public void handleIndex(ProjectIndex data) {
                    bindProjectIndex(data);
                }

                @Override
                public void onError(String event) {
                    super.onError(event);
                    showMessage(event);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    checkEmpty();
                }
            });
        }

        private void bindProjectIndex(ProjectIndex data) {
            // A null result skips all binding but still reaches the detail event posted at the
            // end.
            if(data != null){
                // The header is created only on the first non-null bind. Later binds reuse the
                // same views and adapters.
                if(qandaAdapter.getHeaderViewsCount() == 0) {
                    qandaAdapter.setHeaderView(createHeaderView());
                }
                // Assigned before the sections are filled, so click handlers always read the data
                // now on screen.
                this.projectIndex = data;

                if(viewType != 1){
                    storeNumText.setText(data.storenum + "家");
                    if(TextUtils.isEmpty(data.storearea)){
                        storeAreaText.setText("未知");
                    }else{
                        storeAreaText.setText(data.storearea + "㎡");
                    }
                    // Outside mode 1 the category list must hold at least one name, since only its
                    // first element is read.
                    storeTypeText.setText(data.category_name.get(0));
                }

                // Each section lists its videos first and then its images. For example, 2 videos
                // and 3 images give 5 items, with the videos at positions 0 and 1. Videos keep
                // their logo and title; images use their thumb and name.
                List<MediaItem> medias = new ArrayList<>();
                if(data.product != null){
                    if(data.product.video != null && data.product.video.size() > 0){
                        for (IndexVideo video : data.product.video){
                            MediaItem item = new MediaItem();
                            item.id = video.id;
                            item.title = video.title;
                            item.logo = video.logo;
                            item.isVideo = true;
                            medias.add(item);
                        }
                    }
                    if(data.product.imgs != null && data.product.imgs.size() > 0){
                        for (IndexImage image : data.product.imgs){
                            MediaItem item = new MediaItem();
                            item.id = image.id;
                            item.title = image.name;
                            item.logo = image.thumb;
                            item.isVideo = false;
                            medias.add(item);
                        }
                    }
                }
                // The section is hidden when it has no items, and in that case setDatas is not
                // called.
                if(medias.size()>0){
                    productLayout.setVisibility(View.VISIBLE);
                    productAdapter.setDatas(medias);
                }else{
                    productLayout.setVisibility(View.GONE);
                }

                // A fresh list is started for each section instead of reusing the one passed to
                // the previous adapter.
                medias = new ArrayList<>();
                if(data.shop != null){
                    if(data.shop.video != null && data.shop.video.size() > 0){
                        for (IndexVideo video : data.shop.video){
                            MediaItem item = new MediaItem();
                            item.id = video.id;
                            item.title = video.title;
                            item.logo = video.logo;
                            item.isVideo = true;
                            medias.add(item);
                        }
                    }
                    if(data.shop.imgs != null && data.shop.imgs.size() > 0){
                        for (IndexImage image : data.shop.imgs){
                            MediaItem item = new MediaItem();
                            item.id = image.id;
                            item.title = image.name;
                            item.logo = image.thumb;
                            item.isVideo = false;
                            medias.add(item);
                        }
                    }
                }
                if(medias.size()>0){
                    shopLayout.setVisibility(View.VISIBLE);
                    shopAdapter.setDatas(medias);
                }else{
                    shopLayout.setVisibility(View.GONE);
                }

                medias = new ArrayList<>();
                if(data.pingpai != null){
                    if(data.pingpai.video != null && data.pingpai.video.size() > 0){
                        for (IndexVideo video : data.pingpai.video){
                            MediaItem item = new MediaItem();
                            item.id = video.id;
                            item.title = video.title;
                            item.logo = video.logo;
                            item.isVideo = true;
                            medias.add(item);
                        }
                    }
                    if(data.pingpai.imgs != null && data.pingpai.imgs.size() > 0){
                        for (IndexImage image : data.pingpai.imgs){
                            MediaItem item = new MediaItem();
                            item.id = image.id;
                            item.title = image.name;
                            item.logo = image.thumb;
                            item.isVideo = false;
                            medias.add(item);
                        }
                    }
                }
                if(medias.size()>0){
                    storyLayout.setVisibility(View.VISIBLE);
                    storyAdapter.setDatas(medias);
                }else{
                    storyLayout.setVisibility(View.GONE);
                }

                // Only the first interview video is shown. Its logo, title and description fill
                // the figure block.
                if(data.Interview != null && data.Interview.video != null && data.Interview.video.size() > 0){
                    figureLayout.setVisibility(View.VISIBLE);

                    IndexVideo video = data.Interview.video.get(0);

                    ImageLoader.loadImageWithPlaceholder(mActivity, video.logo, figureImage, R.drawable.image_def);
                    figureNameText.setText(video.title);
                    figureIntroText.setRichText(video.description,null);
                }else{
                    figureLayout.setVisibility(View.GONE);
                }

                // The questions are keyed by the view's projectId in mode 1, and by the bound
                // projectid converted to text otherwise.
                loadQanda(viewType == 1 ? projectId : data.projectid+"");
            }

            // Posted after every call, even when data was null.
            RxBus.get().post("/project/project/detail","true");
        }

        public void loadQanda(String projectId) {
            // Only success is overridden, so failures fall back to ResultCallback's own handling.
            // A null or empty result hides the Q&A section.
            ApiClient.getProjectQuestions(projectId, new ResultCallback<List<ProjectIndex.Wenda>>() {
                @Override
                public void onSuccess(List<ProjectIndex.Wenda> data) {
                    handleQanda(data);
                }

                public void handleQanda(List<ProjectIndex.Wenda> data) {
                    if(data != null && data.size() > 0) {
                        qandaLayout.setVisibility(View.VISIBLE);
                        qandaAdapter.setDatas(data);
                    } else {
                        qandaLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onItemClick2(int total) {
            super.onItemClick2(total);
        }

        /**
         * Adapter positions count the header as 0, so the data index is position minus one; for
         * example, position 3 maps to entry 2. Position 0 is the header and is ignored.
         */
        @Override
        public void onItemChildClick2(View view, int position) {
            if(position > 0) {
                int index = position - 1;
                if(view.getId() == R.id.tv_ask) {
                    mView.advance(QAndADetailActivity.class, qandaAdapter.getDatas().get(index).question.item_id);
                } else if(view.getId() == R.id.tv_reply) {
                    // Flips between showing one answer and all answers, then rebinds that row at
                    // its adapter position, which includes the header.
                    qandaAdapter.getDatas().get(index).isOpen = !qandaAdapter.getDatas().get(index).isOpen;
                    qandaAdapter.notifyItemChanged(position);
                } else if(view.getId() == R.id.tv_fabulous) {
                    // Returns early with no request when the login and mobile check fails.
                    if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) return;
                    QuestionInfo question = qandaAdapter.getDatas().get(index).question;
                    // The request asks for the opposite of the current thumb state. The data index
                    // goes into the callback's constructor and comes back as its data field.
                    ApiClient.thumbTopic("question", question.item_id, !question.is_thumb, new ResultCallback<Object>(index) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Each request is bracketed by onStartAsync here and onFinishAsync in
                            // onFinish.
                            onStartAsync();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // Results that arrive after the view is gone are ignored.
                            if (mView == null) return;
                            thumbChanged = true;
                            QuestionInfo question = qandaAdapter.getDatas().get((int) data).question;
                            // The local state flips only after the server accepts the change. For
                            // example, is_thumb false with thumb_up 4 becomes true with 5, and the
                            // row at data index plus one is rebound.
                            question.is_thumb = !question.is_thumb;
                            question.getNewsCount().thumb_up += question.is_thumb ? 1 : -1;
                            ToastUtils.show(mContext, question.is_thumb ? "点赞成功" : "取消点赞");
                            qandaAdapter.notifyItemChanged((int)data + 1);
                        }

                        @Override
                        public void onError(String event) {
                            super.onError(event);
                            showMessage(event);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }
                    });
                }
            }
        }

        /**
         * Checked rows get the fabulous icon and the theme text color. Unchecked rows get the
         * plain icon and gray text. Bounds are set for the same reason as in setPraiseView.
         */
        private void setFabulousView(TextView fabulousText, boolean isChecked) {
            Drawable drawable;
            if(isChecked) {
                drawable = mContext.getResources().getDrawable(R.drawable.zxx_icon_fabulous);
                //设置图片的位置和大小
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                fabulousText.setCompoundDrawables(drawable, null, null, null);
                fabulousText.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.zxx_icon_fabulous_nor);
                //设置图片的位置和大小
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                fabulousText.setCompoundDrawables(drawable, null, null, null);
                fabulousText.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
            }
        }

        @Override
        public void checkEmpty() {
            if (qandaAdapter != null && mView != null) {
                // The screen counts as empty only with no Q&A data and no header. Once any
                // non-null bind has attached the header, showEmpty always receives false.
                mView.showEmpty(qandaAdapter.getDataCount() == 0 && qandaAdapter.getHeaderViewsCount() == 0);
            }
        }

        /**
         * Binds one question per row: avatar and name when the owner exists, time, a reply count
         * taken from the size of the answer list, the thumb count, the thumb styling, the rich
         * title and a nested list of answers.
         */
        class QandaListAdapter extends BaseRecyclerAdapter<ProjectIndex.Wenda> {
            public QandaListAdapter(Context context) {
                super(context, R.layout.item_user_project_qanda);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, ProjectIndex.Wenda wenda) {
                bindQanda(helper, position, wenda);
            }

            protected void bindQanda(ViewHolderHelper helper, final int position, final ProjectIndex.Wenda wenda) {
                NewsOwner profile = wenda.question.getNewsOwner();
                if(profile != null) {
                    ImageView faceImage = helper.getView(R.id.iv_face);
                    ImageLoader.loadHeadImageWithPlaceholder(mActivity, profile.getShowAvatar(), faceImage, R.drawable.head_image);
                    helper.setText(R.id.tv_name, profile.getShowName());
                }
                helper.setText(R.id.tv_time, DateUtils.formatTime(wenda.question.create_time));
                // wenda.answer must be non-null, because its size is read here and its emptiness
                // is checked below.
                helper.setText(R.id.tv_reply, "回复" + wenda.answer.size());
                helper.setText(R.id.tv_fabulous, "点赞" + wenda.question.getNewsCount().thumb_up);

                TextView fabulousText = helper.getView(R.id.tv_fabulous);
                ProjectIndexPresenter.this.setFabulousView(fabulousText, wenda.question.is_thumb);

                RichTextView title = helper.getView(R.id.tv_ask);
                List<QARichInfo> infos = wenda.question.getQARichInfoList();
                title.setRichText(wenda.question.title, infos);

                title.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onEmojiClick(RichTextView richTextView, Object object) {

                    }

                    @Override
                    public void onAtClick(RichTextView richTextView, Object object) {
                        // For @ links, the link object is cast to Integer and used as the user id
                        // to open.
                        FeedItemBinder.advanceToUserIndex(mView, (Integer) object);
                    }

                    @Override
                    public void onUrlClick(RichTextView richTextView, Object object) {

                    }

                    @Override
                    public void onAllClick(RichTextView richTextView) {

                    }

                    @Override
                    public void onTopicClick(RichTextView richTextView, Object object) {

                    }
                });

                // Each bind gives the nested list a new layout manager and a new adapter, so it
                // always reflects the row's current isOpen state.
                RecyclerView recycler = helper.getView(R.id.rl_answer);
                recycler.setLayoutManager(new LinearLayoutManager(mContext));
                // addItemDecoration appends to the inner list on each bind, so one is added only
                // when the inner list has none yet.
                if(recycler.getItemDecorationCount() == 0) {
                    recycler.addItemDecoration(new BaseRecyclerDivider(false, ScreenUtils.dp2px(1.0f), ContextCompat.getColor(mContext, R.color.white)));
                }
                AnswerListAdapter adapter = new AnswerListAdapter(mContext);
                recycler.setAdapter(adapter);

                List<AnswerInfo> answerInfos = new ArrayList<>();
                // Collapsed items show only the first answer, and open items show them all. A
                // question with no answer yet shows none.
                if(!wenda.answer.isEmpty()) {
                    answerInfos.add(wenda.answer.get(0));
                }
                adapter.setDatas(wenda.isOpen ? wenda.answer : answerInfos);

                // These three ids are the ones onItemChildClick2 handles: ask opens the question,
                // reply toggles the expansion, and fabulous toggles the thumb.
                helper.setItemChildClickListener(R.id.tv_ask);
                helper.setItemChildClickListener(R.id.tv_reply);
                helper.setItemChildClickListener(R.id.tv_fabulous);
            }
        }

        /**
         * Shows the answers nested inside one question row. It listens to its own child clicks,
         * and because this list has no header, positions index its data directly.
         */
        class AnswerListAdapter extends BaseRecyclerAdapter<AnswerInfo> implements OnItemChildClickListener {
            public AnswerListAdapter(Context context) {
                super(context, R.layout.item_user_project_answer);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, AnswerInfo answer) {
                bindAnswer(helper, position, answer);
            }

            protected void bindAnswer(ViewHolderHelper helper, final int position, final AnswerInfo info) {
                // Each bind registers this adapter as the row's child click listener, so answer
                // text clicks reach onItemChildClick below.
                helper.setOnItemChildClickListener(this);
                NewsOwner profile = info.owner;
                if(profile != null) {
                    ImageView faceImage = helper.getView(R.id.iv_answer_face);
                    ImageLoader.loadHeadImageWithPlaceholder(mActivity, profile.getShowAvatar(), faceImage, R.drawable.head_image);
                    helper.setText(R.id.tv_answer_name, profile.getShowName());
                    TextView labelText = helper.getView(R.id.tv_answer_label);
                    // The label is made visible first, so a recycled row that was hidden earlier
                    // shows again when the new owner has a known role.
                    labelText.setVisibility(View.VISIBLE);
                    // Role codes 2, 3, 5, 6, 7 and 100 each map to a label string. Any other code
                    // hides the label.
                    switch (profile.getUserRole()) {
                        case 2: labelText.setText(R.string.label_man); break;
                        case 3: labelText.setText(R.string.label_tutor); break;
                        case 5: labelText.setText(R.string.label_star_tutor); break;
                        case 6: labelText.setText(R.string.label_project); break;
                        case 7: labelText.setText(R.string.label_service); break;
                        case 100: labelText.setText(R.string.label_v); break;
                        default: labelText.setVisibility(View.GONE); break;
                    }
                }

                RichTextView answerText = helper.getView(R.id.tv_answer);
                // The answer starts collapsed and expandable. The data id set here lets the expand
                // action open the right detail later.
                answerText.setDeviationDP(R.dimen.dp_72);
                answerText.setDataId(info.item_id);
                answerText.setExpandView(true);
                answerText.setExpandedOpen(false);
                answerText.setName(true);
                // When an owner exists, the text is prefixed with the owner's name and a colon.
                // The rich info still applies to the combined text.
                answerText.setRichText((profile != null ? profile.getShowName() + ":" : "") + info.content,info.richInfoList);
                answerText.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onEmojiClick(RichTextView richTextView, Object object) {

                    }

                    @Override
                    public void onAtClick(RichTextView richTextView, Object object) {
                        FeedItemBinder.advanceToUserIndex(mView, (Integer) object);
                    }

                    @Override
                    public void onUrlClick(RichTextView richTextView, Object object) {

                    }

                    @Override
                    public void onAllClick(RichTextView richTextView) {
                        // Expanding an answer opens its detail, using the data id stored on the
                        // view cast to int.
                        mView.advance(AnswerDetailActivity.class, (int)richTextView.getDataId());
                    }

                    @Override
                    public void onTopicClick(RichTextView richTextView, Object object) {

                    }
                });

                helper.setItemChildClickListener(R.id.tv_answer);
            }

            @Override
            public void onItemChildClick(View itemView, int position) {
                if(itemView.getId() == R.id.tv_answer) {
                    // The position is used directly, since the nested answer list has no header
                    // row.
                    mView.advance(AnswerDetailActivity.class, getDatas().get(position).item_id);
                }
            }
        }

        /**
         * Common row model for the media sections. id and logo come from a video's id and logo or
         * from an image's id and thumb, and isVideo records which kind it was.
         */
        class MediaItem {
            public int id;
            public String title;
            public boolean isVideo;
            public String logo;
        }

        /**
         * Each row loads the logo with a placeholder, shows the title, and shows the play icon
         * only for video items.
         */
        class MediaListAdapter extends BaseRecyclerAdapter<MediaItem> {
            public MediaListAdapter(Context context) {
                super(context, R.layout.item_user_project_index);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, MediaItem item) {
                bindMediaItem(helper, position, item);
            }

            protected void bindMediaItem(ViewHolderHelper helper, final int position, final MediaItem item) {
                RatioImageView ratioImageView = helper.getView(R.id.iv_img);

                com.cyrodor.chuangyebao.utils.ImageLoader.loadImageWithPlaceholder(mActivity, item.logo, ratioImageView, R.drawable.image_def);
                helper.setText(R.id.tv_name, item.title);
                helper.setVisibility(R.id.iv_play, item.isVideo);
            }
        }
    }
}
