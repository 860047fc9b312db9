// Stand-in: PEM client key store.
package io.gravitee.node.vertx.client.ssl.pem;

import io.gravitee.node.vertx.client.ssl.KeyStore;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class PEMKeyStore extends KeyStore {

    private String keyPath, keyContent, certPath, certContent;
}
