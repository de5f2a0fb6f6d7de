package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

class HeaderScrollListener implements com.cyrodor.chuangyebao.view.refreshview.PullToRefreshListView.OnHeaderScrollListener {

	private final QuestionFragmentDemo owner;

	HeaderScrollListener(QuestionFragmentDemo owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Forwards only when a holder is set and the header is fully visible. Other header states are
	 * dropped.
	 */
	@Override
	public void onHeaderScroll(boolean headerIsVisible, boolean headerIsFullVisible, int scrollHeight) {
		// 转发头部滚动状态
		if (owner.scrollTabHolder != null && headerIsFullVisible) {
			owner.scrollTabHolder.onHeaderScroll(headerIsVisible, scrollHeight, owner.getFragmentId());
		}
	}
}
