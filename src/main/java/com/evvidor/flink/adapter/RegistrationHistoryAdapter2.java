/*
 * Builds the HTML rows of a registration history list and shows them in an ArrayAdapter. Static
 * factory methods wrap each Registration in a RegistrationDisplayValueWrapper. They first load the
 * translated status strings into static fields, and every wrapper reads those fields when it
 * renders. Each wrapper builds its HTML once, either at creation or on first request, and caches
 * it. getView then renders that cached HTML in a simple one-line list item. With grouping on, the
 * list starts with two bold header rows, and one combined row between them merges the Vejesedler
 * entries of all registrations by id.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.VejesedlerItemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DatetimeEntryMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TextDataDBMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TimeSpanEntryMasterDataDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.DatetimeRegDTO;
import com.evvidor.flink.api.dto.store.OrderLineRegDTO;
import com.evvidor.flink.api.dto.store.Picklist1NumRegDTO;
import com.evvidor.flink.api.dto.store.Picklist2NumRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;
import com.evvidor.flink.api.dto.store.TimeSpanRegDTO;
import com.evvidor.flink.api.dto.store.VejesedlerRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.Registration;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.translations.RegistrationHistoryTranslations;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.TimeSpanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This a new adapter for the registration history.
 */
public class RegistrationHistoryAdapter2 extends ArrayAdapter<RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper> {
    /**
     * The resource id only reaches ArrayAdapter: getView below always inflates
     * android.R.layout.simple_list_item_1 itself. Items are added later through the inherited
     * ArrayAdapter methods.
     */
    public RegistrationHistoryAdapter2(final Context context, final int resource) {
        super(context, resource);
    }

    /**
     * The given list becomes the adapter's backing data, normally the result of
     * RegistrationDisplayValueWrapper.FromRegistrations.
     */
    public RegistrationHistoryAdapter2(final Context context, final int resource, final List<RegistrationDisplayValueWrapper> items) {
        super(context, resource, items);
    }

    /**
     * Renders the wrapper at this position by reusing the recycled row if one is given. The
     * wrapper supplies its cached HTML, which is generated at this point if the wrapper was
     * created lazily. Header and combined Vejesedler rows have no Registration, so reg is null for
     * them.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final RegistrationDisplayValueWrapper val = getItem(position);
        final Registration reg = val.getRegistration();

        View v = convertView;

        // A new row is inflated only when the list has no recycled view to hand back. The parent
        // is passed with attachToRoot false so the layout params match the list.
        if (v == null) {
            final LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        final TextView textView = (TextView) v.findViewById(android.R.id.text1);
        // The display value is HTML made of b, i, small, br and font tags, so Html.fromHtml turns
        // it into styled text before it goes into the single TextView.
        textView.setText(Html.fromHtml(val.getDisplayValue()));

        // Only rows backed by a Registration with activity master data get a white background.
        // Every other row keeps whatever background the inflated or recycled view already has.
        if (reg != null && reg.activityMasterData != null) {
            v.setBackgroundColor(Color.WHITE);
        }

        return v;
    }

    /**
     * This class represents a Registration and a cache of its display value.
     */
    public static class RegistrationDisplayValueWrapper {
        /**
         * Tag string for this nested class; nothing in this class reads it.
         */
        public static final String TAG = "RegistrationHistoryAdapter2.RegistrationDisplayValueWrapper";
        /**
         * Null for the bold header rows and for the combined Vejesedler row, which are built
         * without a Registration.
         */
        private Registration _reg;
        /**
         * Cached HTML for this row. It is set either in a constructor or on the first
         * getDisplayValue call, and is never cleared afterwards.
         */
        private String _displayValue;

        /**
         * Translated labels are held statically, so every wrapper uses the values from the most
         * recent initTranslations call, including wrappers that render lazily later on.
         */
        private static String masterDataMissingString;
        private static String invalidatedString;
        private static String draftString;
        private static String addedString;
        private static String updatedString;
        private static String deletedString;
        private static String presentString;
        private static String manuallyEditedString;

        /**
         * Get the Registration from this wrapper.
         *
         * @return the Registration.
         */
        public Registration getRegistration() {
            return _reg;
        }

        /**
         * Get the display value of the Registration from this wrapper.
         *
         * @return the display value as an HTML string.
         */
        public String getDisplayValue() {
            // Lazy wrappers render here on first use. Header and combined rows always set
            // _displayValue in their constructors, so generateDisplayValue is never reached with a
            // null Registration.
            if (_displayValue == null) {
                _displayValue = generateDisplayValue(_reg);
            }

            return _displayValue;
        }

        /**
         * With lazyDisplayValue false the HTML is built now, which moves the cost of
         * generateDisplayValue from scrolling to creation time.
         */
        private RegistrationDisplayValueWrapper(final Registration reg, final boolean lazyDisplayValue) {
            this._reg = reg;

            if (!lazyDisplayValue) {
                this._displayValue = generateDisplayValue(reg);
            }
        }

        /**
         * The HTML is built at once, and only from the Vejesedler entries of this registration.
         * The result is "" when the registration has none; FromVejesedlerRegistration checks for
         * that.
         */
        private RegistrationDisplayValueWrapper(final Registration reg, final String displayValue) {
            this._reg = reg;
            this._displayValue = generateDisplayValueForVejesedler(reg);
        }

        /**
         * Builds the combined row that merges the Vejesedler entries of every given registration.
         * _reg stays null, so getView treats this row like a header.
         */
        private RegistrationDisplayValueWrapper(final List<Registration> regs, final String displayValue) {
            this._displayValue = generateDisplayValueForVejesedler(regs);
        }

        /**
         * Header row: the text is wrapped in bold tags and no Registration is attached.
         */
        private RegistrationDisplayValueWrapper(final String displayValue) {
            this._displayValue = "<b>" + displayValue + "</b>";
        }

        /**
         * Init and get a Registration wrapper from the given Registration.
         * The display value of the Registration is set immediately unless lazyDisplayValue is set.
         *
         * @param reg the Registration to use.
         * @return the Registration wrapper.
         */
        public static RegistrationDisplayValueWrapper FromRegistration(final Registration reg, final boolean lazyDisplayValue) {
            // Public entry point for a single registration. It always reloads the translated
            // labels before wrapping, so the cached strings follow the current language.
            return FromRegistration(reg, lazyDisplayValue, true);
        }

        /**
         * The initTranslations flag lets FromRegistrations load the labels once for the whole
         * batch instead of once per registration.
         */
        private static RegistrationDisplayValueWrapper FromRegistration(final Registration reg, final boolean lazyDisplayValue, boolean initTranslations) {
            if (initTranslations) {
                initTranslations();
            }

            final RegistrationDisplayValueWrapper wrappedReg = new RegistrationDisplayValueWrapper(reg, lazyDisplayValue);

            return wrappedReg;
        }

        /**
         * Wraps one registration as a Vejesedler-only row. It returns null when the registration
         * carries no Vejesedler entry, so callers must handle a null result.
         */
        private static RegistrationDisplayValueWrapper FromVejesedlerRegistration(final Registration reg, final boolean initTranslations, final String displayValue) {
            if (initTranslations) {
                initTranslations();
            }

            final RegistrationDisplayValueWrapper wrappedReg = new RegistrationDisplayValueWrapper(reg, displayValue);

            // generateDisplayValueForVejesedler(Registration) returns the literal "" when there is
            // nothing to show. The reference comparison matches that interned literal, so such a
            // registration produces null here.
            if (wrappedReg._displayValue != "") {
                return wrappedReg;
            } else {
                return null;
            }
        }

        /**
         * Batch counterpart of FromVejesedlerRegistration that builds a single merged row from all
         * registrations. Unlike that method, it does not load translations itself, because its
         * renderer uses fixed labels.
         */
        private static RegistrationDisplayValueWrapper FromVejesedlerRegistrations(final List<Registration> regs, final String displayValue) {
            final RegistrationDisplayValueWrapper wrappedReg = new RegistrationDisplayValueWrapper(regs, displayValue);

            if (wrappedReg._displayValue != "") {
                return wrappedReg;
            } else {
                return null;
            }
        }

        /**
         * Init and get a list of Registration wrappers from the given Registrations.
         * The display values of the Registrations are set immediately unless lazyDisplayValue is set.
         *
         * @param regs the Registrations to use.
         * @return the list of Registration wrappers.
         */
        public static List<RegistrationDisplayValueWrapper> FromRegistrations(final List<Registration> regs,
                                                                              final boolean lazyDisplayValue,
                                                                              final boolean groupByTypes) {
            // Labels are loaded once here, and the per-item FromRegistration calls below pass
            // false so the load is not repeated. The loop does call regs.size() and iterate it, so
            // regs must not be null.
            initTranslations();

            // The size is only a capacity hint: grouping adds three extra rows, and rows that fail
            // the filter below are dropped.
            final List<RegistrationDisplayValueWrapper> wrappedRegs = new ArrayList<>(regs.size());

            // Grouped layout: a "Vejesedler" header, one merged row with every Vejesedler entry,
            // then a "Registreringer" header that precedes the individual registration rows
            // appended by the loop.
            if (groupByTypes) {
                wrappedRegs.add(new RegistrationDisplayValueWrapper("Vejesedler"));
                wrappedRegs.add(FromVejesedlerRegistrations(regs, "Vejesedler"));

                wrappedRegs.add(new RegistrationDisplayValueWrapper("Registreringer"));
            }

            // A registration is listed if it has been sent, or, only in grouped mode, if it is
            // offline. For example, with groupByTypes false an offline, unsent registration is
            // skipped; with groupByTypes true the same registration is shown.
            for (Registration v : regs) {
                if (v.sent || (groupByTypes && v.offline)) {
                    wrappedRegs.add(FromRegistration(v, lazyDisplayValue, false));

                }
            }

            return wrappedRegs;
        }

        /**
         * Copies each label from RegistrationHistoryTranslations into the shared static fields.
         * These fields feed the status lines, the picklist and signature texts, and the
         * add/update/delete names of order-line changes.
         */
        private static void initTranslations() {
            masterDataMissingString = RegistrationHistoryTranslations.masterDataMissing();
            invalidatedString = RegistrationHistoryTranslations.invalidated();
            draftString = RegistrationHistoryTranslations.draft();
            addedString = RegistrationHistoryTranslations.added();
            updatedString = RegistrationHistoryTranslations.updated();
            deletedString = RegistrationHistoryTranslations.deleted();
            presentString = RegistrationHistoryTranslations.present();
            manuallyEditedString = RegistrationHistoryTranslations.manuallyEdited();
        }

        /**
         * Builds the full HTML for one registration. Output order is: bold activity description,
         * small date and time, optional red invalidated and draft lines, then every
         * additional-info section from fillAdditionalInfo. reg must not be null, and reg.datetime
         * must be set whenever master data exists.
         */
        private static String generateDisplayValue(final Registration reg) {
            final StringBuilder sb = new StringBuilder();
            final OctivityMasterDataDTO activity = reg.activityMasterData;
            final Trip trip = reg.tripObj;
            // The trip, stop and order additional-info maps are collected once so that every
            // header template in fillAdditionalInfo can be resolved against them. Each map is null
            // when its object is missing.
            final Map<String, String> tripAdditionalInfo = trip != null ? trip.getAdditionalInfo() : null;
            final Stop stop = reg.stop;
            final Map<String, String> stopAdditionalInfo = stop != null ? stop.getAdditionalInfo() : null;
            final Order order = reg.order;
            final Map<String, String> orderAdditionalInfo;
            final List<OrderLineDTO> orderLines;
            // Order lines are needed later to look up titles for order-line registrations. Without
            // an order, both values stay null and those lookups return null.
            if (order != null) {
                orderLines = order.orderLines;
                orderAdditionalInfo = order.getAdditionalInfo();
            } else {
                orderAdditionalInfo = null;
                orderLines = null;
            }

            if (activity != null) {
                sb.append("<b>");
                sb.append(TranslationsDAO.getTranslationSpanned(activity.activityDescription));
                sb.append("</b>");
                sb.append("<small>");
                sb.append("<br>");
                sb.append(DesignUtils.DATE_FORMAT.format(reg.datetime));
                sb.append(" ");
                sb.append(DesignUtils.TIME_FORMAT.format(reg.datetime));

                // An invalidated registration gets a red status line under its timestamp, using
                // the translated invalidated label.
                if (reg.invalidated) {
                    sb.append("<br><font color='red'>");
                    sb.append(invalidatedString);
                    sb.append("</font>");
                }

                // The draft label is suppressed for offline registrations, so an offline draft
                // shows no red draft line. For example, draft true with offline true adds nothing
                // here.
                if (reg.draft && !reg.offline) {
                    sb.append("<br><font color='red'>");
                    sb.append(draftString);
                    sb.append("</font>");
                }

                // This is the seven-argument overload, which renders every master-data field; the
                // eight-argument one renders only Vejesedler entries.
                fillAdditionalInfo(sb, reg, activity, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo, orderLines);

                sb.append("</small>");
            } else {
                sb.append("<small>");
                sb.append("<font color='red'>");
                sb.append(masterDataMissingString);
                sb.append("</font>");
                sb.append("</small>");
            }

            return sb.toString();
        }

        /**
         * Same header layout as generateDisplayValue, minus the invalidated and draft lines. The
         * body lists only this registration's Vejesedler entries and returns "" when there are
         * none.
         */
        private static String generateDisplayValueForVejesedler(final Registration reg) {
            final StringBuilder sb = new StringBuilder();
            final OctivityMasterDataDTO activity = reg.activityMasterData;
            final Trip trip = reg.tripObj;
            final Map<String, String> tripAdditionalInfo = trip != null ? trip.getAdditionalInfo() : null;
            final Stop stop = reg.stop;
            final Map<String, String> stopAdditionalInfo = stop != null ? stop.getAdditionalInfo() : null;
            final Order order = reg.order;
            final Map<String, String> orderAdditionalInfo;
            final List<OrderLineDTO> orderLines;
            if (order != null) {
                orderLines = order.orderLines;
                orderAdditionalInfo = order.getAdditionalInfo();
            } else {
                orderAdditionalInfo = null;
                orderLines = null;
            }

            // skip if there is no vejesedler
            boolean hasVejesedler = false;
            if (reg.additionalInfoList != null) {
                for (RegistrationAdditionalInfoDTO info : reg.additionalInfoList) {
                    if (info.vejesedler != null) {
                        hasVejesedler = true;
                        break;
                    }
                }
            }

            // An empty result here is what makes FromVejesedlerRegistration return null instead of
            // a wrapper.
            if (!hasVejesedler) {
                return "";
            }

            if (activity != null) {
                sb.append("<b>");
                sb.append(TranslationsDAO.getTranslationSpanned(activity.activityDescription));
                sb.append("</b>");
                sb.append("<small>");
                sb.append("<br>");
                sb.append(DesignUtils.DATE_FORMAT.format(reg.datetime));
                sb.append(" ");
                sb.append(DesignUtils.TIME_FORMAT.format(reg.datetime));

                // Passing true selects the Vejesedler-only overload; with false that overload
                // would append nothing.
                fillAdditionalInfo(sb, reg, activity, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo, orderLines, true);

                sb.append("</small>");
            } else {
                sb.append("<small>");
                sb.append("<font color='red'>");
                sb.append(masterDataMissingString);
                sb.append("</font>");
                sb.append("</small>");
            }

            return sb.toString();
        }

        /**
         * Merges the Vejesedler entries of all registrations into one HTML block, with one entry
         * per vejesedlerId. Each entry shows its text and the approval label of its newest
         * registration. reg.datetime and the stored ids must be non-null, because both are
         * dereferenced during the merge.
         */
        private static String generateDisplayValueForVejesedler(final List<Registration> regs) {
            final StringBuilder sb = new StringBuilder();
            List<VejesedlerItemDTO> vejesedlerList = new ArrayList<VejesedlerItemDTO>();

            // The list is walked from its last element to its first. An entry's text therefore
            // comes from the last registration in the list that contains that id, because later
            // matches update only the datetime and the label.
            for (int i = regs.size() - 1; i >= 0; i--) {
                Registration reg = regs.get(i);

                if (reg.additionalInfoList != null) {
                    final List<RegistrationAdditionalInfoDTO> additionalInfoList = reg.additionalInfoList;
                    if (additionalInfoList != null) {
                        for (RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO : additionalInfoList) {
                            final RegistrationAdditionalInfoDTO addInfo = registrationAdditionalInfoDTO;
                            if (addInfo.vejesedler != null) {
                                for (VejesedlerRegDTO vejesedlerRegDTO : addInfo.vejesedler) {
                                    String id = vejesedlerRegDTO.vejesedlerId;
                                    // The approval flag becomes a fixed label here rather than a
                                    // translated string, so this row does not depend on
                                    // initTranslations.
                                    final String gadkendt = vejesedlerRegDTO.godkendt ? "Godkendt" : "Ikke godkendt";
                                    final String vejeTekst = vejesedlerRegDTO.vejeTekst;
                                    VejesedlerItemDTO item = new VejesedlerItemDTO();

                                    item.vejesedlerDatetime = reg.datetime;
                                    item.vejesedlerId = id;
                                    item.vejesedlerTekst = vejeTekst;
                                    item.vejesedlerGodkendt = gadkendt;

                                    // Merge step: if the id is already stored, the stored entry
                                    // takes the date and label of the newer registration. Example:
                                    // id X stored from an 11:00 registration as "Ikke godkendt"; a
                                    // 10:00 match changes nothing, while a 12:00 match marked
                                    // approved switches it to "Godkendt".
                                    boolean vejesedlerFound = false;
                                    for (VejesedlerItemDTO vejesedlerItemDTO : vejesedlerList) {
                                        if (vejesedlerItemDTO.vejesedlerId.equals(item.vejesedlerId)) {
                                            if (vejesedlerItemDTO.vejesedlerDatetime.getTime() < item.vejesedlerDatetime.getTime()) {
                                                vejesedlerItemDTO.vejesedlerDatetime = item.vejesedlerDatetime;
                                                vejesedlerItemDTO.vejesedlerGodkendt = item.vejesedlerGodkendt;
                                            }
                                            vejesedlerFound = true;
                                        }
                                    }
                                    // Only ids not yet seen are appended, so the output lists
                                    // entries in order of first encounter during the backward
                                    // walk.
                                    if (!vejesedlerFound) {
                                        vejesedlerList.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Entries are separated by two line breaks, and each entry prints its text with the
            // approval label on the next line. An empty input still yields the opening small tag.
            boolean isFirst = true;
            sb.append("<small>");
            for (VejesedlerItemDTO entry : vejesedlerList) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("<br/>");
                    sb.append("<br/>");
                }
                sb.append(entry.vejesedlerTekst);
                sb.append("<br/>");
                sb.append(entry.vejesedlerGodkendt);
            }

            return sb.toString();
        }

        /**
         * Appends one section for each additional-info field defined in the activity's master
         * data, in master-data order. Each field is matched to the registration's value by id, and
         * every field type has its own block below. Headers are translated and then resolved with
         * the trip, stop and order maps.
         */
        private static void fillAdditionalInfo(final StringBuilder sb,
                                               final Registration reg,
                                               final OctivityMasterDataDTO activity,
                                               final Map<String, String> tripAdditionalInfo,
                                               final Map<String, String> stopAdditionalInfo,
                                               final Map<String, String> orderAdditionalInfo,
                                               final List<OrderLineDTO> orderLines) {

            // With no master-data fields there is nothing to describe, even if the registration
            // itself carries additional info.
            if (activity.additionalInfoList == null || activity.additionalInfoList.isEmpty()) {
                return;
            }

            for (OctivityAdditionalInfoDTO masterDataInfo : activity.additionalInfoList) {
                // A field is matched by its master-data id. When there is no match the field has
                // no value, and only its hint can be shown.
                final RegistrationAdditionalInfoDTO addInfo = getRegistrationAdditionalInfo(masterDataInfo.id, reg);
                boolean mayHaveValue = addInfo != null;
                boolean displayedHeader = false;

                // A tab label header is written when the field has a value or a hint. It is
                // preceded by a blank line that separates it from the previous section.
                if (mayHaveValue || masterDataInfo.hint != null) {
                    displayedHeader = true;
                    sb.append("<br/>");
                    sb.append("<br/><b><i>");
                    sb.append(TranslationsDAO.getTranslationSpanned(masterDataInfo.tabLabel));
                    sb.append(":</i></b> ");
                }

                // A field may fill several typed slots. Each block below only runs when both the
                // master-data definition and the registered value of its type exist.
                if (mayHaveValue) {
                    final TextDataDBMasterData textDataDB = masterDataInfo.textDataDB;
                    // Text values need both a definition and a value. The optional header is
                    // skipped when its translation turns out empty.
                    if (masterDataInfo.textData != null && addInfo.textData != null) {
                        if (masterDataInfo.textData.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.textData.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }
                        sb.append("<br/>");
                        sb.append(addInfo.textData);
                    }
                    // Required number fields are shown even without a value, leaving the header
                    // followed by an empty line. This makes an unanswered required field visible
                    // in the history.
                    if (masterDataInfo.longNumber != null
                            && (masterDataInfo.longNumber.required || addInfo.longNumber != null)) {
                        if (masterDataInfo.longNumber.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.longNumber.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }
                        sb.append("<br/>");
                        // Integer values are appended as they are, while doubles go through
                        // ApiConstants.DECIMAL_FORMAT.
                        if (addInfo.longNumber != null) {
                            sb.append(addInfo.longNumber);
                        }
                    }
                    if (masterDataInfo.doubleNumber != null
                            && (masterDataInfo.doubleNumber.required || addInfo.doubleNumber != null)) {
                        if (masterDataInfo.doubleNumber.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.doubleNumber.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }
                        sb.append("<br/>");
                        if (addInfo.doubleNumber != null) {
                            sb.append(ApiConstants.DECIMAL_FORMAT.format(addInfo.doubleNumber));
                        }
                    }
                    // Each datetime entry in the master data is looked up by id in the registered
                    // list; entries with no registered value are skipped.
                    if (masterDataInfo.datetimes != null && masterDataInfo.datetimes.entries != null
                            && addInfo.datetimes != null) {
                        for (DatetimeEntryMasterDataDTO entry : masterDataInfo.datetimes.entries) {
                            final DatetimeRegDTO reg2 = getDatetimeReg(entry.id, addInfo.datetimes);

                            if (reg2 != null) {
                                if (entry.header != null) {
                                    final Spanned header = TranslationsDAO.getTranslationSpanned(entry.header);
                                    if (!TextUtils.isEmpty(header)) {
                                        sb.append("<br/><i>");
                                        sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                        sb.append("</i>");
                                    }
                                }
                                sb.append("<br/>");
                                // The per-entry showDate and showTime flags decide which parts are
                                // printed. With both false, only a blank line remains.
                                if (entry.showDate) {
                                    sb.append(DesignUtils.DATE_FORMAT.format(reg2.datetime));
                                    sb.append(" ");
                                }
                                if (entry.showTime) {
                                    sb.append(DesignUtils.TIME_FORMAT.format(reg2.datetime));
                                }
                            }
                        }
                    }
                    // Each timespan is matched by id and its millisecond duration is formatted by
                    // TimeSpanUtils.
                    if (masterDataInfo.timespans != null && masterDataInfo.timespans.entries != null
                            && addInfo.timespans != null) {
                        for (TimeSpanEntryMasterDataDTO entry : masterDataInfo.timespans.entries) {
                            final TimeSpanRegDTO reg2 = getTimespanReg(entry.id, addInfo.timespans);
                            if (reg2 != null) {
                                if (entry.header != null) {
                                    final Spanned header = TranslationsDAO.getTranslationSpanned(entry.header);
                                    if (!TextUtils.isEmpty(header)) {
                                        sb.append("<br/><i>");
                                        sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                        sb.append("</i>");
                                    }
                                }
                                sb.append("<br/>");
                                sb.append(TimeSpanUtils.format(reg2.timespanMillis));
                            }
                        }
                    }
                    // Photos are summarised by their count rather than shown.
                    if (masterDataInfo.photos != null && addInfo.photos != null) {
                        sb.append("<br/>");
                        sb.append(addInfo.photos.size());
                    }
                    // A signature is only reported as present, using the translated label.
                    if (masterDataInfo.signature != null && addInfo.signature != null) {
                        sb.append("<br/><i>");
                        sb.append(presentString);
                        sb.append("</i>");
                    }
                    if (masterDataInfo.picklistSingle != null && addInfo.picklistSingle != null) {
                        if (masterDataInfo.picklistSingle.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.picklistSingle.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }

                        // A link id of "0" means the pickitem is looked up in the master data's
                        // own picklist; any other value uses the list id stored on the
                        // registration. picklistLinkId must be non-null, because equals is called
                        // on it.
                        if (masterDataInfo.picklistSingle.picklistLinkId.equals("0")) {
                            sb.append("<br/>");
                            sb.append(PicklistDAO.getPickitemValue(masterDataInfo.picklistSingle.picklistId, addInfo.picklistSingle));
                        } else {
                            sb.append("<br/>");
                            sb.append(PicklistDAO.getPickitemValue(addInfo.picklistSingleListid, addInfo.picklistSingle));
                        }
                    }
                    if (masterDataInfo.picklistMulti != null && addInfo.picklistMulti != null) {
                        if (masterDataInfo.picklistMulti.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.picklistMulti.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }

                        // Every selected pickitem id is resolved against the master data's
                        // picklist and printed on its own line.
                        for (String picklistMulti : addInfo.picklistMulti) {
                            sb.append("<br/>");
                            sb.append(PicklistDAO.getPickitemValue(masterDataInfo.picklistMulti.picklistId, picklistMulti));
                        }
                    }
                    if (masterDataInfo.picklistOneNumber != null && addInfo.picklistOneNumber != null) {
                        if (masterDataInfo.picklistOneNumber.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.picklistOneNumber.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }

                        // Each pair prints the pickitem value and then the number, each optionally
                        // prefixed by its translated header. A null number leaves only the header.
                        for (Picklist1NumRegDTO picklist1NumRegDTO : addInfo.picklistOneNumber) {
                            sb.append("<br/>");
                            if (masterDataInfo.picklistOneNumber.headerPicklist != null) {
                                sb.append(TranslationsDAO.getTranslationSpanned(masterDataInfo.picklistOneNumber.headerPicklist));
                                sb.append(": ");
                            }
                            sb.append(PicklistDAO.getPickitemValue(masterDataInfo.picklistOneNumber.picklistId, picklist1NumRegDTO.pickitemId));
                            sb.append("<br/>");
                            if (masterDataInfo.picklistOneNumber.headerNumber1 != null) {
                                sb.append(TranslationsDAO.getTranslationSpanned(masterDataInfo.picklistOneNumber.headerNumber1));
                                sb.append(": ");
                            }
                            if (picklist1NumRegDTO.number != null) {
                                sb.append(ApiConstants.DECIMAL_FORMAT.format(picklist1NumRegDTO.number));
                            }
                        }
                    }
                    // Same layout as the one-number picklist, extended with a second header and
                    // number line for each row.
                    if (masterDataInfo.picklistTwoNumbers != null && addInfo.picklistTwoNumbers != null) {
                        if (masterDataInfo.picklistTwoNumbers.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.picklistTwoNumbers.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }
                        for (Picklist2NumRegDTO picklist2NumRegDTO : addInfo.picklistTwoNumbers) {
                            sb.append("<br/>");
                            if (masterDataInfo.picklistTwoNumbers.headerPicklist != null) {
                                sb.append(TranslationsDAO.getTranslationSpanned(masterDataInfo.picklistTwoNumbers.headerPicklist));
                                sb.append(": ");
                            }
                            sb.append(PicklistDAO.getPickitemValue(masterDataInfo.picklistTwoNumbers.picklistId, picklist2NumRegDTO.pickitemId));
                            sb.append("<br/>");
                            if (masterDataInfo.picklistTwoNumbers.headerNumber1 != null) {
                                sb.append(TranslationsDAO.getTranslationSpanned(masterDataInfo.picklistTwoNumbers.headerNumber1));
                                sb.append(": ");
                            }
                            if (picklist2NumRegDTO.number1 != null) {
                                sb.append(ApiConstants.DECIMAL_FORMAT.format(picklist2NumRegDTO.number1));
                            }
                            sb.append("<br/>");
                            if (masterDataInfo.picklistTwoNumbers.headerNumber2 != null) {
                                sb.append(TranslationsDAO.getTranslationSpanned(masterDataInfo.picklistTwoNumbers.headerNumber2));
                                sb.append(": ");
                            }
                            if (picklist2NumRegDTO.number2 != null) {
                                sb.append(ApiConstants.DECIMAL_FORMAT.format(picklist2NumRegDTO.number2));
                            }
                        }
                    }
                    if (masterDataInfo.picklistPicklist != null && addInfo.picklistPicklist != null) {
                    }
                    if (masterDataInfo.orderLines != null && addInfo.orderLines != null) {
                        if (masterDataInfo.orderLines.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.orderLines.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }

                        // Each order-line registration can show a pickitem value, the title of a
                        // matching order line, and a quantity followed by its text. Each part is
                        // skipped when its source is missing.
                        for (OrderLineRegDTO olReg : addInfo.orderLines) {
                            if (olReg.pickitemId != null) {
                                sb.append("<br/>");
                                sb.append(PicklistDAO.getPickitemValue(masterDataInfo.orderLines.picklistId, olReg.pickitemId));
                            }

                            if (olReg.orderLineId != null) {
                                final String title = getOrderLineTitle(olReg.orderLineId, orderLines);
                                if (!TextUtils.isEmpty(title)) {
                                    sb.append("<br/>");
                                    sb.append(title);
                                }
                            }

                            // The quantity and text always share one line, and the text is
                            // appended even when the number is null.
                            sb.append("<br/>");
                            if (olReg.number != null) {
                                sb.append(ApiConstants.DECIMAL_FORMAT.format(olReg.number));
                                sb.append(" ");
                            }
                            sb.append(olReg.text);
                        }
                    }
                    // A single scanned barcode is shown, followed by the manually-edited label
                    // when the code was typed in rather than scanned.
                    if (masterDataInfo.scanBarcode != null && addInfo.scanBarcode != null) {
                        if (masterDataInfo.scanBarcode.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.scanBarcode.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }

                        sb.append("<br/>");
                        sb.append(addInfo.scanBarcode.barcode);
                        // Flags a barcode that was edited by hand, using the translated
                        // manually-edited label.
                        if (addInfo.scanBarcode.manualEdited) {
                            sb.append("<br/>");
                            sb.append(manuallyEditedString);
                        }
                    }
                    if (masterDataInfo.scanBarcodeList != null && addInfo.scanBarcodeList != null) {
                        if (masterDataInfo.scanBarcodeList.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.scanBarcodeList.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }

                        for (ScanBarcodeRegDTO scanBarcode : addInfo.scanBarcodeList) {
                            sb.append("<br/>");
                            sb.append(scanBarcode.barcode);
                            if (scanBarcode.manualEdited) {
                                sb.append("<br/>");
                                sb.append(manuallyEditedString);
                            }
                        }
                    }
                    if (masterDataInfo.zeroControl != null && addInfo.zeroControl != null) {
                        if (masterDataInfo.zeroControl.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.zeroControl.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }

                        // Each zero-control row shows its barcode in italics and its formatted
                        // number, plus the added label for rows that were added. number must be
                        // non-null for formatting.
                        for (ZeroControlRegDTO zeroControlReg : addInfo.zeroControl) {
                            sb.append("<br/><i>");
                            sb.append(zeroControlReg.barcode);
                            sb.append("</i>: ");
                            sb.append(ApiConstants.DECIMAL_FORMAT.format(zeroControlReg.number));

                            if (zeroControlReg.added) {
                                sb.append("<br/><i>");
                                sb.append(addedString);
                                sb.append("</i>");
                            }
                        }
                    }
                    if (masterDataInfo.zeroControlAllOrdersInStop != null && addInfo.zeroControlAllOrdersInStop != null) {
                        if (masterDataInfo.zeroControlAllOrdersInStop.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.zeroControlAllOrdersInStop.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }

                        // Rows after the first are separated by a dashed line, so the entries of
                        // different orders in the stop stay apart.
                        boolean isFirst = true;
                        for (ZeroControlAllOrdersInStopRegDTO zeroControlAllReg : addInfo.zeroControlAllOrdersInStop) {

                            if (isFirst) {
                                isFirst = false;
                            } else {
                                sb.append("<br/>");
                                sb.append("--------------------");
                            }

                            // The "ColliType" value is read from the stored additional info of the
                            // referenced order line and shown only when the lookup returns
                            // non-null.
                            final String value = DatabaseUtils.GetOrderlineAddInfo(zeroControlAllReg.orderid, zeroControlAllReg.orderlineid, "ColliType");
                            if (value != null) {
                                sb.append("<br/>");
                                sb.append(value);
                                sb.append(" ");
                            }
                            // picklist_value must be non-null; an empty value is skipped rather
                            // than printed as a blank line.
                            if (!zeroControlAllReg.picklist_value.isEmpty()) {
                                sb.append("<br/>");
                                sb.append(zeroControlAllReg.picklist_value);
                                sb.append(" ");
                            }
                            sb.append("<br/><i>");
                            sb.append(zeroControlAllReg.barcode);
                            sb.append("</i>: ");
                            sb.append(ApiConstants.DECIMAL_FORMAT.format(zeroControlAllReg.number));

                            if (zeroControlAllReg.added) {
                                sb.append("<br/><i>");
                                sb.append(addedString);
                                sb.append("</i>");
                            }
                        }
                    }
                    if (masterDataInfo.zeroControlMS != null && addInfo.zeroControlMS != null) {
                    }
                    if (masterDataInfo.changeOrderLines != null && addInfo.changeOrderLines != null) {
                        if (masterDataInfo.changeOrderLines.header != null) {
                            final Spanned header = TranslationsDAO.getTranslationSpanned(masterDataInfo.changeOrderLines.header);
                            if (!TextUtils.isEmpty(header)) {
                                sb.append("<br/><i>");
                                sb.append(TemplateEngine.resolve(header, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                                sb.append("</i>");
                            }
                        }

                        // Each change shows the order line id if present, then the translated
                        // function name and the group in bold italics, then its content pairs. The
                        // italic tag opened before the group is closed at the end of each change.
                        for (ChangeOrderLinesRegDTO reg2 : addInfo.changeOrderLines) {
                            if (reg2.orderLineId != null) {
                                sb.append("<br/><i><b>");
                                sb.append(reg2.orderLineId);
                                sb.append("</b></i>");
                            }

                            sb.append("<br/><i><b>");
                            sb.append(getChangeOrderLinesFunctionDisplayValue(reg2));
                            sb.append("</b></i>");
                            sb.append("<br/><i><b>");
                            sb.append(reg2.group);
                            sb.append("</b>");

                            // Only content pairs whose key has a display name in the master data
                            // are printed. The display name is translated, and the raw value
                            // follows it.
                            if (reg2.content != null) {
                                for (ContentPairRegDTO pair : reg2.content) {
                                    final String displayName = getChangeOrderLinesContentPairDisplayName(pair, masterDataInfo.changeOrderLines.content);

                                    if (displayName != null) {
                                        final String translatedDisplayName = TranslationsDAO.getTranslationString(displayName);
                                        sb.append("<br/>");
                                        sb.append(translatedDisplayName);
                                        sb.append(": ");
                                        sb.append(pair.value);
                                    }
                                }
                            }

                            sb.append("</i>");
                        }
                    }
                    if (masterDataInfo.scanReceiveStops != null && addInfo.scanReceiveStops != null) {
                    }
                } else if (displayedHeader && masterDataInfo.hint != null && masterDataInfo.hint.hintText != null) {
                    // Reached only when the field has no registered value. Because displayedHeader
                    // requires a value or a hint, the hint text is printed whenever it exists,
                    // resolved with the same templates as the headers.
                    final Spanned hintText = TranslationsDAO.getTranslationSpanned(masterDataInfo.hint.hintText);
                    sb.append("<br/>");
                    sb.append(TemplateEngine.resolve(hintText, tripAdditionalInfo, stopAdditionalInfo, orderAdditionalInfo));
                    if (masterDataInfo.registrationHistory != null) {

                    }
                }
            }
        }

        /**
         * Vejesedler-only renderer. It does nothing unless vejesedlerOnly is true, and then lists
         * every Vejesedler entry of every additional-info item. The other parameters mirror the
         * first overload and are not read here.
         */
        private static void fillAdditionalInfo(final StringBuilder sb,
                                               final Registration reg,
                                               final OctivityMasterDataDTO activity,
                                               final Map<String, String> tripAdditionalInfo,
                                               final Map<String, String> stopAdditionalInfo,
                                               final Map<String, String> orderAdditionalInfo,
                                               final List<OrderLineDTO> orderLines,
                                               final boolean vejesedlerOnly) {

            // Calling with false renders nothing at all, so the full field rendering is only
            // available through the seven-argument overload.
            if (!vejesedlerOnly) {
                return;
            }

            if (reg.additionalInfoList != null) {
                for (RegistrationAdditionalInfoDTO info : reg.additionalInfoList) {
                    if (info.vejesedler != null) {
                        for (VejesedlerRegDTO vejesedlerRegDTO : info.vejesedler) {
                            // Each entry prints its text followed by a fixed approval label on the
                            // same line, without the translated strings.
                            if (vejesedlerRegDTO.godkendt) {
                                sb.append("<br/>");
                                sb.append(vejesedlerRegDTO.vejeTekst);
                                sb.append(" Godkendt");
                            } else {
                                sb.append("<br/>");
                                sb.append(vejesedlerRegDTO.vejeTekst);
                                sb.append(" Ikke godkendt");
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the registration's first additional-info item whose id equals the master-data
         * id. It returns null for a null id or a registration without additional info.
         */
        private static RegistrationAdditionalInfoDTO getRegistrationAdditionalInfo(final String id, final Registration reg) {
            if (id != null && reg.additionalInfoList != null) {
                for (RegistrationAdditionalInfoDTO info : reg.additionalInfoList) {
                    if (id.equals(info.id)) {
                        return info;
                    }
                }
            }

            return null;
        }

        /**
         * Linear search for the first datetime value with the given id; returns null for a null id
         * or a null or empty list.
         */
        private static DatetimeRegDTO getDatetimeReg(final String id, final List<DatetimeRegDTO> list) {
            if (id != null && list != null && !list.isEmpty()) {
                for (DatetimeRegDTO item : list) {
                    if (id.equals(item.id)) {
                        return item;
                    }
                }
            }

            return null;
        }

        /**
         * Linear search for the first timespan value with the given id; same null rules as
         * getDatetimeReg.
         */
        private static TimeSpanRegDTO getTimespanReg(final String id, final List<TimeSpanRegDTO> list) {
            if (id != null && list != null && !list.isEmpty()) {
                for (TimeSpanRegDTO item : list) {
                    if (id.equals(item.id)) {
                        return item;
                    }
                }
            }

            return null;
        }

        /**
         * The search stops at the first order line with the given id. It returns that line's
         * registerAs title, or null when registerAs is missing, and the caller then prints no
         * title.
         */
        private static String getOrderLineTitle(final String id, final List<OrderLineDTO> orderLines) {
            if (id != null && orderLines != null) {
                for (OrderLineDTO orderLine : orderLines) {
                    if (id.equals(orderLine.orderLineId)) {
                        if (orderLine.registerAs != null) {
                            return orderLine.registerAs.title;
                        } else {
                            return null;
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Maps a content pair's key to the display name of the master-data content entry with the
         * same name. It returns null for an empty key, a null list or no match, and the caller
         * then leaves the pair out.
         */
        private static String getChangeOrderLinesContentPairDisplayName(final ContentPairRegDTO reg, final List<OrderLineContentDTO> list) {
            final String key = reg.key;

            if (!TextUtils.isEmpty(key) && list != null) {
                for (OrderLineContentDTO contentDTO : list) {
                    if (key.equals(contentDTO.name)) {
                        return contentDTO.displayname;
                    }
                }
            }

            return null;
        }

        /**
         * Known function names are matched ignoring case, so "ADD", "Update" or "delete" map to
         * the translated labels. Any other name is shown as it is. function must be non-null.
         */
        private static String getChangeOrderLinesFunctionDisplayValue(final ChangeOrderLinesRegDTO reg) {
            if (reg.function.equalsIgnoreCase("add")) {
                return addedString;
            } else if (reg.function.equalsIgnoreCase("update")) {
                return updatedString;
            } else if (reg.function.equalsIgnoreCase("delete")) {
                return deletedString;
            } else {
                return reg.function;
            }
        }
    }
}
