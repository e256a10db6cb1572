package com.evvidor.flink.registration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.evvidor.flink.FlinkTestCase;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.OrderFormActivity;
import com.evvidor.flink.activity.PlayerActivity;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.activity.RegistrationStarterActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerFactory;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.GridTranslations;
import com.evvidor.flink.translations.RegistrationTranslations;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@Config(shadows = {RegistrationTest.RealTabHost.class, RegistrationTest.RealTabSpec.class})
public class RegistrationTest extends FlinkTestCase {

    /** Robolectric's own TabHost shadow keeps the tabs in a list of its own and leaves the tab widget empty
     *  (getCurrentTabView() is then null); the registration screen runs on the real TabHost instead. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Logs on and opens the order form of order O1 on stop S1 of trip T1001, as the orders list does. */
    private OrderFormActivity openOrderForm() throws Exception {
        logOn();
        long customer = FLinkSettings.getCustomerNo(app);
        Intent i = new Intent(app, OrderFormActivity.class)
                .putExtra("TRIP_ROW_ID", TripDAO.getTrip("T1001", customer, app).rowId)
                .putExtra("STOP_ROW_ID", StopDAO.getRowId(customer, "S1"))
                .putExtra("ORDER_ROW_ID", OrderDAO.getRowId(customer, "O1"));
        return Robolectric.buildActivity(OrderFormActivity.class, i).setup().get();
    }

    /** Picks the octivity menu item with the given title and follows the starter into RegistrationActivity. */
    private RegistrationActivity pick(Activity host, String title) throws Exception {
        waitFor(() -> shadowOf(host).getOptionsMenu() != null && shadowOf(host).getOptionsMenu().size() > 0);
        Menu menu = shadowOf(host).getOptionsMenu();
        MenuItem item = null;
        StringBuilder all = new StringBuilder();
        for (int k = 0; k < menu.size(); k++) {
            all.append(menu.getItem(k).getTitle()).append(',');
            if (title.contentEquals(menu.getItem(k).getTitle())) item = menu.getItem(k);
        }
        assertNotNull(all.toString(), item);
        host.onOptionsItemSelected(item);
        return follow(host);
    }

    private final List<ActivityController<RegistrationActivity>> opened = new ArrayList<>();

    /** Follows RegistrationStarterActivity, started by the host, into the RegistrationActivity it starts. */
    private RegistrationActivity follow(Activity host) throws Exception {
        Activity s = Robolectric.buildActivity(RegistrationStarterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        opened.add(Robolectric.buildActivity(RegistrationActivity.class, shadowOf(s).getNextStartedActivity()).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get(opened.size() - 1).get();
    }

    /** Presses Done; the registration finishes and Android destroys it. */
    private void done(RegistrationActivity reg) throws Exception {
        click(reg.findViewById(R.id.btn_done));
        if (!reg.isFinishing()) click(reg.findViewById(R.id.btn_done));   // the click gate drops the tap after a refused Done
        waitFor(reg::isFinishing);
        for (ActivityController<RegistrationActivity> c : opened) if (c.get() == reg) c.pause().stop().destroy();
        opened.removeIf(c -> c.get() == reg);
    }

    /** Leaves the registrations opened, as Android does after finish() or Back (this releases the app's lock). */
    @After
    public void leaveRegistrations() {
        for (ActivityController<RegistrationActivity> c : opened) {
            c.get().finish();
            c.pause().stop().destroy();
        }
    }

    /** Clicks as a user does, a while after the screen came up (the app's click gate drops clicks within 200 ms of boot). */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
    }

    /** The finished registrations waiting for the upload. */
    private static List<RegistrationRequestTDO> saved() {
        List<RegistrationRequestTDO> l = new ArrayList<>();
        for (String id : RegistrationDAO.getNotSentRegistrationIds()) l.add(RegistrationDAO.getRegistrationRequest(Long.parseLong(id)));
        return l;
    }

    /** A registration opened from the order form's octivity menu, entered through its tab and saved;
     *  a required tab left empty keeps it open with the code's own message. */
    @Test
    public void noteEnteredThroughItsTabIsSaved() throws Exception {
        RegistrationActivity reg = pick(openOrderForm(), "Note");
        assertNotEquals(View.VISIBLE, reg.findViewById(R.id.btn_next).getVisibility());   // the octivity doesn't turn Next on
        click(reg.findViewById(R.id.btn_done));      // the remark is required: nothing is saved yet
        assertEquals(ApiTranslations.errorRequiredValue(app).toString(), ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        assertTrue(saved().isEmpty());
        ((EditText) reg.findViewById(R.id.textDataEditText)).setText("Gate closed");
        done(reg);
        List<RegistrationRequestTDO> regs = saved();
        assertEquals(1, regs.size());
        assertEquals("NOTE", regs.get(0).activity_code);
        boolean found = false;
        for (RegistrationAdditionalInfoDTO ai : regs.get(0).additionalInfoList) found |= "Gate closed".equals(ai.textData);
        assertTrue(found);
    }

    /** One additional info of each tab type the master data can name (RegistrationActivity.addToGroupedFragmentTabHost). */
    private static final String[] TAB_TYPES = {
            "'printlabel':{}", "'transportform':{}", "'transportformremark':{},'custom_activity':{'function_name':'TXTransportNoteRemark'}",
            "'hint':{}", "'registrationHistory':{}", "'text_data':{}", "'long_number':{}", "'double_number':{}",
            "'datetimes':{'entries':[{'id':'1','show_date':true,'show_time':true}]}", "'timespans':{'entries':[{'id':'1'}]}",
            "'photos':{}", "'signature':{}", "'picklist_single':{'picklist_id':'PL_DAMAGE'}", "'picklist_multi':{'picklist_id':'PL_DAMAGE'}",
            "'picklist_one_number':{}", "'picklist_two_numbers':{}", "'picklist_picklist':{}", "'order_lines':{}", "'scan_barcode':{}",
            "'scan_barcode_list':{}", "'zero_control':{}", "'zero_control_ms':{}", "'zero_control_stop':{}",
            "'zero_control_trip':{'added_order_line_type':'0'}", "'vejesedler':{},'change_order_lines':{}",
            "'change_order_lines':{'showtab':true}", "'scan_receivestops':{}", "'scan_gotoorder':{'name':'scan_goto','field':'Goods'}",
            "'custom_activity':{'function_name':'TXPOI'}", "'arrival':{'function_name':''}", "'departure':{'function_name':''}",
            "'show_codes':{}", "'show_info':{'showinfo_elem':[{'name':'Goods'}]}", "'show_document':{'field':'Goods'}",
            "'show_video':{}", "'expectedarrival':{}", "'grid':{}", "'warehouse':{'barcodeField':''}", "'load_trip':{}",
            "'showbarcode_data':{}", "'text_data_update':{}"};

    /** Custom activities and trip types that only a TrapX system turns into tabs; "extraFunction|entry". */
    private static final String[] TRAPX_TAB_TYPES = {
            "|'custom_activity':{'function_name':'TXExpectedArrival'}", "|'custom_activity':{'function_name':'TXCleaning'}",
            "|'custom_activity':{'function_name':'TXCompartmentAllocation'}", "|'custom_activity':{'function_name':'TXArrivalPickup'}",
            "|'custom_activity':{'function_name':'TXVehicleTypes'}", "|'custom_activity':{'function_name':'TXLocationInfo'}",
            "|'custom_activity':{'function_name':'TXTransportNote'}", "|'custom_activity':{'function_name':'TXClearCompartment'}",
            "|'custom_activity':{'function_name':'TXNewTrip'}", "|'custom_activity':{'function_name':'TXStopSequence'}",
            "TXMoveToNewTrip|'hint':{}", "TXDeparturePickup|'custom_activity':{'function_name':'x'}",
            "|'activate_trip':{}", "|'deactivate_trip':{}"};

    /** Starts the registration of an octivity for order O1 as OctivitiesController does, through RegistrationStarterActivity. */
    private RegistrationActivity start(Activity host, OctivityMasterDataDTO dto) throws Exception {
        long customer = FLinkSettings.getCustomerNo(app);
        OctivityLevelMasterDataDTO level = new OctivityLevelMasterDataDTO();
        level.activityCode = dto.activityCode;
        RegistrationActivity.startRegistrationActivity(host, dto, level, TripDAO.getTrip("T1001", customer, app),
                StopDAO.getStop(StopDAO.getRowId(customer, "S1"), app), OrderDAO.getOrder(OrderDAO.getRowId(customer, "O1")));
        return follow(host);
    }

    /** Stores an octivity with one additional info entry ("extraFunction|entry" or "entry") in the master data. */
    private OctivityMasterDataDTO octivity(String type) {
        String[] t = type.contains("|") ? type.split("\\|", 2) : new String[]{"", type};
        OctivityMasterDataDTO dto = ApiConstants.GSON.fromJson(("{'activity_code':'X','activity_description_short':'x','customer_no':"
                + FLinkSettings.getCustomerNo(app) + ",'stop_type':'','order_type':'','extra_function':'" + t[0]
                + "','additional_info':[{'id':'1','tab_label':'t'," + t[1] + "}]}").replace('\'', '"'), OctivityMasterDataDTO.class);
        OctivitiesDAO.insertOrUpdateOctivity(dto);
        return dto;
    }

    /** Opens each type's registration; returns the types that failed with their error. */
    private String openEach(Activity host, String... types) {
        StringBuilder failed = new StringBuilder();
        for (String type : types) {
            try {
                RegistrationActivity reg = start(host, octivity(type));
                assertNotNull(reg.getSupportFragmentManager().findFragmentByTag(reg.getTabHost().getCurrentTabTag()));
            } catch (Throwable e) {
                while (e.getCause() != null) e = e.getCause();
                failed.append(type).append(": ").append(e);
                for (StackTraceElement el : e.getStackTrace()) if (el.getClassName().startsWith("com.evvidor")) failed.append("\n   ").append(el);
                failed.append("\n");
            }
        }
        return failed.toString();
    }

    /** RegistrationActivity opens for an octivity of each tab type without a missing-view or inflation error. */
    @Test
    public void registrationOpensForEachTabType() throws Exception {
        Activity host = openOrderForm();
        assertEquals("", openEach(host, TAB_TYPES));
        com.evvidor.flink.api.dto.ParametersDTO p = FLinkSettings.getParameterDTO(app);
        p.system_type = "TrapX";
        p.use_trip_activation = true;
        FLinkSettings.setParameterDTO(app, p);
        OrderDAO.insertOrUpdateAdditionalInfoItem(OrderDAO.getRowId(FLinkSettings.getCustomerNo(app), "O1"), "TXOrderType", "1");
        assertEquals("", openEach(host, TRAPX_TAB_TYPES));
    }

    /** The views of a type under a view, in layout order. */
    private static <T extends View> List<T> views(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof android.view.ViewGroup)
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) views(((android.view.ViewGroup) v).getChildAt(k), type, into);
        return into;
    }

    /** The grid registration from its octivity (columns, lines, cells in the master data); a value that is not a
     *  number is refused, a number is saved into the registration. */
    @Test
    public void gridCellEnteredIsSaved() throws Exception {
        RegistrationActivity reg = pick(openOrderForm(), "Count sheet");
        List<EditText> cells = views(reg.findViewById(R.id.list_body), EditText.class, new ArrayList<>());
        assertEquals(2, cells.size());              // the Count column of the lines Pallets and Boxes; Item is read only
        cells.get(0).setText("7x");                  // not a number: the grid refuses it and stays open
        click(reg.findViewById(R.id.btn_done));
        assertEquals(GridTranslations.illegalValue(app).toString(), ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        cells.get(0).setText("7");
        done(reg);
        List<RegistrationRequestTDO> regs = saved();
        assertEquals("GRID", regs.get(0).activity_code);
        com.evvidor.flink.api.dto.store.GridFormRegLineDTO line = regs.get(0).additionalInfoList.get(0).grid.get(0);
        assertEquals("ln_pallets", line.lineId);
        assertEquals("col_count", line.cells.get(1).columnId);
        assertEquals("7", line.cells.get(1).value);
    }

    /** The camera scan (zxing) result comes back through IntentIntegrator.parseActivityResult into the registration; no hardware scanner is attached (EMDK / CipherLab stand-ins). */
    @Test
    public void cameraScanResultGoesIntoTheRegistration() throws Exception {
        RegistrationActivity reg = pick(openOrderForm(), "Note");
        ((EditText) reg.findViewById(R.id.textDataEditText)).setText("Scanned");
        reg.getTabHost().setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(reg.findViewById(R.id.scanBarcodeButton));
        Intent scan = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5701234567892")
                .putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        assertEquals("5701234567892", ((EditText) reg.findViewById(R.id.scanBarcodeEditText)).getText().toString());
        done(reg);
        String barcode = null;
        for (RegistrationAdditionalInfoDTO ai : saved().get(0).additionalInfoList) if (ai.scanBarcode != null) barcode = ai.scanBarcode.barcode;
        assertEquals("5701234567892", barcode);
    }

    /** A tap on a row of a plain single picklist (no linked_to_id, as the delivery's damage tab) takes the pick and saves it. */
    @Test
    public void pickOfAPlainSinglePicklistIsSaved() throws Exception {
        RegistrationActivity reg = start(openOrderForm(), octivity("'picklist_single':{'header':'hdr_damage','picklist_id':'PL_DAMAGE'}"));
        assertTrue(clickRow(reg.findViewById(R.id.picklistSingleListView), "Damaged box"));
        done(reg);
        assertEquals("2", saved().get(0).additionalInfoList.get(0).picklistSingle);
    }

    /** A label registration on a device with no paired printer tells so and is still saved. */
    @Test
    public void printLabelWithNoPrinterIsSaved() throws Exception {
        RegistrationActivity reg = start(openOrderForm(), octivity("'printlabel':{'header':'hdr_remark','selection':'order','orderTypes':[],"
                + "'orderingField':[],'labelhead':'Dairy','body':'Order','labelfoot':''}"));
        done(reg);
        assertEquals("Printer: ingen bluetooth", ShadowToast.getTextOfLatestToast());
        assertEquals("X", saved().get(0).activity_code);
    }

    /** A global document octivity opens from its handler, once with the document in the app's cache (handed to the PDF
     *  stand-in, whose licence stays inactive) and once missing on the server (404): the loading dialog closes, no file is left
     *  behind for the missing one, and the registration still saves. */
    @Test
    public void documentTabOpensNoDocument() throws Exception {
        Activity host = openOrderForm();
        OctivityMasterDataDTO dto = octivity("'show_document':{'url':'http://" + server.getHost() + "/docs/','field':'manual.pdf'}");
        dto.orderType = "GLOBAL";
        OctivitiesDAO.insertOrUpdateOctivity(dto);
        for (boolean cached : new boolean[]{true, false}) {
            java.io.File file = new java.io.File(app.getCacheDir(), "MyPDF/manual.pdf");
            file.getParentFile().mkdirs();
            if (cached) java.nio.file.Files.write(file.toPath(), "%PDF-1.4".getBytes()); else file.delete();
            assertTrue(OctivitiesItemHandlerFactory.getOctivitiesItemHandler(host, dto, null, null, null).execute());
            RegistrationActivity reg = follow(host);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(cached, file.exists());
            done(reg);
        }
        assertEquals(2, saved().size());
    }

    /** The video tab plays the parameters' media file in PlayerActivity (ExoPlayer); a file the server lacks ends in the player's error dialog. */
    @Test
    public void videoTabPlaysInThePlayer() throws Exception {
        Activity host = openOrderForm();
        com.evvidor.flink.api.dto.ParametersDTO p = FLinkSettings.getParameterDTO(app);
        p.mediaFileName = "intro.mp4";
        FLinkSettings.setParameterDTO(app, p);
        RegistrationActivity reg = start(host, octivity("'show_video':{'url':'http://" + server.getHost() + "/media/'}"));
        done(reg);
        Intent play = shadowOf(reg).getNextStartedActivity();
        assertEquals("http://" + server.getHost() + "/media/intro.mp4?access_token=" + FLinkSettings.getAccessToken(app), play.getDataString());
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        waitFor(() -> {     // the player's own thread works on the app's clock: let it run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        assertEquals(RegistrationTranslations.VideoTabTranslations.errorVideoUnexpected().toString(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        player.pause().stop().destroy();
    }

    /** The octivity levels decide the menu; the arrival moves the order to level 10, after which the menu offers
     *  the delivery and no longer the arrival. */
    @Test
    public void arrivalLevelLetsTheMenuOfferDelivery() throws Exception {
        OrderFormActivity form = openOrderForm();
        done(pick(form, "Arrival"));
        assertEquals("10", saved().get(0).level_id);
        shadowOf(form).getOptionsMenu().clear();
        form.invalidateOptionsMenu();
        assertNotNull(pick(form, "Delivery"));
        for (int k = 0; k < shadowOf(form).getOptionsMenu().size(); k++)
            assertNotEquals("Arrival", shadowOf(form).getOptionsMenu().getItem(k).getTitle().toString());
    }

    /** A trip info octivity (extra function TRIPINFO) with a show_codes entry opens on its trip info tab. */
    @Test
    public void tripInfoShowCodesOpens() throws Exception {
        RegistrationActivity reg = start(openOrderForm(), octivity("TRIPINFO|'show_codes':{'header':'hdr_remark','showcodes_elem':[{'name':'STOP.Name'}]}"));
        assertNotNull(reg.getSupportFragmentManager().findFragmentByTag(reg.getTabHost().getCurrentTabTag()));
    }

    /** A barcode value its format cannot hold (five digits for EAN-13) draws no picture; the registration still opens and saves. */
    @Test
    public void barcodeTheFormatCannotHoldOpensAndSaves() throws Exception {
        RegistrationActivity reg = start(openOrderForm(), octivity("'showbarcode_data':{'barcode':'12345','barcodetype':'ean13'}"));
        done(reg);
        assertEquals("X", saved().get(0).activity_code);
    }

    /** A barcode from the hardware scanner is saved as a scan, not as a manual edit. */
    @Test
    public void hardwareScanIsSavedAsAScan() throws Exception {
        RegistrationActivity reg = pick(openOrderForm(), "Note");
        ((EditText) reg.findViewById(R.id.textDataEditText)).setText("Scanned");
        reg.getTabHost().setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((com.evvidor.flink.fragment.registrations.ScanBarcodeFragment) reg.getSupportFragmentManager()
                .findFragmentByTag(reg.getTabHost().getCurrentTabTag())).OnBarcodeScan("5701234567892");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5701234567892", ((EditText) reg.findViewById(R.id.scanBarcodeEditText)).getText().toString());
        done(reg);
        com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO scan = null;
        for (RegistrationAdditionalInfoDTO ai : saved().get(0).additionalInfoList) if (ai.scanBarcode != null) scan = ai.scanBarcode;
        assertEquals("5701234567892", scan.barcode);
        assertFalse(scan.manualEdited);
    }

    /** A text tab's configured default value is shown and, left as it is, saved. */
    @Test
    public void textDefaultValueIsSaved() throws Exception {
        RegistrationActivity reg = start(openOrderForm(), octivity("'text_data':{'header':'hdr_remark','default_value':'Gate closed'}"));
        assertEquals("Gate closed", ((EditText) reg.findViewById(R.id.textDataEditText)).getText().toString());
        done(reg);
        assertEquals("Gate closed", saved().get(0).additionalInfoList.get(0).textData);
    }

    /** A hint whose DATETIME(...) holds no comma, with a comma later in the text: the hint tab opens and shows the rest. */
    @Test
    public void hintWithACommaAfterADatetimeWithoutOne() throws Exception {
        RegistrationActivity reg = start(openOrderForm(), octivity("'hint':{'hint_text':'Due DATETIME(STOP.EarlyArrival) at ramp 2, gate B'}"));
        assertEquals("Due at ramp 2, gate B", ((android.widget.TextView) reg.findViewById(R.id.hintTextView)).getText().toString());
    }

    /** A one-number picklist seeds a line for each configured line marked show, also after a line not marked show. */
    @Test
    public void shownOneNumberLineAfterAHiddenOneIsSaved() throws Exception {
        RegistrationActivity reg = start(openOrderForm(), octivity("'picklist_one_number':{'picklist_id':'PL_DAMAGE','picklist_lines':["
                + "{'show':false,'list_pickitemvalue':'No damage','edit_value1':'1'},{'show':true,'list_pickitemvalue':'Damaged box','edit_value1':'3'}]}"));
        done(reg);
        List<com.evvidor.flink.api.dto.store.Picklist1NumRegDTO> lines = saved().get(0).additionalInfoList.get(0).picklistOneNumber;
        assertEquals(1, lines.size());
        assertEquals("2", lines.get(0).pickitemId);
        assertEquals(3.0, lines.get(0).number, 0);
    }

    /** A picklist-picklist seeds a row for each configured line marked show, also after a line not marked show. */
    @Test
    public void shownPicklistPicklistLineAfterAHiddenOneIsSaved() throws Exception {
        RegistrationActivity reg = start(openOrderForm(), octivity("'picklist_picklist':{'picklist_id':'PL_DAMAGE','picklist2_id':'PL_COLORS','picklist_lines':["
                + "{'show':false,'list_pickitemvalue':'No damage','list_pick2itemvalue':'#2E7D32'},{'show':true,'list_pickitemvalue':'Wet goods','list_pick2itemvalue':'#C62828'}]}"));
        done(reg);
        List<com.evvidor.flink.api.dto.store.PicklistPicklistRegDTO> rows = saved().get(0).additionalInfoList.get(0).picklistPicklist;
        assertEquals(1, rows.size());
        assertEquals("3", rows.get(0).pickitemId);
        assertEquals("3", rows.get(0).pickitem2Id);
    }

    /** A barcode typed into the goto-order tab, whose field is a bare order field name, finds the order holding that value. */
    @Test
    public void gotoOrderBarcodeFindsTheOrder() throws Exception {
        RegistrationActivity reg = start(openOrderForm(), octivity("'scan_gotoorder':{'name':'scan_goto','field':'Goods'}"));
        com.evvidor.flink.FlinkApplication.setNavigateToRequest(null);
        ((EditText) reg.findViewById(R.id.scanBarcodeEditText)).setText("Empty crates back");
        done(reg);
        com.evvidor.flink.api.obj.NavigateToRequest request = com.evvidor.flink.FlinkApplication.getNavigateToRequest();
        assertNotNull(request);
        assertEquals(OrderDAO.getRowId(FLinkSettings.getCustomerNo(app), "O2").longValue(), request.getOrdersRowId());
    }

    /** A GLOBAL load_trip octivity started with trip, stop and order null (as from a global menu), then Done: the load tab has
     *  no trip to load, and the registration is saved. */
    @Test
    public void loadTripWithNoTripIsSaved() throws Exception {
        Activity host = openOrderForm();
        OctivityMasterDataDTO dto = octivity("'load_trip':{}");
        dto.orderType = "GLOBAL";
        OctivitiesDAO.insertOrUpdateOctivity(dto);
        OctivityLevelMasterDataDTO level = new OctivityLevelMasterDataDTO();
        level.activityCode = dto.activityCode;
        RegistrationActivity.startRegistrationActivity(host, dto, level, null, null, null);
        RegistrationActivity reg = follow(host);
        assertNotNull(reg.getSupportFragmentManager().findFragmentByTag(reg.getTabHost().getCurrentTabTag()));
        done(reg);
        List<RegistrationRequestTDO> regs = saved();
        assertEquals(1, regs.size());
        assertEquals("X", regs.get(0).activity_code);
    }
}
