// Stand-in: service life cycle.
package io.gravitee.common.service;

public abstract class AbstractService<T> {

    protected void doStart() throws Exception {}

    protected void doStop() throws Exception {}

    protected abstract String name();

    /**
     * Only runs doStart; Gravitee's version also tracks life-cycle state.
     */
    public void start() throws Exception {
        doStart();
    }

    public void stop() throws Exception {
        doStop();
    }
}
