/*
 * The delete-confirm dialog casts its activity to this and calls removeItem after confirmation.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import com.cyrodor.chuangyebao.info.ProjectItemInfo;

/**
 * 确认删除一项后由页面删掉它
 */
public interface ItemCancelListener {

    void removeItem(ProjectItemInfo item);
}
