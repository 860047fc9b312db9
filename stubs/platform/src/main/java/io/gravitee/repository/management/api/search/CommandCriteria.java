// Stand-in: CommandCriteria search criteria.
package io.gravitee.repository.management.api.search;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class CommandCriteria {

    private String to, notAckBy, environmentId, organizationId;
}
