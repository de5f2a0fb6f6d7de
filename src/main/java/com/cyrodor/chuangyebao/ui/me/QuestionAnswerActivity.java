/*
 * Shows three fragment pages in a sliding tab view and a drop-down filter menu for the first two
 * pages. initTab matches the titles from a string array against known strings, creates one
 * fragment per title and adds them as pages 0, 1 and 2. Tapping the menu button shows a filter
 * popup, or dismisses it if it is already showing. Choosing a filter row stores a key in
 * questiontype or answertype, posts that key on the default EventBus and closes the popup. The
 * page listener hides the menu button on page 2, so filters exist only for the question and answer
 * pages.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.annotation.SuppressLint;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.MyAnswerFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyQuestionFragment;
import com.cyrodor.chuangyebao.ui.fragment.QuestionToMeFragmnet;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

public class QuestionAnswerActivity extends BaseActivity {
	@ViewInject(R.id.mAbSlidingTabView)
	AbSlidingTabView slidingTabView;
	
	@ViewInject(R.id.top_title)
	TextView tvTitle;



	/**
	 * Each fragment is created in initTab only when its title string appears in the tab array;
	 * otherwise the field stays null.
	 */
	private MyQuestionFragment myQuestionFragment;
	private MyAnswerFragmnet myAnswerFragmnet;
	private QuestionToMeFragmnet questionToMeFragmnet;
	
	@ViewInject(R.id.ll_menu)
	LinearLayout Menu;
	
	/**
	 * Null until the first menu tap. It is set back to null whenever the popup closes through
	 * menuDismis or the touch interceptor, so each opening builds a new popup.
	 */
	PopupWindow menuPopupWindow;
	
	
	@ViewInject(R.id.question)
	LinearLayout question;
	@ViewInject(R.id.answer)
	LinearLayout answer;
	
	private View menuView;
	
	/**
	 * The initial "0" is what the fragments receive as their argument in initTab. Later filter
	 * taps overwrite these with keys such as "questiontype3" and reach the fragments only as
	 * EventBus posts.
	 */
	String questiontype="0";
	String answertype="0";
	
	private List<String> tabs;
	
	public QuestionAnswerActivity() {
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_questionanswer);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		tvTitle.setText(R.string.my_questionanswer);
		this.Menu.setVisibility(View.VISIBLE);
		
		slidingTabView.setTabTextColor(getResources().getColor(R.color.brown_text));
		slidingTabView.setTabSelectColor(Color.RED);
		slidingTabView.getViewPager().setEnabled(true);
		// 设置tab的背景
		slidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
		slidingTabView.setTabRightBackgroundResource(getResources().getDrawable(R.drawable.my_line_v));

		slidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);

		slidingTabView.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void initializationData() {
		super.initializationData();

		BaseApplication.setRefreshQuestion(false);
		initTab();// 初始化Tab项
		
	}
	
	private void initTab() {
		// Arrays.asList gives a fixed-size list backed by the resource array.
		tabs = Arrays.asList(getResources().getStringArray(R.array.my_questionanswer_tab));
		int size = tabs.size();
		for (int i = 0; i < size; i++) {

			// Matching is by displayed text, so each array entry must equal the corresponding
			// string resource exactly, including in every translation.
			if (tabs.get(i).equals(getString(R.string.my_question))) {
				myQuestionFragment = MyQuestionFragment.newInstance(questiontype);
			}else  if (tabs.get(i).equals(getString(R.string.my_answer))) {
				myAnswerFragmnet=MyAnswerFragmnet.newInstance(answertype);
			}else  if (tabs.get(i).equals(getString(R.string.question_tome))) {
				questionToMeFragmnet=QuestionToMeFragmnet.newInstance("question_tome");
			}

		}

		// Pages are added by position, not by matched title, so the array needs at least three
		// entries or get throws IndexOutOfBoundsException. The filter menu and PageChangeListener
		// rely on page 0 being questions, 1 answers and 2 the third list.
		slidingTabView.addItemView(tabs.get(0), myQuestionFragment);
		slidingTabView.addItemView(tabs.get(1),myAnswerFragmnet);
		slidingTabView.addItemView(tabs.get(2), questionToMeFragmnet);
	}
	
	public static final String ACTION_MY_QUESTION = "ACTION_MY_QUESTION";
	public static final String ACTION_MY_ANSWER = "ACTION_MY_ANSWER";
	/**
	 * 点击筛选事件.
	 */
	@OnClick(R.id.ll_menu)
	public void clickBtnMenu(View view) {
		if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
			menuPopupWindow.dismiss();
		}else{
			// A new popup is built on every opening because a closed popup's field has been set to
			// null.
			initmPopupWindowView();
			menuPopupWindow.showAsDropDown(view, 0, 0);
		}
		

	}
	
	@SuppressLint("InflateParams")
	private void initmPopupWindowView() {
		// 获取筛选菜单布局的视图
		menuView = View.inflate(mActivity,
				R.layout.questionanswer_popupwindow_menu, null);
		// 创建PopupWindow实例,宽高均为自适应
		menuPopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// These locals shadow the injected question and answer fields and refer to the group views
		// inside the popup's own layout.
		LinearLayout question = (LinearLayout) menuView.findViewById(R.id.question);
		LinearLayout answer = (LinearLayout) menuView.findViewById(R.id.answer);
		
		//question
		LinearLayout questiontype0= (LinearLayout) menuView.findViewById(R.id.all_question);
		LinearLayout questiontype1= (LinearLayout) menuView.findViewById(R.id.question_already_adopted);
		LinearLayout questiontype2= (LinearLayout) menuView.findViewById(R.id.question_no_adopted);
		LinearLayout questiontype3= (LinearLayout) menuView.findViewById(R.id.question_no_answer);
		LinearLayout questiontype4= (LinearLayout) menuView.findViewById(R.id.question_no_shenhe);
		LinearLayout questiontype5= (LinearLayout) menuView.findViewById(R.id.question_no_post);
		//answer
		LinearLayout answertype0= (LinearLayout) menuView.findViewById(R.id.all_answer);
		LinearLayout answertype1= (LinearLayout) menuView.findViewById(R.id.answer_already_answer);
		LinearLayout answertype2= (LinearLayout) menuView.findViewById(R.id.answer_shenhezhong);
		LinearLayout answertype3= (LinearLayout) menuView.findViewById(R.id.answer_no_post);
		
		
		// Touches on the menu background that no clickable row consumes reach here and close the
		// menu. Returning false leaves the event unconsumed.
		menuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				menuDismis();
				return false;
			}
		});
		// Being focusable lets the popup take input focus while it is shown.
		menuPopupWindow.setOutsideTouchable(false);
		menuPopupWindow.setFocusable(true);
		// getY is relative to the popup, so a touch in its top 100 pixels closes it. For example,
		// y=40 closes the popup, while y=150 passes on to the rows. Returning false keeps normal
		// touch dispatch going either way.
		menuPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸位置在弹窗顶部区域时关闭弹窗
				if (event.getY() < 100 && menuPopupWindow != null
						&& menuPopupWindow.isShowing()) {
					menuPopupWindow.dismiss();
					menuPopupWindow = null;
				}
				return false;
			}
		});
		// On page 0 only the question filters show, and on page 1 only the answer filters. Page 2
		// keeps the layout's default visibility, but the button that opens the menu is hidden on
		// that page.
		if(slidingTabView.getViewPager().getCurrentItem()==0){
			question.setVisibility(View.VISIBLE);
			answer.setVisibility(View.GONE);
			
		}else if(slidingTabView.getViewPager().getCurrentItem()==1){
			question.setVisibility(View.GONE);
			answer.setVisibility(View.VISIBLE);
			
		}
		
		// Every question row follows this pattern: record the key, post it as a plain String on
		// the default EventBus (so any String subscriber receives it), then close the popup.
		questiontype0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questiontype="questiontype0";
				EventBus.getDefault().post(questiontype);
				menuDismis();
			}
		});
		
		questiontype1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questiontype="questiontype1";
				EventBus.getDefault().post(questiontype);
				menuDismis();
			}
		});
		
		questiontype2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questiontype="questiontype2";
				EventBus.getDefault().post(questiontype);
				menuDismis();
			}
		});
		
		questiontype3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questiontype="questiontype3";
				EventBus.getDefault().post(questiontype);
				menuDismis();
			}
		});
		
		questiontype4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questiontype="questiontype4";
				EventBus.getDefault().post(questiontype);
				menuDismis();
			}
		});
		
		questiontype5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				questiontype="questiontype5";
				EventBus.getDefault().post(questiontype);
				menuDismis();
			}
		});
		
		// Answer rows use the same pattern with keys answertype0 to answertype3.
		answertype0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				answertype="answertype0";
				EventBus.getDefault().post(answertype);
				menuDismis();
			}
		});
		
		answertype1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				answertype="answertype1";
				EventBus.getDefault().post(answertype);
				menuDismis();
			}
		});
		
		answertype2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				answertype="answertype2";
				EventBus.getDefault().post(answertype);
				menuDismis();
			}
		});
		
		answertype3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				answertype="answertype3";
				EventBus.getDefault().post(answertype);
				menuDismis();
			}
		});
		
		
	}
	
	/**
	 * Does nothing if the popup is already closed or null, so calling it twice is harmless.
	 * Nulling the field makes the next menu tap rebuild the popup.
	 */
	final void menuDismis() {
		if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
			menuPopupWindow.dismiss();
			menuPopupWindow = null;
		}
	}
	
	public class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		// 第三个Tab不提供筛选菜单
		@Override
		public void onPageSelected(int arg0) {
			// Page index 2 is the third tab added in initTab. Every other page shows the filter
			// button again.
			if (arg0 == 2) {
				Menu.setVisibility(View.GONE);
			} else {
				Menu.setVisibility(View.VISIBLE);
			}

		}

	}
	
}
