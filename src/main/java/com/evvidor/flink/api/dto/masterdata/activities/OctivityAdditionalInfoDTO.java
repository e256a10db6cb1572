/*
 * Holds one entry of an activity's additional_info array. Each JSON key fills its own typed field,
 * and any key that is absent leaves that field null. Consumers must check which fields are
 * non-null to know what the entry configures, because the class itself does not enforce that only
 * one is set. TYPE_TOKEN lets Gson parse a whole JSON array of these entries into a typed list.
 */
package com.evvidor.flink.api.dto.masterdata.activities;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ActivateTripMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ArrivalActivityDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ChangeOrderLinesMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.CompartmentDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.CustomActivityDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DatetimeMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DeactivateTripMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DepartureActivityDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DoubleNumberMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.EnterGeofenceActivityDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ExpectedArrivalDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.GridDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.HintMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.LeaveGeofenceActivityDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.LoadTripMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.LongNumberMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLinesMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PhotosMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistMultiMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistOneNumberDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistPicklistDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistSingleMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistTwoNumbersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PrintlabelDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.RegistrationHistoryMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ScanBarcodeMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ScanBarcodesMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ScanGotoOrderDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ScanReceiveStopsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowBarcodeMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowCodes;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowDocumentDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowInfo;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowMediaDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.SignatureMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.StopSequenceDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TextDataDBMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TextDataMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TextDataUpdateMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TimeSpanMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TransportFormDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TransportFormRemarkDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.VejesedlerDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.WarehouseDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlAllOrdersInStopMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlAllOrdersInTripMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlFileMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlMSMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlRegistrationMasterData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OctivityAdditionalInfoDTO {
    /**
     * Generic types are erased at runtime, so the anonymous TypeToken subclass keeps
     * List<OctivityAdditionalInfoDTO> so that Gson.fromJson can build a typed list instead of a
     * list of maps.
     */
    public static final Type TYPE_TOKEN =
            new TypeToken<List<OctivityAdditionalInfoDTO>>() {
            }.getType();

    /**
     * A plain string id; the code does not check it for uniqueness.
     */
    @SerializedName("id")
    public String id;
    /**
     * Three related text variants sit under separate keys: "text_data", "text_datadb" and
     * "text_data_update".
     */
    @SerializedName("text_data")
    public TextDataMasterData textData;
    @SerializedName("text_datadb")
    public TextDataDBMasterData textDataDB;
    @SerializedName("text_data_update")
    public TextDataUpdateMasterDataDTO textDataUpdate;
    /**
     * Order-line and warehouse settings; expected arrival uses the key "expectedarrival", which
     * has no underscore.
     */
    @SerializedName("order_lines")
    public OrderLinesMasterDataDTO orderLines;
    @SerializedName("warehouse")
    public WarehouseDTO warehouse;
    @SerializedName("expectedarrival")
    public ExpectedArrivalDTO expectedarrival;
    /**
     * Trip activation, deactivation and loading each have their own key and type.
     */
    @SerializedName("activate_trip")
    public ActivateTripMasterDataDTO activateTrip;
    @SerializedName("deactivate_trip")
    public DeactivateTripMasterDataDTO deactivateTrip;
    @SerializedName("load_trip")
    public LoadTripMasterDataDTO loadTrip;
    /**
     * The geofence and stop sequence fields carry a DTO suffix in their Java names, unlike most
     * fields here, but their JSON keys are plain.
     */
    @SerializedName("leave_geofence")
    public LeaveGeofenceActivityDTO leaveGeofenceActivityDTO;
    @SerializedName("enter_geofence")
    public EnterGeofenceActivityDTO enterGeofenceActivityDTO;
    @SerializedName("stop_sequence")
    public StopSequenceDTO stopSequenceDTO;
    /**
     * "scan_barcode" fills a single-scan setting and "scan_barcode_list" fills a list-scan
     * setting; these are different types.
     */
    @SerializedName("scan_barcode")
    public ScanBarcodeMasterDataDTO scanBarcode;
    @SerializedName("scan_barcode_list")
    public ScanBarcodesMasterDataDTO scanBarcodeList;
    /**
     * The number settings are split by type into double and long variants.
     */
    @SerializedName("double_number")
    public DoubleNumberMasterDataDTO doubleNumber;
    @SerializedName("long_number")
    public LongNumberMasterDataDTO longNumber;
    @SerializedName("timespans")
    public TimeSpanMasterDataDTO timespans;
    /**
     * Single and multi picklist settings; more picklist variants sit further down.
     */
    @SerializedName("picklist_single")
    public PicklistSingleMasterDataDTO picklistSingle;
    @SerializedName("picklist_multi")
    public PicklistMultiMasterDataDTO picklistMulti;
    @SerializedName("datetimes")
    public DatetimeMasterDataDTO datetimes;
    /**
     * Signature, hint and photo settings use types named MasterData without the DTO suffix.
     */
    @SerializedName("signature")
    public SignatureMasterData signature;
    @SerializedName("hint")
    public HintMasterData hint;
    @SerializedName("photos")
    public PhotosMasterData photos;
    @SerializedName("custom_activity")
    public CustomActivityDTO customActivity;
    @SerializedName("compartment")
    public CompartmentDTO compartment;
    @SerializedName("grid")
    public GridDTO grid;
    /**
     * The "vejesedler" key is read into VejesedlerDTO; the name is kept as it stands.
     */
    @SerializedName("vejesedler")
    public VejesedlerDTO vejesedler;
    @SerializedName("transportform")
    public TransportFormDTO transportform;
    @SerializedName("transportformremark")
    public TransportFormRemarkDTO transportformremark;
    /**
     * The two scan settings use the keys "scan_gotoorder" and "scan_receivestops".
     */
    @SerializedName("scan_gotoorder")
    public ScanGotoOrderDTO scanGotoOrder;
    @SerializedName("scan_receivestops")
    public ScanReceiveStopsDTO scanReceiveStops;
    @SerializedName("printlabel")
    public PrintlabelDTO printlabel;
    /**
     * The "show_video" key fills a ShowMediaDTO, so the Java type is broader than the key name.
     */
    @SerializedName("show_video")
    public ShowMediaDTO showVideo;
    @SerializedName("show_document")
    public ShowDocumentDTO showDocument;
    /**
     * A plain string rather than a nested object.
     */
    @SerializedName("tab_label")
    public String tabLabel;
    /**
     * Concrete ArrayList fields, so Gson builds ArrayList instances here; both stay null when the
     * key is absent.
     */
    @SerializedName("subtype")
    public ArrayList<String> subType;
    @SerializedName("subfield")
    public ArrayList<String> subField;
    /**
     * Picklist variants that pair a picklist with one number, two numbers, or a second picklist.
     */
    @SerializedName("picklist_one_number")
    public PicklistOneNumberDTO picklistOneNumber;
    @SerializedName("picklist_two_numbers")
    public PicklistTwoNumbersDTO picklistTwoNumbers;
    @SerializedName("picklist_picklist")
    public PicklistPicklistDTO picklistPicklist;
    /**
     * Show settings; "showbarcode_data" fills showBarcodeData.
     */
    @SerializedName("show_info")
    public ShowInfo showInfo;
    @SerializedName("show_codes")
    public ShowCodes showCodes;
    @SerializedName("showbarcode_data")
    public ShowBarcodeMasterData showBarcodeData;
    /**
     * This key is camelCase, "registrationHistory", unlike the snake_case keys around it, so the
     * JSON must match it exactly.
     */
    @SerializedName("registrationHistory")
    public RegistrationHistoryMasterData registrationHistory;
    /**
     * The keys "arrival" and "departure" fill fields named with an Activity suffix.
     */
    @SerializedName("arrival")
    public ArrivalActivityDTO arrivalActivity;
    @SerializedName("departure")
    public DepartureActivityDTO departureActivity;

    /**
     * A setting for changing order lines, separate from the orderLines field above.
     */
    @SerializedName("change_order_lines")
    public ChangeOrderLinesMasterDataDTO changeOrderLines;

    /**
     * Six zero-control variants follow, each under its own key and type: base, file, all orders in
     * trip, all orders in stop, "ms", and registration.
     */
    @SerializedName("zero_control")
    public ZeroControlMasterData zeroControl;

    @SerializedName("zero_control_file")
    public ZeroControlFileMasterData zeroControlFile;

    @SerializedName("zero_control_trip")
    public ZeroControlAllOrdersInTripMasterData zeroControlAllOrdersInTrip;

    @SerializedName("zero_control_stop")
    public ZeroControlAllOrdersInStopMasterData zeroControlAllOrdersInStop;

    @SerializedName("zero_control_ms")
    public ZeroControlMSMasterData zeroControlMS;

    @SerializedName("zero_control_registration")
    public ZeroControlRegistrationMasterData zeroControlRegistration;
}
