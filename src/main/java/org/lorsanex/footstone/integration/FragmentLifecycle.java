/*
 * Creates a FragmentDelegate when an IFragment is attached, stores it keyed by the fragment,
 * forwards each later callback to it and removes it on detach. FragmentManager reports attach
 * first, so the delegate already exists for create, view creation and the later steps. Fragments
 * that are not IFragment never get an entry, so their callbacks fall through.
 */
package org.lorsanex.footstone.integration;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import org.lorsanex.footstone.mvp.FragmentDelegate;
import org.lorsanex.footstone.mvp.IFragment;
import org.lorsanex.footstone.mvp.impl.FragmentDelegateImpl;

/**
 * 框架的 Fragment 生命周期回调: 把实现了 IFragment 的 Fragment 的生命周期交给 FragmentDelegate
 */
public class FragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Entries live from attach to detach; a fragment attached again gets a fresh delegate that
     * replaces the old entry.
     */
    private final Map<Fragment, FragmentDelegate> mDelegates = new HashMap<>();

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        if (f instanceof IFragment) {
            FragmentDelegate delegate = new FragmentDelegateImpl(fm, f);
            mDelegates.put(f, delegate);
            // Called right after storing it, so the delegate's first call is onAttach with the
            // attach context.
            delegate.onAttach(context);
        }
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        FragmentDelegate delegate = mDelegates.get(f);
        if (delegate != null) delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        // The view passed on is the one the fragment's onCreateView returned.
        FragmentDelegate delegate = mDelegates.get(f);
        if (delegate != null) delegate.onViewCreate(v, savedInstanceState);
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        FragmentDelegate delegate = mDelegates.get(f);
        if (delegate != null) delegate.onActivityCreate(savedInstanceState);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        FragmentDelegate delegate = mDelegates.get(f);
        if (delegate != null) delegate.onStart();
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        FragmentDelegate delegate = mDelegates.get(f);
        if (delegate != null) delegate.onResume();
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        FragmentDelegate delegate = mDelegates.get(f);
        if (delegate != null) delegate.onPause();
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        FragmentDelegate delegate = mDelegates.get(f);
        if (delegate != null) delegate.onStop();
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        FragmentDelegate delegate = mDelegates.get(f);
        if (delegate != null) delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        FragmentDelegate delegate = mDelegates.get(f);
        // The view can be torn down while the fragment itself remains, as on the back stack, so
        // the entry stays.
        if (delegate != null) delegate.onViewDestroy();
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        FragmentDelegate delegate = mDelegates.get(f);
        // The entry is not removed here; only onFragmentDetached drops it.
        if (delegate != null) delegate.onDestroy();
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        // remove fetches and drops the delegate, so onDetach runs at most once per attach.
        FragmentDelegate delegate = mDelegates.remove(f);
        if (delegate != null) delegate.onDetach();
    }
}
