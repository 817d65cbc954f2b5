/*
 * Checks LiveBus delivery rules using an owner whose lifecycle is set to RESUMED, so subscriptions
 * made for it are active at once. One test compares a plain and a sticky subscriber on a key that
 * already holds a value. The other test posts with a delay and steps the main looper's fake clock
 * to see exactly when the message arrives. Each test uses its own key, which keeps their messages
 * apart even if get() hands back the same bus.
 */
package cn.valrevia.hmbank.base.livebus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A plain subscriber gets only what is posted after it subscribed; a sticky one also gets the value
 * the key already held.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBusTest {

    /**
     * A minimal LifecycleOwner whose state the test drives directly through its registry.
     */
    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    /** The bus with subscribers observing for an owner that is resumed. */
    private static LiveBus registeredBus() {
        Owner owner = new Owner();
        // The owner is moved to RESUMED before register, so the bus sees an active owner from the
        // start.
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        LiveBus bus = LiveBus.get();
        bus.register(owner);
        return bus;
    }

    @Test
    public void onlyStickySubscribersGetTheEarlierValue() {
        LiveBus bus = registeredBus();
        // Posted before either subscription exists, so code 0 can reach only the sticky
        // subscriber.
        bus.post(new Message("sticky-rule", 0));

        List<Integer> plain = new ArrayList<>();
        List<Integer> sticky = new ArrayList<>();
        bus.subscribe("sticky-rule", (m, s) -> plain.add(m.code));
        bus.subscribeSticky("sticky-rule", (m, s) -> sticky.add(m.code));
        bus.post(new Message("sticky-rule", 1));

        assertEquals(List.of(1), plain);
        assertEquals(List.of(0, 1), sticky);
    }

    @Test
    public void delayedPostArrivesAfterItsDelayAtTheOneSubscribeOnce() {
        LiveBus bus = registeredBus();
        List<String> got = new ArrayList<>();
        // Two once-subscribers on the same key; the final assert expects only the first to run,
        // and only once.
        bus.subscribeOnce("once-rule", (m, s) -> got.add("first" + m.code));
        bus.subscribeOnce("once-rule", (m, s) -> got.add("second" + m.code));

        bus.postDelay(new Message("once-rule", 7), 500);
        // After 499 of the 500 ms nothing may be delivered. The next 1 ms reaches exactly 500 and
        // releases the message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(List.of(), got);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        assertEquals(List.of("first7"), got);
    }
}
