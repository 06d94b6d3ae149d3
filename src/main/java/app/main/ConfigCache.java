/*
 * Holds one config container; put replaces it, and get wraps the current one in a task through
 * TaskHelper.forResult.
 */
package app.main;

public class ConfigCache {

    public volatile DefaultsContainer container;

    public BaseTask put(DefaultsContainer container) {
        this.container = container;
        return get();
    }

    public BaseTask get() {
        return TaskHelper.forResult(container);
    }
}
