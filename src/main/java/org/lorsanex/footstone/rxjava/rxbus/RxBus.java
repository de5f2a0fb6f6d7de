/*
 * Delivers tagged events to annotated methods of registered objects. register scans the object's
 * class chain, stopping at java., android. and androidx. classes, and records one Subscriber per
 * tag of each one-parameter @Subscribe method. post picks the matching subscribers while holding
 * the map's lock, then delivers them after releasing it, on the thread the annotation asks for.
 * The shared map is guarded by synchronizing on itself. Subscriber.invoke checks the map again, so
 * an object unregistered before a queued call runs is skipped.
 */
package org.lorsanex.footstone.rxjava.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 事件总线. register 时找出对象 (及其父类) 中带 @Subscribe 的方法, post(tag, event) 把事件交给
 * 标签相同、参数类型相符的订阅方法 (null 事件不投递), 在 @Subscribe 要求的线程上调用
 */
public class RxBus {

    /**
     * volatile is needed for the double-checked locking in get, so another thread never sees a
     * half-built instance.
     */
    private static volatile RxBus sInstance;

    /**
     * Keyed by the registered object itself, so that object's equals and hashCode decide what
     * counts as the same registration; every access synchronizes on this map.
     */
    private final Map<Object, List<Subscriber>> mSubscribers = new HashMap<>();

    public static RxBus get() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                // The second null check inside the lock makes two threads that both passed the
                // first check create only one instance.
                if (sInstance == null) sInstance = new RxBus();
            }
        }
        return sInstance;
    }

    /**
     * 注册对象的所有订阅方法; 已注册的对象不重复注册
     */
    public void register(Object object) {
        List<Subscriber> list = new ArrayList<>();
        // getDeclaredMethods includes private methods, so walking up the superclasses picks up
        // subscriber methods declared in parent classes too.
        for (Class<?> c = object.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // Methods with zero or several parameters are skipped silently, and a method with
                // the default empty tags produces no Subscriber.
                if (subscribe == null || method.getParameterTypes().length != 1) continue;
                // Lets private subscriber methods be called through reflection later.
                method.setAccessible(true);
                for (Tag tag : subscribe.tags()) {
                    list.add(new Subscriber(object, method, tag.value(), subscribe.thread()));
                }
            }
        }
        synchronized (mSubscribers) {
            // Registering the same key again keeps the first list, and the fresh scan is
            // discarded.
            if (!mSubscribers.containsKey(object)) mSubscribers.put(object, list);
        }
    }

    public void unregister(Object object) {
        synchronized (mSubscribers) {
            mSubscribers.remove(object);
        }
    }

    /**
     * 发送带标签的事件
     */
    public void post(String tag, Object event) {
        // Matches are copied under the lock and called only after it is released. A subscriber
        // that calls register or unregister therefore does not modify the HashMap while it is
        // being iterated.
        List<Subscriber> targets = new ArrayList<>();
        synchronized (mSubscribers) {
            for (List<Subscriber> list : mSubscribers.values()) {
                for (Subscriber subscriber : list) {
                    if (subscriber.accepts(tag, event)) targets.add(subscriber);
                }
            }
        }
        for (Subscriber subscriber : targets) {
            deliver(subscriber, event);
        }
    }

    private void deliver(final Subscriber subscriber, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                subscriber.invoke(event);
            }
        };
        switch (subscriber.thread) {
            case MAIN_THREAD:
                // On the main thread the call runs before post returns. From any other thread it
                // is queued and runs later.
                if (Looper.myLooper() == Looper.getMainLooper()) call.run();
                else new Handler(Looper.getMainLooper()).post(call);
                break;
            case NEW_THREAD:
                new Thread(call).start();
                break;
            // POST_THREAD runs the call on the posting thread.
            default:
                call.run();
                break;
        }
    }

    private boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.");
    }

    private class Subscriber {
        final Object target;
        final Method method;
        final String tag;
        final ThreadMode thread;

        Subscriber(Object target, Method method, String tag, ThreadMode thread) {
            this.target = target;
            this.method = method;
            this.tag = tag;
            this.thread = thread;
        }

        boolean accepts(String postTag, Object event) {
            // Example: a method onEvent(int) with tag "t" accepts post("t", 5), because 5 is
            // autoboxed to Integer and box(int) is Integer. post("t", null) fails isInstance and
            // is never delivered. Any other tag is rejected.
            return tag.equals(postTag) && box(method.getParameterTypes()[0]).isInstance(event);
        }

        void invoke(Object event) {
            // 投递到主线程期间已注销的对象不再接收
            synchronized (mSubscribers) {
                // Rechecked at call time because MAIN_THREAD and NEW_THREAD calls run after post
                // has released the lock.
                if (!mSubscribers.containsKey(target)) return;
            }
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Passes on the subscriber's own exception, wrapped once, to whichever thread ran
                // the call.
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * Class.isInstance is always false for a primitive class, so primitives map to their wrappers.
     * The only primitive left at the end is char, since void cannot be a parameter type.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
