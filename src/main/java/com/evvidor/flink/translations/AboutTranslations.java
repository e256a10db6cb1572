/*
 * Exposes the about-section texts as static accessors. Each one hands a dotted translation key,
 * the matching Android string resource id and the caller's Context to the inherited
 * Translations.spanned, and returns its CharSequence unchanged. No state is held here, so the
 * accessors can be called in any order.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

public class AboutTranslations extends Translations {
    public static CharSequence about(Context context) {
        return spanned("app_translations.about.about", R.string.app_translations_about_about, context);
    }

    public static CharSequence copyright(Context context) {
        return spanned("app_translations.about.copyright", R.string.app_translations_about_copyright, context);
    }

    public static CharSequence version(Context context) {
        return spanned("app_translations.about.version", R.string.app_translations_about_version, context);
    }

    public static CharSequence build(Context context) {
        return spanned("app_translations.about.build", R.string.app_translations_about_build, context);
    }

    /**
     * Named in upper case, unlike its siblings, while the key segment is lower-case
     * lia_customer_no; callers must use the method name exactly as written.
     */
    public static CharSequence LIA_CUSTOMER_NO(Context context) {
        return spanned("app_translations.about.lia_customer_no", R.string.app_translations_about_lia_customer_no, context);
    }

    public static CharSequence privatePolicyLabel(Context context) {
        return spanned("app_translations.about.private_policy", R.string.app_translations_about_private_policy, context);
    }

    /**
     * The key ends in link_txt but the resource is named private_policy_linktxt, so neither name
     * can be derived from the other mechanically.
     */
    public static CharSequence privatePolicyLinkTxt(Context context) {
        return spanned("app_translations.about.private_policy_link_txt", R.string.app_translations_about_private_policy_linktxt, context);
    }

    public static CharSequence privatePolicyLink(Context context) {
        return spanned("app_translations.about.private_policy_link", R.string.app_translations_about_private_policy_link, context);
    }
}
