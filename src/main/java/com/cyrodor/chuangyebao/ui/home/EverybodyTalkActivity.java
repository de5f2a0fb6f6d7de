/*
 * Runs the community talk screen: two tabs, hot and new, switch a ViewPager between two fragments,
 * and an underline cursor sits under the selected tab. A floating composer opens a small menu with
 * two posting buttons, image-text and question-answer, whose click handling lives in separate
 * listener classes that hold this activity. Setup happens in initializationLayout through initAll
 * in a fixed order: the animations and listeners first, then the tab colors, the cursor, the tabs
 * and the pager. onResume reloads the stored user each time the screen comes back.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.EveryTalkHotFragment;
import com.cyrodor.chuangyebao.ui.fragment.EveryTalkNewFragmnet;
import com.cyrodor.chuangyebao.view.PureComposer.ComposerButtonGrowAnimationIn;

import java.util.ArrayList;
import java.util.List;

/**
 * 大家来说说
 */
public class EverybodyTalkActivity extends BaseActivity 
{
	
	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.ll_hot)
	LinearLayout hotLayout;
	@ViewInject(R.id.ll_new)
	LinearLayout newLayout;
	@ViewInject(R.id.iv_hot)
	ImageView hotIcon;
	@ViewInject(R.id.iv_new)
	ImageView newIcon;
	@ViewInject(R.id.tv_hot)
	TextView hotText;
	@ViewInject(R.id.tv_new)
	TextView newText;
	@ViewInject(R.id.pure_composer)
	RelativeLayout composerLayout;// 编辑布局
	@ViewInject(R.id.pure_composer_img)
	ImageButton composerImg;// 编辑按钮
	@ViewInject(R.id.level1)
	RelativeLayout level1Layout;// 图文
	@ViewInject(R.id.level2)
	RelativeLayout level2Layout;// 问答
	@ViewInject(R.id.level1_btn)
	ImageButton level1Btn;// 图文按钮
	@ViewInject(R.id.level2_btn)
	ImageButton level2Btn;// 问答按钮
	/**
	 * Set to this in initializationLayout and exposed publicly.
	 */
	public Activity activity;
	
	ViewPager viewPager;
	
	ImageView cursor;//tab下划线图标
    private List<Fragment> fragments;
	
	/**
	 * Left margin of the cursor image inside the first half of the screen, computed in initCursor.
	 */
	int cursorOffset = 0;//偏移量
	/**
	 * Starts at 0, matching the hot page the pager opens on.
	 */
	int currentIndex = 0;//当前页面
	
	/**
	 * Pixel width of the tab_selected_holo image.
	 */
	int tabWidth;
	int selectedColor;
	int normalColor;
	
	UserInfo userInfo;
	
	/** 编辑动画 **/
	Animation alphaInAnim;// 渐显动画
	Animation alphaOutAnim;//渐隐动画
	Animation slideInAnim;// 上升动画
	Animation slideOutAnim;// 下降动画

	/**
	 * Starts false, meaning the composer menu is closed.
	 */
	boolean menuOpen = false;

	
	private void initAll(){
		// Animations and the composer listeners are set up first, before any tab or pager work.
		initAnimation();
		titleView.setText(R.string.everybody_chat);
		// The colors must be read before initTabs, because the int fields default to 0 and a text
		// color of 0 is fully transparent.
		selectedColor = getResources().getColor(R.color.red);
		normalColor = getResources().getColor(R.color.brown_text);
		initCursor();
		initTabs();
		initViewPager();
	}
	
	
	/**
	 * Plays a 300 ms grow animation whose overshoot interpolator with tension 2 makes the view
	 * swell past its final size and settle back.
	 */
	final void startGrowAnimation(View v) {
		ComposerButtonGrowAnimationIn growAnimation = new ComposerButtonGrowAnimationIn(300);
		growAnimation.setInterpolator(new OvershootInterpolator(2));
		v.startAnimation(growAnimation);
	}
		
	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		alphaInAnim = AnimationUtils.loadAnimation(this, R.anim.menu_alpha_in);
		// setFillAfter keeps each animation's end state, so a faded or slid menu stays where it
		// ended.
		alphaInAnim.setFillAfter(true);

		alphaOutAnim = AnimationUtils.loadAnimation(this, R.anim.menu_alpha_out);
		alphaOutAnim.setFillAfter(true);

		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.menu_in);
		slideInAnim.setFillAfter(true);

		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.menu_out);
		slideOutAnim.setFillAfter(true);

		// The button is made unfocusable, unclickable and disabled, so clicks are handled by the
		// listener on composerLayout and not by the button.
		composerImg = (ImageButton) findViewById(R.id.pure_composer_img);
		composerImg.setFocusable(false);
		composerImg.setClickable(false);
		composerImg.setEnabled(false);

		composerLayout = (RelativeLayout) findViewById(R.id.pure_composer);
		composerLayout.setOnClickListener(new TalkComposerClickListener(this));
		/**
		 * 发帖子图文
		 */
		level1Btn.setOnClickListener(new TalkLevel1ClickListener(this));
		/**
		 * 发帖子问答
		 */
		level2Btn.setOnClickListener(new TalkLevel2ClickListener(this));
	}
	
    private void initViewPager() {
    	viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new EveryTalkHotFragment());
        fragments.add(new EveryTalkNewFragmnet());
        // Fragment order is hot at index 0 and new at index 1, matching the indices given to
        // TalkTabClickListener in initTabs.
        viewPager.setAdapter(new TalkPagerAdapter(this, getSupportFragmentManager(), fragments));
        // Opens on the hot page, which initTabs already shows as selected.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new TalkPageChangeListener(this));
    }

    /**
     * 初始化Tabs
     */
    private void initTabs()
    {
    	// Hot starts selected in red with the hot icon, new in the brown normal color with its
    	// default icon.
    	hotText.setTextColor(selectedColor);
    	newText.setTextColor(normalColor);
    	
    	hotIcon.setImageResource(R.drawable.hot_card);
    	newIcon.setImageResource(R.drawable.new_card_default);
    	
    	// Each tab listener carries the page index it selects, 0 for hot and 1 for new.
    	hotLayout.setOnClickListener(new TalkTabClickListener(this,0));
		newLayout.setOnClickListener(new TalkTabClickListener(this,1));
    }

    /**
     * 初始化tab下划线位置
     */
    private void initCursor()
    {
    	cursor = (ImageView) findViewById(R.id.cursor);
    	// The drawable is decoded only to read its pixel width.
    	tabWidth = (BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected_holo)).getWidth();
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centers the cursor in half the screen width for the two tabs; with a 1080 px screen and
        // a 200 px image, (540 - 200) / 2 = 170.
        cursorOffset = (dm.widthPixels / 2 - tabWidth) / 2;
        Matrix matrix = new Matrix();
        // The offset is applied as a translation of the image matrix, moving the underline under
        // the first tab.
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);
    }
    
    
	@Override
    public void initializationLayout() 
    {
		super.initializationLayout();
		activity = this;
		initAll();
    }

	@Override
	protected void onResume() 
	{
		super.onResume();
		try 
		{
			// Reloaded on every resume so a login or logout made elsewhere is picked up; it stays
			// null if no user is stored or the read throws.
			userInfo = super.getDbUtils(this).findFirst(UserInfo.class);
		}
		catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setBaseContentView() 
	{
		setContentView(R.layout.activity_everybody_talk);
	}


}
