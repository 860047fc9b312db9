/*
 * Serves command search and update on the server router. POST /commands/_search parses criteria
 * from the body, and PUT /commands/:commandId decodes a Command from the body. Both run through
 * ResponseUtils.respond on the worker executor. Both pass the environment and organization ids to
 * the TenantUtils checks before reaching the repository.
 */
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

public class CommandsHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(router.post("/commands/_search"), workerExecutor, ctx -> repositories.commandRepository().search(criteria(ctx)));
        ResponseUtils.respond(router.put("/commands/:commandId"), workerExecutor, ctx -> repositories.commandRepository().update(command(ctx)));
        return RoutingContext::next;
    }

    /**
     * Copies to, notAckBy, environmentId and organizationId from the body, then checks the
     * resulting ids against the tenant.
     */
    private static CommandCriteria criteria(RoutingContext ctx) {
        JsonObject payload = ctx.body().asJsonObject();
        CommandCriteria.CommandCriteriaBuilder builder = CommandCriteria.builder();
        CriteriaUtils.setFromString(payload, "to", builder::to);
        CriteriaUtils.setFromString(payload, "notAckBy", builder::notAckBy);
        CriteriaUtils.setFromString(payload, "environmentId", builder::environmentId);
        CriteriaUtils.setFromString(payload, "organizationId", builder::organizationId);
        CommandCriteria criteria = builder.build();
        // Runs both checks on the built criteria, before the search is made.
        TenantUtils.verifyTenantEnvironment(ctx, criteria.getEnvironmentId());
        TenantUtils.verifyTenantOrganization(ctx, criteria.getOrganizationId());
        return criteria;
    }

    private static Command command(RoutingContext ctx) {
        // The stored command comes entirely from the body, including its id. Its environment and
        // organization are checked before update is called.
        Command command = ctx.body().asPojo(Command.class);
        TenantUtils.verifyTenantEnvironment(ctx, command.getEnvironmentId());
        TenantUtils.verifyTenantOrganization(ctx, command.getOrganizationId());
        return command;
    }
}
