/*
 * Shows a full-width list of strings with an optional title and a cancel button, and reports the
 * tapped row's index to an OnSelectListener. Items come from setItems or from a string-array
 * resource set by setItemsResId. Both are read only in initView, so they must be set before the
 * dialog's view is built. Only the title is written to the saved state. setData attaches any
 * object, which the listener can read back through the dialog it receives.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;

import java.util.Arrays;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;

public class SelectDialog extends BaseDialog implements OnItemClickListener {
    @BindView(R.id.ll_title_dialog_select)
    LinearLayout llTitle;
    @BindView(R.id.tv_title_dialog_select)
    TextView tvTitle;
    @BindView(R.id.recyclerView_dialog_select)
    RecyclerView mRecyclerView;

    private String title;
    private String[] items;
    private int itemsResId;
    private Object data;

    public static SelectDialog newInstance(String str) {
        SelectDialog fragment = new SelectDialog();
        Bundle arguments = new Bundle();
        // The title is stored under the same key that initView and onSaveInstanceState use.
        arguments.putSerializable("title", str);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId(final Bundle savedInstanceState) {
        return R.layout.dialog_select;
    }

    @Override
    public void initView(View decorView, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            title = getArguments().getString("title");
        } else {
            title = savedInstanceState.getString("title");
        }
        // An empty or null title hides the whole title row rather than leaving a blank header.
        tvTitle.setText(title);
        if (TextUtils.isEmpty(title)) {
            llTitle.setVisibility(View.GONE);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseRecyclerDivider divider = new BaseRecyclerDivider();
        // Draws a line one dp thick, in the line color, between rows.
        divider.setDivider(getResources().getDimensionPixelOffset(R.dimen.dp_1));
        divider.setColor(ContextCompat.getColor(getContext(), R.color.line_color));
        mRecyclerView.addItemDecoration(divider);
        // A nonzero resource id overrides any array given to setItems. For example, setItems(a)
        // followed by setItemsResId(r) shows the strings of r.
        if (itemsResId != 0) setItems(getResources().getStringArray(itemsResId));
        // With null or empty items no adapter is set, so the list shows nothing and only cancel
        // works.
        if (items != null && items.length > 0) {
            SelectAdapter adapter = new SelectAdapter(getContext(), Arrays.asList(items));
            adapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (itemListener != null) {
            // Passes the dialog itself so the listener can call getData. The dialog exits even
            // when no listener is set.
            itemListener.onSelect(SelectDialog.this, position);
        }
        exit();
    }

    @OnClick(R.id.tv_cancel_dialog_select)
    @Override
    public void onClick(View view) {
        exit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume, when the dialog window exists, and again on every resume.
        adjustWindowSize();
    }

    private void adjustWindowSize() {
        // Spans the screen width and sizes the height to fit the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    public void setItemsResId(int itemsResId) {
        this.itemsResId = itemsResId;
    }

    public Object getData() {
        return data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    private OnSelectListener itemListener;

    public void setOnItemClickListener(OnSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Renders each string into the single text view of the row layout.
     */
    public class SelectAdapter extends BaseRecyclerAdapter {
        public SelectAdapter(Context context, List<String> items) {
            super(context, R.layout.dialog_select_item, items);
        }

        protected void setItemText(ViewHolderHelper helper, int position, String text) {
            helper.setText(R.id.tvItem_dialog_select_layout, text);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, Object data) {
            // Every row datum is one of the strings passed to the constructor, so the cast holds.
            setItemText(helper, position, (String) data);
        }
    }

    /**
     * position is the zero-based index into the shown items.
     */
    public interface OnSelectListener {
        void onSelect(SelectDialog dialog, int position);
    }
}
