/*
 * Shows a small wrap-content popup with copy, cancel and an optional call action, and leaves what
 * copy and call do to a subclass through onCopy and onCall. Copy runs onCopy and then dismisses,
 * cancel only dismisses, and call runs onCall without dismissing. The two overridden setters keep
 * the background and the outside-touch setting in step: the stored drawable reaches PopupWindow
 * only while outside touches are enabled. showAtAnchor measures the content and places the popup
 * just above the anchor, shifted 20 pixels left.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.utils.ScreenUtils;

public abstract class CopyCallPopup extends PopupWindow {

    private Context context;
    /**
     * Remembered across setOutsideTouchable calls so it can be put back after being cleared.
     */
    private Drawable backgroundDrawable;
    private int screenWidth;

    public CopyCallPopup(Context context, boolean isCallPhone) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pop_window, null);
        setContentView(contentView);
        setFocusable(true);
        setTouchable(true);
        // This runs the override below before any background is stored, so it creates the
        // transparent default drawable.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        screenWidth = ScreenUtils.getScreenWidth();

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        contentView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCopy();
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open after a call, so onCall must dismiss it if that is wanted.
                onCall();
            }
        });
        // GONE rather than INVISIBLE, so the layout closes the gap left by the call row.
        contentView.findViewById(R.id.tv_call).setVisibility(isCallPhone ? View.VISIBLE : View.GONE);
    }

    public abstract void onCall();

    public abstract void onCopy();

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.backgroundDrawable = background;
        setOutsideTouchable(isOutsideTouchable());
    }

    // Position that places the popup directly above the anchor view
    private int[] calculateOffset(View event, View contentView) {
        int[] location = new int[2];
        int[] vLocation = new int[2];
        event.getLocationOnScreen(vLocation);
        int vHeight = event.getHeight();
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // Measuring with 0, 0 (MeasureSpec.UNSPECIFIED) gives the content's natural size before it
        // is shown.
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        location[0] = vLocation[0];
        // This can be negative when the anchor sits near the top of the screen.
        location[1] = vLocation[1] - popupHeight;

        return location;
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
        if (touchable) {
            // A null field falls back to a transparent drawable, so a background is always set
            // while outside touches are on.
            if (backgroundDrawable == null) backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            super.setBackgroundDrawable(backgroundDrawable);
        } else {
            super.setBackgroundDrawable(null);
        }
    }

    public void showAtAnchor(View anchor) {
        int[] location = calculateOffset(anchor, getContentView());
        // Example: an anchor at (100, 500) and a popup 80 pixels tall give (100, 420), and x then
        // becomes 80.
        location[0] = location[0] - 20;
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }
}
