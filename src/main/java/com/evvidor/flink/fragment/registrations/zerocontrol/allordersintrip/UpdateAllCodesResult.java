package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

/**
 * The private constructor means only Success and Error can extend this type. Every result is one
 * of the two.
 */
public abstract class UpdateAllCodesResult {
    private UpdateAllCodesResult() {
    }

    public static final class Success extends UpdateAllCodesResult {
    }

    public static final class Error extends UpdateAllCodesResult {

        /**
         * The failure passed to the constructor, kept as given.
         */
        public Exception exception;

        public Error(Exception exception) {
            this.exception = exception;
        }
    }
}
