/*
 * Task whose result or error is set by finish, with a queue of continuations run on their
 * executors once it is complete. continueWithTask queues an entry that completes a new task with
 * the continuation's value or thrown exception. onSuccessTaskOn passes errors straight through,
 * and addFailureListener reacts only to them. An entry added after completion runs at once,
 * because adding also drains the queue.
 */
package app.main;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class BaseTaskImpl implements BaseTask {

    /**
     * A concurrent queue, since listeners can be added on one thread while finish drains the queue
     * on another.
     */
    public final Queue<CompletionEntry<BaseTaskImpl>> listenerQueue = new ConcurrentLinkedQueue<>();
    public Object result;
    public Exception error;
    /**
     * Volatile, so a thread adding a listener sees completion set by another thread, along with
     * the result and error written before it.
     */
    volatile boolean complete;

    void finish(Object result, Exception error) {
        this.result = result;
        this.error = error;
        complete = true;
        notifyIfComplete();
    }

    /**
     * poll removes each entry before posting it, so each listener runs at most once even when
     * finish and continueWithTask drain at the same time.
     */
    public void notifyIfComplete() {
        CompletionEntry<BaseTaskImpl> entry;
        while (complete && (entry = listenerQueue.poll()) != null) entry.post(this);
    }

    public void addFailureListener(Executor executor, FailureListener listener) {
        continueWithTask(executor, t -> {
            if (t.error != null) listener.onFailure(t.error);
            return null;
        });
    }

    public BaseTask continueWithTask(Executor executor, Continuation continuation) {
        BaseTaskImpl next = new BaseTaskImpl();
        listenerQueue.add(new CompletionEntry<>(executor, t -> {
            try {
                next.finish(continuation.then(t), null);
            } catch (Exception e) {
                next.finish(null, e);
            }
        }));
        notifyIfComplete();
        return next;
    }

    public BaseTask onSuccessTask(Continuation continuation) {
        // Runnable::run runs the continuation on whichever thread drains the queue, either the one
        // calling finish or the one adding the listener.
        return onSuccessTaskOn(Runnable::run, continuation);
    }

    public BaseTask onSuccessTaskOn(Executor executor, Continuation continuation) {
        return continueWithTask(executor, t -> {
            // Rethrowing goes through continueWithTask's catch, so the next task fails with the
            // same exception and the continuation is skipped.
            if (t.error != null) throw t.error;
            return continuation.then(t);
        });
    }
}
