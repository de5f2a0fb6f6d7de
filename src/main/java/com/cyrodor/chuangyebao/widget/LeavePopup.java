/*
 * Shows a dropdown list of message phrases under an anchor view, ending in a manual-entry row. The
 * phrases live in mActionItems, which the inner MenuAdapter displays; setData and the action
 * methods edit that list and then refresh the adapter. A row click reports the chosen text and its
 * position to the registered listener and dismisses the popup, and the last row is reported as an
 * empty string. The overridden background and outside-touch setters keep a transparent background
 * in place whenever outside touches are enabled, and the back key on the content view also
 * dismisses the popup.
 */
package com.cyrodor.chuangyebao.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.R;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.utils.ScreenUtils;

public class LeavePopup extends PopupWindow {
    private final int[] mLocation = new int[2];//int[0]x坐标，int[1]y坐标。
    private Rect mRect = new Rect(); //屏幕区域
    private Context mContext;
    private int mScreenWidth;
    private RecyclerView mRecycler;
    private ArrayList<String> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;
    private MenuAdapter menuAdapter;
    private Drawable mBackgroundDrawable;
    /**
     * Target window alpha for the dimming animators: the window goes from 1 down to 0.88 on show
     * and back to 1 on dismiss.
     */
    private float mShowAlpha = 0.88f;
    private int left, right, top, bottom;
    private boolean hasIcon, isPadding;

    public LeavePopup(Context context) {
        mContext = context;
        // Goes through the overridden setContentView, which also installs the back-key listener.
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_leave_popup, null));
        setFocusable(true);
        setTouchable(true);
        // This runs before any background is stored, so the override creates a transparent one;
        // the next line then replaces it through setBackgroundDrawable.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        mScreenWidth = ScreenUtils.getScreenWidth();
        // Width is 70 percent of the screen width, and the height wraps the list.
        setWidth((int) (mScreenWidth * 0.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecycler = getContentView().findViewById(R.id.common_recycler);
        menuAdapter = new MenuAdapter(mContext);
        menuAdapter.setDatas(mActionItems);
        mRecycler.setAdapter(menuAdapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mItemOnClickListener != null) {
                    String action = "";
                    // Every row except the last returns its text; the last row, the manual-entry
                    // item that setData appends, reports an empty string. With five presets plus
                    // that item the count is 6, so position 5 gives an empty action.
                    if (position < menuAdapter.getDataCount() - 1) {
                        action = mActionItems.get(position);
                    }
                    mItemOnClickListener.onItemClick(action, position);
                    menuAdapter.notifyDataSetChanged();
                }
                // Dismisses on every click, even when no listener is registered.
                dismiss();
            }
        });
    }

    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
// 获取屏幕的高宽
        final int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED on both axes, which gives the content's natural size
        // before it is attached.
        contentView.measure(0, 0);
        final int contentHeight = contentView.getMeasuredHeight();
        // x aligns the content's right edge with the screen's right edge, and y puts the content's
        // bottom at the anchor's top.
        windowPos[0] = screenWidth - contentView.getMeasuredWidth();
        windowPos[1] = anchorLoc[1] - contentHeight;
        return windowPos;
    }

    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            contentView.measure(0, 0);
            super.setContentView(contentView);
            addKeyListener(contentView);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The drawable is only stored here; setOutsideTouchable decides whether the platform
        // receives it, so it is applied only while outside touches are enabled.
        mBackgroundDrawable = background;
        setOutsideTouchable(isOutsideTouchable());
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        if (touchable) {
            // 要使setOutsideTouchable()方法生效，一定要先setBackgroundDrawable，否则外部无法点击
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(0x00000000);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);
        } else {
            // Without outside touch the platform background is cleared, but mBackgroundDrawable is
            // kept for a later re-enable.
            super.setBackgroundDrawable(null);
        }
    }

    private ValueAnimator showAnimator() {
        // Fades the whole window from opaque to mShowAlpha over 360 ms; dismissAnimator reverses
        // this over 320 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, mShowAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        animator.setDuration(360);
        return animator;
    }

    private ValueAnimator dismissAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(mShowAlpha, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        animator.setDuration(320);
        return animator;
    }

    private void addKeyListener(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // Focusable in touch mode is needed for the content view to receive key events. Back
            // dismisses on both key-down and key-up because the action is not checked, and other
            // keys pass through.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            return true;
                    }
                    return false;
                }
            });
        }
    }

    private void setWindowBackgroundAlpha(float alpha) {
        // mContext must be an Activity or the cast throws; lp.alpha changes the alpha of that
        // entire window.
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    public void show(View anchor) {
        int[] location = calculatePopWindowPos(anchor, getContentView());
        location[0] -= 20;
        showAsDropDown(anchor);
    }

    public void setData(List<String> list) {
        mActionItems.clear();
        // An empty or null list falls back to five preset phrases.
        if (list != null && list.size() > 0) {
            mActionItems.addAll(list);
        } else {
            mActionItems.add("这个项目不错，请尽快联系我详谈");
            mActionItems.add("我想加盟，请来电告知加盟细节");
            mActionItems.add("请问具体加盟流程是怎样的？");
            mActionItems.add("我所在的地方已有加盟商了吗？");
            mActionItems.add("合作后，你还会提供哪些服务？");
        }
        // The manual-entry item is always appended last, so the list is never empty after setData.
        mActionItems.add("手动填写");
        menuAdapter.notifyDataSetChanged();
    }

    public void addAction(int index, String action) {
        if (!TextUtils.isEmpty(action)) {
            // Inserted at index, so an index before the manual-entry item keeps that item last.
            mActionItems.add(index, action);
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void addAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            // Appends after the manual-entry item, which makes the new text the last row, and the
            // click handler reports that row as an empty action.
            mActionItems.add(action);
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void cleanAction() {
        if (!mActionItems.isEmpty()) {
            // This also removes the manual-entry item.
            mActionItems.clear();
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void removeAction(int index) {
        // Only the upper bound is checked, so a negative index makes ArrayList throw.
        if (index < mActionItems.size()) {
            mActionItems.remove(index);
            menuAdapter.notifyDataSetChanged();
        }
    }

    public String getAction(int position) {
        String s = null;
        // A position out of range returns null instead of throwing.
        if (position >= 0 && position < mActionItems.size()) {
            s = mActionItems.get(position);
        }
        return s;
    }

    public int getActionCount() {
        return mActionItems != null ? mActionItems.size() : 0;
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(String action, int position);
    }

    /**
     * Renders each string into tv_name of item_leave_menu; it was given mActionItems through
     * setDatas, and every edit to that list is followed by notifyDataSetChanged.
     */
    private class MenuAdapter extends BaseRecyclerAdapter<String> {

        MenuAdapter(Context context) {
            super(context, R.layout.item_leave_menu);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, String item) {
            helper.setText(R.id.tv_name, item);
        }
    }
}
