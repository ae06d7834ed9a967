/*
 * Lock-free task queue that delegates to a TaskQueueCore segment stored in one atomically updated
 * field. Every operation reads the current core and tries the operation there. When the core
 * reports that it has moved on, the field is switched to core.next() with compareAndSet and the
 * operation is retried on the new core. The first core starts with capacity 8.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeTaskQueue<E> {
    private volatile Object _cur$volatile;

    public LockFreeTaskQueue() {
        this._cur$volatile = new TaskQueueCore<E>(8, false);
    }

    public static final AtomicReferenceFieldUpdater CUR_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeTaskQueue.class, Object.class, "_cur$volatile");

    public final boolean addLast(Runnable runnable) {
        while (true) {
            AtomicReferenceFieldUpdater updater = LockFreeTaskQueue.CUR_UPDATER;
            TaskQueueCore core = (TaskQueueCore) updater.get(this);
            int result = core.addLast(runnable);
            // Result codes: 0 means added, 1 means this core can take no more so the field must
            // move to the next one, and 2 means closed so false is returned; any other code
            // retries.
            if (result == 0) {
                return true;
            }
            if (result != 1) {
                if (result != 2) {
                    continue;
                }
                return false;
            }
            TaskQueueCore next = core.next();
            // Spins until either this thread installs next or another thread has already replaced
            // core; both outcomes leave the field past the old core.
            while (!updater.compareAndSet(this, core, next) && updater.get(this) == core) {}
        }
    }

    public final void close() {
        while (true) {
            AtomicReferenceFieldUpdater updater = LockFreeTaskQueue.CUR_UPDATER;
            TaskQueueCore core = (TaskQueueCore) updater.get(this);
            // Returns once a core accepts the close; otherwise the queue moves to the next core
            // and tries again.
            if (core.close()) {
                return;
            }
            TaskQueueCore next = core.next();
            while (!updater.compareAndSet(this, core, next) && updater.get(this) == core) {}
        }
    }

    public final int getSize() {
        TaskQueueCore core = (TaskQueueCore) CUR_UPDATER.get(this);
        long state = TaskQueueCore.STATE_UPDATER.get(core);
        // tail index minus head index, both packed into the state word
        return (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state) & 0x3fffffff;
    }

    public final E removeFirstOrNull() {
        while (true) {
            AtomicReferenceFieldUpdater updater = LockFreeTaskQueue.CUR_UPDATER;
            TaskQueueCore core = (TaskQueueCore) updater.get(this);
            Object element = core.removeFirst();
            // FROZEN means this core has been superseded; any other value is returned as the
            // element.
            if (element != TaskQueueCore.FROZEN) {
                return (E) element;
            }
            TaskQueueCore next = core.next();
            while (!updater.compareAndSet(this, core, next) && updater.get(this) == core) {}
        }
    }
}
