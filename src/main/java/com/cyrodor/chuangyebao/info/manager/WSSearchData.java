package com.cyrodor.chuangyebao.info.manager;

/**
 * 搜索的应答，data 是按类别分开的结果
 */
public class WSSearchData<T> extends WSData<T> {
}
