package com.mineza.repository.bridge.server;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;

import com.mineza.repository.bridge.client.spring.RepositoryClientBeanFactory;
import com.mineza.repository.bridge.server.spring.BridgeHttpServerConfiguration;
import com.mineza.repository.bridge.server.spring.BridgeSpringConfiguration;
import com.mineza.repository.bridge.server.spring.Repositories;

import io.gravitee.node.api.certificate.KeyStoreLoaderFactoryRegistry;
import io.gravitee.node.api.certificate.KeyStoreLoaderOptions;
import io.gravitee.node.api.certificate.TrustStoreLoaderOptions;
import io.gravitee.node.api.configuration.Configuration;
import io.vertx.rxjava3.core.Vertx;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.SimpleCommandLinePropertySource;

/**
 * A management node for the tests, hosting BridgeService on mocked repositories, and the gateways
 * that read from it.
 */
class BridgeServer implements AutoCloseable {

    final int port;
    final Repositories repositories = mock(Repositories.class, RETURNS_DEEP_STUBS);
    private final AnnotationConfigApplicationContext node = new AnnotationConfigApplicationContext();

    BridgeServer(String... properties) throws Exception {
        this(freePort(), properties);
    }

    BridgeServer(int port, String... properties) throws Exception {
        this.port = port;
        String[] defaults = { "--services.bridge.http.enabled=true", "--services.bridge.http.instances=1", "--services.bridge.http.port=" + port };
        node.getEnvironment().getPropertySources().addFirst(new SimpleCommandLinePropertySource(properties));
        node.getEnvironment().getPropertySources().addLast(new SimpleCommandLinePropertySource("defaults", defaults));
        node.registerBean("repositories", Repositories.class, () -> repositories);
        node.register(NodeBeans.class, BridgeSpringConfiguration.class);
        node.refresh();
        node.getBean(BridgeService.class).start();
        for (int i = 0; i < 50 && node.getBean(BridgeHttpServerConfiguration.class).enabled() && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    boolean listening() {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A repository of a gateway that reads the bridge on this port, with the given client properties.
     */
    static <T> T client(int port, Class<T> type, String... properties) {
        AnnotationConfigApplicationContext gateway = new AnnotationConfigApplicationContext();
        gateway.getEnvironment().getPropertySources().addFirst(new SimpleCommandLinePropertySource(properties));
        gateway.getEnvironment().getPropertySources().addLast(new SimpleCommandLinePropertySource("url", new String[] { "--management.http.url=http://localhost:" + port }));
        gateway.registerBean(io.vertx.core.Vertx.class, () -> io.vertx.core.Vertx.vertx());
        gateway.registerBean(Configuration.class, () -> new Configuration() {});
        gateway.register(RepositoryClientBeanFactory.class);
        gateway.refresh();
        return gateway.getBean(type);
    }

    @Override
    public void close() throws Exception {
        node.getBean(BridgeService.class).stop();
        for (int i = 0; i < 50 && listening(); i++) {
            Thread.sleep(100);
        }
        node.getBean(Vertx.class).rxClose().blockingAwait();
        node.close();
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
