/*
 * Registers a subscriber on the shared RxBus and checks delivery by tag, by payload type and by
 * thread. Each test unregisters its subscriber at the end, because the bus obtained from get() is
 * shared between tests.
 */
package org.lorsanex.footstone.rxjava.rxbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    static class Subscriber {
        final List<String> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Subscribe(tags = {@Tag("login")}, thread = ThreadMode.MAIN_THREAD)
        public void onLogin(String msg) {
            received.add(msg);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void deliversATaggedEventToRegisteredSubscribersOnly() {
        Subscriber subscriber = new Subscriber();
        RxBus.get().register(subscriber);
        // Registering twice still delivers "a" only once, as the final assertion shows.
        RxBus.get().register(subscriber);

        RxBus.get().post("login", "a");
        RxBus.get().post("logout", "b");   // other tag
        // Same tag, but an Integer payload does not reach the String parameter.
        RxBus.get().post("login", 1);      // other type
        RxBus.get().unregister(subscriber);
        RxBus.get().post("login", "c");

        assertEquals(List.of("a"), subscriber.received);
    }

    @Test
    public void mainThreadSubscriberGetsAnEventPostedElsewhereOnTheMainThread() throws Exception {
        Subscriber subscriber = new Subscriber();
        RxBus.get().register(subscriber);
        // Posted from another thread; MAIN_THREAD mode hands delivery to the main looper, which
        // runs only once it is idled below.
        Thread poster = new Thread(() -> RxBus.get().post("login", "x"));
        poster.start();
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();
        RxBus.get().unregister(subscriber);

        assertEquals(List.of("x"), subscriber.received);
        // The recorded thread is the main looper's thread, not the poster.
        assertEquals(Looper.getMainLooper().getThread(), subscriber.threads.get(0));
    }
}
