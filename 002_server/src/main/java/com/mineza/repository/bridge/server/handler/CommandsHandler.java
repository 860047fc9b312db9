package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.CriteriaUtils;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.gravitee.repository.management.api.search.CommandCriteria;
import io.gravitee.repository.management.model.Command;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class CommandsHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        router
            .post("/commands/_search")
            .handler(
                ctx ->
                    ResponseUtils.respond(
                        ctx,
                        workerExecutor,
                        () -> {
                            JsonObject payload = ctx.body().asJsonObject();
                            CommandCriteria.CommandCriteriaBuilder builder = CommandCriteria.builder();
                            CriteriaUtils.setFromString(payload, "to", builder::to);
                            CriteriaUtils.setFromString(payload, "notAckBy", builder::notAckBy);
                            CriteriaUtils.setFromString(payload, "environmentId", builder::environmentId);
                            CriteriaUtils.setFromString(payload, "organizationId", builder::organizationId);
                            CommandCriteria criteria = builder.build();
                            TenantUtils.verifyTenantEnvironment(ctx, criteria.getEnvironmentId());
                            TenantUtils.verifyTenantOrganization(ctx, criteria.getOrganizationId());
                            return repositories.commandRepository().search(criteria);
                        }
                    )
            );
        router
            .put("/commands/:commandId")
            .handler(
                ctx ->
                    ResponseUtils.respond(
                        ctx,
                        workerExecutor,
                        () -> {
                            Command command = ctx.body().asPojo(Command.class);
                            TenantUtils.verifyTenantEnvironment(ctx, command.getEnvironmentId());
                            TenantUtils.verifyTenantOrganization(ctx, command.getOrganizationId());
                            return repositories.commandRepository().update(command);
                        }
                    )
            );
        return RoutingContext::next;
    }
}
