/*
 * Supplies the logon and logoff texts. Only logon, logoff and logoffFailedNoStoreData take a
 * Context and pass a string resource id to the three-argument spanned. Every other accessor passes
 * just its logon key to the one-argument overload.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class LogonTranslations extends Translations {
	public static CharSequence logon(Context context) {
		return spanned("app_translations.logon.logon", R.string.app_translations_logon_logon, context);
	}

	public static CharSequence logoff(Context context) {
		return spanned("app_translations.logon.logoff", R.string.app_translations_logon_logoff, context);
	}

	public static CharSequence reenterPassword() {
		return spanned("app_translations.logon.reenter_password");
	}

	/**
	 * Uses an underscore, session_restored, unlike its camelCase siblings; call it by that name.
	 */
	public static CharSequence session_restored() {
		return spanned("app_translations.logon.session_restored");
	}

	public static CharSequence userName() {
		return spanned("app_translations.logon.user_name");
	}

	public static CharSequence password() {
		return spanned("app_translations.logon.password");
	}

	public static CharSequence group() {
		return spanned("app_translations.logon.group");
	}

	public static CharSequence vehicle() {
		return spanned("app_translations.logon.vehicle");
	}

	public static CharSequence trip() {
		return spanned("app_translations.logon.trip");
	}

	public static CharSequence date() {
		return spanned("app_translations.logon.date");
	}

	public static CharSequence vendor() {
		return spanned("app_translations.logon.vendor");
	}

	/**
	 * trailer1 and trailer2 map to the keys trailer_1 and trailer_2.
	 */
	public static CharSequence trailer1() {
		return spanned("app_translations.logon.trailer_1");
	}

	public static CharSequence trailer2() {
		return spanned("app_translations.logon.trailer_2");
	}

	public static CharSequence period() {
		return spanned("app_translations.logon.period");
	}

	/**
	 * Takes no Context, unlike logoffFailedNoStoreData below, so switching between the two at a
	 * call site changes the arguments needed.
	 */
	public static CharSequence logoffFailed() {
		return spanned("app_translations.logon.logoff_failed");
	}

	public static CharSequence logoffFailedNoStoreData(Context context) {
		return spanned("app_translations.logon.logoff_failed_no_store_data", R.string.app_translations_logon_logoff_failed_no_store_data, context);
	}

	public static CharSequence tripsNotClosed() {
		return spanned("app_translations.logon.trips_not_closed");
	}

	public static CharSequence stopsNotClosed() {
		return spanned("app_translations.logon.stops_not_closed");
	}

	/**
	 * The method name spells Rregistration while the key is salary_registration_not_send; call
	 * sites must use the method name as written.
	 */
	public static CharSequence salaryRregistrationNotSend() {
		return spanned("app_translations.logon.salary_registration_not_send");
	}

	public static CharSequence vehicleFilterHint() {
		return spanned("app_translations.logon.vehicle_filter_hint");
	}
}
