/*
 * Registers GET /installation on the given router, answering through ResponseUtils with the
 * installation repository's lookup, run on the worker executor.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;

import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class InstallationHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(router.get("/installation"), workerExecutor, ctx -> repositories.installationRepository().find());
        // The returned handler only passes the request on; the route registered above does the
        // work.
        return RoutingContext::next;
    }
}
