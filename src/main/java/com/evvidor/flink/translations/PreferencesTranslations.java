/*
 * Groups the preference-screen texts into static nested classes per section (general, navigation,
 * compartment clearing, administrator and scanner), plus the top-level preferences title. The
 * nested classes do not extend Translations, yet they call spanned unqualified because a nested
 * class sees the static members its enclosing class inherits. Each accessor passes a preferences
 * key, its string resource id and the Context to the three-argument overload and returns the
 * CharSequence as is.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class PreferencesTranslations extends Translations {

	public static CharSequence preferences(Context context) {
		return spanned("app_translations.preferences.preferences", R.string.app_translations_preferences_preferences, context);
	}

	/**
	 * Shares its simple name with the top-level GeneralTranslations in this package. Code outside
	 * this file must write PreferencesTranslations.GeneralTranslations to reach this one.
	 */
	public static class GeneralTranslations {
		public static CharSequence general(Context context) {
			return spanned("app_translations.preferences.general.general", R.string.app_translations_preferences_general_general, context);
		}

		/**
		 * Summary and title are separate keys and resources, each fetched by its own call.
		 */
		public static CharSequence liaAddressSummary(Context context) {
			return spanned("app_translations.preferences.general.lia_address_summary", R.string.app_translations_preferences_general_lia_address_summary, context);
		}

		public static CharSequence liaAddressTitle(Context context) {
			return spanned("app_translations.preferences.general.lia_address_title", R.string.app_translations_preferences_general_lia_address_title, context);
		}

		public static CharSequence errorLogSummary(Context context) {
			return spanned("app_translations.preferences.general.error_log_summary", R.string.app_translations_preferences_general_error_log_summary, context);
		}

		public static CharSequence errorLogTitle(Context context) {
			return spanned("app_translations.preferences.general.error_log_title", R.string.app_translations_preferences_general_error_log_title, context);
		}
	}

	public static class NavigationTranslations {
		public static CharSequence navigation(Context context) {
			return spanned("app_translations.preferences.navigation.navigation", R.string.app_translations_preferences_navigation_navigation, context);
		}

		public static CharSequence defaultNavigationSummary(Context context) {
			return spanned("app_translations.preferences.navigation.default_navigation_summary", R.string.app_translations_preferences_navigation_default_navigation_summary, context);
		}

		public static CharSequence defaultNavigationTitle(Context context) {
			return spanned("app_translations.preferences.navigation.default_navigation_title", R.string.app_translations_preferences_navigation_default_navigation_title, context);
		}

		/**
		 * Named in upper case, unlike the accessors above, though the key is lower-case
		 * google_navigation; the two BRILABEX methods below follow the same pattern.
		 */
		public static CharSequence GOOGLE_NAVIGATION(Context context) {
			return spanned("app_translations.preferences.navigation.google_navigation", R.string.app_translations_preferences_navigation_google_navigation, context);
		}

		public static CharSequence BRILABEX_NAVIGATION(Context context) {
			return spanned("app_translations.preferences.navigation.brilabex_navigation", R.string.app_translations_preferences_navigation_brilabex_navigation, context);
		}

		public static CharSequence BRILABEX_TRUCK_NAVIGATION(Context context) {
			return spanned("app_translations.preferences.navigation.brilabex_truck_navigation", R.string.app_translations_preferences_navigation_brilabex_truck_navigation, context);
		}
	}

	/**
	 * Named ClearCompartmentTranslations, but its keys sit under preferences.compartment, with no
	 * clear segment.
	 */
	public static class ClearCompartmentTranslations {
		public static CharSequence clear(Context context) {
			return spanned("app_translations.preferences.compartment.clear", R.string.app_translations_preferences_compartment_clear, context);
		}

		public static CharSequence clearbody(Context context) {
			return spanned("app_translations.preferences.compartment.clearbody", R.string.app_translations_preferences_compartment_clearbody, context);
		}
	}

	/**
	 * Methods here are static final, which only forbids hiding them in a subclass. They start with
	 * capitals, while their key segments are the same words in lower case, such as categorytitle.
	 */
	public static class AdministratorTranslations {
		public static final CharSequence CategoryTitle(Context context) {
			return spanned("app_translations.preferences.administrator.categorytitle", R.string.app_translations_preferences_administrator_categorytitle, context);
		}

		public static final CharSequence MenuTitle(Context context) {
			return spanned("app_translations.preferences.administrator.menutitle", R.string.app_translations_preferences_administrator_menutitle, context);
		}

		public static final CharSequence DialogTitle(Context context) {
			return spanned("app_translations.preferences.administrator.dialogtitle", R.string.app_translations_preferences_administrator_dialogtitle, context);
		}

		public static final CharSequence DialogText(Context context) {
			return spanned("app_translations.preferences.administrator.dialogtext", R.string.app_translations_preferences_administrator_dialogtext, context);
		}
	}

	/**
	 * This scanner key is preferences.scanner.scanner, distinct from the general.scanner key used
	 * by the top-level GeneralTranslations.scanner.
	 */
	public static class ScannerTranslations {
		public static final CharSequence scanner(Context context) {
			return spanned("app_translations.preferences.scanner.scanner", R.string.app_translations_preferences_scanner_scanner, context);
		}

		/**
		 * The suffix setting's summary and title come from two keys, register_suffix_summary and
		 * register_suffix_title.
		 */
		public static final CharSequence registerSuffixSummary(Context context) {
			return spanned("app_translations.preferences.scanner.register_suffix_summary", R.string.app_translations_preferences_scanner_register_suffix_summary, context);
		}

		public static final CharSequence registerSuffixTitle(Context context) {
			return spanned("app_translations.preferences.scanner.register_suffix_title", R.string.app_translations_preferences_scanner_register_suffix_title, context);
		}
	}
}
