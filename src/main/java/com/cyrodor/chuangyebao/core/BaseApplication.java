/*
 * Holds one process-wide flag that tells the question list to reload; volatile makes a write on
 * one thread visible to reads on any other.
 */
package com.cyrodor.chuangyebao.core;

/**
 * 进程内共享的状态：提问列表是否需要刷新（发了问题或回答后置位，列表刷新后清掉）
 */
public class BaseApplication {
    private static volatile boolean refreshQuestion;

    public static boolean isRefreshQuestion() {
        return refreshQuestion;
    }

    public static void setRefreshQuestion(boolean refresh) {
        refreshQuestion = refresh;
    }
}
