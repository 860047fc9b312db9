// Stand-in: JKS client trust store.
package io.gravitee.node.vertx.client.ssl.jks;

import io.gravitee.node.vertx.client.ssl.TrustStore;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class JKSTrustStore extends TrustStore {

    private String path, content, password, alias;
}
