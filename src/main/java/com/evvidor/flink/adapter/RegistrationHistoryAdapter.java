/*
 * Renders each registration row of a cursor as one HTML-formatted text line in a list. bindView
 * turns the row into a registration request, looks up its activity master data and prints the
 * activity description, the timestamp and any invalidated or draft notices. Only rows whose
 * position is checked in the attached ListView are expanded with trip, stop, order and customer
 * details and with the registered additional-info answers. All fill helpers append to one shared
 * StringBuilder in a fixed order, and the trip, stop and order info maps gathered along the way
 * are handed on so that additional-info headers can be resolved as templates. The finished markup
 * is parsed once with Html.fromHtml and set on the row's single TextView.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.CustomerDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DatetimeEntryMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TimeSpanEntryMasterDataDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.DatetimeRegDTO;
import com.evvidor.flink.api.dto.store.OrderLineRegDTO;
import com.evvidor.flink.api.dto.store.Picklist1NumRegDTO;
import com.evvidor.flink.api.dto.store.Picklist2NumRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;
import com.evvidor.flink.api.dto.store.TimeSpanRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationHistoryTranslations;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.TimeSpanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row of the cursor is converted through RegistrationDAO.cursorToRegistrationRequest, so the
 * cursor's columns must match what that method reads.
 */
public class RegistrationHistoryAdapter extends ResourceCursorAdapter {
    /**
     * Selects how fillTrip renders a trip: when true, a per-customer list design is used,
     * otherwise the raw key/value pairs. It starts false.
     */
    boolean tripdesign = false;
    /**
     * bindView reads checked positions from this list. It is set through setListView, not through
     * the constructor.
     */
    private ListView listView;

    /**
     * Holds the design that fillTrip loaded most recently. In design mode it is replaced on every
     * trip render.
     */
    private DesignUtils.DesignLoader designLoaderTrip;

    /**
     * Translated labels are fetched once, when the adapter is created, and reused for every row. A
     * language change after construction does not reach an existing adapter.
     */
    private String tripString = RegistrationHistoryTranslations.trip();
    private String stopString = RegistrationHistoryTranslations.stop();
    private String orderString = RegistrationHistoryTranslations.order();
    private String customerString = RegistrationHistoryTranslations.customer();
    private String invalidatedString = RegistrationHistoryTranslations.invalidated();
    private String plannedDatetimeString = RegistrationHistoryTranslations.planned_datetime();
    private String stopNameString = RegistrationHistoryTranslations.stop_name();
    private String stopStreetNameString = RegistrationHistoryTranslations.stop_street_name();
    private String stopHouseNoString = RegistrationHistoryTranslations.stop_house_no();
    private String stopZipCodeString = RegistrationHistoryTranslations.stop_zip_code();
    private String stopCityString = RegistrationHistoryTranslations.stop_city();
    private String stopCountryString = RegistrationHistoryTranslations.stop_country();
    private String referenceString = RegistrationHistoryTranslations.reference();
    private String orderDatetimeString = RegistrationHistoryTranslations.order_datetime();
    private String nameString = RegistrationHistoryTranslations.name();
    private String streetNameString = RegistrationHistoryTranslations.street_name();
    private String houseNoString = RegistrationHistoryTranslations.house_no();
    private String zipCodeString = RegistrationHistoryTranslations.zip_code();
    private String cityString = RegistrationHistoryTranslations.city();
    private String countryString = RegistrationHistoryTranslations.country();
    private String additionalInfoString = RegistrationHistoryTranslations.additional_info();
    private String presentString = RegistrationHistoryTranslations.present();

    /**
     * Rows use the platform's simple_list_item_1 layout, whose only view is the TextView text1
     * that bindView fills.
     */
    public RegistrationHistoryAdapter(Context context, Cursor cursor) {
        super(context, android.R.layout.simple_list_item_1, cursor);
    }

    /**
     * Supplies the list whose checked positions decide which rows are expanded with full details.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Builds the whole row as one HTML string and sets it in a single step. The activity's master
     * data decides between the labeled layout and a raw JSON fallback.
     */
    @Override
    public void bindView(View view, Context context, Cursor aCursor) {
        TextView textView = view.findViewById(android.R.id.text1);

        RegistrationRequestTDO tdo = RegistrationDAO.cursorToRegistrationRequest(aCursor);

        // The activity is looked up by the row id stored in the registration. A null result
        // switches to the JSON fallback in the else branch below.
        OctivityMasterDataDTO octivity = OctivitiesDAO.getOctivityByRowId(context, tdo.octivityRowId);

        StringBuilder text = new StringBuilder();

        if (octivity != null) {
            text.append("<b>");
            // The translated description is copied in as plain characters. The bold tags around it
            // take effect only when the whole string is parsed at the end.
            text.append(TranslationsDAO.getTranslationSpanned(octivity.activityDescription));
            text.append("</b>");

            text.append("<small>");
            text.append("<br>");
            // The registration time is shown as date, then time, both using the shared DesignUtils
            // formats.
            text.append(DesignUtils.DATE_FORMAT.format(tdo.datetime));
            text.append(" ");
            text.append(DesignUtils.TIME_FORMAT.format(tdo.datetime));

            // The invalidated and draft flags are checked independently, so one row can show both
            // red notices, with invalidated first.
            if (tdo.invalidated) {
                text.append("<br><font color='red'>");
                text.append(invalidatedString);
                text.append("</font>");
            }

            if (tdo.draft) {
                text.append("<br><font color='red'>");
                text.append("Draft");
                text.append("</font>");
            }

            // Only checked rows get the detail sections and the alternate background. setListView
            // must therefore run before the list binds any row whose activity is known. A position
            // that was never checked reads as false.
            if (listView.getCheckedItemPositions().get(aCursor.getPosition())) {
                view.setBackgroundResource(R.drawable.list_selector_background_unread);

                // These stay null when the registration names no trip, stop or order, or when the
                // lookup fails. fillAdditionalInfo passes them to TemplateEngine.resolve
                // unchanged, and a null orderLines means getOrderLineTitle finds no title.
                Map<String, String> tripInfo = null;
                Map<String, String> stopInfo = null;
                Map<String, String> orderInfo = null;
                List<OrderLineDTO> orderLines = null;

                // A trip is loaded only when the registration names one, keyed by trip id and
                // customer number. If the lookup returns null, the trip section is skipped
                // entirely.
                if (tdo.tripId != null) {
                    Trip trip = TripDAO.getTrip(tdo.tripId, tdo.customerNo, context);
                    if (trip != null) {
                        // The trip may arrive without an info map, so one is created before
                        // putAll. Loaded pairs overwrite existing keys of the same name.
                        if (trip.getAdditionalInfo() == null) {
                            trip.setAdditionalInfo(new HashMap<>());
                        }
                        // Extra key/value pairs come from the TripAddInfo table, matched on the
                        // trip's row id. rowId must be non-null here because longValue is called
                        // on it.
                        Map<String, String> additionalInfo = DatabaseUtils.loadAdditionalInfo("TripAddInfo", "Trips_row_id", trip.rowId.longValue());
                        trip.getAdditionalInfo().putAll(additionalInfo);

                        // tripInfo is the same map object that fillTrip prints, so template
                        // headers later see exactly the pairs shown in the trip block.
                        tripInfo = trip.getAdditionalInfo();

                        fillTrip(text, trip, context);
                    }
                }

                if (tdo.stopId != null) {
                    // Stops follow the trip pattern: lookup by id and customer number, merge of
                    // the StopAddInfo rows, then rendering.
                    Stop stop = StopDAO.getStop(tdo.stopId, tdo.customerNo, context);
                    if (stop != null) {
                        if (stop.getAdditionalInfo() == null) {
                            stop.setAdditionalInfo(new HashMap<>());
                        }
                        Map<String, String> additionalInfo = DatabaseUtils.loadAdditionalInfo("StopAddInfo", "Stops_row_id", stop.rowId.longValue());
                        stop.getAdditionalInfo().putAll(additionalInfo);

                        stopInfo = stop.getAdditionalInfo();

                        fillStop(text, stop);
                    }
                }

                if (tdo.orderId != null) {
                    // Unlike the trip and stop lookups, the order lookup takes no Context.
                    Order order = OrderDAO.getOrder(tdo.orderId, tdo.customerNo);
                    if (order != null) {
                        if (order.getAdditionalInfo() == null) {
                            order.setAdditionalInfo(new HashMap<>());
                        }
                        Map<String, String> additionalInfo = DatabaseUtils.loadAdditionalInfo("OrderAddInfo", "Orders_row_id", order.rowId.longValue());
                        order.getAdditionalInfo().putAll(additionalInfo);

                        orderInfo = order.getAdditionalInfo();
                        // The order's own line list is kept so that order-line answers can be
                        // labeled with line titles in fillAdditionalInfo.
                        orderLines = order.orderLines;

                        fillOrder(text, order);
                    }
                }

                // This runs even when no trip, stop or order was found. In that case only the
                // activity's answers are printed, and null maps are passed for templates.
                fillAdditionalInfo(text, tdo, octivity, orderLines, tripInfo, stopInfo, orderInfo);
            } else {
                // The adapter recycles row views, so unchecked rows must reset the background
                // explicitly. Otherwise an expanded row's background could carry over to another
                // position.
                view.setBackgroundResource(R.drawable.list_selector_background);
            }

            text.append("</small>");
        } else {
            // When no master data matches the activity row id, nothing can be labeled, so the
            // whole registration is written out as red JSON text.
            text.append("<small>");

            text.append("<font color='red'>");
            text.append(ApiConstants.GSON.toJson(tdo));
            text.append("</font>");

            text.append("</small>");
        }

        // Each small tag opened above is closed before this point, so the single parse sees
        // balanced markup for both branches.
        Spanned spanned = Html.fromHtml(text.toString());
        textView.setText(spanned);
    }

    /**
     * Appends the trip heading, then either a design-driven layout or the raw key/value list of
     * the trip's additional info.
     */
    private void fillTrip(StringBuilder text, Trip trip, Context context) {
        if (tripdesign) {
            // In design mode, the trip_list design for the customer number in the settings is
            // loaded again on every call.
            designLoaderTrip = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "trip_list");

            Map<String, DesignUtils.DesignContent> listItemContent = designLoaderTrip.GetListItemContent();
            // Only the trip's info map feeds the design. The second argument is passed as null.
            Spanned item = DesignUtils.DesignLoader.formatContent(listItemContent, null, trip.getAdditionalInfo());

            text.append("<br><br><b>");
            text.append(tripString);
            text.append(":</b>");

            text.append(item);
        } else {
            text.append("<br><br><b>");
            text.append(tripString);
            text.append(":</b>");

            // Each pair prints as an italic key followed by its value. Pairs appear in the map's
            // iteration order, which for a HashMap created above is not insertion order.
            if (trip.getAdditionalInfo() != null) {
                for (Map.Entry<String, String> addInfo : trip.getAdditionalInfo().entrySet()) {
                    text.append("<br><i>");
                    text.append(addInfo.getKey());
                    text.append(":</i> ");
                    text.append(addInfo.getValue());
                }
            }
        }
    }

    /**
     * Prints the stop heading, then each fixed stop field that is not null, labeled with its
     * cached translation, then every additional-info pair. For example, a stop with only a name
     * and a city gives the heading plus two labeled lines.
     */
    private void fillStop(StringBuilder text, Stop stop) {
        text.append("<br><br><b>");
        text.append(stopString);
        text.append(":</b>");

        if (stop.plannedDatetime != null) {
            text.append("<br><i>");
            text.append(plannedDatetimeString);
            text.append(":</i> ");
            // The planned time is appended in its own string form, not through the date and time
            // formats used for the registration timestamp.
            text.append(stop.plannedDatetime);
        }

        if (stop.stopName != null) {
            text.append("<br><i>");
            text.append(stopNameString);
            text.append(":</i> ");
            text.append(stop.stopName);
        }

        if (stop.stopStreetName != null) {
            text.append("<br><i>");
            text.append(stopStreetNameString);
            text.append(":</i> ");
            text.append(stop.stopStreetName);
        }

        if (stop.stopHouseNo != null) {
            text.append("<br><i>");
            text.append(stopHouseNoString);
            text.append(":</i> ");
            text.append(stop.stopHouseNo);
        }

        if (stop.stopZipCode != null) {
            text.append("<br><i>");
            text.append(stopZipCodeString);
            text.append(":</i> ");
            text.append(stop.stopZipCode);
        }

        if (stop.stopCity != null) {
            text.append("<br><i>");
            text.append(stopCityString);
            text.append(":</i> ");
            text.append(stop.stopCity);
        }

        if (stop.stopCountry != null) {
            text.append("<br><i>");
            text.append(stopCountryString);
            text.append(":</i> ");
            text.append(stop.stopCountry);
        }

        // Info pairs follow the fixed fields, in the map's iteration order.
        if (stop.getAdditionalInfo() != null) {
            for (Map.Entry<String, String> addInfo : stop.getAdditionalInfo().entrySet()) {
                text.append("<br><i>");
                text.append(addInfo.getKey());
                text.append(":</i> ");
                text.append(addInfo.getValue());
            }
        }
    }

    /**
     * Prints the reference and order time when present, then the order's info pairs, and last a
     * nested customer block when the order carries a customer.
     */
    private void fillOrder(StringBuilder text, Order order) {
        text.append("<br><br><b>");
        text.append(orderString);
        text.append(":</b>");

        if (order.reference != null) {
            text.append("<br><i>");
            text.append(referenceString);
            text.append(":</i> ");
            text.append(order.reference);
        }

        if (order.orderDatetime != null) {
            text.append("<br><i>");
            text.append(orderDatetimeString);
            text.append(":</i> ");
            text.append(order.orderDatetime);
        }

        if (order.getAdditionalInfo() != null) {
            for (Map.Entry<String, String> addInfo : order.getAdditionalInfo().entrySet()) {
                text.append("<br><i>");
                text.append(addInfo.getKey());
                text.append(":</i> ");
                text.append(addInfo.getValue());
            }
        }

        if (order.customer != null) {
            fillCustomer(text, order.customer);
        }
    }

    /**
     * Uses the stop layout: each non-null field gives one italic-labeled line under a bold
     * heading. A customer whose fields are all null still gets the heading.
     */
    private void fillCustomer(StringBuilder text, CustomerDTO customer) {
        text.append("<br><br><b>");
        text.append(customerString);
        text.append(":</b>");
        
        if (customer.name != null) {
            text.append("<br><i>");
            text.append(nameString);
            text.append(":</i> ");
            text.append(customer.name);
        }

        if (customer.streetName != null) {
            text.append("<br><i>");
            text.append(streetNameString);
            text.append(":</i> ");
            text.append(customer.streetName);
        }

        if (customer.houseNo != null) {
            text.append("<br><i>");
            text.append(houseNoString);
            text.append(":</i> ");
            text.append(customer.houseNo);
        }

        if (customer.zipCode != null) {
            text.append("<br><i>");
            text.append(zipCodeString);
            text.append(":</i> ");
            text.append(customer.zipCode);
        }

        if (customer.city != null) {
            text.append("<br><i>");
            text.append(cityString);
            text.append(":</i> ");
            text.append(customer.city);
        }

        if (customer.country != null) {
            text.append("<br><i>");
            text.append(countryString);
            text.append(":</i> ");
            text.append(customer.country);
        }
    }

    /**
     * Walks the activity's additional-info definitions in master-data order and finds the answer
     * with the same id in the request. A definition's kind is detected by which of its sub-objects
     * is non-null. A block prints only when the answer's matching field is also present, except
     * for required numbers. Several blocks can print for one definition if several sub-objects are
     * set. Headers are translated, then passed through TemplateEngine.resolve together with the
     * trip, stop and order info maps.
     */
    private void fillAdditionalInfo(StringBuilder text, RegistrationRequestTDO tdo, OctivityMasterDataDTO octivity, List<OrderLineDTO> orderLines, Map<String, String> tripInfo, Map<String, String> stopInfo, Map<String, String> orderInfo) {
        // A null or empty definition list prints nothing, not even the section heading.
        if (octivity.additionalInfoList != null && !octivity.additionalInfoList.isEmpty()) {
            text.append("<br><br><b>");
            text.append(additionalInfoString);
            text.append(":</b>");
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivity.additionalInfoList) {
                RegistrationAdditionalInfoDTO registrationAdditionalInfo = getRegistrationAdditionalInfo(octivityAdditionalInfo.id, tdo);
                // The tab label line appears when there is an answer or at least a hint object. A
                // definition with neither produces no output at all.
                if (registrationAdditionalInfo != null || octivityAdditionalInfo.hint != null) {
                    text.append("<br><b><i>");
                    text.append(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.tabLabel));
                    text.append(":</i></b> ");
                }
                // With no answer, only the hint text is shown, if the hint has text, and the rest
                // of the loop body is skipped. A hint object without text leaves just the label
                // line.
                if (registrationAdditionalInfo == null) {
                    if (octivityAdditionalInfo.hint != null && octivityAdditionalInfo.hint.hintText != null) {
                        Spanned hintText = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.hint.hintText);
                        text.append("<br>");
                        text.append(TemplateEngine.resolve(hintText, tripInfo, stopInfo, orderInfo));
                    }
                    continue;
                }

                // Free text prints only when both the definition and the answer carry text data.
                // The optional header goes on its own italic line above the value.
                if (octivityAdditionalInfo.textData != null && registrationAdditionalInfo.textData != null) { // Text Data
                    if (octivityAdditionalInfo.textData.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.textData.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    text.append("<br>");
                    text.append(registrationAdditionalInfo.textData);
                }

                // A required number prints its header and a value line even when nothing was
                // registered. For example, a required field with no answer gives the header and a
                // bare line break, while an optional field with no answer prints nothing.
                if (octivityAdditionalInfo.longNumber != null && (octivityAdditionalInfo.longNumber.required || registrationAdditionalInfo.longNumber != null)) { // Long Number
                    if (octivityAdditionalInfo.longNumber.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.longNumber.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    text.append("<br>");
                    if (registrationAdditionalInfo.longNumber != null) {
                        text.append(registrationAdditionalInfo.longNumber);
                    }
                }

                // Doubles follow the same required rule as long numbers. A present value is
                // rendered with the shared DECIMAL_FORMAT rather than the default string form.
                if (octivityAdditionalInfo.doubleNumber != null && (octivityAdditionalInfo.doubleNumber.required || registrationAdditionalInfo.doubleNumber != null)) { // Double Number
                    if (octivityAdditionalInfo.doubleNumber.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.doubleNumber.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    text.append("<br>");
                    if (registrationAdditionalInfo.doubleNumber != null) {
                        text.append(ApiConstants.DECIMAL_FORMAT.format(registrationAdditionalInfo.doubleNumber));
                    }
                }

                // Date and time entries are listed in master-data order, each matched to its
                // registered value by entry id. Entries without a registered value are skipped
                // silently.
                if (octivityAdditionalInfo.datetimes != null && octivityAdditionalInfo.datetimes.entries != null && registrationAdditionalInfo.datetimes != null) { // Date / Time
                    for (DatetimeEntryMasterDataDTO entry : octivityAdditionalInfo.datetimes.entries) {
                        DatetimeRegDTO reg = getDatetimeReg(entry.id, registrationAdditionalInfo.datetimes);
                        if (reg != null) {
                            Spanned header = TranslationsDAO.getTranslationSpanned(entry.header);
                            if (entry.header != null) {
                                text.append("<br><i>");
                                text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                                text.append("</i>");
                            }
                            text.append("<br>");
                            // showDate and showTime choose which parts of the stored datetime
                            // appear. With both false, the entry prints only its header and an
                            // empty line.
                            if (entry.showDate) {
                                text.append(DesignUtils.DATE_FORMAT.format(reg.datetime));
                                text.append(" ");
                            }
                            if (entry.showTime) {
                                text.append(DesignUtils.TIME_FORMAT.format(reg.datetime));
                                text.append(" ");
                            }
                        }
                    }
                }

                // Timespans mirror the date entries: matched by id and listed in master-data
                // order. The stored duration in milliseconds is formatted by TimeSpanUtils.
                if (octivityAdditionalInfo.timespans != null && octivityAdditionalInfo.timespans.entries != null && registrationAdditionalInfo.timespans != null) { // Timespan
                    for (TimeSpanEntryMasterDataDTO entry : octivityAdditionalInfo.timespans.entries) {
                        TimeSpanRegDTO reg = getTimespanReg(entry.id, registrationAdditionalInfo.timespans);
                        if (reg != null) {
                            Spanned header = TranslationsDAO.getTranslationSpanned(entry.header);
                            if (entry.header != null) {
                                text.append("<br><i>");
                                text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                                text.append("</i>");
                            }
                            text.append("<br>");
                            text.append(TimeSpanUtils.format(reg.timespanMillis));
                        }
                    }
                }

                // For photos, only the number of registered photos is printed, not their content.
                // An empty list prints 0.
                if (octivityAdditionalInfo.photos != null && registrationAdditionalInfo.photos != null) { // Photos
                    text.append("<br>");
                    text.append(registrationAdditionalInfo.photos.size());
                }

                // A signature is reported only as present, using the translated word, whenever the
                // answer has one.
                if (octivityAdditionalInfo.signature != null && registrationAdditionalInfo.signature != null) { // Signature
                    text.append("<br><i>");
                    text.append(presentString);
                    text.append("</i>");
                }

                // The stored value is a pick item id. PicklistDAO turns it into its display value
                // within the picklist named by the definition.
                if (octivityAdditionalInfo.picklistSingle != null && registrationAdditionalInfo.picklistSingle != null) { // Picklist Single
                    if (octivityAdditionalInfo.picklistSingle.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistSingle.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    text.append("<br>");
                    text.append(PicklistDAO.getPickitemValue(octivityAdditionalInfo.picklistSingle.picklistId, registrationAdditionalInfo.picklistSingle));
                }

                // Each selected pick item id becomes its own line, in the order stored in the
                // answer.
                if (octivityAdditionalInfo.picklistMulti != null && registrationAdditionalInfo.picklistMulti != null) { // Picklist Multi
                    if (octivityAdditionalInfo.picklistMulti.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistMulti.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    for (String picitemId : registrationAdditionalInfo.picklistMulti) {
                        text.append("<br>");
                        text.append(PicklistDAO.getPickitemValue(octivityAdditionalInfo.picklistMulti.picklistId, picitemId));
                    }
                }

                // Each registered pair prints two lines: the pick item value, then its number.
                // Each line may be prefixed by its translated header, and a null number leaves the
                // label with no value.
                if (octivityAdditionalInfo.picklistOneNumber != null && registrationAdditionalInfo.picklistOneNumber != null) { // Picklist One Number
                    if (octivityAdditionalInfo.picklistOneNumber.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistOneNumber.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    for (Picklist1NumRegDTO reg : registrationAdditionalInfo.picklistOneNumber) {
                        text.append("<br>");
                        if (octivityAdditionalInfo.picklistOneNumber.headerPicklist != null) {
                            text.append(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistOneNumber.headerPicklist));
                            text.append(": ");
                        }
                        text.append(PicklistDAO.getPickitemValue(octivityAdditionalInfo.picklistOneNumber.picklistId, reg.pickitemId));
                        text.append("<br>");
                        if (octivityAdditionalInfo.picklistOneNumber.headerNumber1 != null) {
                            text.append(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistOneNumber.headerNumber1));
                            text.append(": ");
                        }
                        if (reg.number != null) {
                            text.append(ApiConstants.DECIMAL_FORMAT.format(reg.number));
                        }
                    }
                }

                // Uses the one-number layout with a third line for the second number. For example,
                // an entry with numbers 2 and 5 and all headers set prints the item line and two
                // labeled number lines.
                if (octivityAdditionalInfo.picklistTwoNumbers != null && registrationAdditionalInfo.picklistTwoNumbers != null) { // Picklist Two Numbers
                    if (octivityAdditionalInfo.picklistTwoNumbers.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistTwoNumbers.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    for (Picklist2NumRegDTO reg : registrationAdditionalInfo.picklistTwoNumbers) {
                        text.append("<br>");
                        if (octivityAdditionalInfo.picklistTwoNumbers.headerPicklist != null) {
                            text.append(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistTwoNumbers.headerPicklist));
                            text.append(": ");
                        }
                        text.append(PicklistDAO.getPickitemValue(octivityAdditionalInfo.picklistTwoNumbers.picklistId, reg.pickitemId));
                        text.append("<br>");
                        if (octivityAdditionalInfo.picklistTwoNumbers.headerNumber1 != null) {
                            text.append(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistTwoNumbers.headerNumber1));
                            text.append(": ");
                        }
                        if (reg.number1 != null) {
                            text.append(ApiConstants.DECIMAL_FORMAT.format(reg.number1));
                        }
                        text.append("<br>");
                        if (octivityAdditionalInfo.picklistTwoNumbers.headerNumber2 != null) {
                            text.append(TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.picklistTwoNumbers.headerNumber2));
                            text.append(": ");
                        }
                        if (reg.number2 != null) {
                            text.append(ApiConstants.DECIMAL_FORMAT.format(reg.number2));
                        }
                    }
                }

                // Each order-line answer may name a pick item, a line of the loaded order, or
                // both, each on its own line. These are followed by a line holding the number and
                // the answer's text, separated by a space.
                if (octivityAdditionalInfo.orderLines != null && registrationAdditionalInfo.orderLines != null) { // Order Lines
                    if (octivityAdditionalInfo.orderLines.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.orderLines.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    for (OrderLineRegDTO reg : registrationAdditionalInfo.orderLines) {
                        if (reg.pickitemId != null) {
                            text.append("<br>");
                            text.append(PicklistDAO.getPickitemValue(octivityAdditionalInfo.orderLines.picklistId, reg.pickitemId));
                        }
                        if (reg.orderLineId != null) {
                            text.append("<br>");
                            // The title is looked up among the lines of the order loaded in
                            // bindView. If no order was loaded, the list is null and no title is
                            // found.
                            text.append(getOrderLineTitle(reg.orderLineId, orderLines));
                        }
                        text.append("<br>");
                        if (reg.number != null) {
                            text.append(ApiConstants.DECIMAL_FORMAT.format(reg.number));
                        }
                        text.append(" ");
                        text.append(reg.text);
                    }
                }

                // A single barcode is printed as stored, with an extra marker line when its
                // manualEdited flag is set.
                if (octivityAdditionalInfo.scanBarcode != null && registrationAdditionalInfo.scanBarcode != null) { // Scan Barcode
                    if (octivityAdditionalInfo.scanBarcode.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.scanBarcode.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    text.append("<br>");
                    text.append(registrationAdditionalInfo.scanBarcode.barcode);
                    if (registrationAdditionalInfo.scanBarcode.manualEdited) {
                        text.append("<br>");
                        text.append("Manual edited");
                    }
                }

                if (octivityAdditionalInfo.scanBarcodeList != null && registrationAdditionalInfo.scanBarcodeList != null) { // Scan Barcode List
                    if (octivityAdditionalInfo.scanBarcodeList.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.scanBarcodeList.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    // Every barcode in the list gets its own line, followed by the marker line
                    // when that entry's manualEdited flag is set.
                    for (ScanBarcodeRegDTO reg : registrationAdditionalInfo.scanBarcodeList) {
                        text.append("<br>");
                        text.append(reg.barcode);
                        if (reg.manualEdited) {
                            text.append("<br>");
                            text.append("Manual edited");
                        }
                    }
                }

                // Each zero-control answer prints its barcode in italics followed by its number in
                // DECIMAL_FORMAT, one line per entry in stored order.
                if (octivityAdditionalInfo.zeroControl != null && registrationAdditionalInfo.zeroControl != null) { // Zero Control
                    if (octivityAdditionalInfo.zeroControl.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.zeroControl.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    for (ZeroControlRegDTO reg : registrationAdditionalInfo.zeroControl) {
                        text.append("<br><i>");
                        text.append(reg.barcode);
                        text.append("</i>: ");
                        text.append(ApiConstants.DECIMAL_FORMAT.format(reg.number));
                    }
                }

                // Uses the same per-barcode layout as plain zero control, drawn from the separate
                // all-orders-in-stop answer list.
                if (octivityAdditionalInfo.zeroControlAllOrdersInStop != null && registrationAdditionalInfo.zeroControlAllOrdersInStop != null) { // Zero Control All Orders In Stop
                    if (octivityAdditionalInfo.zeroControlAllOrdersInStop.header != null) {
                        Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.zeroControlAllOrdersInStop.header);
                        text.append("<br><i>");
                        text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                        text.append("</i>");
                    }
                    for (ZeroControlAllOrdersInStopRegDTO reg : registrationAdditionalInfo.zeroControlAllOrdersInStop) {
                        text.append("<br><i>");
                        text.append(reg.barcode);
                        text.append("</i>: ");
                        text.append(ApiConstants.DECIMAL_FORMAT.format(reg.number));
                    }
                }

                if (octivityAdditionalInfo.zeroControlMS != null) { // Zero Control MS
                    List<ZeroControlMSRegDTO> zeroControlMS = registrationAdditionalInfo.zeroControlMS;
                }

                // Unlike the other kinds, this block requires a header: without one in the
                // definition, no change-order-line answers are shown.
                if (octivityAdditionalInfo.changeOrderLines != null && registrationAdditionalInfo.changeOrderLines != null && octivityAdditionalInfo.changeOrderLines.header != null) { // Change Order Lines
                    Spanned header = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.changeOrderLines.header);
                    text.append("<br><i>");
                    text.append(TemplateEngine.resolve(header, tripInfo, stopInfo, orderInfo));
                    text.append("</i>");
                    // Each answer prints its group in bold italics, then its key: value content
                    // pairs. The italic tag opened before the group closes after the pairs, so the
                    // pairs are italic too.
                    for (ChangeOrderLinesRegDTO reg : registrationAdditionalInfo.changeOrderLines) {
                        text.append("<br><i><b>");
                        text.append(reg.group);
                        text.append("</b>");
                        if (reg.content != null) {
                            for (ContentPairRegDTO cpair : reg.content) {
                                text.append("<br>");
                                text.append(cpair.key);
                                text.append(": ");
                                text.append(cpair.value);
                            }
                        }
                        text.append("</i>");
                    }
                }
            }
        }
    }

    /**
     * Searches the request's answers in order; the first answer whose id equals the definition id
     * wins, so later duplicates are never shown. A null id or a missing answer list returns null,
     * which the caller treats as no answer.
     */
    private RegistrationAdditionalInfoDTO getRegistrationAdditionalInfo(String octivityId, RegistrationRequestTDO tdo) {
        if (octivityId != null && tdo.additionalInfoList != null) {
            for (RegistrationAdditionalInfoDTO addInfo : tdo.additionalInfoList) {
                if (octivityId.equals(addInfo.id)) {
                    return addInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first registered datetime whose id equals the entry id. It returns null when the
     * id or the list is null, or when nothing matches.
     */
    private DatetimeRegDTO getDatetimeReg(String datetimeId, List<DatetimeRegDTO> datetimes) {
        if (datetimeId != null && datetimes != null) {
            for (DatetimeRegDTO reg : datetimes) {
                if (datetimeId.equals(reg.id)) {
                    return reg;
                }
            }
        }
        return null;
    }

    /**
     * Applies the same first-match rule as getDatetimeReg, to registered timespans.
     */
    private TimeSpanRegDTO getTimespanReg(String timespanId, List<TimeSpanRegDTO> timespans) {
        if (timespanId != null && timespans != null) {
            for (TimeSpanRegDTO reg : timespans) {
                if (timespanId.equals(reg.id)) {
                    return reg;
                }
            }
        }
        return null;
    }

    /**
     * Returns the registerAs title of the first order line whose id matches. The search stops at
     * that first match even when it has no registerAs, and the result is then null.
     */
    private String getOrderLineTitle(String orderlineId, List<OrderLineDTO> orderLines) {
        if (orderlineId != null && orderLines != null) {
            for (OrderLineDTO orderLine : orderLines) {
                if (orderlineId.equals(orderLine.orderLineId)) {
                    if (orderLine.registerAs != null) {
                        return orderLine.registerAs.title;
                    }
                    // Ends the search at the matching line, so a later line with the same id is
                    // never consulted.
                    break;
                }
            }
        }
        return null;
    }
}
