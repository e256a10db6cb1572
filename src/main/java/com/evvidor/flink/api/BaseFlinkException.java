/*
 * Base checked exception for the application, whose message also carries the cause's message.
 */
package com.evvidor.flink.api;

/**
 * Třída výjimky aplikace.
 */
public class BaseFlinkException extends Exception {

    public BaseFlinkException() {
        super();
    }

    public BaseFlinkException(String message) {
        super(message);
    }

    public BaseFlinkException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseFlinkException(Throwable cause) {
        super(cause);
    }

    /**
     * For example, message "Load failed" with a cause whose message is "timeout" gives "Load
     * failed\nCause: timeout"; without a cause only the own message is returned.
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
