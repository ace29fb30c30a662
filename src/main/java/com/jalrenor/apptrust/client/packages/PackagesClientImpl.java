/*
 * Keeps the GrpcClient given to the constructor Lombok generates for the final field.
 */
package com.jalrenor.apptrust.client.packages;

import com.jalrenor.apptrust.client.grpc.GrpcClient;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PackagesClientImpl implements PackagesClient {
    private final GrpcClient grpcClient;
}
