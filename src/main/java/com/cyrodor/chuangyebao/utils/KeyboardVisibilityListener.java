/*
 * Detects the soft keyboard showing and hiding. On every global layout pass it compares the root
 * view's height with the window's visible frame, and it passes each change to the registered
 * listeners. The constructor registers itself with the view tree observer, so creating an instance
 * starts tracking at once.
 */
package com.cyrodor.chuangyebao.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("ALL")
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final List<KeyboardListener> listeners = new LinkedList<>();
    private final View rootView;
    private boolean keyboardShown;
    private int keyboardHeight;

    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    public KeyboardVisibilityListener(View rootView, boolean keyboardShown) {
        this.rootView = rootView;
        // Passing true as the initial state means the first layout with a large difference raises
        // no shown event. Only a later drop below the threshold reports hidden.
        this.keyboardShown = keyboardShown;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rectangle = new Rect();
        rootView.getWindowVisibleDisplayFrame(rectangle);
        int screenHeight = rootView.getRootView().getHeight();

        // Example: a root height of 1920 and a visible frame from 0 to 1100 give a difference of
        // 820, which is reported as the keyboard height.
        int heightDifference = screenHeight - (rectangle.bottom - rectangle.top);

        // Events fire only on a change of state. A difference of exactly 100 changes nothing in
        // either direction.
        if (!keyboardShown && heightDifference > 100) {
            keyboardShown = true;
            notifyKeyboardShown(heightDifference);
        } else if (keyboardShown && heightDifference < 100) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    private void notifyKeyboardShown(int heightDifference) {
        keyboardHeight = heightDifference;
        for (KeyboardListener listener : listeners) {
            // Null entries added through addListener are skipped rather than called.
            if (listener != null) {
                listener.onKeyboardShown(heightDifference);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }
}
