/*
 * Connects PublishVideoActivity's bottom bar and its two tab labels to fields, and the tabs to
 * their click handlers, using ButterKnife's lookup helpers and one debouncing listener per tab.
 * The constructor fails at once if an id is missing or has the wrong view type. unbind may run
 * only once: it nulls the fields, detaches both listeners and throws on a repeat call.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class PublishVideoActivity_ViewBinding implements Unbinder {

    private PublishVideoActivity target;

    /**
     * Kept so unbind can detach the listeners, each of which holds a reference to the activity.
     */
    private View viewTabPhoto;
    private View viewTabCamera;

    public PublishVideoActivity_ViewBinding(final PublishVideoActivity target, View source) {
        this.target = target;

        View view;

        // The bottom bar has no click handler, so it is fetched and cast in one call.
        target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rlBottom_activity_publish_video, "field 'mRlBottom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tvTabPhoto_rlBottom_activity_publish_video, "field 'mTvTabPhoto' and method 'onClickTabPhoto'");
        target.mTvTabPhoto = Utils.castView(view, R.id.tvTabPhoto_rlBottom_activity_publish_video, "field 'mTvTabPhoto'", TextView.class);
        viewTabPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTabPhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTabCamera_rlBottom_activity_publish_video, "field 'mTvTabCamera' and method 'onClickTabCamera'");
        target.mTvTabCamera = Utils.castView(view, R.id.tvTabCamera_rlBottom_activity_publish_video, "field 'mTvTabCamera'", TextView.class);
        viewTabCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTabCamera();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw rather than run again on cleared
        // views.
        PublishVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlBottom = null;
        target.mTvTabPhoto = null;
        target.mTvTabCamera = null;

        viewTabPhoto.setOnClickListener(null);
        viewTabPhoto = null;
        viewTabCamera.setOnClickListener(null);
        viewTabCamera = null;
    }
}
