// Stand-in: empty client key store.
package io.gravitee.node.vertx.client.ssl.none;

import io.gravitee.node.vertx.client.ssl.KeyStore;

import lombok.Builder;

@Builder
public class NoneKeyStore extends KeyStore {}
