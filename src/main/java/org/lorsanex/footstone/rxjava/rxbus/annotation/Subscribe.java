/*
 * Marks a one-parameter method for RxBus.register. Each listed Tag gives one subscription, and
 * thread picks where the call runs, the main thread unless set otherwise.
 */
package org.lorsanex.footstone.rxjava.rxbus.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 标记订阅方法: 方法只有一个参数, 接收 post 到所列标签且类型相符的事件
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * With the empty default, the method is scanned but receives nothing.
     */
    Tag[] tags() default {};

    ThreadMode thread() default ThreadMode.MAIN_THREAD;
}
