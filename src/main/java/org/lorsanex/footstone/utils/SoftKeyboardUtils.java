/*
 * Opens and hides the on-screen keyboard through the input method service taken from the
 * application context. It can target a view, toggle the keyboard without a view, or set a dialog
 * window's soft input mode.
 */
package org.lorsanex.footstone.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.lorsanex.footstone.App;

/**
 * 软键盘操作工具
 */
public class SoftKeyboardUtils {

    public static void openSoftKeybord(View view) {
        InputMethodManager inputManager = (InputMethodManager) App.app().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Two requests are made: this one is tied to the view, and the forced toggle below does
        // not depend on any view.
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void openSoftKeyboard(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static void toogleSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) App.app().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void stopSoftKeybord(View... views) {
        if (views != null && views.length > 0) {
            InputMethodManager inputManager = (InputMethodManager) App.app().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing is hidden unless the input method is active, and an empty or null argument
            // list is a no-op. Each view's window token names the window whose keyboard is
            // dismissed.
            if (inputManager.isActive()) {
                for (View view : views) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }
}
