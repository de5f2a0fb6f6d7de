/*
 * Logs when fragments and their views are created and destroyed, and ties a fragment's RxBus
 * subscription to its lifetime. Fragments that implement IFragment and whose useRxBus() returns
 * true are registered when created and unregistered when destroyed. Because useRxBus() is checked
 * on both sides, it must return the same value for the fragment's whole life, or register and
 * unregister calls will not pair up.
 */
package com.cyrodor.chuangyebao.lifecycle;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IFragment;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

public class FragmentLifecycleCallbackImpl extends FragmentManager.FragmentLifecycleCallbacks {
    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        Logger.i(f + " onFragmentCreated");
        // Every created fragment is set not to be retained across configuration changes, so it is
        // recreated with its activity.
        f.setRetainInstance(false);
        //bind rxBus
        if (f instanceof IFragment && ((IFragment) f).useRxBus()) {
            RxBus.get().register(f);
        }
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        Logger.i(f + " onFragmentViewCreated");
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        Logger.i(f + " onFragmentViewDestroyed");
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        Logger.i(f + " onFragmentDestroyed");
        //unbind rxBus
        if (f instanceof IFragment && ((IFragment) f).useRxBus()) {
            RxBus.get().unregister(f);
        }
    }
}
