// Stand-in: HTTP server options: the server listens on <prefix>.port and <prefix>.host.
package io.gravitee.node.vertx.server.http;

import lombok.Builder;
import lombok.Getter;

import org.springframework.core.env.Environment;

@Builder
@Getter
public class VertxHttpServerOptions {

    private int defaultPort;
    private String prefix;
    private Environment environment;
    private boolean compressionSupported, websocketEnabled;
}
