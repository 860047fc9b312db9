/*
 * Groups fourteen repository handles into one record so they can be passed around as a single
 * value. Each one is read through the record's generated accessor, for example
 * repositories.planRepository(). The objects are stored exactly as passed in. When
 * BridgeSpringConfiguration builds the record, they are Spring's lazy proxies, so the real
 * repository is looked up on its first method call.
 */
package com.mineza.repository.bridge.server.spring;

import io.gravitee.node.api.NodeMonitoringRepository;
import io.gravitee.repository.management.api.AccessPointRepository;
import io.gravitee.repository.management.api.ApiKeyRepository;
import io.gravitee.repository.management.api.ApiRepository;
import io.gravitee.repository.management.api.CommandRepository;
import io.gravitee.repository.management.api.DictionaryRepository;
import io.gravitee.repository.management.api.EnvironmentRepository;
import io.gravitee.repository.management.api.EventLatestRepository;
import io.gravitee.repository.management.api.EventRepository;
import io.gravitee.repository.management.api.InstallationRepository;
import io.gravitee.repository.management.api.LicenseRepository;
import io.gravitee.repository.management.api.OrganizationRepository;
import io.gravitee.repository.management.api.PlanRepository;
import io.gravitee.repository.management.api.SubscriptionRepository;

/**
 * The order of the components fixes the parameter order of the canonical constructor, and
 * BridgeSpringConfiguration.repositories follows that order.
 */
public record Repositories(
    ApiRepository apiRepository,
    ApiKeyRepository apiKeyRepository,
    CommandRepository commandRepository,
    DictionaryRepository dictionaryRepository,
    EnvironmentRepository environmentRepository,
    EventRepository eventRepository,
    EventLatestRepository eventLatestRepository,
    InstallationRepository installationRepository,
    LicenseRepository licenseRepository,
    NodeMonitoringRepository nodeMonitoringRepository,
    PlanRepository planRepository,
    OrganizationRepository organizationRepository,
    SubscriptionRepository subscriptionRepository,
    AccessPointRepository accessPointRepository
) {}
