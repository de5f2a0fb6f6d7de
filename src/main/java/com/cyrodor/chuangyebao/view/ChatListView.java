/*
 * A chat message list that shows a loading header when scrolled to the top and moves to its last
 * item when its height changes. setAdapter must be called first, since it creates the header and
 * the layout params that showHeaderView and hideHeaderView change. When scrolling stops at
 * position 0, the header is shown, the current count is saved in rows and the OnListScroll
 * listener is told. After adding older items, the caller calls onTopFinished, which either hides
 * the header or keeps the earlier first row in view.
 */
package com.cyrodor.chuangyebao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.DensityUtils;

@SuppressLint("HandlerLeak")
public class ChatListView extends ListView implements OnScrollListener {
	/**
	 * Adapter count saved when the top was reached; onTopFinished compares it with the new count.
	 */
	private int rows = 0;
	private LinearLayout headerView;
	private RelativeLayout.LayoutParams params;
	private OnListScroll listScroll;
	private Context context;

	public ChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ChatListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void hideHeaderView() {
		// A top margin of -100 pixels pushes the header up out of view without removing it from
		// the list.
		params.topMargin = -100;
		headerView.setLayoutParams(params);
	}

	private void init() {
		setOnScrollListener(this);
	}

	private void showHeaderView() {
		params.topMargin = 0;
		headerView.setLayoutParams(params);
	}

	public void onBottomFinished() {
		final ListAdapter adapter = getAdapter();
		if(adapter!=null){
    		setSelection(adapter.getCount());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:

			if (getLastVisiblePosition() == (getCount() - 1)) {
			}
			// 到顶部
			if (getFirstVisiblePosition() == 0) {
				showHeaderView();
				rows = getAdapter().getCount();
				if (listScroll != null) {
					listScroll.onTop();
				}
			}
			break;
		}
	}

	/**
	 * 高度变化时,listview移动到底部
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Only a height change moves the list to its last item; a width-only change does nothing.
		if (h != oldh) {
			this.setSelection(getCount() - 1);
		}

	}

	/**
	 * Function :到顶部操作后
	 * */
	public void onTopFinished() {
		final ListAdapter adapter = getAdapter();
		if(adapter!=null){
			int count =adapter.getCount();
			// The header sits at position 0. With 20 rows before and 30 after, oldFirstRow = 11,
			// which is the row that was first before. oldFirstRow == 1 means nothing was added.
			int oldFirstRow = count - rows+1 ;
			if (oldFirstRow == 1) {
				hideHeaderView();
			} else {
				// Places the earlier first row DensityUtils.dip2px(getContext(), 50) pixels below
				// the list top, the height given to the header, so the newly loaded rows sit above
				// it.
				setSelectionFromTop(oldFirstRow,DensityUtils.dip2px(getContext(), 50.0F));
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The header is added before super.setAdapter because older Android versions reject
		// addHeaderView once an adapter is set. Each call of this method adds another header.
		View view = LayoutInflater.from(context).inflate(
				R.layout.chat_item_header, null);
		this.addHeaderView(view);

		headerView = (LinearLayout) view.findViewById(R.id.linearLayout1);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(getContext(), 50.0F));
		hideHeaderView();

		super.setAdapter(adapter);
	}

	public void setOnListScroll(OnListScroll listScroll) {
		this.listScroll = listScroll;
	}

	public interface OnListScroll {

		public void onTop();

	}
}
