// Stands in for the Weibo SDK (com.sina.weibo.sdk, not served): text to share.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
