/*
 * Lets code reach the app-wide AppComponent through the Application.
 */
package org.lorsanex.footstone.mvp;

import androidx.annotation.NonNull;

import org.lorsanex.footstone.AppComponent;

/**
 * Application 需实现的接口, 提供全局的 AppComponent
 */
public interface IApp {
    @NonNull
    AppComponent getAppComponent();
}
