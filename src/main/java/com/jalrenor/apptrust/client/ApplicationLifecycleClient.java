/*
 * Top-level client contract: a ping that reports reachability as a boolean, close to stop the
 * client, and accessors for five sub-clients.
 */
package com.jalrenor.apptrust.client;

import com.jalrenor.apptrust.client.activityLog.ActivityLogClient;
import com.jalrenor.apptrust.client.application.ApplicationClient;
import com.jalrenor.apptrust.client.build.BuildClient;
import com.jalrenor.apptrust.client.imports.ImportClient;
import com.jalrenor.apptrust.client.packages.PackagesClient;

/**
 * The Application Lifecycle client.
 */
public interface ApplicationLifecycleClient {
    void close();

    void init();

    /**
     * Tests show false, not an exception, for refused connections, 500s, repeated 401s and calls
     * after close.
     */
    boolean ping();

    ApplicationClient applicationClient();

    ImportClient importClient();

    ActivityLogClient activityLogClient();

    BuildClient buildClient();

    PackagesClient packagesClient();
}
