package com.cyrodor.chuangyebao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost keeps the tab specs itself and adds each indicator to the tab host, not to its tab widget, so
 * getChildTabViewAt finds none; this puts the indicator into the widget, as Android does, with the widget's layout
 * params in place of the tab host's, so that each tab has its share of the bar. The tabs' activities are not started
 * (Robolectric runs no LocalActivityManager). Used by the tests that open a tab host and by Start.
 */
@Implements(TabHost.class)
public class TabsInWidget extends ShadowTabHost {
    @RealObject
    TabHost host;

    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
        host.removeView(indicator);
        indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)); // TabWidget.addView's own
        host.getTabWidget().addView(indicator);
    }
}
