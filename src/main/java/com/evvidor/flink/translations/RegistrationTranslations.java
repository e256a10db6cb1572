/*
 * Groups the registration screen texts into static nested classes, one per tab or dialog, and
 * every method returns a CharSequence from the spanned helper that RegistrationTranslations
 * inherits. The nested classes do not extend Translations; they call spanned unqualified because a
 * nested class sees the static members its enclosing class inherits. Two call forms are mixed,
 * sometimes inside one nested class: a key alone, or a key plus a string resource id and a
 * Context, so check each signature before assuming a Context is needed. Keys mostly sit under
 * app_translations.registration, but several nested classes read other top-level sections.
 */
package com.evvidor.flink.translations;

import android.content.Context;

import com.evvidor.flink.R;

/**
 * Declares only nested classes; its role is to supply the inherited spanned helper to them through
 * the enclosing scope.
 */
public class RegistrationTranslations extends Translations {
    public static class GeneralTranslations {
        /**
         * The resource id here is the key with dots turned into underscores, a pattern several
         * resource ids further down do not follow.
         */
        public static CharSequence dellaesButton(final Context context) {
            return spanned("app_translations.registration.general.btn_done_dellaes", R.string.app_translations_registration_general_btn_done_dellaes, context);
        }
    }

    /**
     * Every photo tab text is looked up by key alone, with no resource id or Context.
     */
    public static class PhotosTabTranslations {
        public static CharSequence newPhotoButton() {
            return spanned("app_translations.registration.photos_tab.new_photo_button");
        }

        public static CharSequence deletePhotoButton() {
            return spanned("app_translations.registration.photos_tab.delete_photo_button");
        }

        /**
         * Taking a photo, choosing a photo and choosing a document scan are three separate keys.
         */
        public static CharSequence dialogTakePhoto() {
            return spanned("app_translations.registration.photos_tab.dialog_take_photo");
        }

        public static CharSequence dialogChoosePhoto() {
            return spanned("app_translations.registration.photos_tab.dialog_choose_photo");
        }

        /**
         * The method name says ChooseDocumentScan while the key ends in dialog_documentscan.
         */
        public static CharSequence dialogChooseDocumentScan() {
            return spanned("app_translations.registration.photos_tab.dialog_documentscan");
        }

        /**
         * The delete and rotate confirmations come next, then three error texts whose snake_case
         * method names match their key endings.
         */
        public static CharSequence confirmPhotoDeleting() {
            return spanned("app_translations.registration.photos_tab.confirm_photo_deleting");
        }

        public static CharSequence confirmRotateImage() {
            return spanned("app_translations.registration.photos_tab.confirm_rotate_image");
        }
        
        public static CharSequence error_creating_image() {
            return spanned("app_translations.registration.photos_tab.error_creating_image");
        }

        public static CharSequence error_selecting_image() {
            return spanned("app_translations.registration.photos_tab.error_selecting_image");
        }

        public static CharSequence no_image_for_upload() {
            return spanned("app_translations.registration.photos_tab.no_image_for_upload");
        }

    }

    /**
     * Although nested in RegistrationTranslations, these keys live under
     * app_translations.worklist, not under app_translations.registration.
     */
    public static class WorklistTabTranslations {
        public static CharSequence getButton() {
            return spanned("app_translations.worklist.getbutton");
        }

        public static CharSequence cancelButton() {
            return spanned("app_translations.worklist.cancelbutton");
        }


    }

    /**
     * scanButton and manualButton also exist in ScanBarcodesTranslations and
     * ZeroControlTabTranslations under different keys, so the nested class a caller picks decides
     * which text appears.
     */
    public static class ScanReceiveStopsTranslations {
        public static CharSequence scanButton() {
            return spanned("app_translations.registration.scan_receivestops_tab.scan_button");
        }

        public static CharSequence manualButton() {
            return spanned("app_translations.registration.scan_receivestops_tab.manual_button");
        }
        
        public static CharSequence checkBox() {
            return spanned("app_translations.registration.scan_receivestops_tab.checkbox");
        }

    }

    public static class ScanBarcodesTranslations {
        public static CharSequence scanButton() {
            return spanned("app_translations.registration.scan_barcodes_tab.scan_button");
        }

        public static CharSequence manualButton() {
            return spanned("app_translations.registration.scan_barcodes_tab.manual_button");
        }
        /**
         * This key is distinct from the clear_barcodes_message key in ZeroControlTabTranslations,
         * so the two clear prompts can have different wording.
         */
        public static CharSequence clearBarcodesMessage() {
            return spanned("app_translations.registration.scan_barcodes_tab.clear_barcodes_message");
        }

        public static CharSequence clearButton() {
            return spanned("app_translations.registration.scan_barcodes_tab.clear_button");
        }

        /**
         * Only this method in the class takes a Context; its resource id reads
         * scanbarcodes_barcode_not_present, which does not follow the key path
         * scan_barcodes_tab.barcode_not_present, so find the resource by the id shown here rather
         * than by converting the key.
         */
        public static CharSequence barcodeNotPresent(final Context context) {
            return spanned("app_translations.registration.scan_barcodes_tab.barcode_not_present", R.string.app_translations_registration_scanbarcodes_barcode_not_present, context);
        }

    }

    /**
     * A single key-only scan label, read from the scan_gotoorder_tab section.
     */
    public static class ScanGotoOrdersTranslations {
        public static CharSequence scanButton() {
            return spanned("app_translations.registration.scan_gotoorder_tab.scan_button");
        }
    }

    /**
     * The scan label sits under app_translations.registration.scan_barcode_tab, while the four
     * geofence texts read keys under app_translations.geofence and pass resource ids named
     * registration_scanbarcode_geofence, so key and resource names differ in shape.
     */
    public static class ScanBarcodeTabTranslations {
        public static CharSequence scanButton() {
            return spanned("app_translations.registration.scan_barcode_tab.scan_button");
        }

        public static CharSequence geofence_outside_area_title(final Context context) {
            return spanned("app_translations.geofence.outside_area_title", R.string.app_translations_registration_scanbarcode_geofence_title, context);
        }

        public static CharSequence geofence_cancel(final Context context) {
            return spanned("app_translations.geofence.cancel", R.string.app_translations_registration_scanbarcode_geofence_cancel, context);
        }

        public static CharSequence geofence_continue(final Context context) {
            return spanned("app_translations.geofence.continue", R.string.app_translations_registration_scanbarcode_geofence_continue, context);
        }

        public static CharSequence geofence_outside_area(final Context context) {
            return spanned("app_translations.geofence.outside_area", R.string.app_translations_registration_scanbarcode_geofence_outside_area, context);
        }

    }

    /**
     * Most zero control texts are key-only; reasoncode, the three not-allowed messages and
     * scanfileButton also pass a resource id and the caller's Context.
     */
    public static class ZeroControlTabTranslations {
        public static CharSequence startButton() {
            return spanned("app_translations.registration.zero_control_tab.start_button");
        }

        public static CharSequence scanButton() {
            return spanned("app_translations.registration.zero_control_tab.scan_button");
        }

        public static CharSequence manualButton() {
            return spanned("app_translations.registration.zero_control_tab.manual_button");
        }

        public static CharSequence clearButton() {
            return spanned("app_translations.registration.zero_control_tab.clear_button");
        }

        public static CharSequence addButton() {
            return spanned("app_translations.registration.zero_control_tab.add_button");
        }

        public static CharSequence skipButton() {
            return spanned("app_translations.registration.zero_control_tab.skip_button");
        }

        public static CharSequence continueButton() {
            return spanned("app_translations.registration.zero_control_tab.continue_button");
        }

        public static CharSequence endButton() {
            return spanned("app_translations.registration.zero_control_tab.end_button");
        }

        public static CharSequence scanned() {
            return spanned("app_translations.registration.zero_control_tab.scanned");
        }

        public static CharSequence reasoncode(final Context context) {
            return spanned("app_translations.registration.zero_control_tab.reasoncode", R.string.app_translations_registration_zero_control_tab_reasoncode, context);
        }

        public static CharSequence completed() {
            return spanned("app_translations.registration.zero_control_tab.completed");
        }

        public static CharSequence manuallyEntered() {
            return spanned("app_translations.registration.zero_control_tab.manually_entered");
        }

        public static CharSequence newBarcodeAdded() {
            return spanned("app_translations.registration.zero_control_tab.new_barcode_added");
        }

        public static CharSequence addNewBarcodeMessage() {
            return spanned("app_translations.registration.zero_control_tab.add_new_barcode_message");
        }

        public static CharSequence allBarcodesScannedMessage() {
            return spanned("app_translations.registration.zero_control_tab.all_barcodes_scanned_message");
        }

        public static CharSequence clearBarcodesMessage() {
            return spanned("app_translations.registration.zero_control_tab.clear_barcodes_message");
        }

        /**
         * The larger_number_message key is separate from barcode_larger_count_not_allowed further
         * down, which is the one paired with a resource id.
         */
        public static CharSequence largerNumberMessage() {
            return spanned("app_translations.registration.zero_control_tab.larger_number_message");
        }

        public static CharSequence manualBarcodeMessage() {
            return spanned("app_translations.registration.zero_control_tab.manual_barcode_message");
        }

        public static CharSequence containAddLargeSmallWarningMessage() {
            return spanned("app_translations.registration.zero_control_tab.contain_add_large_small_warning_message");
        }

        /**
         * The method name says AlreadyScanned but the key ends in barcode_scanned_message.
         */
        public static CharSequence barcodeAlreadyScannedMessage() {
            return spanned("app_translations.registration.zero_control_tab.barcode_scanned_message");
        }

        public static CharSequence barcodeUnknownMessage() {
            return spanned("app_translations.registration.zero_control_tab.barcode_unknown_message");
        }

        public static CharSequence barcodeAddingNotAllowed(final Context context) {
            return spanned("app_translations.registration.zero_control_tab.barcode_adding_not_allowed", R.string.app_translations_registration_zero_control_tab_barcode_adding_not_allowed, context);
        }

        public static CharSequence barcodeLargerCountNotAllowed(final Context context) {
            return spanned("app_translations.registration.zero_control_tab.barcode_larger_count_not_allowed", R.string.app_translations_registration_zero_control_tab_barcode_larger_count_not_allowed, context);
        }

        public static CharSequence barcodeSmallerCountNotAllowed(final Context context) {
            return spanned("app_translations.registration.zero_control_tab.barcode_smaller_count_not_allowed", R.string.app_translations_registration_zero_control_tab_barcode_smaller_count_not_allowed, context);
        }

        /**
         * The resource id drops the _tab segment present in the key, reading
         * zero_control_scanfile_button.
         */
        public static CharSequence scanfileButton(final Context context) { 
            return spanned("app_translations.registration.zero_control_tab.scanfile_button", R.string.app_translations_registration_zero_control_scanfile_button, context);
        }
    }

    /**
     * hint, notPresent and precaution are key-only, while the QR text and the four not-present
     * confirmation texts also pass a resource id and Context.
     */
    public static class SignatureTabTranslations {
        public static CharSequence hint() {
            return spanned("app_translations.registration.signature_tab.hint");
        }

        public static CharSequence notPresent() {
            return spanned("app_translations.registration.signature_tab.not_present");
        }

        public static CharSequence precaution() {
            return spanned("app_translations.registration.signature_tab.precaution");
        }

        /**
         * The method is named qrKode but the key's last segment is just qr.
         */
        public static CharSequence qrKode(final Context context) {
            return spanned("app_translations.registration.signature_tab.qr", R.string.app_translations_registration_signature_tab_qr, context);
        }
        
        /**
         * The four confirmNotPresent methods share the key stem notpresent_confirm_ and differ
         * only in the ending: negative_button, positive_button, title and message.
         */
        public static CharSequence confirmNotPresent_NegativeButton(final Context context){ 
            return spanned("app_translations.registration.signature_tab.notpresent_confirm_negative_button", 
                    R.string.app_translations_registration_signature_tab_notpresent_confirm_negative_button, context);
        }

        public static CharSequence confirmNotPresent_PositiveButton(final Context context){
            return spanned("app_translations.registration.signature_tab.notpresent_confirm_positive_button", 
                    R.string.app_translations_registration_signature_tab_notpresent_confirm_positive_button, context);
        }

        public static CharSequence confirmNotPresent_Title(final Context context){
            return spanned("app_translations.registration.signature_tab.notpresent_confirm_title",
                    R.string.app_translations_registration_signature_tab_notpresent_confirm_title, context);
        }

        public static CharSequence confirmNotPresent_Message(final Context context){
            return spanned("app_translations.registration.signature_tab.notpresent_confirm_message",
                    R.string.app_translations_registration_signature_tab_notpresent_confirm_message, context);
        }
    }

    /**
     * Both video tab texts are error messages looked up by key alone.
     */
    public static class VideoTabTranslations {
        public static CharSequence errorVideoNotFound() {
            return spanned("app_translations.registration.video_tab.error_video_not_found");
        }

        public static CharSequence errorVideoUnexpected() {
            return spanned("app_translations.registration.video_tab.error_video_unexpected");
        }
    }

    /**
     * Keys here sit under app_translations.zerocontrolms, outside the registration section. Method
     * names and key endings are spelled differently, for example errorSerienrScanned reads
     * error_serienoscanned, so match them by the key string rather than the name.
     */
    public static class zeroControlMSTranslations {
        public static CharSequence errorCustomerScanned() { return spanned("app_translations.zerocontrolms.error_customerscanned"); }

        public static CharSequence errorSerienrScanned() { return spanned("app_translations.zerocontrolms.error_serienoscanned"); }

        public static CharSequence errorLabelnrScanned() { return spanned("app_translations.zerocontrolms.error_labelnoscanned"); }

        public static CharSequence errorSaekkenrSerienrIkkeEntydig() { return spanned("app_translations.zerocontrolms.error_saekkenoserienoambiguous"); }

        public static CharSequence errorSaekkenrSerienrCustomerUkendt() { return spanned("app_translations.zerocontrolms.error_saekkenoserienocustomerunknown"); }

    }

    /**
     * Each of the three confirm dialog classes gives a header and a body, read from the top-level
     * confirmdelete_dialog, confirmok_dialog and confirmcancel_dialog sections.
     */
    public static class confirmDeleteTranslations {
        public static CharSequence header() {
            return spanned("app_translations.confirmdelete_dialog.header");
        }
        public static CharSequence body() {
            return spanned("app_translations.confirmdelete_dialog.body");
        }
    }

    /**
     * Same header and body pattern, with keys under confirmok_dialog.
     */
    public static class confirmOkTranslations {
        public static CharSequence header() {
            return spanned("app_translations.confirmok_dialog.header");
        }
        public static CharSequence body() {
            return spanned("app_translations.confirmok_dialog.body");
        }
    }

    /**
     * Same header and body pattern, with keys under confirmcancel_dialog.
     */
    public static class confirmCancelTranslations {
        public static CharSequence header() {
            return spanned("app_translations.confirmcancel_dialog.header");
        }
        public static CharSequence body() {
            return spanned("app_translations.confirmcancel_dialog.body");
        }
    }
}
