package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

/**
 * headType is separate from the inherited itemType. Nothing here keeps the two aligned.
 */
public class TrainIndex extends MultiItemEntity implements Serializable {
    // 视频和音频
    public int headType;

    public TrainColumn trainColumn; // 视频和音频的复用字段 --》专栏，热点

    // 视频和音频的复用字段 --》精彩视频，经典音频
    public TrainVideo trainVideo; // 当 类型是视频  就取 视频，反之就取音频的字段 这里取 video
}
