/*
 * Exposes the generated ExpandableLayout styleable attribute array through a non-instantiable
 * holder.
 */
package com.cyrodor.chuangyebao;

/**
 * 自定义控件读取的属性组：下标 0 为头部布局，1 为内容布局，2 为展开动画的时长
 */
public final class ViewAttrs {
    public static final int[] ExpandableLayout = R.styleable.ExpandableLayout;

    private ViewAttrs() {
    }
}
