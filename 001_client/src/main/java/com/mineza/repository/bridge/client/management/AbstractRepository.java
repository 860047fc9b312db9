/*
 * Shared base for the HTTP repositories, turning bridge answers into model objects. Each helper
 * goes through the injected RepositoryClient and decodes the JSON body with Vert.x Json. find
 * keeps a 404 as an empty Optional. send and search route through body, which turns a 404 into a
 * TechnicalException.
 */
package com.mineza.repository.bridge.client.management;

import com.mineza.repository.bridge.client.http.RepositoryClient;

import io.gravitee.repository.exceptions.TechnicalException;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpMethod;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractRepository {

    /**
     * Injected by Spring after construction, so the helpers below must not run from a subclass
     * constructor.
     */
    @Autowired
    protected RepositoryClient repositoryClient;

    /**
     * GET without payload. A 404 gives an empty Optional; any other body is decoded into type.
     */
    protected <T> Optional<T> find(String path, Class<T> type) throws TechnicalException {
        return repositoryClient.send(HttpMethod.GET, path, null).map(body -> Json.decodeValue(body, type));
    }

    /**
     * Sends the payload with the given method and decodes the answer as type. An absent resource
     * (404) throws instead of returning null.
     */
    protected <T> T send(HttpMethod method, String path, Object payload, Class<T> type) throws TechnicalException {
        return Json.decodeValue(body(method, path, payload), type);
    }

    /**
     * POSTs the criteria and expects a JSON array of objects, mapping each element to type in
     * order. An element that is not an object fails the cast.
     */
    protected <T> List<T> search(String path, Object payload, Class<T> type) throws TechnicalException {
        return new JsonArray(body(HttpMethod.POST, path, payload)).stream().map(item -> ((JsonObject) item).mapTo(type)).toList();
    }

    /**
     * Unwraps the body, turning the empty result of a 404 into a TechnicalException that names the
     * path.
     */
    private Buffer body(HttpMethod method, String path, Object payload) throws TechnicalException {
        return repositoryClient.send(method, path, payload).orElseThrow(() -> new TechnicalException("No bridge resource at " + path));
    }
}
