// Stands in for the QQ SDK (com.tencent.tauth, not served): the listener of sign-in and share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
