package org.lorsanex.footstone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToggleButtonTest {

    @Test
    public void clickTogglesAndReports() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToggleButton button = new ToggleButton(activity);
        button.setToggleOn();
        List<Boolean> reports = new ArrayList<>();
        button.setOnToggleChanged((view, on) -> {
            assertTrue(view == button);
            reports.add(on);
        });

        button.performClick();
        button.performClick();
        button.setToggleOff();
        assertEquals(Arrays.asList(false, true, false), reports);
    }
}
