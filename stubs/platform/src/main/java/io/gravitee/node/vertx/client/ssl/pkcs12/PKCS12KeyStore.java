// Stand-in: PKCS12 client key store.
package io.gravitee.node.vertx.client.ssl.pkcs12;

import io.gravitee.node.vertx.client.ssl.KeyStore;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class PKCS12KeyStore extends KeyStore {

    private String path, content, password, alias;
}
