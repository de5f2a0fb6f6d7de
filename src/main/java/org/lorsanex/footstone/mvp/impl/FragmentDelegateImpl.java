/*
 * Forwards a fragment's lifecycle callbacks, mostly just logging them. onViewCreate is where the
 * fragment receives the application's component for injection. onDestroy clears the fragment
 * references, and after that isAdded reports false.
 */
package org.lorsanex.footstone.mvp.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.FragmentDelegate;
import org.lorsanex.footstone.mvp.IApp;
import org.lorsanex.footstone.mvp.IFragment;

/**
 * Fragment代理类实现, 用于代理fragment的各项回调
 */

public class FragmentDelegateImpl implements FragmentDelegate {

    private Fragment mFragment;
    private IFragment iFragment;

    /**
     * The fragment must implement IFragment, or the cast throws a ClassCastException.
     */
    public FragmentDelegateImpl(FragmentManager fm, Fragment fragment) {
        this.mFragment = fragment;
        iFragment = (IFragment) fragment;
    }

    protected FragmentDelegateImpl(Parcel in) {
        mFragment = in.readParcelable(Fragment.class.getClassLoader());
        iFragment = in.readParcelable(IFragment.class.getClassLoader());
    }

    @Override
    public void onAttach(Context context) {
        Logger.i(this + " onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(this + " onCreate");
    }

    @Override
    public void onViewCreate(View v, Bundle savedInstanceState) {
        Logger.i(this + " onViewCreate");
        // Needs the fragment to be attached (getActivity non-null) and the application to
        // implement IApp. Injection runs on every call, so recreating the view injects again.
        iFragment.setupFragmentComponent(((IApp)mFragment.getActivity().getApplication()).getAppComponent());
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        Logger.i(this + " onActivityCreate");
    }

    @Override
    public void onStart() {
        Logger.i(this + " onStart");
    }

    @Override
    public void onResume() {
        Logger.i(this + " onResume");
    }

    @Override
    public void onPause() {
        Logger.i(this + " onPause");
    }

    @Override
    public void onStop() {
        Logger.i(this + " onStop");
    }

    @Override
    public void onViewDestroy() {
        Logger.i(this + " onViewDestroy");
    }

    @Override
    public void onDestroy() {
        Logger.i(this + " onDestroy");
        // Once cleared, isAdded returns false, and a later onViewCreate would throw a
        // NullPointerException.
        this.mFragment = null;
        this.iFragment = null;
    }

    @Override
    public void onDetach() {
        Logger.i(this + " onDetach");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.i(this + " onSaveInstanceState");
    }

    @Override
    public boolean isAdded() {
        // For example, after onDestroy mFragment is null, so this returns false without touching
        // the fragment. Otherwise the fragment's own answer is returned.
        return this.mFragment == null ? false : this.mFragment.isAdded();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<FragmentDelegateImpl> CREATOR = new Parcelable.Creator<FragmentDelegateImpl>() {
        @Override
        public FragmentDelegateImpl createFromParcel(Parcel in) {
            return new FragmentDelegateImpl(in);
        }

        @Override
        public FragmentDelegateImpl[] newArray(int size) {
            return new FragmentDelegateImpl[size];
        }
    };
}
