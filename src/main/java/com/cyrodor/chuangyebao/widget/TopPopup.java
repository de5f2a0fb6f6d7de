/*
 * Shows a small two-item popup menu (a pin toggle and a delete item) beside an anchor view and
 * reports which item was tapped. The caller stores the row's context with setdata, which also sets
 * the toggle item's label, then calls show. show uses calculatePopWindowPos to drop the popup
 * below the anchor or flip it above. A tap passes index 1 or 2 to OnItemOnClickListener, which can
 * read the stored fields back through the getters, and then the popup dismisses. The Back key also
 * dismisses it, through the key listener that setContentView attaches.
 */
package com.cyrodor.chuangyebao.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.utils.ScreenUtils;

public class TopPopup extends PopupWindow implements View.OnClickListener {

    private Drawable mBackgroundDrawable;
    private Context mContext;
    private int mScreenWidth;
    private final int[] mLocation = new int[2];
    private Rect mRect = new Rect();
    private OnItemOnClickListener mItemOnClickListener;
    private TextView tvTop;
    /**
     * These five fields are filled only by setdata and only read back by the getters, so a
     * listener can tell which row the tapped item belongs to.
     */
    private int postion;
    private int dataId;
    private String type;
    private boolean isSettop;
    private int userRole;



    public TopPopup(Context context) {

        this.mContext = context;



        // The layout is inflated with no parent, so its root layout params are dropped. The
        // overridden setContentView measures it at its natural size instead.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_top_popup, null);

        setContentView(contentView);

        // Focus is needed so key events reach the content view's Back listener. Outside touches
        // let a tap elsewhere close the popup.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // This goes through the override below. Because outside touch is already on, the
        // transparent drawable is passed to the superclass.
        setBackgroundDrawable(new ColorDrawable(0));
        //获取屏幕宽
        mScreenWidth = ScreenUtils.getScreenWidth();
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        tvTop = (TextView) getContentView().findViewById(R.id.tv_top);
        tvTop.setOnClickListener(this);
        getContentView().findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view id other than the two items leaves index at 0, and the listener still receives
        // that 0.
        int index = 0;
        switch (v.getId()) {
            case R.id.tv_top:
                index = 1;
                break;
            case R.id.tv_delete:
                index = 2;
                break;

        }

        if (mItemOnClickListener != null) {
            mItemOnClickListener.onItemClick(this, index);
        }
        // The popup dismisses after every tap, whether or not a listener is set.
        this.dismiss();
    }

    /**
     * 设置视图
     *
     * @param contentView
     */
    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            // measure(0, 0) is an UNSPECIFIED measure spec, so the view takes its wrap-content
            // size.
            contentView.measure(0, 0);
            super.setContentView(contentView);
            addKeyListener(contentView);

        }
    }


    /**
     * 设置背景
     *
     * @param background
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.mBackgroundDrawable = background;
        // The current outside-touch flag is re-applied, so the new drawable is installed only
        // while outside touches are enabled.
        this.setOutsideTouchable(isOutsideTouchable());
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        // When touchable, a transparent drawable is used as a fallback if none is stored.
        // Otherwise the background is cleared.
        if (touchable) {
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(0x00000000);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    /**
     * 把返回监听处理
     *
     * @param contentView
     */
    private void addKeyListener(View contentView) {
        if (contentView != null) {
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dismiss();
                            // Returning true consumes Back. Every other key returns false and
                            // passes through.
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 设置窗口透明度
     *
     * @param p
     */
    private void setWindowBackgroundAlpha(float p) {
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = p;
        window.setAttributes(layoutParams);
    }

    //设置数据
    public void setdata(int position, int dataId, String type, boolean isSettop,int userRole) {
        this.postion = position;
        this.dataId = dataId;
        this.type = type;
        this.isSettop = isSettop;
        this.userRole = userRole;
        // The label shows the opposite action: a pinned row offers unpinning.
        if (isSettop) {
            //取消置顶
            tvTop.setText("取消置顶");
        } else {
            //置顶
            tvTop.setText("置顶");
        }

    }

    public int getPostion() {
        return postion;
    }

    public int getDataId() {
        return dataId;
    }

    public String getType() {
        return type;
    }

    public boolean isSettop() {
        return isSettop;
    }

    public int getUserRole() {
        return userRole;
    }

    public void show(View anchor) {

        int []pos=calculatePopWindowPos(anchor,getContentView());
        // The popup is shifted 20 px left. This is the only horizontal adjustment, because the
        // calculated x is always 0.
        pos[0]-=20;
        this.showAsDropDown(anchor, pos[0], pos[1]);
    }


    /**
     * 计算popWindow显示的xy轴的位置
     *
     * @param anchorView
     * @param contentView
     * @return int[] x=pos[0] ,y=pos[1]
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorWidth = anchorView.getWidth();
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(0,0);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight <= windowHeight );
        if (isNeedShowUp) {
            windowPos[0] = 0;
            // showAsDropDown offsets are measured from the anchor's bottom edge. With the example,
            // -60-200 = -260 puts the popup's bottom at the anchor's top.
            windowPos[1] = -anchorHeight-windowHeight;
        } else {
            windowPos[0] = 0;
            windowPos[1] = 0;
        }
        return windowPos;
    }

    public void setItemOnClickListener(OnItemOnClickListener itemOnClickListener) {
        this.mItemOnClickListener = itemOnClickListener;
    }

    /**
     * The index is 1 for the pin item and 2 for delete.
     */
    public interface OnItemOnClickListener {

        void onItemClick(TopPopup topPopup, int index);
    }
}
