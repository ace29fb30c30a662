/*
 * Stores the GrpcClient given to the constructor Lombok generates for the field.
 */
package com.jalrenor.apptrust.client.build;

import com.jalrenor.apptrust.client.grpc.GrpcClient;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BuildClientImpl implements BuildClient {
    private final GrpcClient grpcClient;
}
