package org.lorsanex.footstone.bean;

/**
 * 带有类型化 result 的接口返回数据
 */
public class AbsT<T> extends Abs {
    public T result;
}
