/*
 * Builds the handler that marks requests for tenant checks, only when authentication is JWT.
 */
package com.mineza.repository.bridge.server.auth;

import com.mineza.repository.bridge.server.spring.BridgeHttpServerConfiguration;

import io.vertx.core.Handler;
import io.vertx.rxjava3.ext.web.RoutingContext;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.core.env.Environment;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class AuthorizationHandlerHelper {

    public static Handler<RoutingContext> create(BridgeHttpServerConfiguration configuration, Environment environment) {
        // Case-insensitive match. Any other type gets null, meaning no such handler.
        if (!"jwt".equalsIgnoreCase(configuration.authenticationType())) {
            return null;
        }
        // Puts verifyTenant=true in the routing context and passes the request on.
        return ctx -> {
            ctx.put("verifyTenant", true);
            ctx.next();
        };
    }
}
