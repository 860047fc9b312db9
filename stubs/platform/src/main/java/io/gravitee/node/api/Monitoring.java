// Stand-in: Monitoring model.
package io.gravitee.node.api;

import java.util.Date;

import lombok.Data;

@Data
public class Monitoring {

    private String id, nodeId, type, payload;
    private Date evaluatedAt;
}
