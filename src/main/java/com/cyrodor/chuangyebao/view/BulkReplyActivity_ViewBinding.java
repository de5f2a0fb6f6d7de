/*
 * Butter Knife binding for BulkReplyActivity. The constructor finds each view by id, casts it and
 * assigns it to the activity. It attaches a debouncing listener that forwards to onClick on the
 * search action, select-all, back and next views. Each of those four views is kept in its own
 * field so unbind can detach its listener after the activity's fields are nulled. A second unbind
 * throws, because the first call clears the target.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class BulkReplyActivity_ViewBinding implements Unbinder {
  private BulkReplyActivity target;

  private View viewActionbarSearch;

  private View viewAllSelect;

  private View viewSearchBack;

  private View viewNext;

  public BulkReplyActivity_ViewBinding(final BulkReplyActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of another type throws here.
    target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.actionbar_serach, "field 'actionbarSearch' and method 'onClick'");
    target.actionbarSearch = Utils.castView(view, R.id.actionbar_serach, "field 'actionbarSearch'", TextView.class);
    viewActionbarSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.searchTv = Utils.findRequiredViewAsType(source, R.id.search_tv, "field 'searchTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.all_select_tv, "field 'allSelectTv' and method 'onClick'");
    target.allSelectTv = Utils.castView(view, R.id.all_select_tv, "field 'allSelectTv'", TextView.class);
    viewAllSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", TextView.class);
    // The view with id "view" is bound as a plain View, so no cast step is needed.
    target.searchView = Utils.findRequiredView(source, R.id.view, "field 'searchView'");
    view = Utils.findRequiredView(source, R.id.srarch_back, "field 'searchBack' and method 'onClick'");
    target.searchBack = Utils.castView(view, R.id.srarch_back, "field 'searchBack'", ImageView.class);
    viewSearchBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btn_next has no field on the activity, only the click handler, so it is looked up and kept
    // here but never stored on the target.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BulkReplyActivity target = this.target;
    // Clearing target first makes a second unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonRecycler = null;
    target.actionbarSearch = null;
    target.searchEdit = null;
    target.searchTv = null;
    target.allSelectTv = null;
    target.searchButton = null;
    target.searchView = null;
    target.searchBack = null;

    // The listeners are detached through the kept views; the next button has no activity field, so
    // this is its only reference.
    viewActionbarSearch.setOnClickListener(null);
    viewActionbarSearch = null;
    viewAllSelect.setOnClickListener(null);
    viewAllSelect = null;
    viewSearchBack.setOnClickListener(null);
    viewSearchBack = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
