/*
 * Shows a dropdown menu of text items under an anchor view, with a check mark on the chosen row.
 * Items live in mActionItems; the add, clear and remove methods change that list and then refresh
 * the adapter. A tap stores the row in checkIndex, passes the item text and position to the
 * registered listener, redraws the rows and closes the popup. The background and outside-touch
 * overrides work together so an outside tap can close it, and a key listener on the content view
 * closes it on Back.
 */
package com.cyrodor.chuangyebao.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.R;

import java.util.ArrayList;

import org.lorsanex.footstone.App;
import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.utils.ScreenUtils;

public class MenuPopup extends PopupWindow {
    private final int[] mLocation = new int[2];
    private Rect mRect = new Rect();
    private int mScreenWidth;
    private Drawable mBackgroundDrawable;
    private Context mContext;
    private RecyclerView mRecycler;
    private MenuAdapter menuAdapter;
    /**
     * Backing list for the menu rows; the add and remove methods change it, then call
     * notifyDataSetChanged so the rows match.
     */
    private ArrayList<String> mActionItems = new ArrayList<>();
    private float mShowAlpha = 0.88F;
    private BaseRecyclerDivider recyclerDivider;
    /**
     * Row that shows the check icon; it starts at 0, so the first row is checked until a tap
     * changes it.
     */
    private int checkIndex;

    public MenuPopup(Context context) {
        mContext = context;

        // 设置布局文件
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.layout_menu_popup, null));

        // Focus lets the popup receive key events, so the Back handler added by setContentView can
        // fire.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        // Goes through the override below, which hands the transparent drawable to the window only
        // while outside touch is on.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mScreenWidth = ScreenUtils.getScreenWidth();
        // Width is 45% of the screen width, e.g. 1080 px gives (int) 486.0 = 486 px; height
        // follows the rows.
        setWidth((int) (mScreenWidth * 0.45));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // set RecyclerView
        mRecycler = getContentView().findViewById(R.id.common_recycler);
        // One dp of top padding keeps the first row off the popup's top edge.
        mRecycler.setPadding(0, ScreenUtils.dp2px(1), 0, 0);

        recyclerDivider = new BaseRecyclerDivider();
        recyclerDivider.setDivider((int) mContext.getResources()
                .getDimension(R.dimen.dp_05));
        recyclerDivider.setColor(ContextCompat.getColor(App.app(),
                R.color.colorLineDivider));
        mRecycler.addItemDecoration(recyclerDivider);

        menuAdapter = new MenuAdapter(mContext);
        menuAdapter.setDatas(mActionItems);
        mRecycler.setAdapter(menuAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Each tap closes the popup; the check mark and callback change only when a listener is
        // set.
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mItemOnClickListener != null) {
                    // Stored before the refresh so setItemData moves the check icon to the tapped
                    // row.
                    checkIndex = position;
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                    menuAdapter.notifyDataSetChanged();
                }
                dismiss();
            }
        });
    }

    /**
     * Returns an x that aligns the popup's right edge with the screen's right edge and a y that
     * puts its bottom edge at the anchor's top. Example: a 1080 px wide screen, a 486 px wide
     * window, an anchor top of 800 and a 300 px tall window give {594, 500}.
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Measuring with UNSPECIFIED gives the content's natural size, which is read just below.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        windowPos[0] = screenWidth - windowWidth;
        windowPos[1] = anchorLoc[1] - windowHeight;
        return windowPos;
    }

    @Override
    public void setContentView(View contentView) {
        // A null view is ignored, so nothing is inflated or given a key listener.
        if (contentView != null) {
            // measure(0, 0) passes UNSPECIFIED for both sides, so the view has a measured size
            // before the window uses it.
            contentView.measure(0, 0);
            super.setContentView(contentView);
            addKeyListener(contentView);
        }
    }


    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The drawable is only stored here and is applied through setOutsideTouchable, so it
        // reaches the window only while outside touch is enabled.
        mBackgroundDrawable = background;
        setOutsideTouchable(isOutsideTouchable());
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        //控制窗口的触摸事件
        if (touchable) {
            // With no stored drawable, a fully transparent one is made so outside touch still has
            // a background to work with.
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(0x0000);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);
        } else {
            // With outside touch off, the window's background is removed, but the stored drawable
            // is kept for later.
            super.setBackgroundDrawable(null);
        }
    }

    private ValueAnimator showAnimator() {
        ValueAnimator showAnimator = ValueAnimator.ofFloat(1f, mShowAlpha);
        showAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (Float) animation.getAnimatedValue();
                        setWindowBackgroundAlpha(alpha);
                    }
                });
        showAnimator.setDuration(360);
        return showAnimator;
    }

    private ValueAnimator dismissAnimator() {
        ValueAnimator dismissAnimator = ValueAnimator.ofFloat(mShowAlpha, 1f);
        dismissAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (Float) animation.getAnimatedValue();
                        setWindowBackgroundAlpha(alpha);
                    }
                });
        dismissAnimator.setDuration(320);
        return dismissAnimator;
    }


    private void addKeyListener(View v) {
        if (v != null) {
            // Focusable in touch mode lets the content view hold focus and get key events after a
            // touch.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            // Back is consumed after dismissing. Other keys return false and pass
                            // through.
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }


    private void setWindowBackgroundAlpha(float alpha) {
        Activity activity = (Activity) mContext;
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public void show(View anchor) {
        View contentView = getContentView();
        final int windowPos[] = calculatePopWindowPos(anchor, contentView);
        windowPos[0] = windowPos[0] - 20;
        // The popup opens below the anchor, lined up with the anchor's left edge.
        showAsDropDown(anchor);
    }

    /**
     * Null or empty items are ignored, and new items are inserted at position i.
     */
    public void addAction(int i, String item) {
        // Null and empty strings are skipped. i must be between 0 and the current size, or
        // ArrayList.add throws.
        if (!TextUtils.isEmpty(item)) {
            mActionItems.add(i, item);
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void addAction(String item) {
        if (!TextUtils.isEmpty(item)) {
            mActionItems.add(item);
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void cleanAction() {
        // An empty list is left alone, so no refresh is made.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void removeAction(int index) {
        // Only indices below the item count lead to a removal and a refresh.
        if (index < mActionItems.size()) {
            mActionItems.remove(index);
            menuAdapter.notifyDataSetChanged();
        }
    }

    public String getAction(int i) {
        // Indices outside 0 to size minus 1 give null instead of throwing.
        if (i >= 0 && i < mActionItems.size()) {
            return mActionItems.get(i);
        } else {
            return null;
        }
    }

    public int getActionCount() {
        if (mActionItems != null) {
            return mActionItems.size();
        } else {
            return 0;
        }
    }


    /**
     * 设置菜单项点击监听器
     */
    public void setItemOnClickListener(OnItemOnClickListener listener) {
        // Passing null turns off the tap callback and the check-mark update, but taps still close
        // the popup.
        this.mItemOnClickListener = listener;
    }

    /**
     * Gets the tapped row's text and its position in the item list.
     */
    public interface OnItemOnClickListener {
        void onItemClick(String name, int position);
    }

    private OnItemOnClickListener mItemOnClickListener;

    private boolean hasIcon;

    public void setIconInVisible() {
        hasIcon = true;
    }


    private boolean isPadding;
    private int left, top, right, bottom;

    public void setIconPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        isPadding = true;
    }

    private class MenuAdapter extends BaseRecyclerAdapter<String> {
        MenuAdapter(Context mContext) {
            super(mContext, R.layout.item_popup_menu);
        }

        @Override
        protected void setItemData(ViewHolderHelper holder, int position, String data) {
            holder.setText(R.id.tv_name, data);
            // The check icon is GONE on every other row, so only one row shows it.
            holder.setVisibility(R.id.iv_check, position == checkIndex ? View.VISIBLE : View.GONE);
        }
    }
}
