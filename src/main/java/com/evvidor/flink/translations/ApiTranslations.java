/*
 * Groups the API and connectivity messages. Methods that take a Context use the three-argument
 * spanned overload with a string resource id. The api_error_110 to 112 and gcm_error accessors
 * pass only the key to the one-argument overload, so no resource id goes with them. The two
 * device-bound messages add a varargs array that is forwarded to a four-argument overload.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class ApiTranslations extends Translations {
	public static CharSequence apiError100(Context context) {
		return spanned("app_translations.api.api_error_100", R.string.app_translations_api_api_error_100, context);
	}

	public static CharSequence apiError101(Context context) {
		return spanned("app_translations.api.api_error_101", R.string.app_translations_api_api_error_101, context);
	}

	/**
	 * From here through the gcm_error methods no Context is taken. Moving one of them to a
	 * resource-backed text means adding a Context parameter and an R.string entry, which changes
	 * every call site.
	 */
	public static CharSequence apiError110() {
		return spanned("app_translations.api.api_error_110");
	}

	public static CharSequence apiError111() {
		return spanned("app_translations.api.api_error_111");
	}

	public static CharSequence apiError112() {
		return spanned("app_translations.api.api_error_112");
	}

	public static CharSequence gcmErrorAccountMissing() {
		return spanned("app_translations.api.gcm_error_account_missing");
	}

	public static CharSequence gcmErrorAuthenticationFailed() {
		return spanned("app_translations.api.gcm_error_authentication_failed");
	}

	public static CharSequence gcmErrorInvalidParameters() {
		return spanned("app_translations.api.gcm_error_invalid_parameters");
	}

	public static CharSequence gcmErrorInvalidSender() {
		return spanned("app_translations.api.gcm_error_invalid_sender");
	}

	public static CharSequence gcmErrorPhoneRegistrationError() {
		return spanned("app_translations.api.gcm_error_phone_registration_error");
	}

	public static CharSequence errorInvalidParameterEntered(Context context) {
		return spanned("app_translations.api.error_invalid_parameter_entered", R.string.app_translations_api_error_invalid_parameter_entered, context);
	}

	/**
	 * Returned as a CharSequence like the errors around it; a caller that needs a String must
	 * convert it.
	 */
	public static CharSequence hintEmptyHostName(Context context) {
		return spanned("app_translations.api.hint_empty_host_name", R.string.app_translations_api_hint_empty_host_name, context);
	}

	public static CharSequence errorTurnOnModem(Context context) {
		return spanned("app_translations.api.error_turn_on_modem", R.string.app_translations_api_error_turn_on_modem, context);
	}

	public static CharSequence errorNoConnection(Context context) {
		return spanned("app_translations.api.error_no_connection", R.string.app_translations_api_error_no_connection, context);
	}

	public static CharSequence errorApprovalInterrupted(Context context) {
		return spanned("app_translations.api.error_approval_interrupted", R.string.app_translations_api_error_approval_interrupted, context);
	}

	public static CharSequence errorRequiredValue(Context context) {
		return spanned("app_translations.api.error_required_value", R.string.app_translations_api_error_required_value, context);
	}

	public static CharSequence errorSignature(Context context) {
		return spanned("app_translations.api.error_signature", R.string.app_translations_api_error_signature, context);
	}

	public static CharSequence errorBarcodeValue(Context context) {
		return spanned("app_translations.api.error_barcode_value", R.string.app_translations_api_error_barcode_value, context);
	}

	/**
	 * args is forwarded untouched to spanned. Calling with no extra arguments passes an empty
	 * array, not null.
	 */
	public static CharSequence messageDeviceWasBound(Context context, Object... args) {
		return spanned("app_translations.api.message_device_was_bound", R.string.app_translations_api_message_device_was_bound, context, args);
	}

	/**
	 * Same shape as messageDeviceWasBound, but with the temperature key and resource; args is
	 * passed straight through.
	 */
	public static CharSequence messageTemperatureDeviceWasBound(Context context, Object... args) {
		return spanned("app_translations.api.message_temperature_device_was_bound", R.string.app_translations_api_message_temperature_device_was_bound, context, args);
	}
}
