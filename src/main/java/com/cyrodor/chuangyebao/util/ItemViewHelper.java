/*
 * Binds a video list item by handing the view holder, activity, raw JSON and both flags unchanged
 * to FeedItemBinder, and returns the VideoData it produces.
 */
package com.cyrodor.chuangyebao.util;

import android.app.Activity;

import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import org.lorsanex.footstone.adapter.ViewHolderHelper;

/**
 * 列表项的绑定
 */
public class ItemViewHelper {
    /** 视频项：标题、封面和时长 */
    public static VideoData loadVideoCover(ViewHolderHelper helper, Activity activity, String json, boolean bindAuthor, boolean isLargeVideo) {
        return FeedItemBinder.bindVideoItemFromJson(helper, activity, json, bindAuthor, isLargeVideo);
    }
}
