/*
 * Registers three node monitoring routes, each answered through ResponseUtils on the worker
 * executor. POST and PUT on /node/monitoring decode the request body into a Monitoring and pass it
 * to create or update. GET /node/monitoring/:nodeId/:type looks one up.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;

import io.gravitee.node.api.Monitoring;
import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class NodeMonitoringHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(
            router.post("/node/monitoring"),
            workerExecutor,
            ctx -> repositories.nodeMonitoringRepository().create(ctx.body().asPojo(Monitoring.class))
        );
        ResponseUtils.respond(
            router.put("/node/monitoring"),
            workerExecutor,
            ctx -> repositories.nodeMonitoringRepository().update(ctx.body().asPojo(Monitoring.class))
        );
        ResponseUtils.respond(
            router.get("/node/monitoring/:nodeId/:type"),
            workerExecutor,
            ctx -> repositories.nodeMonitoringRepository().findByNodeIdAndType(ctx.pathParam("nodeId"), ctx.pathParam("type"))
        );
        return RoutingContext::next;
    }
}
