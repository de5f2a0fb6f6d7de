/*
 * A base multi-type list entry holding Title, TitleCode and itemType. Answer and AnswerInfo extend
 * it, and the five TYPE_ constants, numbered 1 to 5, are the item types it defines.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public class Channel extends MultiItemEntity implements Serializable {

    public static final int TYPE_MY_TITLE = 1;
    public static final int TYPE_FIXED_CHANNEL = 2;
    public static final int TYPE_MY_CHANNEL = 3;
    public static final int TYPE_OTHER_TITLE = 4;
    public static final int TYPE_OTHER_CHANNEL = 5;

    public String Title;
    public int TitleCode;

    public Channel() {
    }

    /**
     * Defaults the item type to TYPE_MY_CHANNEL (3).
     */
    public Channel(String Title, int TitleCode) {
        this(TYPE_MY_CHANNEL, Title, TitleCode);
    }

    public Channel(int itemType, String Title, int TitleCode) {
        this.Title = Title;
        this.TitleCode = TitleCode;
        this.itemType = itemType;
    }
}
