/*
 * A linked list of weak references whose referents the garbage collector may reclaim. Every
 * reference is registered with one shared queue. set, size and forEach first drain that queue and
 * remove the references the collector has enqueued.
 */
package cn.valrevia.hmbank.libs.collections;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.function.Consumer;

public class WeakArray<T> extends LinkedList<WeakReference<T>> {
    private final ReferenceQueue<T> mQueue;

    public WeakArray() {
        super();
        mQueue = new ReferenceQueue<>();
    }

    public boolean set(T v) {
        expungeStaleEntries();
        // A stored reference can still return null from get() after its referent is collected but
        // before the next purge.
        return super.add(new WeakReference<>(v, mQueue));
    }

    @Override
    public int size() {
        expungeStaleEntries();
        return super.size();
    }

    @Override
    public void forEach(Consumer<? super WeakReference<T>> action) {
        expungeStaleEntries();
        super.forEach(action);
    }

    @SuppressWarnings("unchecked")
    private void expungeStaleEntries() {
        Reference<? extends T> r;
        while ((r = mQueue.poll()) != null) {
            synchronized (mQueue) {
                // WeakReference does not override equals, so remove matches by identity and
                // deletes exactly the polled reference.
                this.remove(r);
            }
        }
    }
}
