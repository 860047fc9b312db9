/*
 * Reads the bridge version once, when the class loads, from the /bridge.version classpath
 * resource, and offers a handler that adds it as a response header, then passes the request on.
 */
package com.mineza.repository.bridge.server.handler;

import io.vertx.core.Handler;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class VersionHandler {

    public static final String VERSION_HEADER = "X-Bridge-Version";
    public static final String VERSION = readVersion();

    public static Handler<RoutingContext> create() {
        return ctx -> {
            ctx.response().putHeader(VERSION_HEADER, VERSION);
            ctx.next();
        };
    }

    private static String readVersion() {
        // The resource must exist: getResourceAsStream gives null otherwise, readAllBytes then
        // throws and class initialization fails; trim drops a trailing newline.
        try (InputStream stream = VersionHandler.class.getResourceAsStream("/bridge.version")) {
            return new String(stream.readAllBytes()).trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
