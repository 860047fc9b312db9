// Stand-in for the management node that hosts the bridge, on in-memory repositories.
package com.mineza.repository.bridge.hosts;

import com.mineza.repository.bridge.server.BridgeService;
import com.mineza.repository.bridge.server.spring.BridgeSpringConfiguration;
import com.mineza.repository.bridge.server.spring.Repositories;

import io.gravitee.node.api.certificate.KeyStoreLoaderFactoryRegistry;
import io.gravitee.node.api.certificate.KeyStoreLoaderOptions;
import io.gravitee.node.api.certificate.TrustStoreLoaderOptions;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.Vertx;

import java.lang.reflect.RecordComponent;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

@Import(BridgeSpringConfiguration.class)
public class ManagementNode {

    public static void main(String[] args) throws Exception {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        JsonObject data = new JsonObject(
            Files.readString(Path.of(context.getEnvironment().getProperty("hosts.data", "stubs/hosts/data.json")))
        );
        for (RecordComponent repository : Repositories.class.getRecordComponents()) {
            register(context, repository.getType(), data);
        }
        context.register(ManagementNode.class);
        context.refresh();
        context.getBean(BridgeService.class).start();
    }

    private static <T> void register(AnnotationConfigApplicationContext context, Class<T> type, JsonObject data) {
        // Each repository is an in-memory proxy seeded from the data file rather than a persistent
        // store, so writes are lost when the process ends.
        context.registerBean(type, () -> InMemoryRepository.create(type, data));
    }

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
