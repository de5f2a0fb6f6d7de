/*
 * Connects a SearchJoinActivity to its inflated layout. The constructor looks up each view by id,
 * casts it into the matching activity field, and wires four clickable views to the activity's
 * onClick. unbind undoes this once, clearing the fields and the listeners.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.DrawableEditText;

public class SearchJoinActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null so that a second unbind can be detected.
     */
    private SearchJoinActivity target;

    /**
     * The four clickable views are kept here and not only on the activity, because two of them
     * have no activity field and unbind needs every one of them to detach its listener.
     */
    private View rlIndustryView;
    private View choosePositionView;
    private View srarchBackView;
    private View investmentAmountView;

    public SearchJoinActivity_ViewBinding(final SearchJoinActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id
        // is missing from the layout, so a layout lacking any of these views fails at bind time
        // rather than on first use.
        target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
        target.industryTv = Utils.findRequiredViewAsType(source, R.id.industry_tv, "field 'industryTv'", TextView.class);
        target.investmentAmountTv = Utils.findRequiredViewAsType(source, R.id.investment_amount_tv, "field 'investmentAmountTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_join_industry, "field 'rlIndustry' and method 'onClick'");
        target.rlIndustry = Utils.castView(view, R.id.rl_join_industry, "field 'rlIndustry'", RelativeLayout.class);
        rlIndustryView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding to onClick,
        // whose switch tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.commonRecyclerInvestmentAmount = Utils.findRequiredViewAsType(source, R.id.common_recycler_investment_amount, "field 'commonRecyclerInvestmentAmount'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.choose_position_ll, "field 'choosePositionLl' and method 'onClick'");
        target.choosePositionLl = Utils.castView(view, R.id.choose_position_ll, "field 'choosePositionLl'", LinearLayout.class);
        choosePositionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.industryRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler_industry, "field 'industryRecycler'", RecyclerView.class);
        target.industryRecyclerTwo = Utils.findRequiredViewAsType(source, R.id.common_recycler_industry_two, "field 'industryRecyclerTwo'", RecyclerView.class);
        target.industryLl = Utils.findRequiredViewAsType(source, R.id.industry_ll, "field 'industryLl'", LinearLayout.class);
        target.srarchEdit = Utils.findRequiredViewAsType(source, R.id.srarch_edit, "field 'srarchEdit'", DrawableEditText.class);
        target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", TextView.class);
        target.commonNodata = Utils.findRequiredViewAsType(source, R.id.common_nodata, "field 'commonNodata'", RelativeLayout.class);
        // The back arrow and the amount tab are bound for clicks only; the activity holds no field
        // for either.
        view = Utils.findRequiredView(source, R.id.srarch_back, "method 'onClick'");
        srarchBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_investment_amount, "method 'onClick'");
        investmentAmountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchJoinActivity target = this.target;
        // A second call throws; target is cleared first so the activity is no longer referenced
        // from here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonRecycler = null;
        target.industryTv = null;
        target.investmentAmountTv = null;
        target.rlIndustry = null;
        target.commonRecyclerInvestmentAmount = null;
        target.choosePositionLl = null;
        target.industryRecycler = null;
        target.industryRecyclerTwo = null;
        target.industryLl = null;
        target.srarchEdit = null;
        target.searchButton = null;
        target.commonNodata = null;

        // The anonymous listeners capture the activity, so removing them stops the views from
        // holding it after unbinding.
        rlIndustryView.setOnClickListener(null);
        rlIndustryView = null;
        choosePositionView.setOnClickListener(null);
        choosePositionView = null;
        srarchBackView.setOnClickListener(null);
        srarchBackView = null;
        investmentAmountView.setOnClickListener(null);
        investmentAmountView = null;
    }
}
