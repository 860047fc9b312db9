// Stand-in: Event model.
package io.gravitee.repository.management.model;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import lombok.Data;

@Data
public class Event {

    private String id, type, payload;
    private Set<String> environments, organizations;
    private Map<String, String> properties;
    private Date updatedAt;
}
