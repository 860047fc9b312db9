// Stand-in: AccessPointCriteria search criteria.
package io.gravitee.repository.management.api.search;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AccessPointCriteria {

    private String referenceType;
    private Set<String> referenceIds;
    private String target;
    private long from, to;
}
