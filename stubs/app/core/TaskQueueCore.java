// Stand-in for kotlinx.coroutines' internal LockFreeTaskQueueCore (renamed library internal); see README.
package app.core;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * One fixed-size segment of {@link LockFreeTaskQueue}. Each slot is written once, in order; when the slots run
 * out the core freezes and {@link #next()} copies what is left into a new core. The state word packs the head
 * index (bits 0-29), the tail index (bits 30-59), the frozen flag (bit 60) and the closed flag (bit 61).
 */
public class TaskQueueCore<E> {
    public static final Object FROZEN = new Object();
    public static final AtomicLongFieldUpdater<TaskQueueCore> STATE_UPDATER =
            AtomicLongFieldUpdater.newUpdater(TaskQueueCore.class, "state");
    private static final long INDEX_MASK = 0x3fffffffL;
    private static final long FROZEN_BIT = 1L << 60;
    private static final long CLOSED_BIT = 1L << 61;

    public volatile long state;
    public final int capacity;
    public final boolean singleConsumer;
    public final AtomicReferenceArray<Object> slots;
    public final AtomicReference<TaskQueueCore<E>> nextCore = new AtomicReference<>();

    public TaskQueueCore(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = singleConsumer;
        this.slots = new AtomicReferenceArray<>(capacity);
    }

    /** Returns 0 when added, 1 when this core is frozen (add to {@link #next()}), 2 when the queue is closed. */
    public int addLast(Object element) {
        while (true) {
            long s = state;
            if ((s & CLOSED_BIT) != 0) {
                return 2;
            }
            if ((s & FROZEN_BIT) != 0) {
                return 1;
            }
            int tail = (int) ((s >> 30) & INDEX_MASK);
            // Freezes when the tail reaches capacity even if slots were freed; kotlinx.coroutines
            // wraps around as a ring.
            if (tail == capacity) {
                STATE_UPDATER.compareAndSet(this, s, s | FROZEN_BIT);
            } else if (STATE_UPDATER.compareAndSet(this, s, s + (1L << 30))) {
                // The slot is taken; a consumer or next() waits until it is written.
                slots.set(tail, element);
                return 0;
            }
        }
    }

    /** Returns the first element, null when empty, or {@link #FROZEN} when the caller must go on with {@link #next()}. */
    public Object removeFirst() {
        while (true) {
            long s = state;
            if ((s & FROZEN_BIT) != 0) {
                return FROZEN;
            }
            int head = (int) (s & INDEX_MASK);
            if (head == (int) ((s >> 30) & INDEX_MASK)) {
                return null;
            }
            Object element = slots.get(head);
            if (element != null && STATE_UPDATER.compareAndSet(this, s, s + 1)) {
                slots.set(head, null);
                return element;
            }
        }
    }

    /** Closes this core; false when it is frozen, so the caller must close {@link #next()} instead. */
    public boolean close() {
        while (true) {
            long s = state;
            if ((s & CLOSED_BIT) != 0) {
                return true;
            }
            if ((s & FROZEN_BIT) != 0) {
                return false;
            }
            if (STATE_UPDATER.compareAndSet(this, s, s | CLOSED_BIT)) {
                return true;
            }
        }
    }

    /** The core that follows this frozen one, holding its remaining elements in order (twice the room when over half full). */
    public TaskQueueCore<E> next() {
        long s = state;
        int head = (int) (s & INDEX_MASK);
        int size = (int) ((s >> 30) & INDEX_MASK) - head;
        // kotlinx.coroutines always doubles the capacity here; this stub keeps it unless over half
        // full.
        TaskQueueCore<E> next = new TaskQueueCore<>(size > capacity / 2 ? capacity * 2 : capacity, singleConsumer);
        for (int i = 0; i < size; i++) {
            Object element;
            // A producer that took its slot before the freeze may still be writing it.
            while ((element = slots.get(head + i)) == null) {
            }
            next.slots.set(i, element);
        }
        next.state = (long) size << 30;
        nextCore.compareAndSet(null, next);
        return nextCore.get();
    }
}
