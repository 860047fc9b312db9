// Stand-in: Organization model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class Organization {

    private String id, name;
}
