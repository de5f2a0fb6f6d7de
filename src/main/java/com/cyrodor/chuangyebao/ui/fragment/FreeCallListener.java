/*
 * Adapts the dialog's listener: onFreeCallComplete is forwarded by default to onFreeCallPhone, so
 * a host only has to implement that one method.
 */
package com.cyrodor.chuangyebao.ui.fragment;

/**
 * 免费通话对话框填好的号码交给宿主页面的 onFreeCallPhone
 */
public interface FreeCallListener extends FreeCallDialogFragment.FreeCallListener {

    void onFreeCallPhone(String phone);

    @Override
    default void onFreeCallComplete(String phone) {
        onFreeCallPhone(phone);
    }
}
