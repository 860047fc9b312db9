// Platform stand-in: Plan model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class Plan {

    private String id;
    private String api;
    private String environmentId;
    private String name;
}
