/*
 * Checked exception for HTTPS certificate problems, built on BaseFlinkException with the same four
 * constructor forms for message and cause.
 */
package com.evvidor.flink.api;

/**
 * Třída výjimky při problému s HTTPS certifikátem.
 */
public class HttpsCertifikatException extends BaseFlinkException {

    public HttpsCertifikatException() {
        super();
    }

    public HttpsCertifikatException(final String message) {
        super(message);
    }

    public HttpsCertifikatException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public HttpsCertifikatException(Throwable cause) {
        super(cause);
    }

    /**
     * Extends the message built by BaseFlinkException by appending the cause's message when a
     * cause exists.
     */
    @Override
    public String getMessage() {
        if (getCause() != null) {
            return super.getMessage() + "\nCause: " + getCause().getMessage();
        } else {
            return super.getMessage();
        }
    }
}
