// Stand-in: Environment model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class Environment {

    private String id, organizationId, name;
}
