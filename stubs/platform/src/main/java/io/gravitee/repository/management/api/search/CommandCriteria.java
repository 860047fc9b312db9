// Platform stand-in: CommandCriteria search criteria.
package io.gravitee.repository.management.api.search;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class CommandCriteria {

    private String to;
    private String notAckBy;
    private String environmentId;
    private String organizationId;
}
