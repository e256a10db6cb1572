/*
 * Closed result type: the private constructor limits subclasses to the nested Success and Error,
 * and Error carries the exception behind the failure.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.files;

public abstract class UpdateAllCodesResult {
    private UpdateAllCodesResult() {
    }

    public static final class Success extends UpdateAllCodesResult {
        public Success() {
            super();
        }
    }

    public static final class Error extends UpdateAllCodesResult {
        public Exception exception;

        public Error(Exception e) {
            this.exception = e;
        }
    }
}
