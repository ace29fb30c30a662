/*
 * Unchecked failure type of the client; the two-argument constructor keeps the underlying cause,
 * as TokenHolderTest checks.
 */
package com.jalrenor.apptrust.client.exception;

public class ApplicationLifecycleClientException extends RuntimeException {
    public ApplicationLifecycleClientException(String message) {
        super(message);
    }

    public ApplicationLifecycleClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
