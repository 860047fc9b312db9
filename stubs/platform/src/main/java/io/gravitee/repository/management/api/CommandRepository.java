// Stand-in: CommandRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.search.CommandCriteria;
import io.gravitee.repository.management.model.Command;

import java.util.List;

public interface CommandRepository {

    List<Command> search(CommandCriteria criteria) throws TechnicalException;

    Command update(Command command) throws TechnicalException;
}
