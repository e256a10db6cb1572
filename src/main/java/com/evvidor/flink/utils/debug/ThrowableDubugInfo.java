/*
 * Formats a throwable and its cause chain as text in a layout similar to printStackTrace, with one
 * line per frame.
 */
package com.evvidor.flink.utils.debug;

public class ThrowableDubugInfo {
    /**
     * Returns a message containing the throwable stacktrace, and causes.
     * @param t throwable
     * @return text message with throwable info
     */
    public static String createThrowableDubugInfo(Throwable t) {
        try {
            StringBuilder output = new StringBuilder();
            getStackTrace(t, output);
            return output.toString();
        } catch (Throwable th) {
            // Any failure while formatting, such as one from an overriding toString, returns null
            // instead of throwing.
            return null;
        }
    }

    private static void getStackTrace(Throwable t, StringBuilder stringBuilder) {

        if (t == null || stringBuilder == null) {
            return;
        }

        // A non-empty builder means an outer throwable was already written, so this one is
        // labelled as a cause.
        if (stringBuilder.length() > 0) {
            stringBuilder.append("\nCaused by: ");
        }

        stringBuilder.append(t);
        for (StackTraceElement stackTraceElement : t.getStackTrace()) {
            stringBuilder.append("\n    at ").append(stackTraceElement);
        }

        // Recursion ends when getCause returns null.
        getStackTrace(t.getCause(), stringBuilder);
    }
}
