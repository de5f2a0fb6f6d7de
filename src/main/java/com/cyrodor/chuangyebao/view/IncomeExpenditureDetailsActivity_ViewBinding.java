/*
 * Binds the tab layout and view pager of the income/expenditure screen by id, and nulls both
 * fields on unbind so the activity keeps no view references. A missing id or a wrong view type
 * makes the lookup throw.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.SuperTabLayout;

public class IncomeExpenditureDetailsActivity_ViewBinding implements Unbinder {
  private IncomeExpenditureDetailsActivity target;

  public IncomeExpenditureDetailsActivity_ViewBinding(IncomeExpenditureDetailsActivity target,
      View source) {
    this.target = target;

    target.incomeExpenditureTab = Utils.findRequiredViewAsType(source, R.id.income_expenditure_tab, "field 'incomeExpenditureTab'", SuperTabLayout.class);
    target.incomeSuperViewPager = Utils.findRequiredViewAsType(source, R.id.income_expenditure_viewpager, "field 'incomeSuperViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    IncomeExpenditureDetailsActivity target = this.target;
    // A second unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.incomeExpenditureTab = null;
    target.incomeSuperViewPager = null;
  }
}
