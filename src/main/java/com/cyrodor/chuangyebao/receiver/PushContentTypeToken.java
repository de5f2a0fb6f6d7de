/*
 * Subclassing TypeToken lets Gson read PushContent as the captured generic type when it parses
 * push payloads.
 */
package com.cyrodor.chuangyebao.receiver;

import com.cyrodor.chuangyebao.info.PushContent;
import com.google.gson.reflect.TypeToken;

/**
 * 推送通知的自定义内容解析成 {@link PushContent}
 */
class PushContentTypeToken extends TypeToken<PushContent> {
    PushContentTypeToken(PushReceiver receiver) {
    }
}
