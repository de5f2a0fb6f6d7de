/*
 * Wraps SuperInfo items for a sectioned list: one constructor builds a row flagged by isHeader
 * with header text, the other a row holding a SuperInfo.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;

import org.lorsanex.footstone.adapter.entity.SectionEntity;

public class HistorySection extends SectionEntity<SuperInfo> implements Serializable {
    public HistorySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HistorySection(SuperInfo info) {
        super(info);
    }
}
