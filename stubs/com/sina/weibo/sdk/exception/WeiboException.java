// Stands in for the Weibo SDK (com.sina.weibo.sdk, not served): the error an authorisation ends in.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
