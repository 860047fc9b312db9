/*
 * Sets up the bridge in Spring: it imports BridgeService, exposes the HTTP server settings as a
 * bean, and bundles the management repositories into one Repositories bean. Every repository
 * parameter is marked @Lazy. Spring therefore injects a proxy that looks up the real repository on
 * its first method call, not when the context starts. This lets the Repositories bean be created
 * without first creating each repository.
 */
package com.mineza.repository.bridge.server.spring;

import com.mineza.repository.bridge.server.BridgeService;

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

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;

@Configuration
@Import(BridgeService.class)
public class BridgeSpringConfiguration {

    @Bean
    public BridgeHttpServerConfiguration bridgeHttpServerConfiguration() {
        return new BridgeHttpServerConfiguration();
    }

    /**
     * Groups the repositories used by the bridge; each one is injected lazily.
     */
    @Bean
    public Repositories repositories(
        @Lazy ApiRepository apiRepository,
        @Lazy ApiKeyRepository apiKeyRepository,
        @Lazy CommandRepository commandRepository,
        @Lazy DictionaryRepository dictionaryRepository,
        @Lazy EnvironmentRepository environmentRepository,
        @Lazy EventRepository eventRepository,
        @Lazy EventLatestRepository eventLatestRepository,
        @Lazy InstallationRepository installationRepository,
        @Lazy LicenseRepository licenseRepository,
        @Lazy NodeMonitoringRepository nodeMonitoringRepository,
        @Lazy PlanRepository planRepository,
        @Lazy OrganizationRepository organizationRepository,
        @Lazy SubscriptionRepository subscriptionRepository,
        @Lazy AccessPointRepository accessPointRepository
    ) {
        // The record constructor takes its arguments by position. Each argument has a distinct
        // type, so putting them in the wrong order fails to compile instead of silently mixing up
        // repositories.
        return new Repositories(
            apiRepository,
            apiKeyRepository,
            commandRepository,
            dictionaryRepository,
            environmentRepository,
            eventRepository,
            eventLatestRepository,
            installationRepository,
            licenseRepository,
            nodeMonitoringRepository,
            planRepository,
            organizationRepository,
            subscriptionRepository,
            accessPointRepository
        );
    }
}
