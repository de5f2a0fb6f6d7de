/*
 * Builds the exposure reporter for a RecyclerView. It rejects any layout manager that is not a
 * LinearLayoutManager or a subclass, then wraps the view in ItemViewReporterImpl.
 */
package com.cyrodor.chuangyebao.library.exposure;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.library.exposure.model.ItemViewReporterApi;

/**
 * description item上报工厂类
 */
public class ItemViewReporterFactory {

    /**
     * The private constructor blocks instantiation, so callers use the static method.
     */
    private ItemViewReporterFactory() {

    }

    /**
     * 获取接口对象
     */
    public static ItemViewReporterApi getItemReporter(RecyclerView recyclerView) {
        // A null layout manager also fails this check and throws.
        boolean checkLayoutManagerType =
                recyclerView.getLayoutManager() instanceof LinearLayoutManager;
        if (!checkLayoutManagerType) {
            throw new IllegalArgumentException("LayoutManager must be LinearLayoutManager");
        }
        return new ItemViewReporterImpl(recyclerView);
    }

}
