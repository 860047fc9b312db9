package com.mineza.repository.bridge.server;

import static org.mockito.Mockito.mock;

import com.mineza.repository.bridge.server.spring.BridgeHttpServerConfiguration;
import com.mineza.repository.bridge.server.spring.BridgeSpringConfiguration;

import io.gravitee.node.api.NodeMonitoringRepository;
import io.gravitee.node.api.certificate.KeyStoreLoaderFactoryRegistry;
import io.gravitee.node.api.certificate.KeyStoreLoaderOptions;
import io.gravitee.node.api.certificate.TrustStoreLoaderOptions;
import io.gravitee.repository.management.api.AccessPointRepository;
import io.gravitee.repository.management.api.ApiKeyRepository;
import io.gravitee.repository.management.api.ApiRepository;
import io.gravitee.repository.management.api.CommandRepository;
import io.gravitee.repository.management.api.DictionaryRepository;
import io.gravitee.repository.management.api.EnvironmentRepository;
import io.gravitee.repository.management.api.EventLatestRepository;
import io.gravitee.repository.management.api.EventRepository;
import io.gravitee.repository.management.api.InstallationRepository;
import io.gravitee.repository.management.api.LicenseRepository;
import io.gravitee.repository.management.api.OrganizationRepository;
import io.gravitee.repository.management.api.PlanRepository;
import io.gravitee.repository.management.api.SubscriptionRepository;
import io.vertx.rxjava3.core.Vertx;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.SimpleCommandLinePropertySource;

/**
 * A management node as the bridge tests need it: the node's beans, mocked repositories, and the
 * started BridgeService on a free port.
 */
public class BridgeServer implements AutoCloseable {

    private static final List<Class<?>> REPOSITORIES = List.of(
        ApiRepository.class,
        ApiKeyRepository.class,
        CommandRepository.class,
        DictionaryRepository.class,
        EnvironmentRepository.class,
        EventRepository.class,
        EventLatestRepository.class,
        InstallationRepository.class,
        LicenseRepository.class,
        NodeMonitoringRepository.class,
        PlanRepository.class,
        OrganizationRepository.class,
        SubscriptionRepository.class,
        AccessPointRepository.class
    );

    public final int port;
    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();

    public BridgeServer(String... properties) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        MutablePropertySources propertySources = context.getEnvironment().getPropertySources();
        propertySources.addFirst(new SimpleCommandLinePropertySource(properties));
        propertySources.addLast(
            new SimpleCommandLinePropertySource(
                "defaults",
                new String[] { "--services.bridge.http.enabled=true", "--services.bridge.http.instances=1", "--services.bridge.http.port=" + port }
            )
        );
        REPOSITORIES.forEach(this::registerMock);
        context.register(NodeBeans.class, BridgeSpringConfiguration.class);
        context.refresh();
        context.getBean(BridgeService.class).start();
        for (int i = 0; i < 50 && context.getBean(BridgeHttpServerConfiguration.class).enabled() && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private <T> void registerMock(Class<T> type) {
        context.registerBean(type, () -> mock(type));
    }

    public <T> T repository(Class<T> type) {
        return context.getBean(type);
    }

    public boolean listening() {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void close() throws Exception {
        context.getBean(BridgeService.class).stop();
        for (int i = 0; i < 50 && listening(); i++) {
            Thread.sleep(100);
        }
        context.getBean(Vertx.class).rxClose().blockingAwait();
        context.close();
    }

    static class NodeBeans {

        @Bean
        Vertx vertx() {
            return Vertx.vertx();
        }

        @Bean
        KeyStoreLoaderFactoryRegistry<KeyStoreLoaderOptions> keyStoreLoaderFactoryRegistry() {
            return new KeyStoreLoaderFactoryRegistry<>();
        }

        @Bean
        KeyStoreLoaderFactoryRegistry<TrustStoreLoaderOptions> trustStoreLoaderFactoryRegistry() {
            return new KeyStoreLoaderFactoryRegistry<>();
        }
    }
}
