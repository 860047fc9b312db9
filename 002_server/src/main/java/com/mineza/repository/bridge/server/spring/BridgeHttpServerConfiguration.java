/*
 * Holds the bridge HTTP server settings, read from the services.bridge.http properties; each
 * setting has a default used when its property is absent.
 */
package com.mineza.repository.bridge.server.spring;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.springframework.beans.factory.annotation.Value;

/**
 * Accessors are fluent: enabled() reads the value, and enabled(true) writes it and returns this
 * object for chaining.
 */
@Getter
@Setter
@Accessors(fluent = true)
public class BridgeHttpServerConfiguration {

    public static final int DEFAULT_PORT = 18092;

    @Value("${services.bridge.http.enabled:false}")
    private boolean enabled;

    @Value("${services.bridge.http.instances:0}")
    private int instances;

    @Value("${services.bridge.http.authentication.type:basic}")
    private String authenticationType;

    @Value("${services.bridge.http.workerPoolSize:-1}")
    private int workerPoolSize;
}
