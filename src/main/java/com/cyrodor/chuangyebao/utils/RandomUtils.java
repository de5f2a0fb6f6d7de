package com.cyrodor.chuangyebao.utils;

import java.util.Random;

/**
 * 随机数
 */
public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * [min, max) 内的随机整数；max 不大于 min 时为 0
     */
    public static int randomInRange(int min, int max) {
        return max > min ? RANDOM.nextInt(max - min) + min : 0;
    }
}
