package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.riseView.RiseNumberTextView;

public class ManuscriptManagementActivity_ViewBinding implements Unbinder {
  private ManuscriptManagementActivity target;

  private View incomeExpenditureView;

  private View withdrawView;

  public ManuscriptManagementActivity_ViewBinding(final ManuscriptManagementActivity target,
      View source) {
    this.target = target;

    View view;
    target.manuscriptRecyclerView = Utils.findRequiredViewAsType(source, R.id.manuscript_recyclerView, "field 'manuscriptRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.income_expenditure_tv, "field 'incomeExpenditureTv' and method 'onClick'");
    target.incomeExpenditureTv = Utils.castView(view, R.id.income_expenditure_tv, "field 'incomeExpenditureTv'", TextView.class);
    incomeExpenditureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.accountBalanceTv = Utils.findRequiredViewAsType(source, R.id.account_balance_tv, "field 'accountBalanceTv'", RiseNumberTextView.class);
    view = Utils.findRequiredView(source, R.id.withdraw_tv, "method 'onClick'");
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ManuscriptManagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.manuscriptRecyclerView = null;
    target.incomeExpenditureTv = null;
    target.accountBalanceTv = null;

    incomeExpenditureView.setOnClickListener(null);
    incomeExpenditureView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;
  }
}
