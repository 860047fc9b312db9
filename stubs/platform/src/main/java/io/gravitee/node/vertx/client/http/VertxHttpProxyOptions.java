// Stand-in: HTTP client proxy options.
package io.gravitee.node.vertx.client.http;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class VertxHttpProxyOptions {

    private boolean enabled, useSystemProxy;
    private String host;
    private int port;
    private String username, password;
    private VertxHttpProxyType type;
}
