/*
 * Names one tag inside Subscribe.tags. The empty @Target lets it appear only as an annotation
 * member.
 */
package org.lorsanex.footstone.rxjava.rxbus.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件的标签, 订阅方法只接收 post 时标签相同的事件
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Tag {
    String value();
}
