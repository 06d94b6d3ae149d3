package app.main;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * One listener together with the executor it runs on.
 */
public class CompletionEntry<T> {

    final Executor executor;
    /**
     * Volatile so that clearing it from another thread is seen when the call runs.
     */
    volatile Consumer<T> listener;

    public CompletionEntry(Executor executor, Consumer<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    // Checked at run time: a stop in between drops the call.
    void post(T task) {
        executor.execute(() -> {
            if (listener != null) listener.accept(task);
        });
    }
}
