// Stand-in for the maker's library: the caller's source of the current tenant.
package org.jfrog.access.multitenant;

public interface TenantContextProvider {
    /**
     * The current tenant id, or null when there is none.
     */
    String getTenantId();
}
