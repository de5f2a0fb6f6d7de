/*
 * Gives a tab strip whose tabs share one custom layout with a TextView tv_tab. setTitle adds one
 * tab per title, and a selection listener, added by each constructor through init, recolors that
 * TextView. The selected tab gets white text on a themed background. The tab that loses selection
 * goes back to gray text and a selector background.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.widget.SuperTabLayout;

public class MyXTabLayout extends SuperTabLayout {

    private List<String> titles;

    public MyXTabLayout(Context context) {
        super(context);
        init();
    }

    public MyXTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyXTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        titles = new ArrayList<>();

        // Both callbacks check for a null tab and a null custom view, so tabs without the custom
        // layout are left unstyled.
        addOnTabSelectedListener(new SuperTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(SuperTabLayout.Tab tab) {
                if (null != tab) {
                    if (null != tab.getCustomView()) {
                        TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                        // The selected tab gets white text and the themed background drawable.
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.shape_20_colortheme);
                    }
                }
            }

            @Override
            public void onTabUnselected(SuperTabLayout.Tab tab) {
                if (null != tab) {
                    if (null != tab.getCustomView()) {
                        TextView textView = tab.getCustomView().findViewById(R.id.tv_tab);
                        // The deselected tab is given back the gray text and the selector
                        // drawable.
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorGray));
                        textView.setBackgroundResource(R.drawable.tab_item_baground_selector);
                    }
                }
            }

            @Override
            public void onTabReselected(SuperTabLayout.Tab tab) {

            }
        });
    }

    /**
     * The given list replaces the stored one, and new tabs are added after any tabs already in the
     * layout.
     */
    public void setTitle(List<String> titles) {
        this.titles = titles;
        for (String title : this.titles) {
            final SuperTabLayout.Tab tab = newTab();
            // Setting the layout before reading getCustomView makes tv_tab available for the title
            // and for the selection listener.
            tab.setCustomView(R.layout.widget_choose_tab_bg);
            if (null != tab.getCustomView()) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                textView.setText(title);
            }
            addTab(tab);
        }
    }
}
