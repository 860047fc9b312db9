/*
 * Handles commands over the bridge. search posts criteria to /commands/_search and maps the
 * returned array. update sends the whole command with a PUT.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.CommandRepository;
import io.gravitee.repository.management.api.search.CommandCriteria;
import io.gravitee.repository.management.model.Command;
import io.vertx.core.http.HttpMethod;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HttpCommandRepository extends AbstractRepository implements CommandRepository {

    @Override
    public List<Command> search(CommandCriteria criteria) throws TechnicalException {
        return search("/commands/_search", criteria, Command.class);
    }

    @Override
    public Command update(Command command) throws TechnicalException {
        // The target path uses the command's own id, and the bridge's answer is decoded as the
        // stored command. A 404 throws a TechnicalException.
        return send(HttpMethod.PUT, "/commands/" + command.getId(), command, Command.class);
    }
}
