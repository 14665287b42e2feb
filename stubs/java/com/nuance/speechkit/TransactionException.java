/* Stand-in for the cloud speech SDK's TransactionException (the service is not reachable). */
package com.nuance.speechkit;

public class TransactionException extends Exception {
    public TransactionException(String message) {
        super(message);
    }
}
