/*
 * Builds androidx Pools.Pool instances that fall back to a Factory when their fixed-size backing
 * pool is empty. A FactoryPool wraps the backing pool. On release it passes the object to a
 * Resetter before offering it to the backing pool. Objects implementing Poolable have their
 * verifier's recycled flag cleared on acquire and set on release. Poolable types get a resetter
 * that does nothing, while pooled lists are cleared instead.
 */
package com.bumptech.glide.g.a;

import android.util.Log;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.StateVerifier;

import java.util.ArrayList;
import java.util.List;

/** A factory class that generates reusable object pools. */
public final class FactoryPools {

  public interface Poolable {
    StateVerifier getVerifier();
  }

  public interface Factory<T> {
    T create();
  }

  public interface Resetter<T> {
    void reset(T object);
  }

  private static final Resetter<Object> EMPTY_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  /**
   * Backed by Pools.SynchronizedPool for use from several threads; size caps how many released
   * objects are kept, not how many acquire can create.
   */
  public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
    return build(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * Backed by Pools.SimplePool, which has no locking, so callers keep it to one thread.
   */
  public static <T extends Poolable> Pools.Pool<T> simple(int size, Factory<T> factory) {
    return build(new Pools.SimplePool<T>(size), factory);
  }

  public static <T> Pools.Pool<List<T>> simpleList() {
    // Keeps at most 20 released lists; further releases are not kept by the backing pool.
    return simpleList(20);
  }

  public static <T> Pools.Pool<List<T>> simpleList(int size) {
    return build(
        new Pools.SimplePool<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return newList();
          }

          public List<T> newList() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Clearing on release means a reused list comes back empty, like a newly created one.
            object.clear();
          }
        });
  }

  private static <T extends Poolable> Pools.Pool<T> build(
      Pools.Pool<T> pool, Factory<T> factory) {
    return build(pool, factory, FactoryPools.<T>defaultResetter());
  }

  private static <T> Pools.Pool<T> build(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> defaultResetter() {
    return (Resetter<T>) EMPTY_RESETTER;
  }

  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

    FactoryPool(
        Pools.Pool<T> pool,
        Factory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The backing pool gives null when it holds nothing, for example on the first acquire, and
      // the factory then supplies a new object.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The check is at run time because simpleList pools plain lists, which skip the verifier
      // step.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true /*isReleased*/);
      }
      // The instance is reset even when the pool then refuses it and release returns false.
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
