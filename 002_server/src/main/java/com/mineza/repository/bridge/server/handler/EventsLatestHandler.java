/*
 * Serves POST /eventsLatest/_search on the worker executor. It reuses EventsHandler.criteria, so
 * latest-event searches parse the body and enforce tenant environments and organizations the same
 * way as event searches.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;

import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class EventsLatestHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(
            router.post("/eventsLatest/_search"),
            workerExecutor,
            ctx -> repositories.eventLatestRepository().search(EventsHandler.criteria(ctx))
        );
        return RoutingContext::next;
    }
}
