/*
 * Connects a TrainMediaDetailActivity to the views of its inflated layout. The constructor looks
 * up each required view by resource id and stores it in the activity's fields. It also attaches
 * debounced click listeners that forward taps to the activity's onViewClicked handlers. The
 * binding keeps its own reference to every clickable view, so unbind can detach those listeners
 * even for views the activity has no field for. Construction needs the layout to exist under
 * source, and unbind may run only once; afterwards the activity's bound view fields are null.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.PullToRefreshView;

public class TrainMediaDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind sets this to null, and that null is how a repeated
     * unbind is detected.
     */
    private TrainMediaDetailActivity target;

    /**
     * These clickable views are kept only so unbind can remove their listeners. The constructor
     * assigns each one once and unbind clears it.
     */
    private View viewIvBack;
    private View viewRlContent;
    private View viewRlConsulting;
    private View viewIvCollect;
    private View viewIvComment;
    private View viewTvCommentCount;
    private View viewIvShare;
    private View viewTvContent;
    private View viewTvCollection;
    private View viewTvSend;

    /**
     * If a required id is absent from source, or a view has the wrong type, the Butter Knife
     * lookup throws IllegalStateException carrying the quoted description. A layout change that
     * drops or retypes one of these views therefore fails here, not later as a null field.
     */
    public TrainMediaDetailActivity_ViewBinding(final TrainMediaDetailActivity target, View source) {
        this.target = target;

        // Reused scratch reference. Each clickable view is first found untyped, so the same object
        // can be cast into the activity field, remembered in a binding field and given a listener.
        View view;
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", FrameLayout.class);
        target.rvComment = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'rvComment'", RecyclerView.class);
        target.commonNodataContent = Utils.findRequiredViewAsType(source, R.id.common_nodata_content, "field 'commonNodataContent'", TextView.class);
        target.commonNodataIcon = Utils.findRequiredViewAsType(source, R.id.common_nodata_icon, "field 'commonNodataIcon'", ImageView.class);
        target.commonNodataSubtitle = Utils.findRequiredViewAsType(source, R.id.common_nodata_subtitle, "field 'commonNodataSubtitle'", TextView.class);
        target.commonNodata = Utils.findRequiredViewAsType(source, R.id.common_nodata, "field 'commonNodata'", RelativeLayout.class);
        target.commonRecyclerLayout = Utils.findRequiredViewAsType(source, R.id.common_recycler_layout, "field 'commonRecyclerLayout'", RelativeLayout.class);
        target.llShowInfo = Utils.findRequiredViewAsType(source, R.id.ll_showinfo, "field 'llShowInfo'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_content, "field 'tvContent' and method 'onViewClicked'");
        target.tvContent = Utils.castView(view, R.id.tv_content, "field 'tvContent'", TextView.class);
        viewTvContent = view;
        // The debouncing listener ignores further taps, on any debounced view, until the main
        // thread runs the re-enable step it posts after a tap. So a quick double tap calls
        // onViewClicked once, and the handler gets the tapped view to tell sources apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'onViewClicked'");
        target.ivComment = Utils.castView(view, R.id.iv_comment, "field 'ivComment'", ImageView.class);
        viewIvComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount' and method 'onViewClicked'");
        target.tvCommentCount = Utils.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
        viewTvCommentCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
        target.ivCollect = Utils.castView(view, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
        viewIvCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        viewIvShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llWriteComment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'llWriteComment'", LinearLayout.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        viewTvSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike every other clickable view here, the back icon calls the parameterless
                // onViewClicked overload, so it bypasses the view-based dispatch.
                target.onViewClicked();
            }
        });
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.commonRefresh = Utils.findRequiredViewAsType(source, R.id.common_refresh, "field 'commonRefresh'", PullToRefreshView.class);
        target.rlShowInfo = Utils.findRequiredViewAsType(source, R.id.rl_showinfo, "field 'rlShowInfo'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_collection, "field 'tvCollection' and method 'onViewClicked'");
        target.tvCollection = Utils.castView(view, R.id.tv_collection, "field 'tvCollection'", TextView.class);
        viewTvCollection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.studyTv = Utils.findRequiredViewAsType(source, R.id.study_tv, "field 'studyTv'", TextView.class);
        // rl_content and rl_consulting only get click handling. The activity has no field for
        // them, so the binding fields are the only references used to detach their listeners.
        view = Utils.findRequiredView(source, R.id.rl_content, "method 'onViewClicked'");
        viewRlContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_consulting, "method 'onViewClicked'");
        viewRlConsulting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        TrainMediaDetailActivity target = this.target;
        // target is copied to a local and nulled first, so a second unbind throws instead of
        // repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields drops its references to the view hierarchy. Activity
        // code that touches them after unbind sees null.
        target.llContainer = null;
        target.rvComment = null;
        target.commonNodataContent = null;
        target.commonNodataIcon = null;
        target.commonNodataSubtitle = null;
        target.commonNodata = null;
        target.commonRecyclerLayout = null;
        target.llShowInfo = null;
        target.tvContent = null;
        target.ivComment = null;
        target.tvCommentCount = null;
        target.ivCollect = null;
        target.ivShare = null;
        target.llWriteComment = null;
        target.etContent = null;
        target.tvSend = null;
        target.ivBack = null;
        target.rlBack = null;
        target.commonRefresh = null;
        target.rlShowInfo = null;
        target.tvCollection = null;
        target.studyTv = null;

        // Removing each listener breaks the chain from view to anonymous listener to activity. A
        // tap delivered after unbind no longer reaches the activity, and the views stop keeping it
        // reachable.
        viewTvContent.setOnClickListener(null);
        viewTvContent = null;
        viewIvComment.setOnClickListener(null);
        viewIvComment = null;
        viewTvCommentCount.setOnClickListener(null);
        viewTvCommentCount = null;
        viewIvCollect.setOnClickListener(null);
        viewIvCollect = null;
        viewIvShare.setOnClickListener(null);
        viewIvShare = null;
        viewTvSend.setOnClickListener(null);
        viewTvSend = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvCollection.setOnClickListener(null);
        viewTvCollection = null;
        viewRlContent.setOnClickListener(null);
        viewRlContent = null;
        viewRlConsulting.setOnClickListener(null);
        viewRlConsulting = null;
    }
}
