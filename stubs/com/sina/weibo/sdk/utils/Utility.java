// Stands in for the Weibo SDK (com.sina.weibo.sdk, not served): its helper for unique identifiers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
