/*
 * Collects the kinds of extra payload a registration can carry, with one optional section per
 * registration type, as scalars, nested DTOs or lists of them. Gson maps each annotated field to
 * its JSON key, and sections left null are omitted under Gson's default settings. A few fields
 * have no annotation and are written under their Java names.
 * RegistrationRequestTDO.clearTransientFields nulls several of these before sending.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.Standard.StandardStopSequenceResult;

import java.lang.reflect.Type;
import java.util.List;

public class RegistrationAdditionalInfoDTO {

    @SerializedName("picklist_single")
    public String picklistSingle;
    /**
     * It has no annotation and is not transient, so it would go out under its own name;
     * clearTransientFields sets it to null first.
     */
    public String picklistSingleListid;

    @SerializedName("picklist_one_number")
    public List<Picklist1NumRegDTO> picklistOneNumber;

    @SerializedName("picklist_two_numbers")
    public List<Picklist2NumRegDTO> picklistTwoNumbers;

    @SerializedName("id")
    public String id;

    @SerializedName("order_lines")
    public List<OrderLineRegDTO> orderLines;

    @SerializedName("custom_activity")
    public String customActivity;

    @SerializedName("activate_trip")
    public String activateTripId;

    @SerializedName("deactivate_trip")
    public String deactivateTripId;

    @SerializedName("load_trip")
    public String loadTripId;

    @SerializedName("picklist_multi")
    public List<String> picklistMulti;

    @SerializedName("picklist_picklist")
    public List<PicklistPicklistRegDTO> picklistPicklist;

    @SerializedName("signature")
    public String signature;

    /**
     * Starts as the string "true" rather than null, so it appears in the output unless cleared;
     * clearTransientFields nulls it together with vejesedler.
     */
    public String vejeseddel = "true";

    /**
     * Unannotated nested objects, written under the field names signatureReg and textdataReg
     * whenever they are set.
     */
    public SignatureRegDTO signatureReg;

    public TextDataRegDTO textdataReg;

    @SerializedName("vejesedler")
    public List<VejesedlerRegDTO> vejesedler;

    @SerializedName("scan_barcode")
    public ScanBarcodeRegDTO scanBarcode;

    @SerializedName("scan_gotoorder")
    public ScanGoToOrderRegDTO scanGotoOrder;

    @SerializedName("scan_barcode_list")
    public List<ScanBarcodeRegDTO> scanBarcodeList = null;

    @SerializedName("scan_receivestops")
    public List<ScanReceiveStopsRegDTO> scanReceiveStops;

    @SerializedName("text_data")
    public String textData;

    @SerializedName("text_data_update")
    public String textDataUpdate;

    @SerializedName("compartment")
    public List<CompartmentRegDTO> compartmentShipment;

    @SerializedName("long_number")
    public Long longNumber;

    @SerializedName("double_number")
    public Double doubleNumber;

    @SerializedName("change_order_lines")
    public List<ChangeOrderLinesRegDTO> changeOrderLines;

    @SerializedName("grid")
    public List<GridFormRegLineDTO> grid;

    @SerializedName("timespans")
    public List<TimeSpanRegDTO> timespans;

    @SerializedName("warehouse")
    public List<WarehouseRegDTO> warehouse;

    @SerializedName("datetimes")
    public List<DatetimeRegDTO> datetimes;

    @SerializedName("photos")
    public List<String> photos;

    @SerializedName("stop_sequence")
    public StandardStopSequenceResult stopSequence;

    @SerializedName("zero_control")
    public List<ZeroControlRegDTO> zeroControl;

    @SerializedName("zero_control_stop")
    public List<ZeroControlAllOrdersInStopRegDTO> zeroControlAllOrdersInStop;

    @SerializedName("zero_control_trip")
    public List<ZeroControlAllOrdersInTripRegDTO> zeroControlAllOrdersInTrip;

    @SerializedName("zero_control_registration")
    public List<ZeroControlRegistrationRegDTO> zeroControlRegistration;

    @SerializedName("zero_control_ms")
    public List<ZeroControlMSRegDTO> zeroControlMS;

    @SerializedName("zero_control_file")
    public List<ZeroControlFileRegDTO> zeroControlFile;

    /**
     * Runtime type for List<RegistrationAdditionalInfoDTO>. Passing List.class to Gson would lose
     * the element type through erasure and yield maps instead of these objects.
     */
    public static final Type TYPE_TOKEN = new TypeToken<List<RegistrationAdditionalInfoDTO>>(){}.getType();
}
