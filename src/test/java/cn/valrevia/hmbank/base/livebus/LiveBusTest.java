package cn.valrevia.hmbank.base.livebus;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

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

    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void onlyStickySubscribersGetTheEarlierValue() {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        LiveBus bus = LiveBus.get();
        bus.register(owner);
        bus.post(new Message("sticky-rule", 0));

        List<Integer> plain = new ArrayList<>();
        List<Integer> sticky = new ArrayList<>();
        bus.subscribe("sticky-rule", (m, s) -> plain.add(m.code));
        bus.subscribeSticky("sticky-rule", (m, s) -> sticky.add(m.code));
        bus.post(new Message("sticky-rule", 1));

        assertEquals(List.of(1), plain);
        assertEquals(List.of(0, 1), sticky);
    }
}
