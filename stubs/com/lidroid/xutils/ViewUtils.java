// Stands in for xUtils 2's ViewUtils (com.lidroid.xutils, not served): fills @ViewInject fields and
// wires @OnClick and @OnItemClick methods by reflection, through the handler's own class and its
// superclasses up to the framework's.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** For a fragment, holder or any other object whose views live under the given view. */
    public static void inject(Object handler, View view) {
        for (Class<?> type = handler.getClass(); type != null && !isFramework(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                View found = viewInject == null ? null : view.findViewById(viewInject.value());
                if (found != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, found);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            // Only @OnClick and @OnItemClick get listeners here; xUtils 2 also wires other events,
            // such as long clicks, which this stub leaves unwired.
            for (final Method method : type.getDeclaredMethods()) {
                method.setAccessible(true);
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        View target = view.findViewById(id);
                        if (target != null) {
                            target.setOnClickListener(v -> invoke(handler, method, v));
                        }
                    }
                }
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    for (int id : onItemClick.value()) {
                        View target = view.findViewById(id);
                        if (target instanceof AdapterView) {
                            ((AdapterView<?>) target).setOnItemClickListener((parent, itemView, position, itemId)
                                    -> invoke(handler, method, parent, itemView, position, itemId));
                        }
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    /** A method that takes no arguments is called without them. */
    private static void invoke(Object handler, Method method, Object... args) {
        try {
            method.invoke(handler, method.getParameterTypes().length == 0 ? new Object[0] : args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
