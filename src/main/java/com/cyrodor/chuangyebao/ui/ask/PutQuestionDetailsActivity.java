/*
 * Shows one question with its answers, fetched from the "mobile.questions.detail.get" API, and
 * lets the viewer answer, like, report, delete, edit, share or ask a new question. initData
 * fetches the question, caches the first page and splits the answers into a best answer, the
 * viewer's own answer and a list of the rest. setAskDetailsBundle, setBestAnswerBundle,
 * setMyAnswerBundle and an AnswerListAdapter each draw one of these parts, and appendMyAnswer
 * repeats the split after a new answer is posted. Fields such as questionDetailsInfo,
 * bestAnswerInfo, myAnswerInfo, userInfo, is_master, isQuestion and isBest are shared state: click
 * handlers, the more menu and the delete and report requests all read whatever the latest load or
 * click left there. The EventBus registration made in setBaseContentView is undone in onDestroy.
 */
package com.cyrodor.chuangyebao.ui.ask;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.AnswerActionListener;
import com.cyrodor.chuangyebao.adapter.AnswerListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.AnswerInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.PutQuestionInfo;
import com.cyrodor.chuangyebao.info.QuestionDetailsInfo;
import com.cyrodor.chuangyebao.info.ShareInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.info.manager.WSQuestionDetailsData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.ShareActivity;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.ui.me.DetailAnswerActivity;
import com.cyrodor.chuangyebao.ui.me.ImageShowActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.UserCenterActivity2;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.TextViewFormatter;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CardAskMenuDialog;
import com.cyrodor.chuangyebao.view.CircleImageView;
import com.cyrodor.chuangyebao.view.CustomDeleteDialog;
import com.cyrodor.chuangyebao.view.CustomListView;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.RichEditor;
import com.cyrodor.chuangyebao.view.SelectReportTypeDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PutQuestionDetailsActivity extends BaseActivity implements AnswerActionListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Request code for the answer screen. In onActivityResult, a RESULT_OK under this code calls
     * appendMyAnswer; any other result code reads back cache_cancel.
     */
    private static final int ANSWER_REQUESTCODE = 1;

    /**
     * Static, so all instances share it; getBitmapConfig_list creates it on first use and resets
     * its drawables on every call.
     */
    private static BitmapDisplayConfig config_list;

    /**
     * These three views form the no-network state. initData reuses them to show the
     * deleted-content message when the server replies with errcode 9, swapping the image and
     * hiding the retry button.
     */
    @ViewInject(R.id.iv_nonet) ImageView iv_nonet;
    @ViewInject(R.id.tv_noNet) TextView tv_noNet;
    @ViewInject(R.id.data_failed_btn) LinearLayout data_failed_btn;
    @ViewInject(R.id.ll_put_question_details_more) LinearLayout questionDetailsMenu;
    @ViewInject(R.id.ll_put_question_details_my_more) LinearLayout questionDetailsMyMenu;
    @ViewInject(R.id.ll_put_question_details_best_more) LinearLayout questionDetailsBestMenu;
    @ViewInject(R.id.top_title) TextView topTitle;
    @ViewInject(R.id.put_question_details_layout) RelativeLayout detailsLayout;
    @ViewInject(R.id.tv_empty) TextView tvEmpty;
    @ViewInject(R.id.layout_empty) LinearLayout layoutEmpty;
    @ViewInject(R.id.put_question_details_scrollview) ScrollView detailsScrollView;
    @ViewInject(R.id.pull_refresh_view) PullToRefreshView pullRefreshView;
    @ViewInject(R.id.put_question_details_ask_portrait_view) CircleImageView askPortraitView;
    @ViewInject(R.id.put_question_details_ask_name_tv) TextView askNameTv;
    @ViewInject(R.id.put_question_details_ask_grade_tv) ImageView askGradeTv;
    @ViewInject(R.id.put_question_details_ask_time_tv) TextView askTimeTv;
    @ViewInject(R.id.put_question_details_ask_tv) TextView askTv;
    @ViewInject(R.id.put_question_details_ask_content_tv) RichEditor mRichEditor;
    @ViewInject(R.id.put_question_details_best_layout) RelativeLayout bestLayout;
    @ViewInject(R.id.put_question_details_best_portrait_view) CircleImageView bestPortraitView;
    @ViewInject(R.id.put_question_details_best_name_tv) TextView bestNameTv;
    @ViewInject(R.id.put_question_details_best_grade_tv) ImageView bestGradeTv;
    @ViewInject(R.id.put_question_details_best_time_tv) TextView bestTimeTv;
    @ViewInject(R.id.put_question_details_best_answer_tv) TextView bestAnswerTv;
    @ViewInject(R.id.put_question_details_best_zan_num) TextView bestZanNum;
    @ViewInject(R.id.put_question_details_best_zan) ImageView imgBestZan;
    @ViewInject(R.id.put_question_details_my_answer_layout) LinearLayout myAnswerLayout;
    @ViewInject(R.id.put_question_details_my_answer_portrait_view) CircleImageView myAnswerPortraitView;
    @ViewInject(R.id.put_question_details_my_answer_name_tv) TextView myAnswerNameTv;
    @ViewInject(R.id.put_question_details_my_answer_grade_tv) ImageView myAnswerGradeTv;
    @ViewInject(R.id.put_question_details_my_answer_time_tv) TextView myAnswerTimeTv;
    @ViewInject(R.id.put_question_details_my_answer_answer_tv) TextView myAnswerTv;
    @ViewInject(R.id.put_question_details_my_zan) ImageView imgZan;
    @ViewInject(R.id.put_question_details_my_zan_num) TextView myZanNum;
    @ViewInject(R.id.put_question_details_other_answer_tv) TextView otherAnswerTv;
    /**
     * Bottom bar with the answer button. It is hidden when the question is rejected (is_verify
     * "-1") or when the server reports errcode 9.
     */
    @ViewInject(R.id.put_question_details_bottom_layout) RelativeLayout put_question_details_bottom_layout;
    /**
     * Holds only the answers that are neither the best answer nor the viewer's own; both loaders
     * fill it from the shared list field.
     */
    @ViewInject(R.id.put_question_details_list) CustomListView otherAnswerListView;
    @ViewInject(R.id.put_question_answer_btn) LinearLayout put_question_answer_btn;
    @ViewInject(R.id.detail_bottom_edit) LinearLayout detail_bottom_edit;

    @ViewInject(R.id.tv_project_name) TextView tvProjectName;
    @ViewInject(R.id.project_more) RelativeLayout projectMore;

    /**
     * Five fixed rows for the best answer's appended entries. setBestAnswerBundle fills at most
     * five of them, and best_question_closely_more is shown when the server sets show_append_more
     * to "1".
     */
    @ViewInject(R.id.best_question_closely) LinearLayout best_question_closely;
    @ViewInject(R.id.best_question_closely_more) LinearLayout best_question_closely_more;
    @ViewInject(R.id.best_ll_question_closely1) LinearLayout best_ll_question_closely1;
    @ViewInject(R.id.best_closely1_left) TextView best_closely1_left;
    @ViewInject(R.id.best_closely1) TextView best_closely1;
    @ViewInject(R.id.best_ll_question_closely2) LinearLayout best_ll_question_closely2;
    @ViewInject(R.id.best_closely2_left) TextView best_closely2_left;
    @ViewInject(R.id.best_closely2) TextView best_closely2;
    @ViewInject(R.id.best_ll_question_closely3) LinearLayout best_ll_question_closely3;
    @ViewInject(R.id.best_closely3_left) TextView best_closely3_left;
    @ViewInject(R.id.best_closely3) TextView best_closely3;
    @ViewInject(R.id.best_ll_question_closely4) LinearLayout best_ll_question_closely4;
    @ViewInject(R.id.best_closely4_left) TextView best_closely4_left;
    @ViewInject(R.id.best_closely4) TextView best_closely4;
    @ViewInject(R.id.best_ll_question_closely5) LinearLayout best_ll_question_closely5;
    @ViewInject(R.id.best_closely5_left) TextView best_closely5_left;
    @ViewInject(R.id.best_closely5) TextView best_closely5;
    @ViewInject(R.id.best_tv_more) TextView best_tv_more;

    /**
     * The same five-row layout for the viewer's own answer, filled by setMyAnswerBundle.
     */
    @ViewInject(R.id.my_question_closely) LinearLayout my_question_closely;
    @ViewInject(R.id.my_question_closely_more) LinearLayout my_question_closely_more;
    @ViewInject(R.id.my_ll_question_closely1) LinearLayout my_ll_question_closely1;
    @ViewInject(R.id.my_closely1_left) TextView my_closely1_left;
    @ViewInject(R.id.my_closely1_right) TextView my_closely1_right;
    @ViewInject(R.id.my_ll_question_closely2) LinearLayout my_ll_question_closely2;
    @ViewInject(R.id.my_closely2_left) TextView my_closely2_left;
    @ViewInject(R.id.my_closely2_right) TextView my_closely2_right;
    @ViewInject(R.id.my_ll_question_closely3) LinearLayout my_ll_question_closely3;
    @ViewInject(R.id.my_closely3_left) TextView my_closely3_left;
    @ViewInject(R.id.my_closely3_right) TextView my_closely3_right;
    @ViewInject(R.id.my_ll_question_closely4) LinearLayout my_ll_question_closely4;
    @ViewInject(R.id.my_closely4_left) TextView my_closely4_left;
    @ViewInject(R.id.my_closely4_right) TextView my_closely4_right;
    @ViewInject(R.id.my_ll_question_closely5) LinearLayout my_ll_question_closely5;
    @ViewInject(R.id.my_closely5_left) TextView my_closely5_left;
    @ViewInject(R.id.my_closely5_right) TextView my_closely5_right;
    @ViewInject(R.id.my_tv_more) TextView my_tv_more;


    /**
     * shareImageViewButton and ll_tranfer are bound to the same view id, so both fields reference
     * one view; its clicks reach the ll_tranfer case of btnClick.
     */
    @ViewInject(R.id.ll_tranfer) LinearLayout shareImageViewButton;

    @ViewInject(R.id.ll_top) LinearLayout ll_top;
    @ViewInject(R.id.img_top) ImageView imgQuestion;
    @ViewInject(R.id.ll_tranfer) LinearLayout ll_tranfer;
    @ViewInject(R.id.ll_card) LinearLayout llCard;

    @ViewInject(R.id.rl_bidu) RelativeLayout layoutTopicTop;
    @ViewInject(R.id.topic_pic) ImageView topicPic;      //二级页面圈子logo
    @ViewInject(R.id.topic_name) TextView topicName;     //二级页面圈子名称
    @ViewInject(R.id.put_question_detais_question_verify) ImageView questionVerify;
    @ViewInject(R.id.put_question_detais_my_answer_verify) ImageView myAnswerVerify;
    @ViewInject(R.id.ll_nomore) LinearLayout noMore;
    @ViewInject(R.id.view_dotted_line) View dottedLine;

    @ViewInject(R.id.tv_answer_hint) TextView tv_answer_hint;
    @ViewInject(R.id.tv_bottom_text) TextView textQuestion;

    /**
     * Read from the launching intent. It is sent with every detail request, used as the delete
     * target for the question and passed to the answer adapter.
     */
    String question_id;
    QuestionDetailsInfo questionDetailsInfo;
    AnswerInfo bestAnswerInfo, myAnswerInfo;
    UserInfo userInfo;
    List<AnswerInfo> answerInfos;
    private String imageUrl;

    private AnswerListAdapter questionDetailsAdapter;

    /**
     * Mirrors the server's is_agree flag for the viewer's own answer and is set in
     * setMyAnswerBundle.
     */
    private boolean isMyAgree;//自己的回答是否点赞
    /**
     * Set to true after an accept succeeds in onSuccess; btnBackClick then returns RESULT_OK to
     * the caller.
     */
    private boolean isBtnDaccept = false;
    /**
     * Text that the answer screen returns when it ends without RESULT_OK. It is handed back to
     * that screen the next time btnQuestionAnswer opens it. It starts empty and is reset to empty
     * when reading the extra throws.
     */
    private String cache_cancel = "";
    /**
     * Turned on by the "upate_ok" event and never turned off. After that, every onActivityResult
     * reloads the page before it handles the request code.
     */
    private boolean isUpdateAnswer = false;
    /**
     * Boxed flag from the intent extras; when it is true, initializationLayout starts a load at
     * once.
     */
    private Boolean isRefreshPage;
    /**
     * Whether the viewer has liked the best answer. setBestAnswerBundle seeds it from is_agree,
     * and doAgree flips it after each successful request.
     */
    boolean isBestAgree;
    /**
     * Answers for the list adapter. The same instance is cleared and refilled on each load and
     * then passed to a new adapter.
     */
    List<AnswerInfo> list = new ArrayList<AnswerInfo>();

    /**
     * The question's image URLs, rebuilt by setAskDetailsBundle and handed to the image viewer.
     */
    ArrayList<String> picList;
    /**
     * Index of the last clicked image inside the question body. It keeps its previous value when a
     * click matches no URL.
     */
    int position = 0;

    /**
     * AnswerActionListener callbacks raised by the list adapter around accepting an answer. The
     * start callback shows the pop-up progress bar, and each of the three outcome callbacks hides
     * it.
     */
    @Override
    public void onDacceptStart() {
        setUIPopProgessBarVisible(View.VISIBLE);
    }

    /**
     * After a valid accept response, shows the server's errmsg (or the default text when the field
     * is absent), records the accept for the back result and reloads the whole page so every slot
     * is redrawn from fresh data.
     */
    @Override
    public void onSuccess(String jsonString) {
        try {
            setUIPopProgessBarVisible(View.GONE);

            // checkData comes from the base class. When it rejects the response, only the progress
            // bar changes and the page stays as it was.
            if (checkData(jsonString)) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String errmsg = jsonObj.optString("errmsg", "采纳成功");
                    ToastUtils.show(mActivity, errmsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isBtnDaccept = true;
                initializationData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        setUIPopProgessBarVisible(View.GONE);
    }

    @Override
    public void onNoNetwork() {
        setUIPopProgessBarVisible(View.GONE);
    }

    /**
     * Built once in initializationLayout and rebuilt on every menuMore call; MenuClickListener
     * dismisses whichever instance is current.
     */
    CardAskMenuDialog menuMoreDialog = null;
    /**
     * Passed unchanged to every CardAskMenuDialog and AnswerListAdapter created here.
     */
    String menutype = "question";

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_put_question_details);
        // Registering here lets onEvent receive string events while the page exists; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        try {
            topTitle.setText(R.string.put_question_details);
            llCard.setVisibility(View.VISIBLE);
            imgQuestion.setImageResource(R.drawable.putquestiondetail_ask);
            textQuestion.setText(getResources().getString(R.string.question));

            // Only pull-down refresh is enabled. Every load here asks for page 1, so the footer
            // loader stays off.
            pullRefreshView.setHeadRefresh(true);
            pullRefreshView.setOnHeaderRefreshListener(this);
            pullRefreshView.setFooterRefresh(false);


            // A missing extras bundle throws inside this chain. The empty catch then leaves
            // question_id and isRefreshPage unset.
            try {
                question_id = this.getIntent().getExtras().getString("question_id");
                isRefreshPage = this.getIntent().getExtras().getBoolean("isRefreshPage", false);
            } catch (Exception e) {
            }

            // Enable JavaScript
            mRichEditor.setSaveEnabled(false);
            // JavaScript must run for editor.html to work. The editor object is also exposed to
            // the page's script under the name "mEditor", so the script can call its methods.
            mRichEditor.getSettings().setJavaScriptEnabled(true);
            mRichEditor.addJavascriptInterface(mRichEditor, "mEditor");
            // Load the local HTML file
            mRichEditor.loadUrl("file:///android_asset/editor.html");
            // Keeps the embedded web content from taking focus inside the surrounding scroll view.
            mRichEditor.setFocusable(false);

            // A load starts at once only when the caller asked for it through the isRefreshPage
            // extra.
            if (isRefreshPage) {
                initData(true, 1);
            }
            // RichEditor invokes this callback to scroll the outer scroll view back to the top;
            // the view is looked up again by id on each call.
            mRichEditor.setScroll(new RichEditor.Scroll() {

                @Override
                public void run() {
                    try {
                        final ScrollView sw = (ScrollView) findViewById(R.id.put_question_details_scrollview);
                        sw.scrollTo(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            menuMoreDialog = new CardAskMenuDialog(mActivity, R.style.MenuDialog, menutype);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The isUpdateAnswer reload runs before the request code is checked. So after an update
        // event, a RESULT_OK under 200 or 400 reloads the page twice.
        try {
            //回答更新后重新加载本页数据
            if (isUpdateAnswer) {
                initializationData();
            }
            switch (requestCode) {
                case ANSWER_REQUESTCODE:
                    if (resultCode == RESULT_OK) {
                        // appendMyAnswer fetches the details again without the full-screen loading
                        // overlay, so the page stays in place after posting.
                        appendMyAnswer();
                    } else {
                        // data is null when the answer screen finished without setting a result.
                        // The resulting exception is caught and cache_cancel is reset to empty.
                        try {
                            String cache = data.getStringExtra("cache_cancel");
                            if (cache != null) {
                                cache_cancel = cache;
                            }
                        } catch (Exception e) {
                            cache_cancel = "";
                        }
                    }
                    break;
                // 400 is the request code used for the edit entry in MenuClickListener. A login
                // started from btnClick uses code 0 and falls through to default.
                case 200:
                case 400:
                    if (resultCode == RESULT_OK) {
                        initializationData();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initializationData() {
        super.initializationData();
        // Full reload: isFirst is true, so the loading overlay is shown and the no-network state
        // is cleared.
        initData(true, 1);
    }

    /**
     * initing question details
     *
     * @param isFirst
     */
    final void initData(final boolean isFirst, final int page) {
        // With isFirst true, the full loading overlay is shown; pull-to-refresh and the
        // post-delete reload pass false, so only the pull view's own indicator runs. onComplete
        // receives isFirst together with the outcome.
        if (isFirst) {
            setUILoadingBegin(View.VISIBLE);
            setUINoNetwork(View.GONE);
        }
        // The method name doubles as the API method parameter and, with the page number appended,
        // as the cache key.
        final ApiRequest request = new ApiRequest("mobile.questions.detail.get");
        request.addParam("method", request.getMethod());
        request.addParam("question_id", question_id);
        super.callRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    setUILoadingBegin(View.GONE);
                    if (checkData(jsonString)) {
                        WSData dat = JSONUtils.fromJson(jsonString, new TypeToken<WSData<WSQuestionDetailsData>>() {
                        });
                        // Only page 1 is cached, and it is stored as raw JSON under the key
                        // "mobile.questions.detail.get1".
                        if (page == 1) {
                            CacheManager.getInstance(mActivity).put(request.getMethod().toString() + page, jsonString);
                        }
                        if (dat != null) {
                            // dat is a raw WSData, so getData is cast to WSQuestionDetailsData;
                            // the TypeToken above tells Gson the real generic type.
                            questionDetailsInfo = ((WSQuestionDetailsData) dat.getData()).getQuestions();
                            answerInfos = ((WSQuestionDetailsData) dat.getData()).getAnswers();
                            setAskDetailsBundle(questionDetailsInfo);
                            // The empty hint with the help text appears when the answer list is
                            // null or has zero entries; the "no more" footer is hidden either way.
                            if (answerInfos != null && !("[]".equals(answerInfos)) && answerInfos.size() != 0) {
                                layoutEmpty.setVisibility(View.GONE);

                            } else {
                                layoutEmpty.setVisibility(View.VISIBLE);
                                tvEmpty.setText(R.string.to_help);
                                noMore.setVisibility(View.GONE);
                            }
                            // Splits the answers by their string flags. For example, A(is_best
                            // "1", is_mine "0"), B("0", "1"), C("0", "0") and D("0", "0") give
                            // best = A, mine = B and list = [C, D], so the label count is 2. An
                            // answer with both flags "1" fills both slots and is kept out of the
                            // list. If several answers are best, the last one wins.
                            if (answerInfos != null && !("[]".equals(answerInfos))) {
                                list.clear();
                                // Both slots are cleared before the loop, so an answer that is
                                // missing from the new response does not stay on screen.
                                bestAnswerInfo = null;
                                myAnswerInfo = null;
                                for (int i = 0; i < answerInfos.size(); i++) {
                                    if (answerInfos.get(i).getIs_best().equals("1")) {
                                        bestAnswerInfo = answerInfos.get(i);//最佳回答
                                    }
                                    if (answerInfos.get(i).getIs_mine().equals("1")) {
                                        myAnswerInfo = answerInfos.get(i);//自己的回答
                                    }
                                    if (answerInfos.get(i).getIs_best().equals("0") && answerInfos.get(i).getIs_mine().equals("0")) {
                                        list.add(answerInfos.get(i));
                                    }
                                }
                                setBestAnswerBundle(bestAnswerInfo);
                                setMyAnswerBundle(myAnswerInfo);
                                // The circle-master check runs only for a logged-in viewer;
                                // otherwise is_master keeps its earlier value, which starts at 0.
                                if (userInfo != null) {
                                    reqIsCircleMaster();
                                }
                                if (list != null && !("[]".equals(list)) && list.size() != 0) {
                                    otherAnswerTv.setVisibility(View.VISIBLE);
                                    otherAnswerListView.setVisibility(View.VISIBLE);
                                    // Uses the slot visibility set just above by
                                    // setBestAnswerBundle and setMyAnswerBundle. When either slot
                                    // shows, the other-answers label is used; otherwise the
                                    // all-answers label is used. Both take the list size.
                                    if (bestLayout.getVisibility() == View.VISIBLE ||
                                            myAnswerLayout.getVisibility() == View.VISIBLE) {
                                        otherAnswerTv.setText(getString(R.string.other_answer_note, list.size()));
                                    } else {
                                        otherAnswerTv.setText(getString(R.string.all_answer_note, list.size()));
                                    }
                                    AnswerListAdapter questionDetailsAdapter;
                                    // The user id is turned into a String to compare it with the
                                    // question's string user_id. Mode 1 needs all three
                                    // conditions. is_master is an int copied at construction, so a
                                    // later value from reqIsCircleMaster reaches the list only
                                    // when it is rebuilt.
                                    if (userInfo != null && String.valueOf(userInfo.getUser_id()).equals(questionDetailsInfo.getUser_id())
                                            && bestLayout.getVisibility() == View.GONE && "1".equals(questionDetailsInfo.getIs_verify())) {
                                        //自己的已审核问题且尚无最佳回答
                                        questionDetailsAdapter = new AnswerListAdapter(mActivity, list, 1, question_id, menutype, is_master);
                                    } else {
                                        questionDetailsAdapter = new AnswerListAdapter(mActivity, list, 0, question_id, menutype, is_master);
                                    }
                                    questionDetailsAdapter.setAnswerActionListener(PutQuestionDetailsActivity.this);
                                    otherAnswerListView.setAdapter(questionDetailsAdapter);
                                } else {
                                    otherAnswerTv.setVisibility(View.GONE);
                                    otherAnswerListView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A response that parses to null is reported to onComplete as a
                            // failure, and the return skips the success report below.
                            onComplete(pullRefreshView, isFirst, false);
                            return;
                        }
                        onComplete(pullRefreshView, isFirst, true);
                    } else {
                        // The failure is reported first. The errcode is then read to tell deleted
                        // content apart from other errors, which only end the loading.
                        onComplete(pullRefreshView, isFirst, false);
                        //内容已被删除
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(jsonString);
                            int errcode = jsonObj.optInt("errcode");
                            // Errcode 9 replaces the page with the deleted-or-missing message. It
                            // reuses the no-network frame with another image, hides the retry
                            // button and hides the bottom answer bar.
                            if (errcode == 9) {
                                setUINoNetwork(View.VISIBLE);
                                iv_nonet.setImageResource(R.drawable.no_image);
                                data_failed_btn.setVisibility(View.GONE);
                                tv_noNet.setText("对不起,该内容已被删除或不存在！");
                                put_question_details_bottom_layout.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoNetwork() {
                onComplete(pullRefreshView, isFirst, false);
            }

            @Override
            public void onFailure() {
                onComplete(pullRefreshView, isFirst, false);
            }
        });
    }

    //回答后重新加载回答列表
    private void appendMyAnswer() {
        // Sends the same request as initData, but shows no loading overlay, writes no cache,
        // redraws only the answer hint from the question data, and its failure callbacks do
        // nothing.
        final ApiRequest request = new ApiRequest("mobile.questions.detail.get");
        request.addParam("method", request.getMethod());
        request.addParam("question_id", question_id);
        super.callRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    if (checkData(jsonString)) {
                        WSData dat = JSONUtils.fromJson(jsonString, new TypeToken<WSData<WSQuestionDetailsData>>() {
                        });
                        if (dat != null) {
                            questionDetailsInfo = ((WSQuestionDetailsData) dat.getData()).getQuestions();
                            answerInfos = ((WSQuestionDetailsData) dat.getData()).getAnswers();
                            // This only hides the empty hint. An empty response leaves the hint as
                            // it was.
                            if (answerInfos != null && answerInfos.size() != 0) {
                                layoutEmpty.setVisibility(View.GONE);
                            }
                            // Same hint rule as setAskDetailsBundle, driven by the server's
                            // is_answered_user flag.
                            if ("1".equals(questionDetailsInfo.getIs_answered_user())) {
                                tv_answer_hint.setText("继续回答...");
                            } else {
                                tv_answer_hint.setText("我来回答...");
                            }
                            if (answerInfos != null && !("[]".equals(answerInfos))) {
                                list.clear();
                                // Unlike initData, bestAnswerInfo and myAnswerInfo are not cleared
                                // first, so they keep their earlier values when the new response
                                // has no matching answer.
                                for (int i = 0; i < answerInfos.size(); i++) {
                                    if (answerInfos.get(i).getIs_best().equals("1")) {
                                        bestAnswerInfo = answerInfos.get(i);//最佳回答
                                    }

                                    if (answerInfos.get(i).getIs_mine().equals("1")) {
                                        myAnswerInfo = answerInfos.get(i);//自己的回答
                                    }
                                    if (answerInfos.get(i).getIs_best().equals("0") && answerInfos.get(i).getIs_mine().equals("0")) {
                                        list.add(answerInfos.get(i));
                                    }
                                }
                                setBestAnswerBundle(bestAnswerInfo);
                                setMyAnswerBundle(myAnswerInfo);


                                if (userInfo != null) {
                                    reqIsCircleMaster();
                                }
                                if (list != null && !("[]".equals(list)) && list.size() != 0) {
                                    otherAnswerTv.setVisibility(View.VISIBLE);
                                    otherAnswerListView.setVisibility(View.VISIBLE);
                                    if (bestLayout.getVisibility() == View.VISIBLE || myAnswerLayout.getVisibility() == View.VISIBLE) {
                                        otherAnswerTv.setText(getString(R.string.other_answer_note, list.size()));
                                    } else {
                                        otherAnswerTv.setText(getString(R.string.all_answer_note, list.size()));
                                    }
                                    AnswerListAdapter questionDetailsAdapter;
                                    if (userInfo != null && String.valueOf(userInfo.getUser_id()).equals(questionDetailsInfo.getUser_id())
                                            && bestLayout.getVisibility() == View.GONE && "1".equals(questionDetailsInfo.getIs_verify())) {
                                        questionDetailsAdapter = new AnswerListAdapter(mActivity, list, 1, question_id, menutype, is_master);
                                    } else {
                                        questionDetailsAdapter = new AnswerListAdapter(mActivity, list, 0, question_id, menutype, is_master);
                                    }
                                    questionDetailsAdapter.setAnswerActionListener(PutQuestionDetailsActivity.this);
                                    otherAnswerListView.setAdapter(questionDetailsAdapter);
                                } else {
                                    otherAnswerTv.setVisibility(View.GONE);
                                    otherAnswerListView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * The user is read again from the local database, because a login may have happened since
     * onResume; without a user, the login screen opens and no request is sent.
     */
    private void doAgree() {
        try {
            userInfo = super.getDbUtils(this).findFirst(UserInfo.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        if (userInfo == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            setUIPopProgessBarVisible(View.VISIBLE);
            final ApiRequest request = new ApiRequest("mobile.answers.agree.post");
            request.addParam("method", request.getMethod());
            // Only the answer id is sent, and the same endpoint is called whether the viewer is
            // liking or unliking. After success, the icon and count are flipped locally from
            // isBestAgree and not read back from the server.
            request.addParam("answer_id", String.valueOf(bestAnswerInfo.getAnswer_id()));
            super.callRequest(request, new RequestCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    try {
                        setUIPopProgessBarVisible(View.GONE);
                        if (checkData(jsonString)) {
                            String errmsg = null;
                            try {
                                JSONObject jsonObj = new JSONObject(jsonString);
                                errmsg = jsonObj.optString("errmsg", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Worked cases: liked with "3" becomes "2"; liked with "1" becomes
                            // "0"; liked with "0" matches neither branch and stays "0"; not liked
                            // with "3" becomes "4".
                            String agreeNum = (String) bestZanNum.getText();
                            //刷新赞数
                            if (isBestAgree) {
                                isBestAgree = false;
                                imgBestZan.setImageResource(R.drawable.praise_default);
                                if ("1".equals(agreeNum)) {
                                    bestZanNum.setText("0");
                                } else {
                                    if (Integer.parseInt(agreeNum) > 1) {
                                        bestZanNum.setText(String.valueOf(Integer.parseInt(agreeNum) - 1));
                                    }
                                }
                            } else {
                                isBestAgree = true;
                                imgBestZan.setImageResource(R.drawable.praise_pressed);
                                bestZanNum.setText(String.valueOf(Integer.parseInt(agreeNum) + 1));
                            }


                            // errmsg defaults to an empty string when the field is absent, and it
                            // stays null when the response failed to parse as JSON.
                            ToastUtils.show(mActivity, errmsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNoNetwork() {
                    setUIPopProgessBarVisible(View.GONE);
                }

                @Override
                public void onFailure() {
                    setUIPopProgessBarVisible(View.GONE);
                }
            });
        }
    }

    /**
     * Creates the shared config once. Each call then replaces its loading and failure drawables
     * using the given context and returns the same instance, so all callers see the latest
     * setting.
     */
    public static BitmapDisplayConfig getBitmapConfig_list(Context context) {
        if (config_list == null) {
            config_list = new BitmapDisplayConfig();
        }
        config_list.setLoadingDrawable(context.getResources().getDrawable(R.drawable.white_bg));
        config_list.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.white_bg));
        return config_list;
    }


    /**
     * setting ask detail data
     *
     * @param question
     */
    final void setAskDetailsBundle(final QuestionDetailsInfo question) {

        // A null question changes nothing. Everything runs inside one try, so an exception such as
        // a null is_verify stops the remaining fields from being filled.
        if (question != null) {
            try {

                //是否显示所属圈子
                if (StringUtils.isEmpty(question.getCircle_id()) || "0".equals(question.getCircle_id())) {
                    layoutTopicTop.setVisibility(View.GONE);
                } else {
                    layoutTopicTop.setVisibility(View.VISIBLE);
                }
                // "-1" marks a rejected question: the rejected icon and the re-edit button appear,
                // and the answer bar is hidden. Every other value shows the bar, but without the
                // answer button when the viewer asked the question. That check reads the
                // questionDetailsInfo field, which is the same object initData passes in.
                if (question.getIs_verify().equals("-1")) {
                    questionVerify.setVisibility(View.VISIBLE);
                    questionVerify.setImageResource(R.drawable.question_details_pass_no_icon);
                    detail_bottom_edit.setVisibility(View.VISIBLE);

                    put_question_details_bottom_layout.setVisibility(View.GONE);
                    noMore.setVisibility(View.GONE);

                } else {
                    questionVerify.setVisibility(View.GONE);
                    detail_bottom_edit.setVisibility(View.GONE);
                    noMore.setVisibility(View.GONE);
                    put_question_details_bottom_layout.setVisibility(View.VISIBLE);
                    if ("1".equals(questionDetailsInfo.getIs_question_self())) {
                        put_question_answer_btn.setVisibility(View.GONE);
                    } else {
                        put_question_answer_btn.setVisibility(View.VISIBLE);
                    }
                }

                askNameTv.setText(question.getUser_name());
                // An empty level_id hides the grade image; any other value is loaded as an image.
                // An anonymous question hides the grade again further down.
                if ("".equals(question.getLevel_id())) {
                    askGradeTv.setVisibility(View.GONE);
                } else {
                    askGradeTv.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(mActivity).display(askGradeTv, question.getLevel_id(), ImageOptions.getLevelOptions(mActivity));
                }

                askTimeTv.setText(question.getCreate_time());

                askTv.setText(question.getTitle());

                // The question body is HTML and is rendered inside the embedded editor page, not
                // in a TextView.
                mRichEditor.writetHtml(question.getContent());

                if (!StringUtils.isEmpty(question.getProject_name())) {
                    // The project name is placed in red inside a small HTML string that
                    // Html.fromHtml renders. The project link and dotted divider appear only when
                    // a name exists.
                    String info = "这是关于<font color='red'>" + question.getProject_name() + "</font>的提问";
                    tvProjectName.setText(Html.fromHtml(info));
                    projectMore.setVisibility(View.VISIBLE);
                    dottedLine.setVisibility(View.VISIBLE);
                } else {
                    projectMore.setVisibility(View.GONE);
                    dottedLine.setVisibility(View.GONE);
                }

                if (question.getIs_anonymous().equals("1")) {
                    askGradeTv.setVisibility(View.GONE);
                }

                ImageLoader.getInstance(mActivity).display(askPortraitView, question.getUser_avatar(), ImageOptions.getAvatarOptions(mActivity));
                ImageLoader.getInstance(mActivity).display(topicPic, question.getCircle_logo(), ImageOptions.getTopicLogoOptions(mActivity));

                topicName.setText(question.getCircle_name());

                // picList is rebuilt from pics. imageUrl ends up as pics[0] whenever at least one
                // picture exists and is later used as the share image; with no pictures, it keeps
                // its previous value.
                final String[] pics = question.getPics();
                picList = new ArrayList<String>();

                for (int i = 0; i < pics.length; i++) {
                    picList.add(i, pics[i]);
                    imageUrl = pics[0];
                }

                // Maps the description of the clicked image to its index. For example, with pics
                // [a, b, c] a click reporting "b" sets position 1, and the viewer opens there. A
                // description that matches nothing reuses the previous position.
                mRichEditor.setOnActivityCB(new RichEditor.ActivityCB() {
                    @Override
                    public void exec(RichEditor view, String description) {
                        for (int i = 0; i < pics.length; i++) {
                            if (pics[i].equals(description)) {
                                position = i;
                            }
                        }
                        imageBrower(position, picList);
                    }
                });


                // The answer hint changes when the server says the viewer has already answered
                // this question.
                if ("1".equals(questionDetailsInfo.getIs_answered_user())) {
                    tv_answer_hint.setText("继续回答...");
                } else {
                    tv_answer_hint.setText("我来回答...");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setting best answer data of question
     *
     * @param answer
     */
    protected void setBestAnswerBundle(final AnswerInfo answer) {

        // A null answer hides the best-answer slot; initData reads this visibility afterwards for
        // the list label and adapter mode.
        if (answer == null || "[]".equals(answer)) {
            bestLayout.setVisibility(View.GONE);
        } else {
            bestLayout.setVisibility(View.VISIBLE);

            bestNameTv.setText(answer.getUser_name());


            // The level image is always requested. Its visibility is then set from is_anonymous
            // further down.
            ImageLoader.getInstance(mActivity).display(bestGradeTv, answer.getLevel_id(), ImageOptions.getLevelOptions(mActivity));


            bestTimeTv.setText(answer.getTime());

            TextViewFormatter tvf = new TextViewFormatter(mActivity);
            tvf.format(bestAnswerTv, answer.getContent());


            // agree_num is shown as received; doAgree later parses this text to adjust the count.
            // isBestAgree is seeded here only from is_agree "1".
            bestZanNum.setText(answer.getAgree_num());
            if ("1".equals(answer.getIs_agree())) {
                isBestAgree = true;
                imgBestZan.setImageResource(R.drawable.praise_pressed);
            } else {
                isBestAgree = false;
                imgBestZan.setImageResource(R.drawable.praise_default);
            }

            if (answer.getIs_anonymous().equals("1")) {
                bestGradeTv.setVisibility(View.GONE);
            } else {
                bestGradeTv.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance(mActivity).display(bestPortraitView, answer.getAvatar(), ImageOptions.getAvatarOptions(mActivity));


            //追加回答
            List<AnswerInfo.SppendArrInfo> append_arr = answer.getAppend_arr();

            // Shows one row per appended entry, up to five. For example, three entries show the
            // container and rows 1 to 3, and seven entries show all five rows. A null list leaves
            // the container as it was, and rows are only switched on here.
            if (append_arr != null && append_arr.size() == 0) {
                best_question_closely.setVisibility(View.GONE);
            } else if (append_arr != null && append_arr.size() == 1) {
                best_question_closely.setVisibility(View.VISIBLE);
                best_ll_question_closely1.setVisibility(View.VISIBLE);
            } else if (append_arr != null && append_arr.size() == 2) {
                best_question_closely.setVisibility(View.VISIBLE);
                best_ll_question_closely1.setVisibility(View.VISIBLE);
                best_ll_question_closely2.setVisibility(View.VISIBLE);
            } else if (append_arr != null && append_arr.size() == 3) {
                best_question_closely.setVisibility(View.VISIBLE);
                best_ll_question_closely1.setVisibility(View.VISIBLE);
                best_ll_question_closely2.setVisibility(View.VISIBLE);
                best_ll_question_closely3.setVisibility(View.VISIBLE);
            } else if (append_arr != null && append_arr.size() == 4) {
                best_question_closely.setVisibility(View.VISIBLE);
                best_ll_question_closely1.setVisibility(View.VISIBLE);
                best_ll_question_closely2.setVisibility(View.VISIBLE);
                best_ll_question_closely3.setVisibility(View.VISIBLE);
                best_ll_question_closely4.setVisibility(View.VISIBLE);

            } else if (append_arr != null && append_arr.size() == 5) {
                best_question_closely.setVisibility(View.VISIBLE);
                best_ll_question_closely1.setVisibility(View.VISIBLE);
                best_ll_question_closely2.setVisibility(View.VISIBLE);
                best_ll_question_closely3.setVisibility(View.VISIBLE);
                best_ll_question_closely4.setVisibility(View.VISIBLE);
                best_ll_question_closely5.setVisibility(View.VISIBLE);
            } else if (append_arr != null && append_arr.size() > 5) {
                best_question_closely.setVisibility(View.VISIBLE);
                best_ll_question_closely1.setVisibility(View.VISIBLE);
                best_ll_question_closely2.setVisibility(View.VISIBLE);
                best_ll_question_closely3.setVisibility(View.VISIBLE);
                best_ll_question_closely4.setVisibility(View.VISIBLE);
                best_ll_question_closely5.setVisibility(View.VISIBLE);
            }
            // Only indices 0 to 4 have rows, so later entries are skipped. Atype "1" colours the
            // label red, "2" colours it blue, and any other value keeps the current colour.
            if (append_arr != null) {
                for (int j = 0; j < append_arr.size(); j++) {
                    AnswerInfo.SppendArrInfo info = append_arr.get(j);
                    if (j == 0) {
                        if ("1".equals(info.getAtype())) {
                            best_closely1_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            best_closely1_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        String textInfo = info.getAtype_str() + info.getContent();
                        best_closely1_left.setText(info.getAtype_str());
                        best_closely1.setText(info.getContent());
                    } else if (j == 1) {
                        if ("1".equals(info.getAtype())) {
                            best_closely2_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            best_closely2_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        best_closely2_left.setText(info.getAtype_str());
                        best_closely2.setText(info.getContent());
                    } else if (j == 2) {
                        if ("1".equals(info.getAtype())) {
                            best_closely3_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            best_closely3_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        best_closely3_left.setText(info.getAtype_str());
                        best_closely3.setText(info.getContent());
                    } else if (j == 3) {
                        if ("1".equals(info.getAtype())) {
                            best_closely4_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            best_closely4_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        best_closely4_left.setText(info.getAtype_str());
                        best_closely4.setText(info.getContent());
                    } else if (j == 4) {
                        if ("1".equals(info.getAtype())) {
                            best_closely5_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            best_closely5_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        best_closely5_left.setText(info.getAtype_str());
                        best_closely5.setText(info.getContent());
                    }
                }

                // The link to see all appended entries depends only on the server's
                // show_append_more flag, not on the entry count.
                if ("1".equals(answer.getShow_append_more())) {
                    best_question_closely_more.setVisibility(View.VISIBLE);
                } else {
                    best_question_closely_more.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * setting question's my answer data
     * 自己的回答
     *
     * @param answer
     */
    protected void setMyAnswerBundle(final AnswerInfo answer) {
        // A null answer hides the own-answer slot; btnQuestionAnswer and initData read this
        // visibility later.
        if (answer == null || "[]".equals(answer)) {
            myAnswerLayout.setVisibility(View.GONE);
        } else {
            myAnswerLayout.setVisibility(View.VISIBLE);
            myAnswerNameTv.setText(answer.getUser_name());
            ImageLoader.getInstance(mActivity).display(myAnswerGradeTv, answer.getLevel_id(), ImageOptions.getLevelOptions(mActivity));
            myAnswerTimeTv.setText(answer.getTime());

            TextViewFormatter tvf = new TextViewFormatter(mActivity);
            tvf.format(myAnswerTv, answer.getContent());

            myZanNum.setText(answer.getAgree_num());
            if ("1".equals(answer.getIs_agree())) {
                isMyAgree = true;
                imgZan.setImageResource(R.drawable.praise_pressed);
            } else {
                isMyAgree = false;
                imgZan.setImageResource(R.drawable.praise_default);
            }

            // Review state: "1" hides the badge, "0" shows the under-review icon and any other
            // number shows the rejected icon. A non-numeric value makes Integer.valueOf throw, and
            // the caller's catch then ends the redraw.
            if (Integer.valueOf(answer.getIs_verify()) == 1) {
                myAnswerVerify.setVisibility(View.GONE);
            } else if (answer.getIs_verify().equals("0")) {//审核中
                myAnswerVerify.setVisibility(View.VISIBLE);
                myAnswerVerify.setImageResource(R.drawable.question_details_examine);
            } else {
                myAnswerVerify.setVisibility(View.VISIBLE);//不通过
                myAnswerVerify.setImageResource(R.drawable.question_details_pass_no_icon);
            }

            ImageLoader.getInstance(mActivity).display(myAnswerPortraitView, answer.getAvatar(), ImageOptions.getAvatarOptions(mActivity));


            //追加回答
            List<AnswerInfo.SppendArrInfo> append_arr = answer.getAppend_arr();

            // The same one-row-per-entry rule as the best answer, capped at five rows.
            if (append_arr != null && append_arr.size() == 0) {
                my_question_closely.setVisibility(View.GONE);
            } else if (append_arr != null && append_arr.size() == 1) {
                my_question_closely.setVisibility(View.VISIBLE);
                my_ll_question_closely1.setVisibility(View.VISIBLE);
            } else if (append_arr != null && append_arr.size() == 2) {
                my_question_closely.setVisibility(View.VISIBLE);
                my_ll_question_closely1.setVisibility(View.VISIBLE);
                my_ll_question_closely2.setVisibility(View.VISIBLE);
            } else if (append_arr != null && append_arr.size() == 3) {
                my_question_closely.setVisibility(View.VISIBLE);
                my_ll_question_closely1.setVisibility(View.VISIBLE);
                my_ll_question_closely2.setVisibility(View.VISIBLE);
                my_ll_question_closely3.setVisibility(View.VISIBLE);
            } else if (append_arr != null && append_arr.size() == 4) {
                my_question_closely.setVisibility(View.VISIBLE);
                my_ll_question_closely1.setVisibility(View.VISIBLE);
                my_ll_question_closely2.setVisibility(View.VISIBLE);
                my_ll_question_closely3.setVisibility(View.VISIBLE);
                my_ll_question_closely4.setVisibility(View.VISIBLE);

            } else if (append_arr != null && append_arr.size() == 5) {
                my_question_closely.setVisibility(View.VISIBLE);
                my_ll_question_closely1.setVisibility(View.VISIBLE);
                my_ll_question_closely2.setVisibility(View.VISIBLE);
                my_ll_question_closely3.setVisibility(View.VISIBLE);
                my_ll_question_closely4.setVisibility(View.VISIBLE);
                my_ll_question_closely5.setVisibility(View.VISIBLE);
            } else if (append_arr != null && append_arr.size() > 5) {
                my_question_closely.setVisibility(View.VISIBLE);
                my_ll_question_closely1.setVisibility(View.VISIBLE);
                my_ll_question_closely2.setVisibility(View.VISIBLE);
                my_ll_question_closely3.setVisibility(View.VISIBLE);
                my_ll_question_closely4.setVisibility(View.VISIBLE);
                my_ll_question_closely5.setVisibility(View.VISIBLE);

            }
            if (append_arr != null) {
                for (int j = 0; j < append_arr.size(); j++) {
                    AnswerInfo.SppendArrInfo info = append_arr.get(j);
                    if (j == 0) {
                        if ("1".equals(info.getAtype())) {
                            my_closely1_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            my_closely1_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        String textInfo = info.getAtype_str() + info.getContent();
                        my_closely1_left.setText(info.getAtype_str());
                        my_closely1_right.setText(info.getContent());
                    } else if (j == 1) {
                        if ("1".equals(info.getAtype())) {
                            my_closely2_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            my_closely2_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        my_closely2_left.setText(info.getAtype_str());
                        my_closely2_right.setText(info.getContent());
                    } else if (j == 2) {
                        if ("1".equals(info.getAtype())) {
                            my_closely3_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            my_closely3_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        my_closely3_left.setText(info.getAtype_str());
                        my_closely3_right.setText(info.getContent());
                    } else if (j == 3) {
                        if ("1".equals(info.getAtype())) {
                            my_closely4_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            my_closely4_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        my_closely4_left.setText(info.getAtype_str());
                        my_closely4_right.setText(info.getContent());
                    } else if (j == 4) {
                        if ("1".equals(info.getAtype())) {
                            my_closely5_left.setTextColor(mActivity.getResources().getColor(R.color.red_text));
                        } else if ("2".equals(info.getAtype())) {
                            my_closely5_left.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                        }
                        my_closely5_left.setText(info.getAtype_str());
                        my_closely5_right.setText(info.getContent());
                    }
                }
                if ("1".equals(answer.getShow_append_more())) {
                    my_question_closely_more.setVisibility(View.VISIBLE);
                } else {
                    my_question_closely_more.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Opens the image viewer
     *
     * @param index
     * @param imageUrls
     */
    final void imageBrower(int index, ArrayList<String> imageUrls) {
        // Passes the full URL list and the starting index as the "image_urls" and "image_index"
        // extras.
        Intent intent = new Intent(PutQuestionDetailsActivity.this, ImageShowActivity.class);
        intent.putStringArrayListExtra("image_urls", imageUrls);
        intent.putExtra("image_index", index);
        startActivity(intent);
    }


    /**
     * One handler bound to all listed views. The outer catch swallows exceptions, such as a tap
     * before questionDetailsInfo has loaded.
     */
    @OnClick({R.id.detail_bottom_edit, R.id.ll_card, R.id.ll_tranfer, R.id.rl_bidu, R.id.put_question_details_ask_portrait_view, R.id.put_question_details_ask_name_tv, R.id.put_question_details_best_portrait_view, R.id.put_question_details_best_name_tv, R.id.ll_put_question_details_best_zan, R.id.ll_put_question_details_best_more, R.id.put_question_details_my_answer_portrait_view, R.id.put_question_details_my_answer_name_tv, R.id.ll_put_question_details_my_more, R.id.ll_put_question_details_more, R.id.put_question_answer_btn, R.id.project_more})
    public void btnClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.project_more:
                    // The project id and name are wrapped in a ProjectItemInfo for the project
                    // detail screen.
                    String projectId = String.valueOf(questionDetailsInfo.getProject_id());
                    String projectName = String.valueOf(questionDetailsInfo.getProject_name());
                    Intent intent = new Intent(mActivity, ProjectDetailActivity.class);
                    intent.putExtra("TAG_PROJECT_INFO", new ProjectItemInfo(projectId, projectName));
                    startActivity(intent);
                    break;
                case R.id.detail_bottom_edit:
                    // 重新编辑 
                    Intent editIntent = new Intent(mActivity, PutQuestionActivity.class);
                    // Type "2" with the existing id, title, content and circle reopens the ask
                    // screen to edit this question.
                    PutQuestionInfo putQuestionInfo = new PutQuestionInfo();
                    putQuestionInfo.setSource("提问详情");
                    putQuestionInfo.setType("2");
                    putQuestionInfo.setCircle_id(questionDetailsInfo.getCircle_id());
                    putQuestionInfo.setQuestion_title(questionDetailsInfo.getTitle());
                    putQuestionInfo.setQuestion_content(questionDetailsInfo.getContent());
                    putQuestionInfo.setQuestion_id(questionDetailsInfo.getQuestion_id());
                    editIntent.putExtra("TAG_PUT_QUESTION_INFO", putQuestionInfo);
                    startActivity(editIntent);
                    break;
                case R.id.put_question_answer_btn:
                    // A DbException here reaches the outer catch. A login started with request
                    // code 0 falls to the default case in onActivityResult.
                    UserInfo userinfo = getDbUtils(mActivity).findFirst(UserInfo.class);
                    if (userinfo == null) {
                        Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                        startActivityForResult(loginIntent, 0);
                    } else {
                        btnQuestionAnswer(userinfo);
                    }
                    break;
                case R.id.ll_tranfer:
                    // Sharing works only after a load. The title fills both title fields of
                    // ShareInfo, and imageUrl is the first question picture if one exists.
                    if (questionDetailsInfo != null) {
                        Intent intentShare = new Intent(this, ShareActivity.class);
                        ShareInfo shareInfo = new ShareInfo(questionDetailsInfo.getTitle(), questionDetailsInfo.getTitle(), questionDetailsInfo.getWapurl(), imageUrl);
                        intentShare.putExtra("TAG_SHARE_INFO", shareInfo);
                        startActivity(intentShare);
                    }
                    break;
                case R.id.rl_bidu:
                    // The circle id and name are passed as strings to the circle page.
                    String topic_id = String.valueOf(questionDetailsInfo.getCircle_id());
                    String topic_name = String.valueOf(questionDetailsInfo.getCircle_name());
                    Intent topicIntent = new Intent(mActivity, TopicDetalActivity.class);
                    topicIntent.putExtra("topic_id", topic_id);
                    topicIntent.putExtra("topic_name", topic_name);
                    startActivity(topicIntent);
                    break;
                case R.id.ll_card:
                    // 提问
                    Intent askIntent = new Intent(mActivity, PutQuestionActivity.class);
                    PutQuestionInfo newQuestionInfo = new PutQuestionInfo();
                    newQuestionInfo.setSource("提问详情");
                    // The circle name is preset only when the question belongs to a circle, where
                    // "0" means none.
                    if (questionDetailsInfo != null && !"0".equals(questionDetailsInfo.getCircle_id())) {
                        newQuestionInfo.setCircle_name(questionDetailsInfo.getCircle_name());
                    }
                    askIntent.putExtra("TAG_PUT_QUESTION_INFO", newQuestionInfo);
                    startActivity(askIntent);
                    break;
                case R.id.put_question_details_ask_portrait_view://提问人头像
                    // Each avatar or name tap follows the same rule: if the viewer is that user,
                    // open the native user center; otherwise open the web homepage, but only when
                    // user_home is not empty.
                    UserInfo userinfo1 = null;
                    try {
                        userinfo1 = getDbUtils(mActivity).findFirst(UserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //跳转原生个人中心
                    if (userinfo1 != null && questionDetailsInfo.getUser_id().equals(String.valueOf(userinfo1.getUser_id()))) {
                        Intent userCenterIntent = new Intent(mActivity, UserCenterActivity2.class);
                        mActivity.startActivity(userCenterIntent);
                    } else {
                        if (!"".equals(questionDetailsInfo.getUser_home()) && questionDetailsInfo.getUser_home().length() > 0) {
                            Intent homePageIntent = new Intent(mActivity, WebActivity.class);
                            homePageIntent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", questionDetailsInfo.getUser_home(), String.valueOf(questionDetailsInfo.getUser_id())));
                            mActivity.startActivity(homePageIntent);
                        }
                    }
                    break;
                case R.id.put_question_details_ask_name_tv://提问人昵称
                    UserInfo userinfo4 = null;
                    try {
                        userinfo4 = getDbUtils(mActivity).findFirst(UserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //跳转原生个人中心
                    if (userinfo4 != null && questionDetailsInfo.getUser_id().equals(String.valueOf(userinfo4.getUser_id()))) {
                        Intent userCenterIntent = new Intent(mActivity, UserCenterActivity2.class);
                        mActivity.startActivity(userCenterIntent);
                    } else {
                        if (!"".equals(questionDetailsInfo.getUser_home()) && questionDetailsInfo.getUser_home().length() > 0) {
                            Intent homePageIntent = new Intent(mActivity, WebActivity.class);
                            homePageIntent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", questionDetailsInfo.getUser_home(), questionDetailsInfo.getUser_id()));
                            mActivity.startActivity(homePageIntent);
                        }
                    }
                    break;
                // The same rule applied to the best answer's author, read from bestAnswerInfo.
                case R.id.put_question_details_best_portrait_view://最佳回答人头像
                    UserInfo userinfo5 = null;
                    try {
                        userinfo5 = getDbUtils(mActivity).findFirst(UserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //跳转原生个人中心
                    if (userinfo5 != null && bestAnswerInfo.getUser_id().equals(String.valueOf(userinfo5.getUser_id()))) {
                        Intent userCenterIntent = new Intent(mActivity, UserCenterActivity2.class);
                        mActivity.startActivity(userCenterIntent);
                    } else {
                        if (!"".equals(bestAnswerInfo.getUser_home()) && bestAnswerInfo.getUser_home().length() > 0) {
                            Intent homePageIntent = new Intent(mActivity, WebActivity.class);
                            homePageIntent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", bestAnswerInfo.getUser_home(), bestAnswerInfo.getUser_id()));
                            mActivity.startActivity(homePageIntent);
                        }
                    }
                    break;
                case R.id.put_question_details_best_name_tv:          //最佳回答人昵称
                    UserInfo userinfo6 = null;
                    try {
                        userinfo6 = getDbUtils(mActivity).findFirst(UserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //跳转原生个人中心
                    if (userinfo6 != null && bestAnswerInfo.getUser_id().equals(String.valueOf(userinfo6.getUser_id()))) {
                        Intent userCenterIntent = new Intent(mActivity, UserCenterActivity2.class);
                        mActivity.startActivity(userCenterIntent);
                    } else {
                        if (!"".equals(bestAnswerInfo.getUser_home()) && bestAnswerInfo.getUser_home().length() > 0) {
                            Intent homePageIntent = new Intent(mActivity, WebActivity.class);
                            homePageIntent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", bestAnswerInfo.getUser_home(), bestAnswerInfo.getUser_id()));
                            mActivity.startActivity(homePageIntent);
                        }
                    }
                    break;

                // Liking acts only on the best answer; the list adapter handles the other answers.
                case R.id.ll_put_question_details_best_zan: //最佳回答点赞
                    doAgree();
                    break;
                case R.id.ll_put_question_details_best_more://最佳回答更多菜单
                    // isQuestion and isBest must be set before menuMore. The menu,
                    // MenuClickListener and deleteQuestion all read these two fields later to
                    // choose their target.
                    isQuestion = false;
                    isBest = true;
                    menuMore();

                    break;
                // The same profile rule applied to the viewer's own answer, read from
                // myAnswerInfo.
                case R.id.put_question_details_my_answer_portrait_view:
                    UserInfo userinfo2 = null;
                    try {
                        userinfo2 = getDbUtils(mActivity).findFirst(UserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //跳转原生个人中心
                    if (userinfo2 != null && myAnswerInfo.getUser_id().equals(String.valueOf(userinfo2.getUser_id()))) {
                        Intent userCenterIntent = new Intent(mActivity, UserCenterActivity2.class);
                        mActivity.startActivity(userCenterIntent);
                    } else {
                        if (!"".equals(myAnswerInfo.getUser_home()) && myAnswerInfo.getUser_home().length() > 0) {
                            Intent homePageIntent = new Intent(mActivity, WebActivity.class);
                            homePageIntent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", myAnswerInfo.getUser_home(), myAnswerInfo.getUser_id()));
                            mActivity.startActivity(homePageIntent);
                        }
                    }

                    break;

                case R.id.put_question_details_my_answer_name_tv:
                    UserInfo userinfo3 = null;
                    try {
                        userinfo3 = getDbUtils(mActivity).findFirst(UserInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //跳转原生个人中心
                    if (userinfo3 != null && myAnswerInfo.getUser_id().equals(String.valueOf(userinfo3.getUser_id()))) {
                        Intent userCenterIntent = new Intent(mActivity, UserCenterActivity2.class);
                        mActivity.startActivity(userCenterIntent);
                    } else {
                        if (!"".equals(myAnswerInfo.getUser_home()) && myAnswerInfo.getUser_home().length() > 0) {
                            Intent homePageIntent = new Intent(mActivity, WebActivity.class);
                            homePageIntent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", myAnswerInfo.getUser_home(), myAnswerInfo.getUser_id()));
                            mActivity.startActivity(homePageIntent);
                        }
                    }
                    break;

                case R.id.ll_put_question_details_my_more: //自己回答更多菜单
                    isQuestion = false;
                    isBest = false;
                    menuMore();
                    break;
                case R.id.ll_put_question_details_more:
                    // isBest is left from an earlier click, but every reader checks isQuestion
                    // first, so it has no effect here.
                    isQuestion = true;
                    menuMore();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call. Adopt and follow-up are always hidden, and delete is shown
     * only to a circle master. Report is hidden for the viewer's own question or own best answer,
     * and the own-answer menu offers only edit. For example, a master opening the own-answer menu
     * sees delete and edit.
     */
    private void menuMore() {
        try {
            menuMoreDialog = new CardAskMenuDialog(mActivity, R.style.MenuDialog, menutype);
            menuMoreDialog.show();
            TextView adopt = (TextView) menuMoreDialog.findViewById(R.id.adopt);
            TextView question_closely = (TextView) menuMoreDialog.findViewById(R.id.question_closely);
            TextView question_delete = (TextView) menuMoreDialog.findViewById(R.id.question_delete);
            TextView question_report = (TextView) menuMoreDialog.findViewById(R.id.question_report);
            TextView question_edit = (TextView) menuMoreDialog.findViewById(R.id.question_edit);
            adopt.setVisibility(View.GONE);
            question_closely.setVisibility(View.GONE);
            if (is_master == 1) {
                question_delete.setVisibility(View.VISIBLE);
            } else {
                question_delete.setVisibility(View.GONE);
            }
            if (isQuestion) {
                if ("1".equals(questionDetailsInfo.getIs_question_self())) {
                    question_report.setVisibility(View.GONE);
                } else {
                    question_report.setVisibility(View.VISIBLE);
                }
                question_edit.setVisibility(View.GONE);
            } else if (isBest) {
                if (userInfo != null && bestAnswerInfo.getUser_id().equals(String.valueOf(userInfo.getUser_id()))) {
                    question_report.setVisibility(View.GONE);
                } else {
                    question_report.setVisibility(View.VISIBLE);
                }
                question_edit.setVisibility(View.GONE);

            } else {
                question_report.setVisibility(View.GONE);
                question_edit.setVisibility(View.VISIBLE);
            }

            // Each of the three entries gets its own MenuClickListener, which routes by view id.
            question_delete.setOnClickListener(new MenuClickListener(PutQuestionDetailsActivity.this));

            question_report.setOnClickListener(new MenuClickListener(PutQuestionDetailsActivity.this));


            question_edit.setOnClickListener(new MenuClickListener(PutQuestionDetailsActivity.this));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*问题列表上的刷新*/
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The reload is delayed by 1000 ms and uses isFirst false, so only the pull view's
        // indicator shows.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                initData(false, 1);
            }
        }, 1000L);
    }


    /**
     * 跳转到回答页面
     *
     * @param userinfo
     */
    private void btnQuestionAnswer(UserInfo userinfo) {
        // Three outcomes: the follow-up screen for someone who has already answered, the answer
        // screen for anyone else, and a toast for the question's author.
        if (userinfo != null) {
            // Needs both the own-answer slot on screen and the server's is_answered_user "1". The
            // answer id comes from myAnswerInfo.
            if (myAnswerLayout.getVisibility() != View.GONE && "1".equals(questionDetailsInfo.getIs_answered_user())) {
                Intent closelyIntent = new Intent(mActivity, QuestionCloselyActivity.class);
                closelyIntent.putExtra("question_id", questionDetailsInfo.getQuestion_id());
                closelyIntent.putExtra("answer_id", myAnswerInfo.getAnswer_id());
                startActivity(closelyIntent);
            } else if (!String.valueOf(userinfo.getUser_id()).equals(questionDetailsInfo.getUser_id())) {
                Intent answerIntent = new Intent(mActivity, DetailAnswerActivity.class);
                answerIntent.putExtra("type", 1);
                answerIntent.putExtra("source", "提问详情");
                answerIntent.putExtra("cache_cancel", cache_cancel);
                answerIntent.putExtra("question_id", String.valueOf(questionDetailsInfo.getQuestion_id()));
                startActivityForResult(answerIntent, ANSWER_REQUESTCODE);
            } else {
                ToastUtils.show(mActivity, "你不能回复自己提出的问题");
            }
        }
    }

    /**
     * Only sets the result code. Finishing is left to onKeyDown and rebackClick.
     */
    private void btnBackClick() {
        if (isBtnDaccept) {
            setResult(RESULT_OK);
        }
    }

    /**
     * Set by btnClick before menuMore and read later by MenuClickListener and deleteQuestion.
     */
    boolean isQuestion, isBest;
    /**
     * 1 when reqIsCircleMaster says the viewer manages the question's circle. It stays 0 until
     * that reply arrives and gates the delete entry and the adapter.
     */
    int is_master = 0;

    /**
     * Handles the delete, report and edit entries of the more menu through the activity reference.
     * After a handled case, the menu is dismissed, except on the early returns that send a
     * logged-out viewer to login.
     */
    class MenuClickListener implements View.OnClickListener {
        private final PutQuestionDetailsActivity activity;

        MenuClickListener(PutQuestionDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.question_delete:
                        // The confirm button checks the cached userInfo again, then calls
                        // deleteQuestion, which reads isQuestion and isBest to choose the target.
                        final CustomDeleteDialog dialogDelete = new CustomDeleteDialog(activity.mActivity, 1);
                        dialogDelete.setNegativeButton(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogDelete.dismiss();
                            }
                        });
                        dialogDelete.setPositiveButton(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogDelete.dismiss();
                                try {
                                    UserInfo userinfo = activity.userInfo;
                                    if (userinfo == null) {
                                        activity.startActivity(new Intent(activity.mActivity, LoginActivity.class));
                                    } else {
                                        activity.deleteQuestion();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;

                    case R.id.question_report:
                        // Reporting needs a login. The reason chosen in the dialog is sent with a
                        // target picked when it is chosen.
                        UserInfo userinfo = activity.userInfo;
                        if (userinfo == null) {
                            activity.startActivity(new Intent(activity.mActivity, LoginActivity.class));
                            return;
                        } else {
                            SelectReportTypeDialog selectReportTypeDialog = new SelectReportTypeDialog(activity.mActivity);
                            selectReportTypeDialog.setSelectTypeCB(new SelectReportTypeDialog.SelectTypeCB() {

                                @Override
                                public void onSelect(String content) {
                                    String to_user_id = "";
                                    String type = "";
                                    String target_id = "";
                                    // Question reports use type "2" with the question id; answer
                                    // reports use type "3" with the best or own answer's id and
                                    // author.
                                    if (isQuestion) {
                                        to_user_id = activity.questionDetailsInfo.getUser_id();
                                        type = "2";
                                        target_id = activity.questionDetailsInfo.getQuestion_id();
                                    } else {
                                        type = "3";
                                        if (isBest) {
                                            to_user_id = activity.bestAnswerInfo.getUser_id();
                                            target_id = activity.bestAnswerInfo.getAnswer_id();
                                        } else {
                                            to_user_id = activity.myAnswerInfo.getUser_id();
                                            target_id = activity.myAnswerInfo.getAnswer_id();
                                        }
                                    }
                                    activity.doReport(content, to_user_id, type, target_id);
                                }
                            });
                        }
                        break;

                    case R.id.question_edit:
                        UserInfo userinfo2 = activity.userInfo;
                        if (userinfo2 == null) {
                            activity.startActivity(new Intent(activity.mActivity, LoginActivity.class));
                            return;
                        } else {
                            // Opens the answer screen in type 2 with the own answer's id and
                            // content; request code 400 makes onActivityResult reload on
                            // RESULT_OK.
                            Intent intent = new Intent(activity.mActivity, DetailAnswerActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("answer_id", activity.myAnswerInfo.getAnswer_id());
                            intent.putExtra("answer_content", activity.myAnswerInfo.getContent());
                            activity.startActivityForResult(intent, 400);
                        }
                        break;

                    default:
                        break;
                }
                // Runs after every case that did not return early, closing the menu that opened
                // this listener.
                activity.menuMoreDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除问题或回答
     */
    public void deleteQuestion() {
        // Deleting the question sends type "2" with question_id, while deleting an answer sends
        // type "4" with the best or own answer's id. On success, the question case closes the
        // page; the answer case reloads without the overlay.
        setUIPopProgessBarVisible(View.VISIBLE);
        final ApiRequest r = new ApiRequest("mobile.topic.delet.article");
        r.addParam("method", r.getMethod());

        if (isQuestion) {
            r.addParam("type", "2");
            r.addParam("target_id", question_id);
        } else {
            r.addParam("type", "4");
            if (isBest) {
                r.addParam("target_id", bestAnswerInfo.getAnswer_id());
            } else {
                r.addParam("target_id", myAnswerInfo.getAnswer_id());
            }
        }

        callRequest(r, new RequestCallback() {
            @Override
            public void onSuccess(String jsonString) {
                setUIPopProgessBarVisible(View.GONE);
                if (checkData(jsonString)) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        String content = jsonObj.optString("errmsg", "删除成功");
                        ToastUtils.show(mActivity, content);
                        if (isQuestion) {
                            // The question no longer exists, so the page closes instead of
                            // reloading.
                            AppManager.getInstance().finishActivity(mActivity);
                        } else {
                            initData(false, 1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNoNetwork() {
                setUIPopProgessBarVisible(View.GONE);
                // Both failure paths show the same network-exception toast after hiding the
                // progress bar.
                ToastUtils.show(mActivity, R.string.network_exception);
            }

            @Override
            public void onFailure() {
                setUIPopProgessBarVisible(View.GONE);
                ToastUtils.show(mActivity, R.string.network_exception);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloaded each time the page comes to the front, so a login made on another screen is
            // picked up; a database error keeps the previous value.
            userInfo = super.getDbUtils(this).findFirst(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first sets the accept result, then closes through AppManager, and still
        // passes the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btnBackClick();
            AppManager.getInstance().finishActivity(mActivity);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void rebackClick(View v) {
        // The toolbar back button sets the same result as the hardware back key before the base
        // class handles it.
        btnBackClick();
        super.rebackClick(v);
    }

    /**
     * Taps on either answer slot or its more link open the follow-up screen for that answer, using
     * its answer id.
     */
    @OnClick({R.id.best_tv_more, R.id.put_question_details_best_layout, R.id.ll_best_answer, R.id.put_question_details_my_answer_layout, R.id.ll_my_answer, R.id.my_tv_more})
    public void clickBtn(View v) {
        try {
            switch (v.getId()) {
                case R.id.best_tv_more:
                case R.id.put_question_details_best_layout:    //最佳回答追问追答
                case R.id.ll_best_answer:
                    //点击最佳回答追加
                    Intent intentBest = new Intent(mActivity, QuestionCloselyActivity.class);
                    intentBest.putExtra("question_id", questionDetailsInfo.getQuestion_id());
                    intentBest.putExtra("answer_id", bestAnswerInfo.getAnswer_id());
                    startActivity(intentBest);
                    break;
                case R.id.my_tv_more:
                case R.id.put_question_details_my_answer_layout:  //自己回答追问追答
                case R.id.ll_my_answer:
                    //点击自己回答追加
                    Intent intentMy = new Intent(mActivity, QuestionCloselyActivity.class);
                    intentMy.putExtra("question_id", questionDetailsInfo.getQuestion_id());
                    intentMy.putExtra("answer_id", myAnswerInfo.getAnswer_id());
                    startActivity(intentMy);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(String str) {
        // Only the exact string "upate_ok" reacts. It sets isUpdateAnswer and reloads without the
        // overlay; other strings are ignored.
        if (str.equals("upate_ok")) {
            isUpdateAnswer = true;
            initData(false, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setBaseContentView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks whether the viewer manages the question's circle and hides menu buttons from the reply.
     * This method only hides buttons and never shows them again.
     */
    final void reqIsCircleMaster() {
        final ApiRequest request = new ApiRequest("mobile.topic.is.master");
        request.addParam("method", request.getMethod());
        request.addParam("topic_id", questionDetailsInfo.getCircle_id());
        callRequest(request, new RequestCallback() {

            @Override
            public void onSuccess(String jsonString) {
                if (checkData(jsonString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing is_master field counts as 0, that is, not a master.
                        is_master = data.optInt("is_master", 0);
                        // A non-master loses the question menu on their own question and the
                        // own-answer menu once that answer is verified. A non-master also loses
                        // the best-answer menu when they wrote the best answer.
                        if (is_master != 1 && "1".equals(questionDetailsInfo.getIs_question_self())) {
                            questionDetailsMenu.setVisibility(View.GONE);
                        }
                        if (myAnswerInfo != null && Integer.valueOf(myAnswerInfo.getIs_verify()) == 1 && is_master != 1) {
                            questionDetailsMyMenu.setVisibility(View.GONE);
                        }
                        if (bestAnswerInfo != null && userInfo != null && is_master != 1 && bestAnswerInfo.getUser_id().equals(String.valueOf(userInfo.getUser_id()))) {
                            questionDetailsBestMenu.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFailure() {
            }

        });
    }


}
