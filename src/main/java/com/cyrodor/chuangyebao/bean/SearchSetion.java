/*
 * Wraps either a section header or one SearchInfo item for a sectioned search list, with an isLoca
 * flag on both kinds.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.SectionEntity;

public class SearchSetion extends SectionEntity<SearchInfo> implements Serializable {
    public SearchSetion(boolean isLoca, boolean isHeader, String header) {
        super(isHeader, header);
        this.isLoca = isLoca;
    }

    public SearchSetion(boolean isLoca, int index, SearchInfo info) {
        super(info);
        this.isLoca = isLoca;
        this.index = index;

    }

    public boolean isLoca;
    /**
     * Stays 0 for headers, since only the item constructor sets it.
     */
    public int index;

}
