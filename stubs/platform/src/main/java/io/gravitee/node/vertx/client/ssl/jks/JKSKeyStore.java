// Stand-in: JKS client key store.
package io.gravitee.node.vertx.client.ssl.jks;

import io.gravitee.node.vertx.client.ssl.KeyStore;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class JKSKeyStore extends KeyStore {

    private String path, content, password, alias;
}
