/*
 * Binds NewsDetailActivity's fields to views in the given root and wires seven clickable views to
 * the activity's onViewClicked. The constructor resolves each id and casts it to the field's type.
 * For clickable views it also installs a debouncing listener and keeps the view in a private
 * field. unbind may run at most once; it nulls the activity's fields and uses the kept views to
 * remove the listeners.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class NewsDetailActivity_ViewBinding implements Unbinder {

	/**
	 * This is non-null from construction until unbind, which uses null to detect a repeated call.
	 */
	private NewsDetailActivity target;

	/**
	 * Each kept view exists only so that unbind can detach its click listener after the activity's
	 * own fields have been cleared.
	 */
	private View tvContentView;
	private View ivCommentView;
	private View tvCommentCountView;
	private View ivCollectView;
	private View ivShareView;
	private View tvSendView;
	private View tvConsultView;

	/**
	 * Each lookup throws if the id is missing from source or the view has another type. A layout
	 * that drops any of these ids therefore fails at bind time rather than later.
	 */
	public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
		this.target = target;

		target.rvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rvComment'", RecyclerView.class);
		target.commonNodataContent = Utils.findRequiredViewAsType(source, R.id.common_nodata_content, "field 'commonNodataContent'", TextView.class);
		target.commonNodataIcon = Utils.findRequiredViewAsType(source, R.id.common_nodata_icon, "field 'commonNodataIcon'", ImageView.class);
		target.commonNodataSubtitle = Utils.findRequiredViewAsType(source, R.id.common_nodata_subtitle, "field 'commonNodataSubtitle'", TextView.class);
		target.commonNodata = Utils.findRequiredViewAsType(source, R.id.common_nodata, "field 'commonNodata'", RelativeLayout.class);
		target.commonRecyclerLayout = Utils.findRequiredViewAsType(source, R.id.common_recycler_layout, "field 'commonRecyclerLayout'", RelativeLayout.class);
		target.llShowInfo = Utils.findRequiredViewAsType(source, R.id.ll_showinfo, "field 'llShowInfo'", LinearLayout.class);
		// Clickable views are first found untyped, because the same instance serves as the cast
		// field, the kept view and the listener host. The description string names both the field
		// and the method for error messages.
		View view = Utils.findRequiredView(source, R.id.tv_content, "field 'tvContent' and method 'onViewClicked'");
		target.tvContent = Utils.castView(view, R.id.tv_content, "field 'tvContent'", TextView.class);
		tvContentView = view;
		// The debounced listener forwards the clicked view so that onViewClicked can switch on its
		// id. The other six clickable views repeat this pattern.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'onViewClicked'");
		target.ivComment = Utils.castView(view, R.id.iv_comment, "field 'ivComment'", ImageView.class);
		ivCommentView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_comment_count, "field 'tvCommentCount' and method 'onViewClicked'");
		target.tvCommentCount = Utils.castView(view, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
		tvCommentCountView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
		target.ivCollect = Utils.castView(view, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
		ivCollectView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
		target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
		ivShareView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// Non-clickable views need only a typed lookup.
		target.llWriteComment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'llWriteComment'", LinearLayout.class);
		target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
		view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
		target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
		tvSendView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_consult, "field 'tvConsult' and method 'onViewClicked'");
		target.tvConsult = Utils.castView(view, R.id.tv_consult, "field 'tvConsult'", TextView.class);
		tvConsultView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		NewsDetailActivity target = this.target;
		// Calling unbind twice throws here.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields, so the guard above rejects any later call.
		this.target = null;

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
		target.tvConsult = null;

		// The listeners are removed so the views no longer reference the activity through the
		// anonymous listeners.
		tvContentView.setOnClickListener(null);
		tvContentView = null;
		ivCommentView.setOnClickListener(null);
		ivCommentView = null;
		tvCommentCountView.setOnClickListener(null);
		tvCommentCountView = null;
		ivCollectView.setOnClickListener(null);
		ivCollectView = null;
		ivShareView.setOnClickListener(null);
		ivShareView = null;
		tvSendView.setOnClickListener(null);
		tvSendView = null;
		tvConsultView.setOnClickListener(null);
		tvConsultView = null;
	}
}
