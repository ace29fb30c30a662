/*
 * Minimal runnable client: it builds with a random-UUID token provider and takes the router port
 * from the first argument, then prints the ping result and an application client and closes the
 * client.
 */
package com.jalrenor.apptrust.client.example;

import com.jalrenor.apptrust.client.ApplicationLifecycleClient;
import com.jalrenor.apptrust.client.ApplicationLifecycleClientBuilderImpl;
import com.jalrenor.apptrust.client.model.TokenInfoModel;

import java.util.UUID;

/**
 * The README's example: pings the router on the port given as the argument.
 */
public class Example {
    public static void main(String[] args) {
        // Token expiry is now plus expiresIn seconds in milliseconds; a missing or non-numeric
        // args[0] makes startup throw.
        ApplicationLifecycleClient client = ApplicationLifecycleClientBuilderImpl.newBuilder()
                .tokenProvider(request -> new TokenInfoModel(UUID.randomUUID().toString(),
                        System.currentTimeMillis() + request.getExpiresIn() * 1000))
                .serviceId("example-service")
                .nodeId("example-node")
                .routerPort(Integer.parseInt(args[0]))
                .create();
        System.out.println("ping: " + client.ping());
        System.out.println("application client: " + client.applicationClient());
        client.close();
    }
}
