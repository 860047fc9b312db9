/*
 * Top-level Spring configuration of the bridge client. It imports the configuration factory, which
 * in turn imports the option factory, and scans the package of AbstractRepository for components.
 * It also exposes the RepositoryClient built from the shared "bridgeHttpClient" and the
 * BridgeClientConfiguration.
 */
package com.mineza.repository.bridge.client.spring;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.mineza.repository.bridge.client.config.BridgeClientConfiguration;
import com.mineza.repository.bridge.client.http.RepositoryClient;
import com.mineza.repository.bridge.client.management.AbstractRepository;

import io.vertx.core.json.jackson.DatabindCodec;
import io.vertx.rxjava3.core.http.HttpClient;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(RepositoryClientConfigurationBeanFactory.class)
@ComponentScan(basePackageClasses = AbstractRepository.class)
public class RepositoryClientBeanFactory {

    static {
        // Runs once when the class loads and changes the process-wide Vert.x Jackson mapper.
        // Serialization skips properties the generator does not know, and deserialization no
        // longer throws on unknown JSON fields. Every user of DatabindCodec in the JVM sees this.
        DatabindCodec.mapper().enable(JsonGenerator.Feature.IGNORE_UNKNOWN).disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    @Bean
    public RepositoryClient repositoryClient(@Qualifier("bridgeHttpClient") HttpClient httpClient, BridgeClientConfiguration bridgeClientConfiguration) {
        return new RepositoryClient(httpClient, bridgeClientConfiguration);
    }
}
