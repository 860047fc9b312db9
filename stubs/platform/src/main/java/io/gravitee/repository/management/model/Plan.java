// Stand-in: Plan model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class Plan {

    private String id, api, environmentId, name;
}
