/*
 * call runs a callable on the given executor by chaining it after a task that has already
 * finished. forResult makes such a finished task from a value.
 */
package app.main;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class TaskHelper {

    public static BaseTask call(Executor executor, Callable<?> callable) {
        return forResult(null).continueWithTask(executor, t -> callable.call());
    }

    public static BaseTaskImpl forResult(Object result) {
        BaseTaskImpl task = new BaseTaskImpl();
        task.finish(result, null);
        return task;
    }
}
