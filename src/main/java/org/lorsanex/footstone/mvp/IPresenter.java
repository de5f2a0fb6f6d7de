package org.lorsanex.footstone.mvp;

/**
 * 所有Presenter接口必须实现的基类
 */
public interface IPresenter<V extends IView> {

    /**
     * 绑定 View, 之后调用 onStart
     */
    void initPresenter(V view);

    /**
     * View 绑定完成后调用
     */
    void onStart();

    void onStartAsync();

    void onFinishAsync();

    void onErrorAsync(String error);

    void onDestroy();
}
