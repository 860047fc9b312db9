package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.CriteriaUtils;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.vertx.core.Handler;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class PlansHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        router
            .post("/plans/_search")
            .handler(
                ctx ->
                    ResponseUtils.respond(
                        ctx,
                        workerExecutor,
                        () -> {
                            JsonObject payload = ctx.body().asJsonObject();
                            AtomicReference<Set<String>> environments = new AtomicReference<>();
                            CriteriaUtils.setFromStringJsonArray(payload, "environments", environments::set);
                            return repositories
                                .planRepository()
                                .findByApisAndEnvironments(
                                    payload.getJsonArray("apis", new JsonArray()).stream().map(Object::toString).toList(),
                                    TenantUtils.enforceTenantEnvironments(ctx, environments.get())
                                );
                        }
                    )
            );
        return RoutingContext::next;
    }
}
