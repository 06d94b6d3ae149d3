/*
 * A step run on a completed task; its return value or thrown exception completes the next task.
 */
package app.main;

public interface Continuation {
    Object then(BaseTaskImpl task) throws Exception;
}
