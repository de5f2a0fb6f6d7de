/*
 * Builds an activity whose onCreate makes a text view and a button with fixed IDs and then calls
 * ViewUtils.inject. It checks that the annotated field holds that exact text view, and that
 * clicking the button runs the annotated method.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    public static class ScreenActivity extends Activity {
        /**
         * This ID must match the one set on the text view in onCreate, since the test expects this
         * exact view object.
         */
        @ViewInject(2131427458)
        TextView title;
        boolean clicked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            TextView text = new TextView(this);
            text.setId(2131427458);
            Button button = new Button(this);
            button.setId(2131427459);
            root.addView(text);
            root.addView(button);
            setContentView(root);
            // inject runs after setContentView, so the views with these IDs are already in the
            // layout when the annotations are applied.
            ViewUtils.inject(this);
        }

        @OnClick(2131427459)
        private void clickButton(View view) {
            clicked = true;
        }
    }

    @Test
    public void injectFillsFieldsAndWiresClicks() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();

        assertSame(activity.findViewById(2131427458), activity.title);
        activity.findViewById(2131427459).performClick();
        assertTrue(activity.clicked);
    }
}
