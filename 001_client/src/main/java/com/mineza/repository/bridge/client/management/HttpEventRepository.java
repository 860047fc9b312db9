/*
 * Reads and writes events through the bridge. search posts criteria to /events/_search. create
 * POSTs the new event to /events and returns the bridge's decoded copy.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.EventRepository;
import io.gravitee.repository.management.api.search.EventCriteria;
import io.gravitee.repository.management.model.Event;
import io.vertx.core.http.HttpMethod;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HttpEventRepository extends AbstractRepository implements EventRepository {

    @Override
    public List<Event> search(EventCriteria criteria) throws TechnicalException {
        return search("/events/_search", criteria, Event.class);
    }

    @Override
    public Event create(Event event) throws TechnicalException {
        // A 404 answer throws a TechnicalException instead of returning null.
        return send(HttpMethod.POST, "/events", event, Event.class);
    }
}
