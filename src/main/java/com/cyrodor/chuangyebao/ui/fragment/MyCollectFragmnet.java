/*
 * Shows the user's collected posts as a paged, pull-to-refresh list loaded with the
 * "mobile.article.mycollect.list" request, falling back to the cached first page, and adds an edit
 * mode for choosing posts to delete. initializationData builds the request, binds any cached page
 * at once, then asks for page 1. Every response, failure or cache read ends in setDataBundle,
 * which replaces the shared list on page 1 and appends to it on later pages. String events from
 * EventBus turn edit mode on and off, and item clicks and the select-all button mark rows through
 * their edit state and select flags. The delete button joins the marked arc_id values into a comma
 * list and passes it to the parent activity given through setParent.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.holder.PostViewHolder;
import com.cyrodor.chuangyebao.adapter.PostListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.info.MyPostInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.bbs.BBSActivity2;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.ui.me.MyCardActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.ExitCustomAlertDialog;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as item-click, header-refresh and footer-refresh listener in
 * initializationLayout.
 */
public class MyCollectFragmnet extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	
	/**
	 * Argument key that newInstance writes and onCreate reads back into type.
	 */
	public static final String COLLECTION_TYPE = "COLLECTION_TYPE";
	
	@ViewInject(R.id.pull_refresh_view) PullToRefreshView pullRefreshView;
	@ViewInject(R.id.listview) ListView listView;
	@ViewInject(R.id.img_empty) ImageView imgEmpty;
	@ViewInject(R.id.tv_empty) TextView tvEmpty;
	@ViewInject(R.id.layout_empty) LinearLayout emptyView;
	@ViewInject(R.id.tv_go) TextView tvGo;
	@ViewInject(R.id.collection_edit) LinearLayout collectionEdit;
	@ViewInject(R.id.iv_all_select) ImageView iv_all_select;
	@ViewInject(R.id.tv_allselect) TextView tv_allselect;

	
    private PostListAdapter adapter;
	/**
	 * Holds every row loaded so far, across pages. It is mutated in place and each new adapter is
	 * given this same reference.
	 */
	private List<MyPostInfo> list = new ArrayList<MyPostInfo>();
	
	/**
	 * A single request object reused for every page. initData overwrites its page and limit values
	 * on each call, and its method name is also the cache key.
	 */
	ApiRequest params;
	private String type;

	boolean isLoadSuccess;
	/**
	 * One-based number of the last page requested by a footer refresh.
	 */
	int currentPage = 1;
	private int limit = 10;
	/**
	 * Decides whether an item click toggles selection or opens the post detail.
	 */
	private boolean isEditstate = false;

	String cardIds = "";
	/**
	 * arc_id strings of the rows marked at the last delete tap. cardIds only ever keeps the last
	 * one converted.
	 */
	private List<String> cardList = new ArrayList<String>();
	
    Handler handler = new Handler();
    MyCardActivity myCardActivity;
    
	/**
	 * onCreate reads the type back from these arguments, so the fragment must be built here.
	 */
	public static MyCollectFragmnet newInstance(String type) {
		MyCollectFragmnet fragment = new MyCollectFragmnet();
		Bundle args = new Bundle();
		args.putString(COLLECTION_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Cancel hides the dialog and shows the edit bar again. Confirm sends the comma list to the
	 * parent activity, so setParent must have been called before then.
	 */
	private void showDeleteDialog() {
		final ExitCustomAlertDialog dialog = new ExitCustomAlertDialog(mActivity, 2);
		dialog.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				collectionEdit.setVisibility(View.VISIBLE);
			}
		});
		 dialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				myCardActivity.deleteCollectionCard(getSelected());
			}
		});
	}
	
	/**
	 * Toggles between marking every loaded row (edit state 2, select 1, red button) and unmarking
	 * them (edit state 1, select 0, default button). Starting from isSelectAll true, the first tap
	 * marks all rows and sets the flag to false.
	 */
	@OnClick(R.id.tv_allselect)
	public void clickBtnAllSelect(View v) {
		if (isSelectAll) {
			isSelectAll = false;
			for (MyPostInfo myPostInfo : list) {
				myPostInfo.setEditstate(2);
				myPostInfo.setIsSelect(1);
			}
			iv_all_select.setImageResource(R.drawable.allselect);
			tv_allselect.setTextColor(getResources().getColor(R.color.red));
		} else {
			isSelectAll = true;
			for (MyPostInfo myPostInfo : list) {
				myPostInfo.setEditstate(1);
				myPostInfo.setIsSelect(0);
			}
			iv_all_select.setImageResource(R.drawable.allselect_default);
			tv_allselect.setTextColor(getResources().getColor(R.color.boutique_context_color));

		}
		adapter.notifyDataSetChanged();
	}

    /**
     * True means not all rows are marked, so the next tap on select-all marks them. setDataBundle
     * reads it to stamp rows that arrive while the edit bar is visible.
     */
    private boolean isSelectAll =true;
	@OnClick(R.id.tv_delete)
	public void clickBtnDelete(View v) {
		// Cleared first so that ids from an earlier tap are not sent again.
		cardList.clear();
		for (MyPostInfo questionBaseInfo : list) {
			if(questionBaseInfo.getIsSelect()==1){
				int status=questionBaseInfo.getArc_id();
				cardIds=status+"";
				cardList.add(cardIds);
			}
		}
		getSelected();
		// An empty string means no row has select 1, so only a toast is shown and no dialog opens.
		if("".equals(getSelected())){
			ToastUtils.show(mActivity, "请选择要删除的帖子");
		}else{
			showDeleteDialog();
		}
	}

	@OnClick(R.id.tv_go)
	public void clickBtnGo(View v) {
		Intent intent = new Intent(mActivity, BBSActivity2.class);
		startActivity(intent);
	}
	public void setParent(MyCardActivity myCardActivity) {
		this.myCardActivity = myCardActivity;
	}
	/**
	 * Joins cardList with commas and no trailing separator. For example, ["12","40"] gives "12,40"
	 * and an empty list gives "".
	 */
	public String getSelected() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < cardList.size(); i++) {
            if (i == cardList.size() - 1) {
                stringBuilder.append(cardList.get(i));
            } else {
                stringBuilder.append(cardList.get(i)).append(",");
            }
        }
        return stringBuilder.toString();
}
	
	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_my_post, container, false);
	}
	
	@Override
	public void initializationData() {
		super.initializationData();

		// The request must exist before initCacheData, which reads the cache under its method
		// name.
		params = new ApiRequest("mobile.article.mycollect.list");
		initCacheData(true);
		initData(true, 1);
	}
	
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		// The ListView shows emptyView while its adapter has no rows.
		listView.setEmptyView(emptyView);
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless the fragment was built by newInstance.
		type = getArguments().getString(COLLECTION_TYPE);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate, so the bus stops delivering to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Events arrive as plain strings. The adapter only exists after a page has been bound, so an
	 * edit or cancel event before the first load has no adapter to refresh.
	 */
	@Subscribe
	public void onEvent(String str){
		if (str.equals("editConnection")) {
			isEditstate = true;
			// A visible empty view means there are no rows to pick, so the edit bar stays hidden.
			if (emptyView.getVisibility() == View.VISIBLE) {
				collectionEdit.setVisibility(View.GONE);
			}else{
			collectionEdit.setVisibility(View.VISIBLE);
			}
			for (MyPostInfo myPostInfo : list) {
				myPostInfo.setEditstate(1);
			}
			adapter.notifyDataSetChanged();
		}else if (str.equals("initData")) {
			isEditstate = false;
			collectionEdit.setVisibility(View.GONE);
			for (MyPostInfo myPostInfo : list) {
				myPostInfo.setEditstate(0);
				myPostInfo.setIsSelect(0);
				}
			// The flags are reset before the reload, and the page-1 bind builds a new adapter, so
			// no notify is needed here.
			initData(false, 1);
		}else if(str.equals("cancelEditConnection")){
			isEditstate = false;
			collectionEdit.setVisibility(View.GONE);
			for (MyPostInfo myPostInfo : list) {
				myPostInfo.setEditstate(0);
				myPostInfo.setIsSelect(0);
			}
			// Drops ids gathered by an earlier delete tap, so leaving edit mode starts the next
			// selection empty.
			if(cardList.size() > 0) {
				cardList.clear();
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume requests page 1 again, which replaces any pages appended through footer
		// refresh.
		initData(true, 1);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 MyPostInfo itemInfo = (MyPostInfo) parent.getItemAtPosition(position);
		  if(isEditstate){
			  // The cast expects the row's tag to be a PostViewHolder, which toggleSelect updates
			  // together with itemInfo.
			  PostViewHolder postViewHolder = (PostViewHolder) view.getTag();
			  adapter.toggleSelect(postViewHolder, itemInfo);
		  }else{
			  Intent intent = new Intent(mActivity, CardDetailActivity.class);
			  Bundle bundle = new Bundle();
			  bundle.putInt("arc_id", itemInfo.getArc_id());
			  intent.putExtras(bundle);
			  startActivity(intent);
		  }
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits one second, then reloads page 1 without the loading view.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, 1);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number is advanced before the request and steps back if that load
				// fails. A page-1 bind in setDataBundle resets it to 1.
				currentPage++;
				initData(false, currentPage);
			}
		}, 1000);
	}

	private void initCacheData(boolean isShowLoadingView) {
		if (isShowLoadingView) {
			setUINoNetwork(View.GONE);
		}
        // Only page-1 success responses are written under this key, so the cache always holds the
        // first page.
        String responseString = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
        try {
            if (!StringUtils.isEmpty(responseString)) {
                isLoadSuccess = true;
                JSONObject responseObject = new JSONObject(responseString);
                String data = responseObject.optString("data", "");
                // Cached data is always bound as page 1, which also resets currentPage to 1.
                setDataBundle(data, 1);
                onComplete(pullRefreshView, true, true);
            } else  {
                // With no cache, the loading view stays until the request completes.
                setUILoadingBegin(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Sends the request for curPage. Each callback path ends in onComplete with a success flag,
	 * and on failure, no network or a rejected response it falls back to the cached first page.
	 */
	final void initData(final boolean isShowLoadingView, final int curPage) {
		params.put("method", params.getMethod());
		params.put("limit", String.valueOf(limit));
		params.put("page", String.valueOf(curPage));
		
		super.callRequest(params, new RequestCallback() {
			@Override
			public void onFailure() {
				// Example: a footer refresh moves currentPage from 2 to 3 and page 3 fails, so the
				// counter returns to 2. The equality check keeps a newer request's change from
				// being undone. If a cache exists, the bind below then resets it to 1.
				if (curPage > 1 && currentPage == curPage) currentPage--;
		        String responseString = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
		        try {
		            if (!StringUtils.isEmpty(responseString)) {
		                isLoadSuccess = true;
		                JSONObject responseObject = new JSONObject(responseString);
		                String data = responseObject.optString("data", "");
		                setDataBundle(data, 1);
		                onComplete(pullRefreshView, isShowLoadingView, true);
		            } else  {
						onComplete(pullRefreshView, isShowLoadingView, false);
		            }
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
			}

			@Override
			public void onNoNetwork() {
				if (curPage > 1 && currentPage == curPage) currentPage--;
				String responseString = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
				try {
					if (!StringUtils.isEmpty(responseString)) {
						isLoadSuccess = true;
						JSONObject responseObject = new JSONObject(responseString);
						String data = responseObject.optString("data", "");
						setDataBundle(data, 1);
						onComplete(pullRefreshView, isShowLoadingView, true);
					}else{
						onComplete(pullRefreshView, isShowLoadingView, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(String responseString) {
				// When checkData rejects the response, the else branch takes the same cache
				// fallback as a failure.
				if(checkData(responseString, false)) {
				    isLoadSuccess = true;
				    
					String data = null;
					if (curPage == 1) {
						// Later pages are never cached, so a cached response can always be bound
						// as page 1.
						CacheManager.getInstance(mActivity).put(params.getMethod().toString(), responseString);
					}
					try {
						JSONObject responseObject = new JSONObject(responseString);
						// If parsing throws, data stays null and is still handed to setDataBundle.
						data = responseObject.optString("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					setDataBundle(data, curPage);
					onComplete(pullRefreshView, isShowLoadingView, true);
			    } else {
			    	if (curPage > 1 && currentPage == curPage) currentPage--;
			    	String cache = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
			    	try {
			    		if (!StringUtils.isEmpty(cache)) {
			    			isLoadSuccess = true;
			    			JSONObject responseObject = new JSONObject(cache);
			    			String cacheData = responseObject.optString("data", "");
			    			setDataBundle(cacheData, 1);
			    			onComplete(pullRefreshView, isShowLoadingView, true);
			    		} else  {
							onComplete(pullRefreshView, isShowLoadingView, false);
			    		}
			    	} catch (JSONException e) {
			    		e.printStackTrace();
			    	}
			    }
			}
		});
	}

	/**
	 * Parses one response page into rows, sets the empty view from that page alone, then replaces
	 * or extends the list and refreshes the adapter.
	 */
	final void setDataBundle(String data, int curPage) {
		WSListData<MyPostInfo> wsInfo = JSONUtils.fromJson(data, new TypeToken<WSListData<MyPostInfo>>(){});
        if (wsInfo.getList() == null || wsInfo.getList().size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.nocollection);
			imgEmpty.setImageResource(R.drawable.icon_empty1);
			tvGo.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

        // Page 1 replaces the list, so a header refresh or resume drops rows appended from later
        // pages.
        if (curPage == 1) {
            list.clear();
            if (wsInfo.getList() != null) {
                list.addAll(wsInfo.getList());
            }
            currentPage = 1;
			// Rows that arrive while the edit bar is visible get the current select-all state.
			// With isSelectAll true they come in unmarked (edit state 1, select 0). Otherwise they
			// come in all marked.
			if (collectionEdit.getVisibility() == View.VISIBLE) {
					if (isSelectAll) {
						for (MyPostInfo myPostInfo : list) {
							myPostInfo.setEditstate(1);
							myPostInfo.setIsSelect(0);
						}
					}else{
						for (MyPostInfo myPostInfo : list) {
							myPostInfo.setEditstate(2);
							myPostInfo.setIsSelect(1);
						}
						iv_all_select.setImageResource(R.drawable.allselect);
						tv_allselect.setTextColor(getResources().getColor(R.color.red));
			}
		}
            // A new adapter is built on every page-1 bind and holds the same list.
            adapter = new PostListAdapter(mActivity, list);
            listView.setAdapter(adapter);

        } else {
            if (wsInfo.getList() != null && wsInfo.getList().size() > 0) {
                list.addAll(wsInfo.getList());

				// The whole list is stamped again, earlier pages included, so single toggles made
				// before loading more are replaced by the select-all state.
				if (collectionEdit.getVisibility() == View.VISIBLE) {
					if (isSelectAll) {
						for (MyPostInfo myPostInfo : list) {
							myPostInfo.setEditstate(1);
							myPostInfo.setIsSelect(0);
						}
						iv_all_select.setImageResource(R.drawable.allselect_default);
						tv_allselect.setTextColor(getResources().getColor(R.color.boutique_context_color));
					}else{
						for (MyPostInfo myPostInfo : list) {
							myPostInfo.setEditstate(2);
							myPostInfo.setIsSelect(1);
						}
						iv_all_select.setImageResource(R.drawable.allselect);
						tv_allselect.setTextColor(getResources().getColor(R.color.red));
					}
				}
            }else{
                // An empty later page adds nothing and only shows a toast.
                ToastUtils.show(mActivity, getString(R.string.no_more_data));
            }
            
        }
        // Covers a later-page bind that runs before any page-1 bind has created the adapter.
        if (adapter == null) {
            adapter = new PostListAdapter(mActivity, list);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
	}
}
