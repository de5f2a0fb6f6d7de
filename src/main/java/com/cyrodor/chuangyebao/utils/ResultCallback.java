/*
 * Base listener for asynchronous results: subclasses implement onSuccess, while start, error,
 * finish and progress default to logging. The constructor records T from the subclass's generic
 * superclass, along with an optional data object.
 */
package com.cyrodor.chuangyebao.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.lorsanex.footstone.log.Logger;

/**
 * 回调封装
 */
public abstract class ResultCallback<T> {

    public  Type type;
    public Object data;
    public String msg;

    public ResultCallback(){
        this(null);
    }

    public ResultCallback(Object data){

        // 获取泛型T的class类型
        type = getSuperclassTypeParameter(getClass());

        setData(data);
    }

    /**
     * Reads T from the direct superclass only: new ResultCallback<User>() {} yields User, but a
     * class extending a non-generic subclass sees a plain Class and gets null.
     */
    static Type getSuperclassTypeParameter(Class<?> subClass){
        Type superclass = subClass.getGenericSuperclass();

        return superclass instanceof Class ? null : ((ParameterizedType)superclass).getActualTypeArguments()[0];
    }

    public void setData(Object data) { this.data = data; }

    public abstract void onSuccess(T bean);

    public void onStart(){
        Logger.e("onStart");
    }

    public void onError(String msg){
        Logger.e("Error message " + msg);
    }

    public void onFinish(){
        Logger.e("onFinish");
    }

    public void onLoading(long currentSize, long totalSize, float progress, long networkSpeed){
        Logger.e("currentSize:" + currentSize
                + " totalSize:" + totalSize
                + " progress:" + progress
                + " networkSpeed:" + networkSpeed);
    }

    public void setMsg(String msg) { this.msg = msg; }
}
