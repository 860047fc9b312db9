/*
 * Builds the authentication handler for the bridge server from the configured type, reading
 * secrets from Spring properties under services.bridge.http.authentication. The type is matched
 * case-insensitively, so "BASIC" and "basic" are the same.
 */
package com.mineza.repository.bridge.server.auth;

import com.mineza.repository.bridge.server.spring.BridgeHttpServerConfiguration;

import io.vertx.core.Future;
import io.vertx.ext.auth.PubSecKeyOptions;
import io.vertx.ext.auth.User;
import io.vertx.ext.auth.jwt.JWTAuthOptions;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.ext.auth.authentication.AuthenticationProvider;
import io.vertx.rxjava3.ext.auth.jwt.JWTAuth;
import io.vertx.rxjava3.ext.web.handler.AuthenticationHandler;
import io.vertx.rxjava3.ext.web.handler.BasicAuthHandler;
import io.vertx.rxjava3.ext.web.handler.JWTAuthHandler;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.core.env.Environment;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class AuthenticationHandlerHelper {

    private static final String PREFIX = "services.bridge.http.authentication.";

    /**
     * "none" returns null, meaning no handler is built. An unknown type throws
     * IllegalArgumentException.
     */
    public static AuthenticationHandler create(Vertx vertx, BridgeHttpServerConfiguration configuration, Environment environment) {
        switch (configuration.authenticationType().toLowerCase()) {
            case "none":
                return null;
            case "basic":
                // Basic credentials are checked against the property users.<username> under the
                // prefix. User "gw" needs services.bridge.http.authentication.users.gw, and a
                // missing property rejects that user.
                io.vertx.ext.auth.authentication.AuthenticationProvider users = (credentials, handler) -> {
                    String username = credentials.getString("username");
                    String password = environment.getProperty(PREFIX + "users." + username);
                    // Compares the stored password with the supplied one. A null stored password
                    // fails without calling equals.
                    handler.handle(
                        password != null && password.equals(credentials.getString("password"))
                            ? Future.succeededFuture(User.fromName(username))
                            : Future.failedFuture("Invalid credentials")
                    );
                };
                return BasicAuthHandler.create(AuthenticationProvider.newInstance(users));
            case "jwt":
                // The signing key comes from jwt.signature.key, and the algorithm from
                // jwt.signature.algorithm, defaulting to HS256.
                PubSecKeyOptions key = new PubSecKeyOptions()
                    .setAlgorithm(environment.getProperty(PREFIX + "jwt.signature.algorithm", "HS256"))
                    .setBuffer(environment.getProperty(PREFIX + "jwt.signature.key"));
                return JWTAuthHandler.create(JWTAuth.create(vertx, new JWTAuthOptions().addPubSecKey(key)));
            default:
                throw new IllegalArgumentException("Unsupported bridge authentication type: " + configuration.authenticationType());
        }
    }
}
