package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.CriteriaUtils;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.gravitee.repository.management.api.search.ApiKeyCriteria;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ApiKeysHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        router
            .post("/keys/_search")
            .handler(
                ctx ->
                    ResponseUtils.respond(
                        ctx,
                        workerExecutor,
                        () -> {
                            JsonObject payload = ctx.body().asJsonObject();
                            ApiKeyCriteria.ApiKeyCriteriaBuilder builder = ApiKeyCriteria.builder();
                            CriteriaUtils.setFromStringJsonArray(payload, "environments", builder::environments);
                            CriteriaUtils.setFromAndTo(payload, builder::from, builder::to);
                            CriteriaUtils.setFromBoolean(payload, "includeRevoked", builder::includeRevoked);
                            builder.environments(TenantUtils.enforceTenantEnvironments(ctx, builder.build().getEnvironments()));
                            return repositories.apiKeyRepository().findByCriteria(builder.build());
                        }
                    )
            );
        return RoutingContext::next;
    }
}
