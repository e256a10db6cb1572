/*
 * Provides the locator texts, from list headings and update prompts to contact labels and the
 * seven weekday names. Each accessor takes no arguments and calls the inherited one-argument
 * spanned with only a locator key. No Context or string resource id is involved, and a caller
 * cannot supply one.
 */
package com.evvidor.flink.translations;

public class LocatorTranslations extends Translations {
	public static CharSequence serviceCenters() {
		return spanned("app_translations.locator.service_centers");
	}

	public static CharSequence nearestCenter() {
		return spanned("app_translations.locator.nearest_center");
	}

	public static CharSequence completeList() {
		return spanned("app_translations.locator.complete_list");
	}

	public static CharSequence updateList() {
		return spanned("app_translations.locator.update_list");
	}

	/**
	 * update_list and confirm_update_list are separate keys, so each text is translated on its
	 * own.
	 */
	public static CharSequence confirmUpdateList() {
		return spanned("app_translations.locator.confirm_update_list");
	}

	public static CharSequence serviceCentersIsUpdated() {
		return spanned("app_translations.locator.service_centers_is_updated");
	}

	public static CharSequence address() {
		return spanned("app_translations.locator.address");
	}

	public static CharSequence navigateToTheCenter() {
		return spanned("app_translations.locator.navigate_to_the_center");
	}

	public static CharSequence mainPhone() {
		return spanned("app_translations.locator.main_phone");
	}

	public static CharSequence altPhone() {
		return spanned("app_translations.locator.alt_phone");
	}

	public static CharSequence mobilePhone() {
		return spanned("app_translations.locator.mobile_phone");
	}

	public static CharSequence sendEmail() {
		return spanned("app_translations.locator.send_email");
	}

	public static CharSequence openHours() {
		return spanned("app_translations.locator.open_hours");
	}

	/**
	 * Each weekday is its own method, starting with Sunday. Nothing here maps a day number to a
	 * name, so a caller doing that must pick the method itself.
	 */
	public static CharSequence sunday() {
		return spanned("app_translations.locator.sunday");
	}

	public static CharSequence monday() {
		return spanned("app_translations.locator.monday");
	}

	public static CharSequence tuesday() {
		return spanned("app_translations.locator.tuesday");
	}

	public static CharSequence wednesday() {
		return spanned("app_translations.locator.wednesday");
	}

	public static CharSequence thursday() {
		return spanned("app_translations.locator.thursday");
	}

	public static CharSequence friday() {
		return spanned("app_translations.locator.friday");
	}

	public static CharSequence saturday() {
		return spanned("app_translations.locator.saturday");
	}
}
