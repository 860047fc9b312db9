/*
 * Registers POST /plans/_search, which reads API ids and environments from the JSON body and
 * returns the plans matching both from the plan repository.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;

import io.vertx.core.Handler;
import io.vertx.core.json.JsonArray;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.util.List;

public class PlansHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(
            router.post("/plans/_search"),
            workerExecutor,
            ctx -> repositories.planRepository().findByApisAndEnvironments(apis(ctx), DictionariesHandler.environments(ctx))
        );
        return RoutingContext::next;
    }

    /**
     * A missing apis field gives an empty list, and elements are turned into strings with
     * toString, so {"apis":["a1",7]} gives ["a1","7"].
     */
    private static List<String> apis(RoutingContext ctx) {
        return ctx.body().asJsonObject().getJsonArray("apis", new JsonArray()).stream().map(Object::toString).toList();
    }
}
