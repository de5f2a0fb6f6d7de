/*
 * Hosts two tabs, each running its own activity, with titles and icons read from resource arrays.
 * onCreate stores the activity reference before initTabs because the tab specs and indicators are
 * built from it. A receiver for action_tab_change is registered only between onResume and onPause.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;

public class ProjectTabHost extends TabActivity {

    private TabChangeReceiver tabChangeReceiver;

    TabHost tabHost;

    /**
     * Indexed by tab position, so find_project_tabname must not have more entries than this array.
     */
    private final Class<?>[] tabClasses = new Class<?>[]{ProjectActivity.class,
            RecommendedForMeActivity.class};

    private View createTabIndicator(String title, int iconId) {
        View view = View.inflate(activity.getApplicationContext(), R.layout.find_project_tab_item, null);
        TextView tabTitle = (TextView) view.findViewById(R.id.tab_title);
        tabTitle.setText(title);
        ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_icon);
        tabIcon.setImageResource(iconId);
        return view;
    }

    private TabHost.TabSpec createTabSpec(String title, int iconRes, Class<?> cls, int index) {
        Intent intent = new Intent(activity, cls);
        // Each tab activity receives its position as the index extra, 0 or 1.
        intent.putExtra("index", index);
        return tabHost.newTabSpec(title).setIndicator(createTabIndicator(title, iconRes)).setContent(intent);
    }

    private void initTabs() {
        tabHost = getTabHost();
        String[] tabNames = getResources().getStringArray(R.array.find_project_tabname);
        TypedArray icons = getResources().obtainTypedArray(R.array.find_project_tabicon);
        int tabCount = tabNames.length;
        for (int i = 0; i < tabCount; i++) {
            // A missing icon entry in find_project_tabicon falls back to resource id 0.
            tabHost.addTab(createTabSpec(tabNames[i], icons.getResourceId(i, 0), tabClasses[i], i));
        }
        // The TypedArray is recycled only after every tab has read its icon.
        icons.recycle();
        tabHost.setCurrentTab(0);
    }

    private void registerTabReceiver() {
        tabChangeReceiver = new TabChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_tab_change");
        registerReceiver(tabChangeReceiver, intentFilter);
    }

    private void unregisterTabReceiver() {
        if (tabChangeReceiver != null) {
            unregisterReceiver(tabChangeReceiver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.find_project_tabhost);
        // Must precede initTabs, since createTabIndicator and createTabSpec read activity.
        activity = this;
        initTabs();
    }

    private Activity activity;

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means action_tab_change broadcasts reach
        // this host only while it is in the foreground.
        registerTabReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterTabReceiver();
    }
}
