/*
 * Deploys the bridge HTTP server as Vert.x verticles when configuration enables it. Starting
 * builds one HTTP server from options under services.bridge.http and a shared worker executor. It
 * then deploys a number of BridgeServerVerticle instances, each with its own server from
 * newInstance() and the same executor, repositories and configuration. The deployment id and the
 * executor are stored in fields that doStop later uses to undeploy and close them.
 */
package com.mineza.repository.bridge.server;

import com.mineza.repository.bridge.server.spring.BridgeHttpServerConfiguration;
import com.mineza.repository.bridge.server.spring.Repositories;

import io.gravitee.common.service.AbstractService;
import io.gravitee.node.api.certificate.KeyStoreLoaderFactoryRegistry;
import io.gravitee.node.api.certificate.KeyStoreLoaderOptions;
import io.gravitee.node.api.certificate.TrustStoreLoaderOptions;
import io.gravitee.node.logging.NodeLoggerFactory;
import io.gravitee.node.vertx.server.http.VertxHttpServer;
import io.gravitee.node.vertx.server.http.VertxHttpServerFactory;
import io.gravitee.node.vertx.server.http.VertxHttpServerOptions;
import io.reactivex.rxjava3.core.Completable;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.VertxOptions;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.core.WorkerExecutor;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.springframework.core.env.Environment;

@RequiredArgsConstructor
public class BridgeService extends AbstractService<BridgeService> {

    private static final Logger log = NodeLoggerFactory.getLogger(BridgeService.class);
    private static final String HTTP_PREFIX = "services.bridge.http";
    private final Vertx vertx;
    private final KeyStoreLoaderFactoryRegistry<KeyStoreLoaderOptions> keyStoreLoaderFactoryRegistry;
    private final KeyStoreLoaderFactoryRegistry<TrustStoreLoaderOptions> trustStoreLoaderFactoryRegistry;
    private final Repositories repositories;
    private final BridgeHttpServerConfiguration bridgeHttpServerConfiguration;
    private final Environment environment;

    /**
     * Set only once the asynchronous deployment completes; it stays null if deployment fails or is
     * still in progress, and then stopping undeploys nothing.
     */
    private String bridgeServerVerticleId;
    private WorkerExecutor workerExecutor;

    @Override
    protected void doStart() throws Exception {
        // When the bridge is disabled, super.doStart is skipped as well and nothing is deployed.
        if (bridgeHttpServerConfiguration.enabled()) {
            super.doStart();
            deployVerticle();
        }
    }

    private void deployVerticle() {
        int instances = bridgeHttpServerConfiguration.instances();
        // A setting of 0 or below falls back to Vert.x's default event-loop count (twice the
        // available processors), while a setting of 4 deploys 4 instances.
        int verticleInstances = instances < 1 ? VertxOptions.DEFAULT_EVENT_LOOP_POOL_SIZE : instances;
        log.info("Starting Bridge repository HTTP server [{} instance(s)]", verticleInstances);

        DeploymentOptions options = new DeploymentOptions().setInstances(verticleInstances);

        // The server and the executor are each created once. Every verticle instance draws its own
        // server from this factory-built object and shares the executor.
        final VertxHttpServer vertxHttpServer = createHttpServer();
        this.workerExecutor = createWorkerExecutor();

        // The supplier is called once per deployed instance. Deployment runs asynchronously, so
        // doStart returns before it finishes, and a failure is only logged.
        vertx
            .deployVerticle(
                () ->
                    new BridgeServerVerticle(
                        vertx,
                        vertxHttpServer.newInstance(),
                        workerExecutor,
                        bridgeHttpServerConfiguration,
                        environment,
                        repositories
                    ),
                options
            )
            .flatMapCompletable(
                deploymentId -> {
                    bridgeServerVerticleId = deploymentId;
                    return Completable.complete();
                }
            )
            .subscribe(
                () -> log.info("Bridge Repository server deployed successfully"),
                error -> log.error("Unable to deploy Bridge Repository server", error)
            );
    }

    private VertxHttpServer createHttpServer() {
        VertxHttpServerFactory vertxHttpServerFactory = new VertxHttpServerFactory(
            vertx,
            keyStoreLoaderFactoryRegistry,
            trustStoreLoaderFactoryRegistry
        );

        // Port, compression and websocket settings are read from the Spring environment under
        // HTTP_PREFIX.
        VertxHttpServerOptions vertxHttpServerOptions = createVertxHttpServerOptions();
        return vertxHttpServerFactory.create(vertxHttpServerOptions);
    }

    private VertxHttpServerOptions createVertxHttpServerOptions() {
        // The default port is used when no port is configured under the services.bridge.http prefix.
        return VertxHttpServerOptions
            .builder()
            .defaultPort(BridgeHttpServerConfiguration.DEFAULT_PORT)
            .prefix(HTTP_PREFIX)
            .environment(environment)
            .compressionSupported(true)
            .websocketEnabled(false)
            .build();
    }

    private WorkerExecutor createWorkerExecutor() {
        // A pool size of 0 or below falls back to 20, while a configured 8 stays 8.
        final int workerPoolSize = bridgeHttpServerConfiguration.workerPoolSize() > 0
            ? bridgeHttpServerConfiguration.workerPoolSize()
            : 20;

        // Vert.x returns the same pool for the same name and size.
        return vertx.createSharedWorkerExecutor("bridge-worker-executor", workerPoolSize);
    }

    @Override
    protected void doStop() throws Exception {
        // The undeploy below is started but not awaited, while closing the executor blocks the
        // calling thread until the close finishes.
        super.doStop();
        undeployVerticle();

        // The field is null when the service was disabled or has already stopped. Clearing it
        // stops a second doStop from closing the executor again.
        if (workerExecutor != null) {
            workerExecutor.rxClose().blockingAwait();
            workerExecutor = null;
        }
    }

    private void undeployVerticle() {
        if (bridgeServerVerticleId != null) {
            vertx
                .undeploy(bridgeServerVerticleId)
                .subscribe(
                    () -> log.info("Bridge HTTP Server undeployed successfully"),
                    throwable -> log.error("Unable to undeploy Bridge HTTP Server", throwable)
                );
        }
    }

    @Override
    protected String name() {
        return "Gateway - Repository Bridge HTTP Server";
    }
}
