/*
 * Shows a course's subject list one page at a time and opens the matching detail screen when a row
 * is tapped. onStart must run first: it creates the adapter, reads the course id from the view,
 * adds a divider, turns off pull-to-refresh and loads the first page. Pages come from
 * ApiClient.getSubjectInfos, and the callback fills DirectoryAdapter, which colours a type label
 * for each row from its topic_type. The pageIndex counter is shared by onLoadMore, the response
 * handler and onError, which steps it back after a failed page.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.SubjectInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AudioDetailActivity;
import com.cyrodor.chuangyebao.view.TopicDetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;

public interface CourseDirectoryContract {

    interface CourseDirectoryView extends BaseAsyncContract.BaseAsyncView {
        int getTopicType();
    }

    class CourseDirectoryPresenter extends BaseAsyncContract.BaseAsyncPresenter<CourseDirectoryView> {
        /**
         * Page 1 is the first page; while the counter is 1, a non-empty response replaces the rows
         * instead of appending to them.
         */
        private int pageIndex = 1;
        private BaseRecyclerDivider divider2;
        private DirectoryAdapter directoryAdapter;
        private int courseId;

        @Override
        public void onStart() {
            super.onStart();
            directoryAdapter = new DirectoryAdapter(mContext);
            // Read once here, so a later change in the view's value is not picked up; mView must
            // already be attached.
            courseId = mView.getTopicType();
            divider2 = new BaseRecyclerDivider();
            divider2.setColor(ContextCompat.getColor(mContext, R.color.colorLineDivider));
            // The dimension is cast to int pixels, so a fractional size such as 2.75 becomes 2.
            divider2.setDivider((int) mContext.getResources().getDimension(R.dimen.dp_1));
            divider2.setIncludeEndEdge(true);
            recyclerView.addItemDecoration(divider2);
            // Pull-to-refresh is off, but onRefresh is still called directly below to load the
            // first page.
            refreshLayout.setRefreshEnable(false);
            directoryAdapter.setPageSize(1);
            setAdapter(directoryAdapter);
            // Runs after setAdapter so that the first response has an adapter to fill.
            onRefresh();
        }

        /**
         * 加载当前页
         */
        @Override
        public void onRefresh() {
            super.onRefresh();
            // Requests whatever page pageIndex holds; only onLoadMore and onError change the
            // counter.
            onStartAsync();
            loadSubjects();
        }

        /**
         * 加载下一页
         */
        @Override
        public void onLoadMore() {
            super.onLoadMore();
            // The counter goes up before the request. An empty page is not rolled back; a failed
            // one is rolled back in onError.
            pageIndex++;
            loadSubjects();
        }

        private void loadSubjects() {
            // The page is captured when the request is sent, so onError can tell whether the
            // counter has moved since. Example: page 3 fails while pageIndex is still 3, so it
            // drops to 2; if another load has already set it to 4, it is left alone.
            final int requestedPage = pageIndex;
            ApiClient.getSubjectInfos(String.valueOf(courseId), pageIndex, new ResultCallback<List<SubjectInfo>>(){
                @Override
                public void onSuccess(List<SubjectInfo> o) {
                    showSubjects(o);
                }

                public void showSubjects(List<SubjectInfo> subjectInfoList) {
                    // A null or empty list changes nothing, neither rows nor footer.
                    if (subjectInfoList != null && subjectInfoList.size() > 0) {
                        // This tests the current counter, not requestedPage.
                        if (pageIndex == 1) {
                            directoryAdapter.clearDatas();
                            finishRefresh();
                        }
                        // The footer layout is set only when the adapter reports no load-more
                        // view; otherwise any footer is removed.
                        if (directoryAdapter.getLoadMoreViewCount() == 0) {
                            directoryAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            directoryAdapter.setFooterView(null);
                        }
                        // The new items are appended after any clear above.
                        directoryAdapter.notifyDataChangedAfterLoadMore(subjectInfoList);
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    if (requestedPage > 1 && pageIndex == requestedPage) {
                        pageIndex--;
                    }
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    finishLoading();
                }
            });
        }

        /**
         * Every data item is cast to SubjectInfo, so the adapter must hold only that type.
         */
        class DirectoryAdapter extends BaseRecyclerAdapter {

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                bindItem(helper, position, (SubjectInfo) data);
            }

            public DirectoryAdapter(Context context) {
                super(context, R.layout.item_course_directory_layout);
            }

            protected void bindItem(ViewHolderHelper helper, int position, SubjectInfo subjectInfo) {

                helper.setText(R.id.tv_title_topic, subjectInfo.title);
                // The number is 1-based: position 0 shows "1".
                helper.setText(R.id.tv_number, position + 1 + "");
                TextView typeLabel = helper.getView(R.id.tv_course_type);
                // The length view is shown first and hidden again only for "special", because
                // recycled rows may still carry a hidden state from an earlier "special" row.
                helper.setVisibility(R.id.tv_length, true);
                // A topic_type other than these three leaves the label as the recycled view last
                // had it.
                switch (subjectInfo.topic_type) {
                    case "video":
                        bindTypeLabel(typeLabel, R.color.colorTvBg, R.color.colorTopicVideo, mContext.getResources().getString(R.string.video));
                        break;
                    case "special":
                        helper.setVisibility(R.id.tv_length, false);
                        bindTypeLabel(typeLabel, R.color.colorTopicBg, R.color.colorTopicText, mContext.getResources().getString(R.string.graphicText));
                        break;
                    case "audio":
                        bindTypeLabel(typeLabel, R.color.colorTaBg, R.color.colorTopicAudio, mContext.getResources().getString(R.string.audio));
                        break;
                }
                // The free badge shows only when is_pay is 0.
                helper.setVisibility(R.id.riv_free, subjectInfo.is_pay == 0);
                // media_length must parse as an integer; Integer.valueOf throws
                // NumberFormatException otherwise.
                helper.setText(R.id.tv_length, DateUtils.formatDuration(Integer.valueOf(subjectInfo.media_length)));
            }
        }

        private void bindTypeLabel(TextView typeLabel, int bgColor, int textColor, String text) {
            // The label's background must be a GradientDrawable, or this cast throws; its colour
            // is changed in place.
            GradientDrawable colorDrawable = (GradientDrawable) typeLabel.getBackground();
            colorDrawable.setColor(ContextCompat.getColor(mContext, bgColor));
            typeLabel.setTextColor(ContextCompat.getColor(mContext, textColor));
            typeLabel.setText(text);
        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // position indexes the adapter's data list directly.
            SubjectInfo info = (SubjectInfo) directoryAdapter.getDatas().get(position);
            if (info == null || mView == null) {
                return;
            }
            // "special" and "audio" pass topic_id as an Integer, while "video" passes it as a
            // String with a title and a fixed tag; any other type does nothing.
            switch (info.topic_type) {
                case "special":
                    mView.advance(TopicDetailActivity.class, Integer.valueOf(info.topic_id));
                    break;
                case "video":
                    mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail),
                            String.valueOf(info.topic_id), null, "cybpxztsp-android");
                    break;
                case "audio":
                    mView.advance(AudioDetailActivity.class, Integer.valueOf(info.topic_id));
                    break;
            }
        }
    }
}
