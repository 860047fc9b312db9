/*
 * Serves the bridge HTTP API. A main router mounts a bridge sub-router under /_bridge and binds
 * both to the injected server. Bridge requests pass through optional authentication and
 * authorization, then version and body handling, and then reach one resource handler per path
 * prefix. Requests that no route ends get a JSON 404, and failed requests get a JSON error from a
 * catch-all failure handler. Starting also reconfigures the Jackson mapper that DatabindCodec
 * shares across the JVM, and stopping closes the server.
 */
package com.mineza.repository.bridge.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.mineza.repository.bridge.server.auth.AuthenticationHandlerHelper;
import com.mineza.repository.bridge.server.auth.AuthorizationHandlerHelper;
import com.mineza.repository.bridge.server.auth.UnauthorizedUserException;
import com.mineza.repository.bridge.server.handler.AccessPointHandler;
import com.mineza.repository.bridge.server.handler.ApiKeysHandler;
import com.mineza.repository.bridge.server.handler.ApisHandler;
import com.mineza.repository.bridge.server.handler.CommandsHandler;
import com.mineza.repository.bridge.server.handler.DictionariesHandler;
import com.mineza.repository.bridge.server.handler.EnvironmentsHandler;
import com.mineza.repository.bridge.server.handler.EventsHandler;
import com.mineza.repository.bridge.server.handler.EventsLatestHandler;
import com.mineza.repository.bridge.server.handler.InstallationHandler;
import com.mineza.repository.bridge.server.handler.LicenseHandler;
import com.mineza.repository.bridge.server.handler.NodeMonitoringHandler;
import com.mineza.repository.bridge.server.handler.OrganizationsHandler;
import com.mineza.repository.bridge.server.handler.PlansHandler;
import com.mineza.repository.bridge.server.handler.RootHandler;
import com.mineza.repository.bridge.server.handler.SubscriptionsHandler;
import com.mineza.repository.bridge.server.handler.VersionHandler;
import com.mineza.repository.bridge.server.spring.BridgeHttpServerConfiguration;
import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ErrorUtils;

import io.gravitee.node.logging.NodeLoggerFactory;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.reactivex.rxjava3.core.Completable;
import io.vertx.core.Handler;
import io.vertx.core.json.jackson.DatabindCodec;
import io.vertx.ext.web.handler.HttpException;
import io.vertx.rxjava3.core.AbstractVerticle;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.core.http.HttpServer;
import io.vertx.rxjava3.core.http.HttpServerResponse;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;
import io.vertx.rxjava3.ext.web.handler.AuthenticationHandler;
import io.vertx.rxjava3.ext.web.handler.BodyHandler;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.springframework.core.env.Environment;

@RequiredArgsConstructor
public class BridgeServerVerticle extends AbstractVerticle {

    /**
     * Logger obtained through the node logging factory rather than directly from SLF4J.
     */
    private static final Logger log = NodeLoggerFactory.getLogger(BridgeServerVerticle.class);
    /**
     * A sub-router can only be mounted on a path ending in a wildcard, so /_bridge/apis/x reaches
     * bridgeRouter as /apis/x.
     */
    private static final String BRIDGE_ROUTER_PATH = "/_bridge*";
    private final Vertx vertx;
    /**
     * A server instance owned by this verticle alone; rxStart binds it and rxStop closes it.
     */
    private final HttpServer bridgeHttpServer;
    /**
     * A worker pool shared by every verticle instance and passed to each resource handler.
     */
    private final WorkerExecutor bridgeWorkerExecutor;
    private final BridgeHttpServerConfiguration bridgeHttpServerConfiguration;
    private final Environment environment;
    private final Repositories repositories;

    @Override
    public Completable rxStart() {
        // Deferred so that the routers are built and the port is bound only when the returned
        // Completable is subscribed, not when rxStart is called.
        return Completable.defer(
            () -> {
                // Runs on every start of every instance; the settings are the same each time, so
                // repeating them changes nothing.
                configureMapper();

                Router mainRouter = Router.router(vertx);
                Router bridgeRouter = Router.router(vertx);

                // Routes run in registration order and this mount comes before the authentication
                // and authorization routes added to mainRouter, so bridge paths depend on the
                // copies of those handlers added to bridgeRouter.
                mainRouter.route(BRIDGE_ROUTER_PATH).subRouter(bridgeRouter);

                // This catch-all route carries only a failure handler, so it runs only for a
                // request whose handling failed through ctx.fail or a thrown exception.
                mainRouter
                    .route()
                    .failureHandler(
                        ctx -> {
                            HttpServerResponse response = ctx.response();
                            // A refused tenant is reported as 401; any other failure than an
                            // HttpException, including one with no throwable, as 500 with a null
                            // message.
                            int errorCode = 500;
                            String msg = null;

                            if (ctx.failure() != null) {
                                // An HttpException keeps its own status. For example, a 403 raised
                                // by a handler is answered as 403 with that exception's message.
                                if (ctx.failure() instanceof HttpException httpException) {
                                    errorCode = httpException.getStatusCode();
                                    msg = httpException.getMessage();
                                } else if (ctx.failure() instanceof UnauthorizedUserException) {
                                    errorCode = 401;
                                    msg = ctx.failure().getMessage();
                                }
                            }

                            response.setStatusCode(errorCode);
                            response.putHeader(HttpHeaderNames.CONTENT_TYPE, "application/json");
                            // The body is the JSON error built from the final code and message.
                            // The Content-Type header set above must be in place before end,
                            // because headers cannot change once the response is written.
                            response.end(ErrorUtils.format(errorCode, msg)).subscribe();
                        }
                    );

                // Manage authentication
                final AuthenticationHandler authenticationHandler = AuthenticationHandlerHelper.create(
                    vertx,
                    bridgeHttpServerConfiguration,
                    environment
                );

                // A null result means no authentication is configured, and requests then pass
                // without any credential check.
                if (authenticationHandler != null) {
                    // Added to mainRouter for non-bridge paths and to bridgeRouter for bridge
                    // paths, so both sets of routes are checked.
                    mainRouter.route().handler(authenticationHandler);
                    bridgeRouter.route().handler(authenticationHandler);
                }

                // Manage authorizations
                final Handler<RoutingContext> authorizationHandler = AuthorizationHandlerHelper.create(
                    bridgeHttpServerConfiguration,
                    environment
                );

                // Registered after authentication so that the authorization check runs on a
                // request that has already been authenticated.
                if (authorizationHandler != null) {
                    mainRouter.route().handler(authorizationHandler);
                    bridgeRouter.route().handler(authorizationHandler);
                }

                // Version
                bridgeRouter.route().handler(VersionHandler.create());

                // BodyHandler
                bridgeRouter.route().handler(BodyHandler.create());

                // Handle root path
                bridgeRouter.get("/").handler(RootHandler.create());

                // Manage APIs
                bridgeRouter.route("/apis/*").handler(ApisHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Commands
                bridgeRouter.route("/commands/*").handler(CommandsHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Dictionaries
                bridgeRouter
                    .route("/dictionaries/*")
                    .handler(DictionariesHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Environments
                bridgeRouter
                    .route("/environments/*")
                    .handler(EnvironmentsHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Events
                bridgeRouter.route("/events/*").handler(EventsHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                bridgeRouter
                    .route("/eventsLatest/*")
                    .handler(EventsLatestHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Installation
                bridgeRouter
                    .route("/installation/*")
                    .handler(InstallationHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage ApiKeys
                bridgeRouter.route("/keys/*").handler(ApiKeysHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage License
                bridgeRouter.route("/license/*").handler(LicenseHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Nodes
                bridgeRouter
                    .route("/node/*")
                    .handler(NodeMonitoringHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Plans
                bridgeRouter.route("/plans/*").handler(PlansHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Subscriptions
                bridgeRouter
                    .route("/subscriptions/*")
                    .handler(SubscriptionsHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Organizations
                bridgeRouter
                    .route("/organizations/*")
                    .handler(OrganizationsHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage Access Points
                bridgeRouter
                    .route("/accessPoints/*")
                    .handler(AccessPointHandler.create(bridgeRouter, bridgeWorkerExecutor, repositories));

                // Manage not found requested resource
                mainRouter
                    .route()
                    .handler(
                        ctx -> {
                            // Registered last on mainRouter, so it runs only when every earlier
                            // route has passed the request on without ending it.
                            log.debug("Requested resource '{}' not found", ctx.request().uri());

                            int errorCode = 404;
                            ctx.response().setStatusCode(errorCode);
                            ctx.response().putHeader(HttpHeaderNames.CONTENT_TYPE, "application/json");
                            // rxEnd is lazy, and nothing is written until it is subscribed.
                            ctx.response().rxEnd(ErrorUtils.format(errorCode, "Resource not found")).subscribe();
                        }
                    );

                // The router becomes the request handler before listening. The Completable
                // finishes once the port is bound, and a bind error reaches the caller and fails
                // the deployment.
                return bridgeHttpServer
                    .requestHandler(mainRouter)
                    .rxListen()
                    .doOnSuccess(server -> log.info("Bridge http listener ready to accept requests on port {}", server.actualPort()))
                    .doOnError(throwable -> log.error("Unable to start Bridge http listener", throwable))
                    .ignoreElement();
            }
        );
    }

    /**
     * Extra properties in input JSON are ignored instead of causing an error, and fields whose
     * value is null are left out of output JSON.
     */
    private void configureMapper() {
        // Configure Jackson mapper
        DatabindCodec
            .mapper()
            .enable(JsonGenerator.Feature.IGNORE_UNKNOWN)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    @Override
    public Completable rxStop() {
        // Closes only this instance's server. doFinally runs whether the close completes or fails.
        return bridgeHttpServer
            .rxClose()
            .doOnSubscribe(disposable -> log.info("Stopping Bridge http server ..."))
            .doFinally(() -> log.info("Bridge HTTP Server has been successfully stopped"));
    }
}
