/*
 * Drives a search screen with a text box, a result list and two filter tabs, industry and
 * investment amount, each opening a drop-down panel inside a shared container. Taps on the tabs,
 * the back arrow and the container reach onClick, which goes through toggleOption and
 * applySelection to animatePanel. animatePanel looks at which panel is currently visible to decide
 * whether to open, switch or close. setTabSelected keeps each tab's text colour and right-hand
 * icon in step with the open panel. The presenter reaches the views through the getters and can
 * open or close a panel itself with setFilterIndex.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.SearchContract2;

import org.lorsanex.footstone.widget.DrawableEditText;

public class SearchJoinActivity extends ActionbarActivity<SearchContract2.SearchPresenter> implements SearchContract2.SearchView {

    @BindView(R.id.srarch_edit)//搜索
    DrawableEditText srarchEdit;
    @BindView(R.id.search_button)
    TextView searchButton;
    @BindView(R.id.common_nodata)
    RelativeLayout commonNodata;
    //条件搜搜
    @BindView(R.id.rl_join_industry)
    RelativeLayout rlIndustry;
    @BindView(R.id.industry_tv)
    TextView industryTv;
    @BindView(R.id.investment_amount_tv)
    TextView investmentAmountTv;
    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.common_recycler_industry)
    RecyclerView industryRecycler;
    @BindView(R.id.common_recycler_industry_two)
    RecyclerView industryRecyclerTwo;
    @BindView(R.id.common_recycler_investment_amount)
    RecyclerView commonRecyclerInvestmentAmount;
    @BindView(R.id.choose_position_ll)
    LinearLayout choosePositionLl;
    @BindView(R.id.industry_ll)
    LinearLayout industryLl;
    /**
     * Panel index used by toggleOption: 0 for industry, 1 for investment amount, -1 for none.
     * applySelection puts it back to -1 after handling 0 or 1, so between taps it holds -1.
     */
    private int selectedPanel = -1;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;

    /**
     * Read from key p0 in initView and returned by getCategoryId.
     */
    private int industryPosition;
    /**
     * Read from key p1 in initView and returned by getSubCategoryId.
     */
    private int amountPosition;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        checkedIcon = getResources().getDrawable(R.drawable.option_on);
        // setCompoundDrawables draws a drawable within its own bounds, so each icon is sized to
        // its minimum width and height here; without bounds it would be drawn at zero size.
        checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
        uncheckedIcon = getResources().getDrawable(R.drawable.option_off);
        uncheckedIcon.setBounds(0, 0, uncheckedIcon.getMinimumWidth(), uncheckedIcon.getMinimumHeight());
        // Saved state is used only when it holds p0; otherwise the intent extras are read instead.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
            savedInstanceState = getIntent().getExtras();
        }
        // Both positions stay 0 when neither source exists or a key is missing, since getInt falls
        // back to the given default.
        if (savedInstanceState != null) {
            industryPosition = savedInstanceState.getInt("p0", 0);
            amountPosition = savedInstanceState.getInt("p1", 0);
        }
    }

    @Override
    @OnClick({R.id.rl_join_industry, R.id.rl_investment_amount, R.id.srarch_back, R.id.choose_position_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_join_industry:
                toggleOption(0);
                //条件筛选
                break;
            case R.id.rl_investment_amount:
                toggleOption(1);
                break;
            case R.id.srarch_back:
                exit();
                break;
            case R.id.choose_position_ll:
                // selectedPanel is -1 between taps, so a tap on the container passes -1 and closes
                // whatever panel is open.
                toggleOption(selectedPanel);
                break;
        }
    }

    private void toggleOption(int which) {
        // applySelection resets selectedPanel after cases 0 and 1, so this branch is taken only
        // when which is -1, and animatePanel(-1) then closes the open panel.
        if (selectedPanel == which) {
            selectedPanel = -1;
            applySelection(which);
            return;
        }
        // The container must be visible before a panel inside it can show; animatePanel hides it
        // again when closing.
        if (choosePositionLl.getVisibility() != View.VISIBLE) {
            choosePositionLl.setVisibility(View.VISIBLE);
        }
        selectedPanel = which;
        applySelection(which);
    }

    private void applySelection(int which) {
        switch (which) {
            case -1:
                animatePanel(which);
                break;
            case 0:
                // The tab is cleared first; animatePanel checks it again if it opens the industry
                // panel, or leaves it cleared if it closes it. Example: a first tap on the
                // industry tab opens the panel and checks the tab, and a second tap finds the
                // panel visible and closes the container.
                setTabSelected(industryTv, false);
                animatePanel(selectedPanel);
                selectedPanel = -1;
                break;
            case 1:
                setTabSelected(investmentAmountTv, false);
                animatePanel(selectedPanel);
                selectedPanel = -1;
                break;
        }
    }

    /**
     * Checked tabs get the option_on icon and the theme colour, unchecked ones get option_off and
     * the dark colour. Both icons are sized in initView, which must run first.
     */
    private void setTabSelected(TextView tv, boolean selected) {
        if (selected) {
            tv.setSelected(true);
            tv.setCompoundDrawables(null, null, checkedIcon, null);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
        } else {
            tv.setSelected(false);
            tv.setCompoundDrawables(null, null, uncheckedIcon, null);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        }
    }

    /**
     * Panel visibility decides the outcome here. For 1 or 0, a visible target panel closes
     * everything with a fade-out on the container; otherwise the target opens, the other panel
     * hides, and only its tab is checked. Example: with industry open, which = 1 finds the amount
     * list hidden, so it checks the amount tab, fades the amount list in and hides industry, and
     * the container stays visible.
     */
    private void animatePanel(int which) {
        Animation animIn = AnimationUtils.loadAnimation(this, R.anim.dialog_alpha_in);
        Animation animOut = AnimationUtils.loadAnimation(this, R.anim.dialog_alpha_out);
        if (which == 1) {
            if (commonRecyclerInvestmentAmount.getVisibility() == View.VISIBLE) {
                setTabSelected(industryTv, false);
                setTabSelected(investmentAmountTv, false);
                choosePositionLl.startAnimation(animOut);
                industryLl.setVisibility(View.GONE);
                commonRecyclerInvestmentAmount.setVisibility(View.GONE);
                choosePositionLl.setVisibility(View.GONE);
            } else {
                setTabSelected(industryTv, false);
                setTabSelected(investmentAmountTv, true);
                commonRecyclerInvestmentAmount.startAnimation(animIn);
                commonRecyclerInvestmentAmount.setVisibility(View.VISIBLE);
                industryLl.setVisibility(View.GONE);
            }
        } else if (which == 0) {
            if (industryLl.getVisibility() == View.VISIBLE) {
                setTabSelected(industryTv, false);
                setTabSelected(investmentAmountTv, false);
                choosePositionLl.startAnimation(animOut);
                commonRecyclerInvestmentAmount.setVisibility(View.GONE);
                industryLl.setVisibility(View.GONE);
                choosePositionLl.setVisibility(View.GONE);
            } else {
                setTabSelected(investmentAmountTv, false);
                setTabSelected(industryTv, true);
                industryLl.setAnimation(animIn);
                industryLl.setVisibility(View.VISIBLE);
                commonRecyclerInvestmentAmount.setVisibility(View.GONE);
            }
        } else if (which == -1) {
            if (commonRecyclerInvestmentAmount.getVisibility() == View.VISIBLE) {
                choosePositionLl.startAnimation(animOut);
                industryLl.setVisibility(View.GONE);
                commonRecyclerInvestmentAmount.setVisibility(View.GONE);
                choosePositionLl.setVisibility(View.GONE);
                setTabSelected(investmentAmountTv, false);
            } else if (industryLl.getVisibility() == View.VISIBLE) {
                choosePositionLl.startAnimation(animOut);
                commonRecyclerInvestmentAmount.setVisibility(View.GONE);
                industryLl.setVisibility(View.GONE);
                choosePositionLl.setVisibility(View.GONE);
                setTabSelected(industryTv, false);
            }
        }
    }

    @Override
    public void initPresenter() {
        // Presenter setup is skipped when no presenter exists.
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_search_join;
    }

    //更新空页面的显示
    @Override
    public void showEmpty(boolean flag) {
        // true shows the no-data layout; false removes it from layout entirely.
        commonNodata.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBackToTop(boolean isShow) {

    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public TextView getSearchButton() {
        return searchButton;
    }

    @Override
    public EditText getSearchInput() {
        return srarchEdit;
    }

    @Override
    public RecyclerView getInvestmentRecyclerView() {
        return commonRecyclerInvestmentAmount;
    }

    @Override
    public RecyclerView getCategoryRecyclerView() {
        return industryRecycler;
    }

    @Override
    public RecyclerView getSubCategoryRecyclerView() {
        return industryRecyclerTwo;
    }

    @Override
    public int getCategoryId() {
        return industryPosition;
    }

    @Override
    public int getSubCategoryId() {
        return amountPosition;
    }

    @Override
    public TextView getCategoryTitle() {
        return industryTv;
    }

    @Override
    public TextView getInvestmentTitle() {
        return investmentAmountTv;
    }

    @Override
    public void setFilterIndex(int id) {
        animatePanel(id);
    }
}
