/*
 * Turns a TrapX error code into user-facing text through the translation helpers; each of the four
 * codes has its own translated message.
 */
package com.evvidor.flink.utils.trapxutils;

import android.content.Context;

import com.evvidor.flink.translations.TrapXUtilErrorsTranslations;

public class TrapXUtilsErrors {
	public static CharSequence getErrorText(final Context context, final ErrorCode errorCode) {
		CharSequence message;
		switch (errorCode) {
			case ok:
				message = TrapXUtilErrorsTranslations.ok(context);
				break;
			case databaseError:
				message = TrapXUtilErrorsTranslations.databaseError(context);
				break;
			case generalError:
				message = TrapXUtilErrorsTranslations.generalError(context);
				break;
			case deliveriesOnDifferentPrograms:
				message = TrapXUtilErrorsTranslations.deliveriesOnDifferentPrograms(context);
				break;
			// Reached only by a code without a case above; it returns fixed English text rather
			// than a translation.
			default:
				message = "Unknown error";
		}

		return message;
	}

	public enum ErrorCode {
		ok,
		databaseError,
		generalError,
		deliveriesOnDifferentPrograms,
	}
}
