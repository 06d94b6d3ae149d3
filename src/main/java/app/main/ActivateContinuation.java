/*
 * Activates a fetch by copying the fetched container into the activated cache and returning it;
 * the task passed in is not read.
 */
package app.main;

public class ActivateContinuation implements Continuation {

    final RemoteConfig config;

    public ActivateContinuation(RemoteConfig config) {
        this.config = config;
    }

    public Object then(BaseTaskImpl fetch) {
        return config.activatedCache.container = config.fetchHandler.fetchedCache.container;
    }
}
