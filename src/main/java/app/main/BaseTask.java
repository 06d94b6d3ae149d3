/*
 * Chaining interface for tasks: each method attaches a continuation and returns a new task for its
 * outcome.
 */
package app.main;

import java.util.concurrent.Executor;

public interface BaseTask {

    BaseTask continueWithTask(Executor executor, Continuation continuation);

    BaseTask onSuccessTask(Continuation continuation);

    BaseTask onSuccessTaskOn(Executor executor, Continuation continuation);
}
