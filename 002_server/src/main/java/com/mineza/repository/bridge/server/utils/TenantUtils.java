package com.mineza.repository.bridge.server.utils;

import com.mineza.repository.bridge.server.auth.UnauthorizedUserException;

import io.vertx.core.json.JsonArray;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class TenantUtils {

    /**
     * Defaults to false when the context holds no verifyTenant entry, so every tenant check below
     * is skipped unless a handler has set it.
     */
    public static boolean shouldVerifyTenant(RoutingContext context) {
        return context.<Boolean>get("verifyTenant", false);
    }

    /**
     * Verify if the environment parameter is included in the environments contained in the access token.
     * If there are no environment permissions in the access token, then there is no verification.
     * @param ctx
     * @param environmentId
     */
    public static void verifyTenantEnvironment(RoutingContext ctx, String environmentId) {
        // A null id becomes a null set, and a null set always passes the check.
        verifyTenantEnvironments(ctx, environmentId != null ? Set.of(environmentId) : null);
    }

    /**
     * Verify if the environments parameter is included in the environments contained in the access token.
     * If there are no environment permissions in the access token, then there is no verification.
     * @param ctx
     * @param environmentIds
     */
    public static void verifyTenantEnvironments(RoutingContext ctx, Set<String> environmentIds) {
        if (shouldVerifyTenant(ctx)) {
            Set<String> authorizedEnvironments = getAuthorizedTenantEnvironments(ctx);
            if (!areTenantEnvironmentsValid(authorizedEnvironments, environmentIds)) {
                throw new UnauthorizedUserException("Unauthorized environments");
            }
        }
    }

    /**
     * Enforce the environments parameter with the environments contained in the access token.
     * If there are no environment permissions in the access token, then there is no verification and no enforcement.
     * If there are environment permissions but no environment in the parameters, use the permissions for the parameter.
     * If there are environment permissions and environments in the parameters, then verify both.
     * @param ctx
     * @param environmentIds user defined environments
     * @return the possibly updated environments
     */
    public static Set<String> enforceTenantEnvironments(RoutingContext ctx, Set<String> environmentIds) {
        if (shouldVerifyTenant(ctx)) {
            Set<String> tenantEnvironments = getAuthorizedTenantEnvironments(ctx);
            // The token list replaces the request only when the token has an envs claim and the
            // caller asked for none. An envs claim that is empty or null makes this return an
            // empty set.
            if (tenantEnvironments != null && (environmentIds == null || environmentIds.isEmpty())) {
                return tenantEnvironments;
            }
            // A null or empty token list also passes here, so the requested ids are returned
            // unchanged.
            if (!areTenantEnvironmentsValid(tenantEnvironments, environmentIds)) {
                throw new UnauthorizedUserException("Unauthorized environments");
            }
        }
        return environmentIds;
    }

    private static Set<String> getAuthorizedTenantEnvironments(RoutingContext context) {
        // Null means the token has no envs claim at all, while an envs claim holding null yields
        // an empty set. The checks treat both as no restriction.
        if (context.user().containsKey("envs")) {
            JsonArray envsArray = context.user().get("envs");
            return envsArray != null ? new TreeSet<>(envsArray.getList()) : Set.of();
        } else {
            return null;
        }
    }

    /**
     * check if the requested environments are valid for the authorized environments.
     * True if the authorized environments is null or empty (no restriction).
     * True if there is no requested environments.
     * False if any requested environment is not included in the authorized environments
     * @param authorizedEnvironments
     * @param environmentIds
     * @return whether the requested environments are allowed
     */
    private static boolean areTenantEnvironmentsValid(Collection<String> authorizedEnvironments, Collection<String> environmentIds) {
        return (
            authorizedEnvironments == null ||
            authorizedEnvironments.isEmpty() ||
            environmentIds == null ||
            environmentIds.isEmpty() ||
            authorizedEnvironments.containsAll(environmentIds)
        );
    }

    /**
     * Verify if the organization parameter matches the organization contained in the access token.
     * If there is no organization in the access token, then there is no verification.
     * @param ctx
     * @param organizationId
     */
    public static void verifyTenantOrganization(RoutingContext ctx, String organizationId) {
        verifyTenantOrganizations(ctx, organizationId != null ? Set.of(organizationId) : null);
    }

    /**
     * Verify if the organizations parameter matches the organization contained in the access token.
     * If there is no organization in the access token, then there is no verification.
     * @param ctx
     * @param organizationIds
     */
    public static void verifyTenantOrganizations(RoutingContext ctx, Collection<String> organizationIds) {
        if (shouldVerifyTenant(ctx)) {
            String tenantOrganization = getTenantOrganization(ctx);
            if (!areTenantOrganizationsValid(tenantOrganization, organizationIds)) {
                throw new UnauthorizedUserException("Unauthorized organization");
            }
        }
    }

    /**
     * Enforce the organizations parameter with the organization contained in the access token.
     * If there are no organization permissions in the access token, then there is no verification and no enforcement.
     * If there are organization permissions but no organization in the parameters, use the permission for the parameter.
     * If there are organization permissions and organizations in the parameters, then verify both.
     * @param ctx
     * @param organizationIds user defined organizations
     * @return the possibly updated organizations
     */
    public static Set<String> enforceTenantOrganizations(RoutingContext ctx, Set<String> organizationIds) {
        if (shouldVerifyTenant(ctx)) {
            String tenantOrganization = getTenantOrganization(ctx);
            // When no organization is requested, the single organization from the token is used in
            // its place.
            if (tenantOrganization != null && (organizationIds == null || organizationIds.isEmpty())) {
                return Set.of(tenantOrganization);
            }
            if (!areTenantOrganizationsValid(tenantOrganization, organizationIds)) {
                throw new UnauthorizedUserException("Unauthorized organization");
            }
        }
        return organizationIds;
    }

    /**
     * Every requested id must equal the token organization, so ["a","b"] fails whenever the token
     * holds one of them. A null entry in the list fails because equals(null) is false.
     */
    private static boolean areTenantOrganizationsValid(String authorizedOrganization, Collection<String> organizationIds) {
        return (
            authorizedOrganization == null ||
            organizationIds == null ||
            organizationIds.isEmpty() ||
            organizationIds.stream().allMatch(authorizedOrganization::equals)
        );
    }

    public static String getTenantOrganization(RoutingContext context) {
        // If the user has no org value, the result is null, and every organization check then
        // passes.
        return context.user().get("org");
    }
}
