/*
 * Carries an error code, an optional exception and a boolean result, which starts false for
 * callers to set.
 */
package com.evvidor.flink.utils.trapxutils;

public class TrapXUtilsResult {
	public TrapXUtilsErrors.ErrorCode errorCode;
	public Exception exception;
	public boolean booleanResult;

	public TrapXUtilsResult(final TrapXUtilsErrors.ErrorCode errorCode, final Exception exception) {
		this.errorCode = errorCode;
		this.exception = exception;
		this.booleanResult = false;
	}
}
