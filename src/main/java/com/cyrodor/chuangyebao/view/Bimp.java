/*
 * Plain static fields with no methods, so any screen can read and change the selection directly.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时已选的图片：bmp 为缩略图，drr 为对应的文件路径，max 为当前查看的位置。
 */
public class Bimp {
    public static int max = 0;
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static List<String> drr = new ArrayList<String>();
}
