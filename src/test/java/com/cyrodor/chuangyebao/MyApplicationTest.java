/*
 * Checks that the Application from the manifest is the instance App.app() returns, that its
 * component hands out the singleton AppManager, and that the lifecycle callbacks from
 * GlobalConfiguration track started activities and tag each one's intent. Screen and Part are the
 * smallest subclasses of the framework's BaseActivity and BaseFragment, used to check the order of
 * the framework's setup calls and which component a fragment receives. AppManager is shared across
 * tests, so each test asserts only on activities that it builds itself.
 */
package com.cyrodor.chuangyebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.core.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.App;
import org.lorsanex.footstone.AppComponent;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.view.BaseActivity;
import org.lorsanex.footstone.view.BaseFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Application from the manifest reads GlobalConfiguration and runs its lifecycles.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * initView looks up text1 right away, so text stays null unless the framework has already set
     * the layout from getLayoutId by the time initView runs.
     */
    public static class Screen extends BaseActivity<Screen.Presenter> {
        TextView text;

        /**
         * Gives BaseActivity and BaseFragment the presenter type that their generic parameter
         * requires; onStart does nothing.
         */
        public static class Presenter extends BasePresenter<IView> {
            @Override
            public void onStart() {
            }
        }

        @Override
        public int getLayoutId(Bundle savedInstanceState) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            text = findViewById(android.R.id.text1);
        }
    }

    /**
     * Keeps the AppComponent it is handed, so the test can compare it with the application's own
     * component.
     */
    public static class Part extends BaseFragment<Screen.Presenter> {
        AppComponent component;

        @Override
        public void setupFragmentComponent(AppComponent appComponent) {
            component = appComponent;
        }

        @Override
        public int getLayoutId(Bundle savedInstanceState) {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView(View view, Bundle savedInstanceState) {
        }
    }

    @Test
    public void startedActivitiesAreTrackedAndExitOtherActivityFinishesTheRest() {
        MyApplication application = MyApplication.getInstance();
        assertSame(App.app(), application);
        AppManager appManager = application.getAppComponent().appManager();
        assertSame(AppManager.getInstance(), appManager);

        // setup() runs create, start and resume, so the application's activity callbacks see both
        // screens, in this order.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();

        // The list holds only these two, so the manager starts the test with no activities left
        // from earlier tests.
        assertEquals(2, appManager.getActivityList().size());
        assertSame(second, appManager.getCurrentActivity());
        // ActivityTracker (from GlobalConfiguration) ran on creation
        assertNotNull(first.getIntent().getSerializableExtra("ActivityBean"));

        // Every tracked activity except the one passed is finished and removed, leaving exactly
        // one entry.
        appManager.exitOtherActivity(second);
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        assertEquals(1, appManager.getActivityList().size());
    }

    /**
     * The test passes as long as the destroy callbacks cope with an intent that has no
     * ActivityBean extra and do not throw.
     */
    @Test
    public void anActivityWhoseIntentWasReplacedIsDestroyed() {
        // as an activity does on a new intent: ActivityTracker's extra is not on the new one
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A fresh Intent carries none of the extras that creation put on the old one.
        controller.get().setIntent(new Intent());
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void frameworkSetsTheLayoutOfAnIActivityBeforeInitView() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertNotNull(screen.text);
    }

    @Test
    public void fragmentsOfAnActivityGetTheAppComponent() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Part part = new Part();
        // commitNow attaches the fragment synchronously, so setupFragmentComponent has already run
        // when the assertion reads part.component.
        screen.getSupportFragmentManager().beginTransaction().add(part, "part").commitNow();
        assertSame(MyApplication.getInstance().getAppComponent(), part.component);
    }
}
