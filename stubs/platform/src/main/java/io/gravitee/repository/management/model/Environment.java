// Platform stand-in: Environment model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class Environment {

    private String id;
    private String organizationId;
    private String name;
}
