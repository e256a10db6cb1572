/*
 * Supplies the texts for salary registration and allowance entry, each a CharSequence from the
 * inherited spanned helper fed only a dotted key under app_translations.salary_registration. No
 * method passes a Context or string resource id, so these can be called where no Context is
 * available, and the class keeps no state.
 */
package com.evvidor.flink.translations;

public class SalaryRegistrationTranslations extends Translations {
    public static CharSequence canNotCreateNewItem() {
        return spanned("app_translations.salary_registration.can_not_create_new_item");
    }

    public static CharSequence save() {
        return spanned("app_translations.salary_registration.save");
    }

    public static CharSequence add() {
        return spanned("app_translations.salary_registration.add");
    }

    public static CharSequence salaryRegistrationType() {
        return spanned("app_translations.salary_registration.salary_registration_type");
    }

    public static CharSequence allowanceType() {
        return spanned("app_translations.salary_registration.allowance_type");
    }

    public static CharSequence startDate() {
        return spanned("app_translations.salary_registration.start_date");
    }

    public static CharSequence stopDate() {
        return spanned("app_translations.salary_registration.stop_date");
    }

    public static CharSequence additionalNumber() {
        return spanned("app_translations.salary_registration.additional_number");
    }

    /**
     * additional_number_2 is a separate key from additional_number, and the min and max labels
     * that follow are two more independent keys.
     */
    public static CharSequence additionalNumber2() {
        return spanned("app_translations.salary_registration.additional_number_2");
    }

    public static CharSequence additionalNumberMin() {
        return spanned("app_translations.salary_registration.additional_number_min");
    }

    public static CharSequence additionalNumberMax() {
        return spanned("app_translations.salary_registration.additional_number_max");
    }

    /**
     * The edit and delete dialog labels are keyed separately from the delete confirmation texts
     * below.
     */
    public static CharSequence dialogEdit() {
        return spanned("app_translations.salary_registration.dialog_edit");
    }

    public static CharSequence dialogDelete() {
        return spanned("app_translations.salary_registration.dialog_delete");
    }

    /**
     * Deleting a salary registration and deleting an allowance use two distinct confirmation keys.
     */
    public static CharSequence salaryRegistrationDeleteConfirmation() {
        return spanned("app_translations.salary_registration.salary_registration_delete_confirmation");
    }

    public static CharSequence allowanceDeleteConfirmation() {
        return spanned("app_translations.salary_registration.allowance_delete_confirmation");
    }

    /**
     * The send confirmation and the validation error notice are separate keys, so each wording is
     * changed on its own.
     */
    public static CharSequence sendToServerConfirmation() {
        return spanned("app_translations.salary_registration.send_to_server_confirmation");
    }

    public static CharSequence notSendHasValidationErrors() {
        return spanned("app_translations.salary_registration.not_send_has_validation_errors");
    }
}
