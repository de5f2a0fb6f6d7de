/*
 * Extends WSData with a List<T> payload and adds one SpecialTopicsInfo field, which neither
 * constructor sets.
 */
package com.cyrodor.chuangyebao.info.manager;

import com.cyrodor.chuangyebao.info.SpecialTopicsInfo;

import java.util.List;

public class WSSpecialListData<T> extends WSData<List<T>> {
    private SpecialTopicsInfo specialtopic;

    public WSSpecialListData() {
    }

    /**
     * Passes only state and msg to WSData; specialtopic has to be set separately through
     * setSpecialtopic.
     */
    public WSSpecialListData(int state, String msg) {
        super(state, msg);
    }

    public SpecialTopicsInfo getSpecialtopic() {
        return specialtopic;
    }

    public void setSpecialtopic(SpecialTopicsInfo specialtopic) {
        this.specialtopic = specialtopic;
    }
}
