/*
 * A checked exception that can wrap another exception, used by MultipartUploader for request
 * failures.
 */
package com.galbevel.lib.exception;

public class NetworkException extends Exception {
    public NetworkException() {
        
    }

    public NetworkException (Exception e) {
        super(e);
    }

    private int errorCode = -1;
}
