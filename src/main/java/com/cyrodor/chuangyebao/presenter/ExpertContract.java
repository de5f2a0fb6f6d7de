/*
 * Drives the list screens of the expert area: an expertise picker, favorites, own questions,
 * feedback, an @-mention tutor picker, a searchable invite list, training videos, mixed columns
 * and subject courses. Each init method builds one adapter, attaches it to recyclerView, and wires
 * pull-to-refresh to reset pageNo to 1 and load-more to advance it, then usually fires the first
 * request. Every load callback funnels into refreshList, refreshPage or refreshSubjects, which
 * clear rows on page 1, append on later pages and tell the view whether the list is empty. All
 * lists share the single pageNo counter, so one presenter instance serves one list at a time.
 * Requests are bracketed by onStartAsync and onFinishAsync.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.AudioData;
import com.cyrodor.chuangyebao.bean.Column;
import com.cyrodor.chuangyebao.bean.ExpertiseAreas;
import com.cyrodor.chuangyebao.bean.Feedback;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.NewsCount;
import com.cyrodor.chuangyebao.bean.Page;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.Question;
import com.cyrodor.chuangyebao.bean.Subject;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.User;
import com.cyrodor.chuangyebao.bean.UserFavorite;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AudioDetailActivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.TopicCourseActivity;
import com.cyrodor.chuangyebao.view.TopicDetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.adapter.listener.OnLoadMoreListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.view.BaseActivity;
import org.lorsanex.footstone.widget.PullToRefreshView;

public interface ExpertContract {
	/**
	 * Screen contract for this presenter: besides the base async view calls, it must render the
	 * current @-selection and show a confirm prompt that carries arbitrary payloads.
	 */
	interface ExpertView extends BaseAsyncContract.BaseAsyncView {
		/**
		 * Receives the whole selection map, not a delta, after every change, so the view can
		 * rebuild the shown names from it in insertion order.
		 */
		void showSelectedUsers(LinkedHashMap<Integer, String> selectedUsers);

		/**
		 * QuestionAdapter calls this with a prompt text and the Question whose delete button was
		 * tapped as the single param.
		 */
		void showConfirm(String msg, Object... params);
	}

	/**
	 * Each public init method must run before its matching load, save, submit or remove call,
	 * because those read the adapter field that the init method creates.
	 */
	class ExpertPresenter extends BaseAsyncContract.BaseAsyncPresenter<ExpertView> {
		private GoodAtAdapter industryAdapter;
		private CollectionAdapter favoriteAdapter;
		private QuestionAdapter questionAdapter;
		private FeedbackAdapter feedbackAdapter;
		private TutorAdapter tutorAdapter;
		/**
		 * One counter for every list this presenter drives; refresh sets it to 1, load-more
		 * increments it, and a failed load-more in refreshList decrements it again.
		 */
		private int pageNo = 1;        // 当前页码
		/**
		 * Maps user id to the text inserted for that user; LinkedHashMap keeps the order users
		 * were picked, and taps in the tutor list cap it at 5 entries.
		 */
		private LinkedHashMap<Integer, String> selectedUsers;
		private FriendAdapter friendAdapter;
		private VideoAdapter videoAdapter;
		private SubjectAdapter subjectAdapter;
		private SpecialAdapter specialAdapter;
		/**
		 * 0 for the "免费好课" tab and 1 for any other tab, chosen in initVideoList and read again by
		 * every refresh and load-more of the video list.
		 */
		private int priceType = 0;
		/**
		 * Set by setSearchFilter; sent both in the user-list query and with each invite request
		 * from FriendAdapter.
		 */
		private int searchType;
		private String searchKeyword;


		@Override
		public void onStart() {
			super.onStart();

		}

		/**
		 * With modify == 1 every stored row has its checked flag cleared before display, so the
		 * picker opens with nothing checked; any other value shows the checked flags as last saved
		 * to the database.
		 */
		public void initIndustryList(int modify) {
			List<InterestIndustryInfo> list = new ArrayList<>();
			// Pull-to-refresh is off because rows come only from the local database, not from a
			// request.
			refreshLayout.setRefreshEnable(false);
			divider.setDivider(0);

			// Rows are sorted by the "sort" column ascending; this order also decides which icon
			// GoodAtAdapter shows for each row, since icons are picked by position.
			List<InterestIndustryInfo> localList = DbManager.getInstance().query
					(new QueryBuilder<>(InterestIndustryInfo.class).appendOrderAscBy("sort"));

			industryAdapter = new GoodAtAdapter(mActivity);
			if (modify == 1) {
				for (InterestIndustryInfo info : localList) {
					info.isChecked = false;
					list.add(info);
				}
				industryAdapter.setDatas(list);
			} else {
				industryAdapter.setDatas(localList);
			}
			// Tapping toggles only the tapped row and leaves other rows as they are, so several
			// areas can be checked together; the whole list is redrawn after each tap.
			industryAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					InterestIndustryInfo industryInfo = industryAdapter.getItem(position);
					if (industryInfo.isChecked) {
						industryInfo.isChecked = false;
					} else {
						for (int i = 0; i < industryAdapter.getItemCount(); i++) {
							InterestIndustryInfo item = industryAdapter.getItem(i);
							if (item.isChecked) {
							}
						}
						industryInfo.isChecked = true;
					}

					industryAdapter.notifyDataSetChanged();
				}
			});
			recyclerView.setAdapter(industryAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		}

		/**
		 * Joins the checked rows into two comma lists and posts them together on the RxBus tag
		 * "/ugc/expert/enter". Example: rows named A and B with ids 3 and 7 checked give "A,B" and
		 * "3,7". With nothing checked nothing is posted.
		 */
		public void submitExpertise() {
			StringBuilder categories = new StringBuilder();
			StringBuilder categoryNames = new StringBuilder();
			for (InterestIndustryInfo industryInfo : industryAdapter.getDatas()) {
				if (industryInfo.isChecked) {
					categoryNames.append(industryInfo.name).append(",");
					categories.append(industryInfo.categoryId).append(",");
				}
			}
			if (categoryNames.length() > 0 && categories.length() > 0) {
				// Drops the trailing comma left by the loop, turning "A,B," into "A,B".
				categoryNames.delete(categoryNames.length() - 1, categoryNames.length());
				categories.delete(categories.length() - 1, categories.length());
				ExpertiseAreas areas = new ExpertiseAreas(categoryNames.toString(), categories.toString());
				RxBus.get().post("/ugc/expert/enter", areas);
			}
		}

		/**
		 * Sends the checked category ids, comma-joined, to updateGoodAt. On success the full
		 * adapter list is written back to the database with its checked flags, so a later
		 * initIndustryList with modify other than 1 shows these choices; then the screen exits.
		 * With none checked only a prompt is shown and no request is made.
		 */
		public void saveExpertise() {
			StringBuilder categories = new StringBuilder();
			for (InterestIndustryInfo industryInfo : industryAdapter.getDatas()) {
				if (industryInfo.isChecked) {
					categories.append(industryInfo.categoryId).append(",");
				}
			}
			if (categories.length() > 0) {
				categories.delete(categories.length() - 1, categories.length());
				ApiClient.updateGoodAt(0, categories.toString(), 0, new ResultCallback<Object>(categories.toString()) {
					@Override
					public void onSuccess(Object data) {
						List<InterestIndustryInfo> datas = industryAdapter.getDatas();
						// Saves every row, checked or not, so the database holds the current
						// checked state of the whole list.
						DbManager.getInstance().save(datas);
						// The view may have been detached while the request ran.
						if (mView != null) {
							mView.exit();
						}
					}

					@Override
					public void onError(String msg) {
						super.onError(msg);
						showMessage(msg);
					}
				});
			} else {
				showMessage("请至少选择1个擅长领域");
			}

		}

		/**
		 * Favorites are loaded starting from whatever pageNo currently holds, which is 1 on a new
		 * presenter, because this method does not reset it before the first load.
		 */
		public void initFavoriteList() {
			favoriteAdapter = new CollectionAdapter(mActivity);
			recyclerView.setAdapter(favoriteAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

			favoriteAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					UserFavorite favorite = favoriteAdapter.getItem(position);
					// Routes by the favorite's topic_type string; a type not listed here does
					// nothing on tap.
					switch (favorite.topic_type) {
						case "question":
							mView.advance(QAndADetailActivity.class, favorite.topic_id);
							break;
						case "article":
							mView.advance(NewsDetailActivity.class, favorite.topic_id);
							break;
						case "video":
							// Videos split by video_type: 1 opens the plain video screen, 2 opens
							// the training media screen with a title and the id as a string; any
							// other value does nothing.
							switch (favorite.video_type) {
								case 1:
									mView.advance(VideoDetailActivity.class, favorite.topic_id);
									break;
								case 2:
									mView.advance(TrainMediaDetailActivity.class, "视频详情", String.valueOf(favorite
											.topic_id));
									break;
							}
							break;
						case "audio":
							mView.advance(AudioDetailActivity.class, favorite.topic_id);
							break;
						case "special":
							mView.advance(TopicDetailActivity.class, favorite.topic_id);
							break;
						case "subject":
							mView.advance(TopicCourseActivity.class, favorite.topic_id);
							break;
						case "imageText":
							// imageText favorites open the Q&A detail screen too, with extra fixed
							// arguments passed along with the id.
							mView.advance(QAndADetailActivity.class, favorite.topic_id, "cybwd-android", 0,
									702);
							break;
					}
				}
			});
			refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshView view) {
					pageNo = 1;
					loadFavorites();
				}
			});
			// Turns on the load-more footer built from layout_loading.
			favoriteAdapter.openLoadMore(R.layout.layout_loading, 10);
			favoriteAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMoreClick() {
					pageNo++;
					loadFavorites();
				}
			});

			// Marks the async work as started; the callback's onFinish pairs it with
			// onFinishAsync.
			onStartAsync();
			loadFavorites();
		}

		/**
		 * Requests the favorites page for pageNo; success appends or replaces rows via
		 * refreshList, and an error passes null so refreshList ends the spinner and steps a
		 * load-more page back before the message is shown.
		 */
		public void loadFavorites() {
			ApiClient.getFavoriteList(pageNo, new ResultCallback<List<UserFavorite>>() {
				@Override
				public void onSuccess(List<UserFavorite> data) {
					onFavoritesLoaded(data);
				}

				public void onFavoritesLoaded(List<UserFavorite> favorites) {
					refreshList(favorites, favoriteAdapter);
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					refreshList(null, favoriteAdapter);
					showMessage(msg);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					onFinishAsync();
				}
			});
		}

		/**
		 * Unlike the favorites list, this resets pageNo to 1 before the first load, so it starts
		 * on page 1 even if another list advanced the counter.
		 */
		public void initQuestionList() {
			questionAdapter = new QuestionAdapter(mActivity);
			recyclerView.setAdapter(questionAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

			refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshView view) {
					pageNo = 1;
					loadQuestions();
				}
			});
			questionAdapter.openLoadMore(R.layout.layout_loading, 10);
			questionAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMoreClick() {
					pageNo++;
					loadQuestions();
				}
			});
			pageNo = 1;
			onStartAsync();
			loadQuestions();
		}

		/**
		 * Shared by the row click in QuestionAdapter and by taps on the rich text, so both open
		 * the same detail screen.
		 */
		private void openQuestionDetail(int questionId) {
			mView.advance(QAndADetailActivity.class, questionId);
		}

		/**
		 * An error here only logs and passes null to refreshList; no message is shown to the user.
		 */
		public void loadQuestions() {
			ApiClient.getQuestionList(pageNo, new ResultCallback<List<Question>>() {
				@Override
				public void onSuccess(List<Question> data) {
					onQuestionsLoaded(data);
				}

				public void onQuestionsLoaded(List<Question> questions) {
					refreshList(questions, questionAdapter);
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					Log.i("amp", "6666");
					refreshList(null, questionAdapter);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					onFinishAsync();
				}
			});
		}

		/**
		 * Same wiring as the favorites list: refresh goes back to page 1, load-more advances
		 * pageNo, and the first load uses the current pageNo.
		 */
		public void initFeedbackList() {
			feedbackAdapter = new FeedbackAdapter(mActivity);
			recyclerView.setAdapter(feedbackAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

			refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshView view) {
					pageNo = 1;
					loadFeedback();
				}
			});
			feedbackAdapter.openLoadMore(R.layout.layout_loading, 10);
			feedbackAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMoreClick() {
					pageNo++;
					loadFeedback();
				}
			});
			onStartAsync();
			loadFeedback();
		}

		private void loadFeedback() {
			ApiClient.getFeedbackList(pageNo, new ResultCallback<List<Feedback>>() {
				@Override
				public void onSuccess(List<Feedback> data) {
					onFeedbackLoaded(data);
				}

				public void onFeedbackLoaded(List<Feedback> list) {
					refreshList(list, feedbackAdapter);
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					refreshList(null, feedbackAdapter);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					onFinishAsync();
				}
			});
		}

		/**
		 * mentionStr is a JSON array of QARichInfo; each entry pre-selects its uid with its
		 * richName text. The view is told about the pre-selection only when the array has entries,
		 * and the map starts empty when the string is empty.
		 */
		public void initTutorList(String mentionStr) {
			selectedUsers = new LinkedHashMap<>();
			if (!TextUtils.isEmpty(mentionStr)) {
				List<QARichInfo> list = JSON.parseArray(mentionStr, QARichInfo.class);
				if (list != null && list.size() > 0) {
					for (QARichInfo richInfo : list) {
						selectedUsers.put(richInfo.uid, richInfo.richName);
					}
					mView.showSelectedUsers(selectedUsers);
				}
			}
			// Logs the selection map as JSON after parsing the mention string.
			Logger.e("@转换后：" + JSON.toJSONString(selectedUsers));
			tutorAdapter = new TutorAdapter(mActivity);
			recyclerView.setAdapter(tutorAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

			tutorAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					User user = tutorAdapter.getItem(position);
					// A tap removes a user who is already selected; otherwise the user is added as
					// "@" + display name + a space, unless 5 are already picked. Example: with 5
					// selected, tapping a sixth shows the limit message and returns before any
					// redraw; tapping one of the five drops the map to 4.
					if (selectedUsers.containsKey(user.user_id)) {
						selectedUsers.remove(user.user_id);
					} else {
						if (selectedUsers.size() == 5) {
							showMessage("sorry,最多只能选5个");
							return;
						}
						selectedUsers.put(user.user_id, "@" + user.display_name + " ");
					}
					// A full redraw is needed because TutorAdapter reads selectedUsers to pick
					// each row's check icon.
					tutorAdapter.notifyDataSetChanged();
					mView.showSelectedUsers(selectedUsers);
				}
			});
			// Pull-to-refresh is disabled, though a refresh listener is still attached below.
			refreshLayout.setRefreshEnable(false);
			refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshView view) {
					pageNo = 1;
					loadTutors();
				}
			});
			tutorAdapter.openLoadMore(R.layout.layout_loading, 10);
			tutorAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMoreClick() {
					pageNo++;
					loadTutors();
				}
			});
			onStartAsync();
			loadTutors();
		}

		/**
		 * Lists users with fixed query arguments, search type 0 and an empty keyword; the Page
		 * result goes to refreshPage, which also decides whether load-more stays enabled.
		 */
		private void loadTutors() {
			ApiClient.getWendaUserList(0, 10, pageNo, false, -1, 0, "", "", new ResultCallback<Page<User>>() {
				@Override
				public void onSuccess(Page<User> data) {
					onTutorsLoaded(data);
				}

				public void onTutorsLoaded(Page<User> page) {
					refreshPage(page, tutorAdapter);
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					showMessage(msg);
					refreshPage(null, tutorAdapter);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					onFinishAsync();
				}
			});
		}

		/**
		 * A null adapter or detached view returns before anything changes. A null list only ends
		 * the refresh or load-more state and steps pageNo back after a load-more. Error
		 * callbacks pass null, so the rows already shown stay as they are.
		 */
		private <T> void refreshList(List<T> list, BaseRecyclerAdapter<T> adapter) {
			if (adapter == null) {
				return;
			} else if (mView == null) {
				return;
			} else if (list == null) {
				if (pageNo == 1) {
					finishRefresh();
				} else {
					finishLoadMore();
					pageNo--;
				}
				return;
			}
			// Page 1 replaces the rows, so adapter rows are cleared before the new list is
			// appended; later pages only end the load-more state and append.
			if (pageNo == 1) {
				finishRefresh();
				adapter.clearDatas();
			} else {
				finishLoadMore();
			}
			if (list != null) {
				adapter.notifyDataChangedAfterLoadMore(list);
			}
			// Reports emptiness from the adapter's total count, so a later page returning no rows
			// does not show the empty state while earlier rows remain.
			mView.showEmpty(adapter.getDataCount() == 0);
		}

		/**
		 * Unlike refreshList, a null page still clears the rows on page 1 and does not step pageNo
		 * back; load-more then keeps whatever enabled state it had.
		 */
		private <T> void refreshPage(Page<T> page, BaseRecyclerAdapter<T> adapter) {
			if (mView == null) {
				return;
			}
			if (pageNo == 1) {
				finishRefresh();
				adapter.clearDatas();
			} else {
				finishLoadMore();
			}
			if (page != null) {
				// Load-more stays on only while pages remain: page 2 of lastPageNo 5 keeps it on,
				// page 5 of 5 turns it off.
				adapter.setLoadMoreEnable(page.page < page.lastPageNo);
				if (page.list != null) {
					adapter.notifyDataChangedAfterLoadMore(page.list);
				}
			}
			mView.showEmpty(adapter.getDataCount() == 0);
		}

		/**
		 * Only wires the list; the first request comes from setSearchFilter, which also supplies
		 * the search type and keyword.
		 */
		public void initFriendList() {
			friendAdapter = new FriendAdapter(mActivity);
			recyclerView.setAdapter(friendAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

			refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshView view) {
					pageNo = 1;
					loadFriends();
				}
			});
			friendAdapter.openLoadMore(R.layout.layout_loading, 10);
			friendAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMoreClick() {
					pageNo++;
					loadFriends();
				}
			});
			friendAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Opens the tapped user's home screen by user id.
					FeedItemBinder.advanceToUserIndex(mView, friendAdapter.getItem(position).user_id);
				}
			});
		}

		/**
		 * Starts a new search from page 1; the stored type and keyword are reused by every later
		 * refresh, load-more and invite.
		 */
		public void setSearchFilter(int searchType, String filterValue) {
			this.searchType = searchType;
			this.searchKeyword = filterValue;
			pageNo = 1;
			loadFriends();
		}

		/**
		 * Same request as loadTutors but with the stored search type and keyword, so paging keeps
		 * the current filter.
		 */
		private void loadFriends() {
			ApiClient.getWendaUserList(0, 10, pageNo, false, -1, searchType, searchKeyword, "", new
					ResultCallback<Page<User>>() {
						@Override
						public void onSuccess(Page<User> data) {
							onFriendsLoaded(data);
						}

						public void onFriendsLoaded(Page<User> page) {
							refreshPage(page, friendAdapter);
						}

						@Override
						public void onError(String msg) {
							super.onError(msg);
							showMessage(msg);
							refreshPage(null, friendAdapter);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							onFinishAsync();
						}
					});
		}

		/**
		 * 初始化视频列表
		 */
		public void initVideoList(String tab) {
			videoAdapter = new VideoAdapter(mActivity);
			recyclerView.setAdapter(videoAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

			videoAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Ignores positions at or past the data row count, so only real video rows
					// open a detail screen.
					if (position < videoAdapter.getDataCount()) {
						mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string
								.video_detail), String.valueOf
								(videoAdapter.getItem
										(position).item_id));
					}
				}
			});
			refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshView view) {
					pageNo = 1;
					loadSuperInfos(priceType, videoAdapter);
				}
			});
			videoAdapter.openLoadMore(R.layout.layout_loading, 10);
			videoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMoreClick() {
					pageNo++;
					loadSuperInfos(priceType, videoAdapter);
				}
			});
			if (tab.equals("免费好课")) {
				priceType = 0;
			} else {
				priceType = 1;
			}
			loadSuperInfos(priceType, videoAdapter);
		}

		/**
		 * The priceType parameter shadows the field; callers pass the field in. Each SuperInfo
		 * carries its video as a JSON string in content, parsed into VideoData before display.
		 */
		private void loadSuperInfos(int priceType, final BaseRecyclerAdapter adapter) {
			ApiClient.getTrainingVideos(priceType, 1, -1, pageNo, 2, new ResultCallback<List<SuperInfo>>() {
				@Override
				public void onSuccess(List<SuperInfo> data) {
					onSuperInfosLoaded(data);
				}

				public void onSuperInfosLoaded(List<SuperInfo> superInfos) {
					List<VideoData> videoDatas = new ArrayList<>();
					// A null server list becomes an empty list, so a successful load still ends
					// the refresh or load-more state and, on page 1, clears the rows and shows the
					// empty state.
					if (superInfos != null) {
						for (SuperInfo superInfo : superInfos) {
							videoDatas.add(JSON.parseObject(superInfo.content, VideoData.class));
						}
					}
					refreshList(videoDatas, adapter);
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					showMessage(msg);
					refreshList(null, adapter);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					onFinishAsync();
				}
			});
		}

		/**
		 * 初始化专辑列表
		 */
		public void initSpecialList() {
			specialAdapter = new SpecialAdapter(mActivity);
			recyclerView.setAdapter(specialAdapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

			specialAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					SuperInfo superInfo = specialAdapter.getItem(position);
					// Types: 300 video, 301 audio, 900 column, 800 subject; any other type does
					// nothing on tap.
					switch (superInfo.getItemType()) {
						case 300:
							VideoData videoData = JSON.parseObject(superInfo.content, VideoData.class);
							mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string
									.video_detail), String.valueOf(videoData.item_id));
							break;
						case 301:
							AudioData audioData = JSON.parseObject(superInfo.content, AudioData.class);
							mView.advance(AudioDetailActivity.class, audioData.id);
							break;
						case 900:
							Column column = JSON.parseObject(superInfo.content, Column.class);
							mView.advance(TopicDetailActivity.class, column.id);
							break;
						case 800:
							Subject subject = JSON.parseObject(superInfo.content, Subject.class);
							mView.advance(TopicCourseActivity.class, subject.id);
							break;
					}
				}
			});
			refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshView view) {
					pageNo = 1;
					loadSpecials();
				}
			});
			specialAdapter.openLoadMore(R.layout.layout_loading, 10);
			specialAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMoreClick() {
					pageNo++;
					loadSpecials();
				}
			});
			loadSpecials();
		}

		/**
		 * Before the rows are added, each item's type is copied from item_style so SpecialAdapter
		 * can choose the view type and binding branch. When the server list is null on success,
		 * refreshList is not called.
		 */
		private void loadSpecials() {
			ApiClient.getIndexColumns(pageNo, (ResultCallback) new ResultCallback<List<SuperInfo>>() {
				@Override
				public void onSuccess(List<SuperInfo> data) {
					onSpecialsLoaded(data);
				}

				public void onSpecialsLoaded(List<SuperInfo> superInfos) {
					List<SuperInfo> specialDatas = new ArrayList<>();
					if (superInfos != null) {
						for (SuperInfo superInfo : superInfos) {
							superInfo.setItemType(superInfo.item_style);
							specialDatas.add(superInfo);
						}
						refreshList(specialDatas, specialAdapter);
					}
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					showMessage(msg);
					refreshList(null, specialAdapter);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					onFinishAsync();
				}
			});
		}

		/**
		 * 初始化专辑列表
		 */
		public void initSubjectList() {
			subjectAdapter = new SubjectAdapter(mActivity);
			setAdapter(subjectAdapter);
			// Sets the adapter's page size to 1 before any loading is wired.
			subjectAdapter.setPageSize(1);
			divider.setColor(ContextCompat.getColor(mContext, R.color.backgroundGray));
			divider.setTopOffsets(true);
			divider.setDivider((int) mContext.getResources().getDimension(R.dimen.dp_14));

			subjectAdapter.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Opens the course screen for the subject at the tapped position, read
					// straight from the adapter's data list.
					mView.advance(TopicCourseActivity.class, subjectAdapter.getDatas().get(position).id);
				}
			});
			refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshView view) {
					pageNo = 1;
					loadSubjects();
				}
			});
			subjectAdapter.openLoadMore(R.layout.layout_loading, 10);
			subjectAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMoreClick() {
					pageNo++;
					loadSubjects();
				}
			});
			onStartAsync();
			loadSubjects();
		}

		private void loadSubjects() {
			ApiClient.getSubjects(pageNo, new ResultCallback<List<Subject>>() {
				@Override
				public void onSuccess(List<Subject> data) {
					onSubjectsLoaded(data);
				}

				public void onSubjectsLoaded(List<Subject> subjects) {
					refreshSubjects(subjects, subjectAdapter);
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					showMessage(msg);
					refreshSubjects(null, subjectAdapter);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					onFinishAsync();
				}
			});
		}

		/**
		 * Same flow as refreshPage without a load-more toggle: page 1 clears, later pages append,
		 * and a null list leaves pageNo unchanged.
		 */
		private void refreshSubjects(List<Subject> subjects, SubjectAdapter adapter) {
			if (mView == null) {
				return;
			}
			if (pageNo == 1) {
				finishRefresh();
				adapter.clearDatas();
			} else {
				finishLoadMore();
			}
			if (subjects != null) {
				adapter.notifyDataChangedAfterLoadMore(subjects);
			}
			mView.showEmpty(adapter.getDataCount() == 0);
		}

		/**
		 * Counts of 10000 and more are shown in units of 万 with at most one decimal; smaller
		 * counts are printed as they are. Examples: 10000 gives 1.0, whose first decimal is "0",
		 * so "1万"; 12345 gives 1.2345, rounded half-up to 1.2, so "1.2万"; 9999 gives "9999".
		 */
		public String formatCount(int hits) {
			String digit;
			if (hits >= 10000) {
				double value = (double) hits / 10000;
				String str = String.valueOf(value);
				// Reads the first digit after the decimal point from the string form of the double
				// to choose between the whole-number and the rounded form.
				String firstDecimal = str.substring(str.indexOf(".") + 1, str.indexOf(".") + 2);

				if (firstDecimal.equals("0")) {
					return str.substring(0, str.indexOf(".")) + "万";
				} else {
					BigDecimal bigDecimal = new BigDecimal(value);
					double result = bigDecimal.setScale(1, RoundingMode.HALF_UP).doubleValue();
					return result + "万";
				}
			} else {
				digit = "" + hits;
			}
			return digit;
		}

		/**
		 * onStart and onFinish bracket the request with the async start and finish calls; on
		 * success the deleted question's row is removed locally, so no reload is needed.
		 */
		public void deleteQuestion(final Question question) {
			ApiClient.deleteQuestionById(String.valueOf(question.question_id), new ResultCallback<String>() {
				@Override
				public void onSuccess(String data) {
					onDeleteSuccess(data);
				}

				@Override
				public void onStart() {
					super.onStart();
					onStartAsync();
				}

				@Override
				public void onError(String msg) {
					super.onError(msg);
					showMessage(msg);
				}

				public void onDeleteSuccess(String data) {
					ToastUtils.show(mActivity, "删除成功");
					removeQuestion(question);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					onFinishAsync();
				}
			});
		}

		/**
		 * Registers a one-shot pre-draw listener that copies the source's measured height onto the
		 * target's layout params. The listener removes itself on its first run, and returning true
		 * lets that frame draw. Each call adds its own listener.
		 */
		public void matchHeight(final View originalView, final View targetView) {
			ViewTreeObserver vto = originalView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					ViewGroup.LayoutParams params = targetView.getLayoutParams();
					params.height = originalView.getMeasuredHeight();
					targetView.setLayoutParams(params);

					originalView.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}


		/**
		 * Removes the row locally and rechecks the empty state; needs questionAdapter to exist, so
		 * initQuestionList must have run.
		 */
		public void removeQuestion(Question question) {
			questionAdapter.removeItem(question);
			mView.showEmpty(questionAdapter.getDataCount() == 0);
		}

		public void initPresenter() {
		}

		/**
		 * Binds one feedback row: avatar, name, time and text, plus an optional system reply line.
		 */
		class FeedbackAdapter extends BaseRecyclerAdapter<Feedback> {
			FeedbackAdapter(Activity activity) {
				super(activity, R.layout.item_feedback);
			}

			@Override
			protected void setItemData(ViewHolderHelper helper, int position, Feedback feedback) {
				bindFeedback(helper, position, feedback);
			}

			protected void bindFeedback(ViewHolderHelper helper, int position, Feedback feedback) {
				ImageLoader.loadHeadImage(mActivity, feedback.avatar_hd, (ImageView) helper.getView(R.id.iv_face));
				// creat_time is in seconds and is multiplied by 1000 to give the milliseconds mdhm
				// formats.
				helper.setText(R.id.tv_feedback_name, feedback.nickname)
						.setText(R.id.tv_feedback_time, TimeUtils.mdhm((long) feedback.creat_time * 1000))
						.setText(R.id.tv_feedback, feedback.cont);
				TextView tvAnswer = (TextView) helper.getView(R.id.tv_answer);
				// An empty remark hides the reply line; otherwise the reply is shown with an HTML
				// font-tag prefix.
				if (TextUtils.isEmpty(feedback.remark)) {
					tvAnswer.setVisibility(View.GONE);
				} else {
					tvAnswer.setVisibility(View.VISIBLE);
					tvAnswer.setText(Html.fromHtml("<font color='#D43D3D'>系统回复：</font>" + feedback.remark));
				}
			}
		}

		/**
		 * Rows show an invite button whose look follows user.isSelected; the adapter is its own
		 * child-click listener for that button.
		 */
		public class FriendAdapter extends BaseRecyclerAdapter<User> implements
				OnItemChildClickListener {
			FriendAdapter(Activity activity) {
				super(activity, R.layout.item_friend);
			}

			@Override
			protected void setItemData(ViewHolderHelper helper, int position, User user) {
				bindFriend(helper, position, user);
			}

			protected void bindFriend(ViewHolderHelper helper, int position, final User user) {
				helper.setVisibility(R.id.tv_add_focus, View.GONE)
						.setVisibility(R.id.tv_invite, View.VISIBLE)
						.setText(R.id.tv_friend_name, user.display_name)
						.setOnItemChildClickListener(this);
				helper.setItemChildClickListener(R.id.tv_invite);

				// Users whose role is 3 show their title as the subtitle; all others show their
				// brief intro.
				if (user.getUserRole() == 3) {
					helper.setText(R.id.tv_friend_sign, user.title);
				} else {
					helper.setText(R.id.tv_friend_sign, user.brief_intro);
				}
				ImageView imageFace = (ImageView) helper.getView(R.id.iv_friend_face);
				ImageLoader.loadHeadImage(mActivity, user.avatar, imageFace);
				FeedItemBinder.setLabelIconAndText((ImageView) helper.getView(R.id.iv_user_type), (TextView) helper
						.getView(R.id.tv_friend_type), user.getUserRole());

				TextView tvInvite = (TextView) helper.getView(R.id.tv_invite);
				// isSelected marks a user already invited: grey outline and "invited" text, while
				// others get the blue invite style.
				if (user.isSelected) {
					tvInvite.setText(R.string.invited);
					tvInvite.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
					tvInvite.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
				} else {
					tvInvite.setText(R.string.invite);
					tvInvite.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlueLight));
					tvInvite.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorbluelight);
				}
			}

			@Override
			public void onItemChildClick(View childView, int position) {
				// Returns when the activity's isCanClick rejects this view, so the invite request
				// is not sent.
				if (!((BaseActivity) mActivity).isCanClick(childView)) {
					return;
				}

				final User user = mDatas.get(position);
				switch (childView.getId()) {
					case R.id.tv_invite:
						// An already invited user is ignored, so a second tap sends no request.
						if (user.isSelected) {
							return;
						}
						// Sends the user id together with the current searchType.
						ApiClient.inviteUserToQuestion(user.user_id, searchType, new ResultCallback<Object>() {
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
							public void onSuccess(Object data) {
								// Marks the user invited only while the view is attached, then
								// redraws so the button switches to the invited style.
								if (mView == null) {
									return;
								}
								user.isSelected = true;
								FriendAdapter.this.notifyDataSetChanged();
							}

							@Override
							public void onError(String msg) {
								super.onError(msg);
								showMessage(msg);
							}
						});
						break;
				}
			}
		}

		/**
		 * Rows for the @-mention picker; each row's check icon follows membership in
		 * selectedUsers.
		 */
		class TutorAdapter extends BaseRecyclerAdapter<User> {
			TutorAdapter(Activity activity) {
				super(activity, R.layout.item_questions_to_people);
			}

			@Override
			protected void setItemData(ViewHolderHelper helper, int position, User user) {
				bindTutor(helper, position, user);
			}

			protected void bindTutor(ViewHolderHelper helper, int position, User user) {
				ImageView imageFace = (ImageView) helper.getView(R.id.iv_tutor_face);
				ImageLoader.loadHeadImage(mActivity, user.avatar, imageFace);
				FeedItemBinder.setLabelIcon((ImageView) helper.getView(R.id.iv_user_type), user.getUserRole());
				// Chooses the filled or empty check icon by whether the user's id is a key of
				// selectedUsers.
				helper.setImageResource(R.id.iv_tutor_chose, selectedUsers.containsKey(user.user_id) ? R.drawable
						.chose_fill : R.drawable.chose_normal)
						.setText(R.id.tv_tutor_name, user.display_name)
						.setText(R.id.tv_tutor_other, user.brief_intro);
			}
		}

		/**
		 * Binds the user's own question rows, with a rich-text title, a stats or review line, and
		 * a delete button.
		 */
		class QuestionAdapter extends BaseRecyclerAdapter<Question> implements
				OnItemChildClickListener {
			QuestionAdapter(Activity activity) {
				super(activity, R.layout.item_question);
			}

			@Override
			protected void setItemData(ViewHolderHelper helper, int position, Question question) {
				bindQuestion(helper, position, question);
			}

			protected void bindQuestion(ViewHolderHelper helper, int position, final Question question) {
				TextView answerNum = (TextView) helper.getView(R.id.tv_answer_num);
				// is_verify 为 -1 时显示审核原因
				if (question.is_verify == -1) {
					// Review-rejected rows let the reason wrap over several lines and colour title
					// and reason in the audit and red colours.
					answerNum.setSingleLine(false);
					helper.setTextColor(R.id.richTextView, mActivity.getResources().getColor(R.color.colorAudit));
					helper.setText(R.id.tv_answer_num, question.reason).setTextColor(R.id.tv_answer_num,
							mActivity.getResources().getColor(R.color.colorTextRed));

				} else {
					// Every branch resets line mode and colours, since recycled views may carry
					// the other branch's styling.
					answerNum.setSingleLine(true);
					helper.setTextColor(R.id.richTextView, mActivity.getResources().getColor(R.color.colorDark));
					helper.setTextColor(R.id.tv_answer_num, mActivity.getResources().getColor(R.color.colorGray));
					helper.setText(R.id.tv_answer_num, NumberUtils.formatNumber(question.answer_num) + "回答  " +
							"·   " + NumberUtils.formatNumber(question.collectCount) + "收藏")
							.setText(R.id.tv_question_time, DateUtils.formatTime(question.create_time));
				}
				// setTopic runs before richInfoList is passed to the rich text view.
				question.setTopic();
				RichTextView richTextView = (RichTextView) helper.getView(R.id.richTextView);
				helper.setItemChildClickListener(R.id.richTextView);
				helper.setOnItemChildClickListener(this);
				// The title is shown at most 3 lines without an expand control.
				richTextView.setExpandView(false);
				richTextView.setMaxLines(3);
				richTextView.setRichText(question.title, question.richInfoList);

				LinearLayout layout = (LinearLayout) helper.getView(R.id.ll_touch);
				TextView tvDel = (TextView) helper.getView(R.id.tv_dle);
				// Makes the delete button as tall as the touch area once it has been measured.
				matchHeight(layout, tvDel);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openQuestionDetail(question.question_id);
					}
				});
				tvDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the question as the confirm payload, so the view can tell which
						// row the prompt is for.
						mView.showConfirm("是否确定删除这条提问", question);
					}
				});
				richTextView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
					@Override
					public void onAllClick(RichTextView view) {
					}

					@Override
					public void onAtClick(RichTextView view, Object object) {
						// For @ links the payload is an Integer user id; for topic links it is an
						// Integer topic id.
						FeedItemBinder.advanceToUserIndex(mView, (Integer) object);
					}

					@Override
					public void onTopicClick(RichTextView view, Object object) {
						mView.advance(TopicActivity.class, (Integer) object);
					}

					@Override
					public void onUrlClick(RichTextView view, Object object) {
					}

					@Override
					public void onEmojiClick(RichTextView view, Object object) {

					}
				});
			}

			@Override
			public void onItemChildClick(View childView, int childPosition) {
				switch (childView.getId()) {
					case R.id.richTextView:
						// Taps on the rich text land here rather than on the row's touch area, and
						// open the same detail screen.
						openQuestionDetail(mDatas.get(childPosition).question_id);
						break;
				}
			}
		}

		/**
		 * Binds a favorite row: author, time and title, and a media block whose visibility depends
		 * on topic_type and pic.
		 */
		class CollectionAdapter extends BaseRecyclerAdapter<UserFavorite> {
			CollectionAdapter(Activity activity) {
				super(activity, R.layout.item_collection);
			}

			@Override
			protected void setItemData(ViewHolderHelper helper, int position, UserFavorite favorite) {
				bindCollection(helper, position, favorite);
			}

			protected void bindCollection(ViewHolderHelper helper, int position, UserFavorite favorite) {
				ImageView face = (ImageView) helper.getView(R.id.iv_face);
				ImageLoader.loadHeadImageWithPlaceholder(mActivity, favorite.avatar_s, face, R.drawable.head_image);
				FeedItemBinder.setLabelIconFromJson((ImageView) helper.getView(R.id.iv_user_type), favorite.user_role);
				helper.setText(R.id.tv_collection_name, favorite.nickname);
				helper.setText(R.id.tv_collection_time, DateUtils.formatTime(favorite.date_time));
				helper.setVisibility(R.id.tv_recommend, View.GONE);
				helper.setText(R.id.tv_media_name, favorite.title);
				TextView tvMediaName = (TextView) helper.getView(R.id.tv_media_name);
				tvMediaName.setMaxLines(2);
				tvMediaName.setEllipsize(TextUtils.TruncateAt.END);

				boolean isShowMedia = false;
				boolean isShowMediaIcon = false;
				ImageView ivMedia = (ImageView) helper.getView(R.id.iv_media);
				ImageView ivMediaType = (ImageView) helper.getView(R.id.iv_media_type);
				// Any type other than video or audio falls to default, where an empty pic hides
				// the media block; video and audio always show it, with a type icon.
				switch (favorite.topic_type) {
					default:
						isShowMedia = true;
						if (TextUtils.isEmpty(favorite.pic)) {
							isShowMedia = false;
							helper.setVisibility(R.id.rl_layout, View.GONE);
						} else {
							ImageLoader.loadImage(mActivity, favorite.pic, ivMedia);
							helper.setVisibility(R.id.rl_layout, View.VISIBLE);
						}
						break;
					case "video":
						isShowMedia = true;
						ImageLoader.loadImage(mActivity, favorite.pic, ivMedia);
						ivMediaType.setImageResource(R.drawable.icon_media_video);
						isShowMediaIcon = true;
						helper.setVisibility(R.id.rl_layout, View.VISIBLE);
						break;
					case "audio":
						isShowMedia = true;
						ImageLoader.loadImage(mActivity, favorite.pic, ivMedia);
						ivMediaType.setImageResource(R.drawable.icon_media_audio);
						isShowMediaIcon = true;
						helper.setVisibility(R.id.rl_layout, View.VISIBLE);
						break;
				}
				// The flags set in the switch decide the final visibility of the image and of the
				// type icon.
				ivMedia.setVisibility(isShowMedia ? View.VISIBLE : View.GONE);
				ivMediaType.setVisibility(isShowMediaIcon ? View.VISIBLE : View.GONE);
			}
		}

		/**
		 * Picker rows show the area name, an icon picked by position and a check mark.
		 */
		class GoodAtAdapter extends BaseRecyclerAdapter<InterestIndustryInfo> {
			/**
			 * 13 icons indexed by row position, so rows must number at most 13 and keep the
			 * database "sort" order to get matching icons.
			 */
			int[] iconIds = {R.drawable.icon_communication, R.drawable.icon_delicious, R.drawable.icon_clothes,
					R.drawable.icon_life, R.drawable.icon_drink, R.drawable.icon_home, R.drawable.icon_beauty, R
					.drawable.icon_car, R.drawable.icon_decorate, R.drawable.icon_present, R.drawable.icon_machinery,
					R.drawable.icon_baby, R.drawable.icon_education};

			GoodAtAdapter(Activity activity) {
				super(activity, R.layout.item_good_at);
			}

			@Override
			protected void setItemData(ViewHolderHelper helper, int position, InterestIndustryInfo info) {
				bindGoodAt(helper, position, info);
			}

			protected void bindGoodAt(ViewHolderHelper helper, int position, InterestIndustryInfo info) {
				helper.setText(R.id.tv_type_name, info.name);
				helper.setImageResource(R.id.iv_type, iconIds[position]);
				helper.setVisibility(R.id.iv_check, info.isChecked ? View.VISIBLE : View.GONE);
			}
		}

		/**
		 * Binds a training video row: cover, title, tags, duration with viewer count, and an
		 * optional price.
		 */
		class VideoAdapter extends BaseRecyclerAdapter<VideoData> {
			VideoAdapter(Activity activity) {
				super(activity, R.layout.item_train_special);
			}

			@Override
			protected void setItemData(ViewHolderHelper helper, int position, VideoData videoData) {
				bindVideo(helper, position, videoData);
			}

			protected void bindVideo(ViewHolderHelper helper, int position, VideoData videoData) {
				ImageLoader.loadImage(mActivity, videoData.logo, (ImageView) helper.getView(R.id.iv_special));
				// count is a JSON string, parsed here so its hits can be formatted by formatCount.
				NewsCount newsCount = JSON.parseObject(videoData.count, NewsCount.class);
				helper.setText(R.id.tv_special_name, videoData.title)
						.setText(R.id.tv_special_text, videoData.tagids)
						.setText(R.id.tv_special_time, DateUtils.formatDuration(videoData.length)
								+ "   " + formatCount(newsCount.hits) + "人观看");
				// A price shows only when is_pay is 1; paid == 0 shows it in the accent colour,
				// any other paid value in grey.
				if (videoData.is_pay == 1) {
					helper.setVisibility(R.id.tv_price, View.VISIBLE);
					helper.setText(R.id.tv_price, "¥" + videoData.discounts_price);
					if (videoData.paid == 0) {
						helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R
								.color.colorAccent));
					} else {
						helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R
								.color.colorGray));
					}
				} else {
					helper.setVisibility(R.id.tv_price, View.GONE);
				}
			}
		}

		/**
		 * Binds a subject course row: title, description, lesson count, price and a rounded cover.
		 */
		class SubjectAdapter extends BaseRecyclerAdapter<Subject> {
			SubjectAdapter(Context context) {
				super(context, R.layout.item_topic_section);
			}

			@Override
			protected void setItemData(ViewHolderHelper helper, int position, Subject subject) {
				bindSubject(helper, position, subject);
			}

			protected void bindSubject(ViewHolderHelper helper, int position, Subject subject) {
				ImageView ivSubject = (ImageView) helper.getView(R.id.riv_topic);
				TextView tvIntroduce = (TextView) helper.getView(R.id.tv_introduce);
				TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
				// The price shown is discounts_price unless that is exactly 0.0, in which case
				// original_price is used; for example 0.0 and 99.0 show "¥99.0".
				helper.setText(R.id.tv_title, subject.name)
						.setText(R.id.tv_introduce, subject.des)
						.setText(R.id.tv_total_course, String.format("共%d节课", subject.course_num))
						.setText(R.id.tv_total_price, "¥" + (subject.discounts_price == 0.0 ? subject.original_price
								: subject.discounts_price));

				ImageLoader.loadImageFromUrl(mActivity, subject.thumb, ivSubject, R.drawable.image_def,
						(int) mActivity.getResources().getDimension(R.dimen.dp_8), 6, false);
			}
		}

		/**
		 * Binds four item types through one layout; the fields below hold values while a row is
		 * bound.
		 */
		class SpecialAdapter extends BaseRecyclerMultiItemAdapter<SuperInfo> {
			/**
			 * These values persist between binds. Only type 300 writes tags, duration and hits, so
			 * for other types they keep an earlier row's values while their views are hidden.
			 */
			private String cover = "";
			private String title = "";
			private String tags = "";
			private int duration = 0;
			private int hits = 0;

			public SpecialAdapter(Context context) {
				// Starts with no data; rows arrive through refreshList after loadSpecials.
				super(context, null);
				// All four registered types share item_train_special; only the fields filled and
				// the views shown differ.
				addItemType(300, R.layout.item_train_special);
				addItemType(301, R.layout.item_train_special);
				addItemType(800, R.layout.item_train_special);
				addItemType(900, R.layout.item_train_special);
			}

			@Override
			protected void setMultiData(ViewHolderHelper helper, int position, SuperInfo superInfo) {
				bindSpecial(helper, position, superInfo);
			}

			protected void bindSpecial(ViewHolderHelper helper, int position, SuperInfo superInfo) {

				// Text and time are hidden first, and only the video branch shows them again, so
				// recycled rows of other types never show stale tags or counts.
				helper.setVisibility(R.id.tv_special_text, false);
				helper.setVisibility(R.id.tv_special_time, false);
				switch (superInfo.getItemType()) {
					case 300:
						VideoData videoData = JSON.parseObject(superInfo.content, VideoData.class);
						cover = videoData.logo;
						title = videoData.title;
						tags = videoData.tagids;
						duration = videoData.length;
						// Video hit counts come from getNewsCount on the parsed VideoData.
						NewsCount newsCount = videoData.getNewsCount();
						hits = newsCount.hits;
						helper.setVisibility(R.id.tv_special_text, true);
						helper.setVisibility(R.id.tv_special_time, true);
						break;
					case 301:
						AudioData audioData = JSON.parseObject(superInfo.content, AudioData.class);
						cover = audioData.logo;
						title = audioData.title;
						break;
					case 800:
						Subject subject = JSON.parseObject(superInfo.content, Subject.class);
						cover = subject.logo;
						title = subject.name;
						break;
					case 900:
						Column column = JSON.parseObject(superInfo.content, Column.class);
						cover = column.thumb_pic;
						title = column.title;
						break;
				}
				ImageView ivSpecial = (ImageView) helper.getView(R.id.iv_special);
				ImageLoader.loadImage(mActivity, cover, ivSpecial);
				helper.setText(R.id.tv_special_name, title)
						.setText(R.id.tv_special_text, tags)
						.setText(R.id.tv_special_time, DateUtils.formatDuration(duration)
								+ "   " + formatCount(hits) + "人观看");
				// Prices are never shown in this list.
				helper.setVisibility(R.id.tv_price, View.GONE);
			}
		}
	}
}
