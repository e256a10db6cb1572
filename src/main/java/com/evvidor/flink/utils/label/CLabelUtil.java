/*
 * Builds printer command text for labels from order, stop and trip data and sends it over
 * Bluetooth to a bonded printer. Printlabels takes each additional-info entry that has a label
 * definition and builds an SQL selection of matching orders. It renders the header, body and
 * footer templates through MakeCpcl, which hands each line to ConvertLineToCpcl for placeholder
 * substitution, padding and wrapping. Font, size, boldness, margin, the running y position and the
 * resolved trip and stop live in static fields that all these methods share, so interleaved
 * renders would overwrite each other's state. pairPrinter then hands the finished text to a
 * single-thread executor, which checks a printer status byte before writing it.
 */
package com.evvidor.flink.utils.label;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.settings.FLinkSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Everything here is static except pathToLabel, its setter and PrintLabelExist, so instances carry
 * no rendering state of their own.
 */
public class CLabelUtil
{
    private        static final String TAG                 = "LabelUtil";
    /**
     * Shown to the user through errorMessage and a Toast; each constant names the printer
     * condition that selected it.
     */
    private static final String PRINT_ERROR           = "Printer: ingen forbindelse til printer";
    private static final String PRINT_NO_BLUETOOTH    = "Printer: ingen bluetooth";
    private static final String PRINT_OUT_OF_PAPER    = "Printer: ingen papir";
    private static final String PRINT_LATCH_OPEN      = "Printer: låg åben";
    private static final String PRINT_PRINTER_RESET   = "Printer: printer resat";
    /**
     * Only per-instance state; written by SetPathLabel.
     */
    String pathToLabel;
    /**
     * Milliseconds the print job keeps the socket open after writing the label; Printlabels sets
     * it to 5000 or to the print_sleeping parameter before each run.
     */
    static               int               sleeping;
    /**
     * Resolved by Printlabels for each label definition and read by DBFieldValue and
     * ConvertLineToCpcl when a placeholder names the Trips or Stops table.
     */
    static               Trip              _trip;
    static               Stop              _stop;
    /**
     * Written on the calling thread and on the print thread, and read by the Toast runnable when
     * the Handler runs it, so the Toast shows whatever value the field holds at that moment.
     */
    static               String            errorMessage    = "";
    /**
     * Complete command text of the label most recently built; pairPrinter copies it before
     * queueing, so a later build does not change a job already waiting.
     */
    static               String            cpclData;
    static               CPCL              cpcl;
    /**
     * Current text settings; CMD template lines and %CMD% placeholders overwrite them
     * mid-template, and the change carries into later lines and sections until Printlabels resets
     * font, size and boldness for the next label.
     */
    static               String            font, size, boldness;
    /**
     * margin is added to every x position (32 unless a CMD MARGIN line changes it); yyBegin is the
     * running y cursor that MakeCpcl advances; linesPrLine is the row count ConvertLineToCpcl
     * reports back so MakeCpcl knows how far to move down.
     */
    static               int               margin, xxBegin, yyBegin, linesPrLine;
    /**
     * Parallel to codeSpecialCaracters: the character at index i here is sent as byte i of that
     * array by stringABytes; both hold 20 entries and must stay in step.
     */
    public static final  String            specialCaracters       = "ÜüÁáÉéÍíÓóÚúÑñÅÆØåæø";
    public static final  byte[]            codeSpecialCaracters = {-36, -4, -63, -31, -55, -23, -51, -19, -45, -13, -38, -6, -47, -15, -59, -58, -40, -27, -26, -8};
    /**
     * One worker thread, so queued print jobs run strictly one after another in submission order
     * and never share the Bluetooth link.
     */
    private static final ExecutorService   PRINT_EXECUTOR  = Executors.newSingleThreadExecutor();

    /**
     * Returns false only when no bonded device matches; otherwise it queues the job and returns
     * true at once, and later connection or printer-status problems reach the user only through a
     * Toast. The no-argument Handler binds to the calling thread's Looper, so the caller must be
     * on a Looper thread such as the UI thread.
     */
    public static boolean pairPrinter(final Context context) {
        // Cleared so a false return reports only the message set in this call.
        errorMessage = "";
        final UUID SerialPortServiceClass_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");  // Serial Port Profile UUID
        final BluetoothAdapter BA    = BluetoothAdapter.getDefaultAdapter();                      // get the local Bluetooth adapter
        Set<BluetoothDevice>   pairedDevices = BA.getBondedDevices();                              // Find paired devices
        String PBSID = "";
        if (pairedDevices.size() > 0)                                                              // Are there any paired devices?
        {
            for (BluetoothDevice device : pairedDevices)                                           // Loop through paired devices, pick the 1st printer
            {
                // The class code is compared as it stands; only the first match in the bonded
                // set's iteration order is used, so with two matching devices the choice depends
                // on that order.
                if (device.getBluetoothClass().getDeviceClass() == 1664) {
                    PBSID = device.getAddress();                                                    // MAC address
                    break;
                }
            }
        }
        // PBSID stays empty both when nothing is bonded and when no bonded device matched.
        if (PBSID.equals(""))                                                                       // no paired printer found
        {
            errorMessage = PRINT_NO_BLUETOOTH;
            return false;
        }
        // Created on the calling thread so that the Toast runnable executes there, even though the
        // errors arise on the executor thread.
        final Handler mHandler = new Handler();

// Runnable posted to the Handler to show the error message
        final Runnable mUpdateResults = new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(context, errorMessage,Toast.LENGTH_LONG).show(); //report any generated errors
            }
        };

// Now we launch a thread to connect to, then manage communication w/ the printer
        final String PrinterBsid = PBSID;
        // Snapshot taken before queueing, because cpclData is static and the next label build
        // overwrites it.
        final String labelData = cpclData;
        PRINT_EXECUTOR.execute(new Runnable() {

            @Override
            public void run()                       // This is our run() function for the newly instantiated thread
            {
                int available;
                BA.cancelDiscovery();               // just in case, cancel discovery to optimize connection
                try {
                    final BluetoothDevice     RemoteDevice = BA.getRemoteDevice(PrinterBsid); // Get remote printer object
                    // A new socket for each job, built for the serial-port UUID above; the normal
                    // path closes it at the end of the try.
                    final BluetoothSocket     socket       = RemoteDevice.createInsecureRfcommSocketToServiceRecord(SerialPortServiceClass_UUID);
                    if (!socket.isConnected())                                                  // Make sure it is not connected
                    {
                        socket.connect();                                                       // If not yet connected, connect it
                        Thread.sleep(1000);                                                  // Allow a moment for connection to be established
                    }
                    final OutputStream     out     = socket.getOutputStream();
                    final InputStream      in      = socket.getInputStream();
                    byte[]                 reset   = new byte[] {27, 104};                      // 0x1B 0x68: request printer status
                        out.write(reset, 0, reset.length);

                    // Check the printer status so the user gets feedback (reset, lid open, paper out)
                    available  = in.read();
                    // Bits are tested in priority order: reset (0x10), then lid (0x04), then paper
                    // (0x02), and the label is sent only when none is set. A reply of 0x06 has
                    // both lid and paper bits, so only the lid message appears. A read of -1 at
                    // end of stream has every bit set and takes the reset branch.
                    if ((available & 0x10) == 0x10)                                            // printer was reset
                    {
                        errorMessage = PRINT_PRINTER_RESET;
                        // Each error branch writes the 27,78 command; this branch then sends a
                        // second status request whose reply is never read.
                        reset        = new byte[] {27, 78};                                     // 0x1B 0x4E
                        out.write(reset, 0, reset.length);
                        reset = new byte[] {27, 104};                                    // 0x1B 0x68
                        out.write(reset, 0, reset.length);
                        // Posting runs the Toast on the Handler's thread; the label itself is not
                        // sent in any error branch.
                        mHandler.post(mUpdateResults);                                          // Post the error and wrap things up
                    } else if ((available & 0x04) == 0x04)                                     // Check if printer lid is open
                    {
                        errorMessage = PRINT_LATCH_OPEN;
                        reset        = new byte[] {27, 78};                                    // 0x1B 0x4E
                        out.write(reset, 0, reset.length);
                        mHandler.post(mUpdateResults);                                         // Post the error and wrap things up
                    } else if ((available & 0x02) == 0x02)                                     // Check if paper is out
                    {
                        errorMessage = PRINT_OUT_OF_PAPER;
                        reset        = new byte[] {27, 78};
                        out.write(reset, 0, reset.length);
                        mHandler.post(mUpdateResults);
                    } else {
                        // Sent through stringABytes so the listed special characters go out as
                        // their single replacement bytes.
                        out.write(stringABytes(labelData));
                        // Keeps the connection open for sleeping milliseconds after the write,
                        // before the stream and socket are closed.
                        Thread.sleep(sleeping);
                    }
                    out.close();
                    socket.close();
                    BA.cancelDiscovery();
                } catch (IOException e) {
                    Log.e("", "IOException");
                    e.printStackTrace();
                    // Any IOException from connect, write or read produces the same generic
                    // connection message.
                    errorMessage = PRINT_ERROR;
                    mHandler.post(mUpdateResults);
                } catch (InterruptedException e) {
                    // An interrupt during either sleep ends the job with no message to the user.
                    e.printStackTrace();
                }
            }
        });
        return true;
    }         // end pairPrinter

    /**
     * Collects Orders._id for every order of every stop of the given trip with the given stop
     * type, in the order the query returns rows. Because the joins are LEFT JOINs, a stop without
     * orders still yields a row with a null _id, and an order linked to two matching stops appears
     * twice.
     */
    public static List<Long> GetOrderRowIdListe(long tripRowId, String stopType)
    {
        List<Long> orderIdList = new ArrayList<Long>();
        String[] projection = { "Orders._id"};
        String[] parameter = {String.valueOf(tripRowId), stopType};
        Cursor cur = null;
        try
        {
            // CAST makes the trip comparison numeric whatever type the column holds; the two ?
            // placeholders bind tripRowId first, then stopType.
            cur = DatabaseUtils.query("Stops LEFT JOIN OrderList ON Stops._id=OrderList.Stops_row_id LEFT JOIN Orders ON OrderList.Orders_row_id=Orders._id", projection, "CAST(Stops.Trips_row_id AS INTEGER) =?  AND Stops.stop_type =? ", parameter, null);

            if (cur != null)
            {
                if (cur.moveToFirst())
                {
                    do
                    {
                        orderIdList.add(cur.getLong((cur.getColumnIndex("_id"))));
                    }
                    while (cur.moveToNext());
                }
            }
        }
        finally
        {
            // In finally so the cursor is released even when reading it throws.
            DataBaseHelper.closeCursor("LabelUtil", cur);
        }
        return orderIdList;
    }

    /**
     * Same projection as the other overload, but the caller supplies the joined tables, a where
     * clause with ? placeholders and the sort fields. Parameters bind in list order, so each value
     * must sit at the position of its placeholder in selections. Sort fields are joined with ", ",
     * so [A, B] becomes "A, B".
     */
    public static List<Long> GetOrderRowIdListe(String datasource, String selections, List<String> parameter_liste, List<String> field_liste)
    {
        List<Long> orderIdList = new ArrayList<Long>();
        String[] projection = { "Orders._id"};
        String SortOrder;

        String[] parameter = new String[parameter_liste.size()];
        parameter_liste.toArray(parameter);

        Cursor cur = null;
        boolean first = true;
        // Stays null when field_liste is empty, so no sort clause is passed.
        SortOrder = null;

        for (String Field:field_liste)
        {
            if (first == true)
            {
                first = false;
                SortOrder = "";
            }
            else
            {
                SortOrder += ", ";
            }
            SortOrder += Field;
        }
        try
        {
            cur = DatabaseUtils.query(datasource, projection, selections, parameter, SortOrder);

            if (cur != null)
            {
                if (cur.moveToFirst())
                {
                    do
                    {
                        orderIdList.add(cur.getLong((cur.getColumnIndex("_id"))));
                    }
                    while (cur.moveToNext());
                }
            }
        }
        finally
        {
            DataBaseHelper.closeCursor("LabelUtil", cur);
        }
        return orderIdList;
    }

    /**
     * Handles each additional-info entry that has a printlabel: it resolves trip and stop, selects
     * the orders, renders and queues the label. It returns at the first entry whose pairPrinter
     * call fails, skipping the rest. Successful entries do not wait for printing, so several
     * labels can be queued one after another.
     */
    public static void Printlabels(final Context context, OctivityMasterDataDTO octivityMasterDataDTO, Trip tripObject, Stop stopObject, Order orderObject, OrderListWithOrder orderListWithOrderObject)
    {
        // 5000 ms default, replaced by the stored parameter whenever one exists.
        sleeping = 5000;
        if(FLinkSettings.getParameterDTO(context) != null){
            sleeping = FLinkSettings.getParameterDTO(context).print_sleeping;
        }

        for (OctivityAdditionalInfoDTO additionalInfo : octivityMasterDataDTO.additionalInfoList)
        {
            if (additionalInfo.printlabel != null)
            {
                // A passed stop wins. With only an order, the stop comes from the order's stop
                // link, and a missing trip is then loaded from that stop's tripsRowId, so passing
                // just an order fills all three.
                _trip = tripObject;
                _stop = stopObject;
                if (stopObject == null && orderObject != null)
                {
                    _stop = StopDAO.getStop(OrderDAO.getStopsRowId(orderObject.customerNo, orderObject.rowId), null);
                }
                if (_trip == null && _stop != null)
                {
                    _trip = TripDAO.getTrip(_stop.tripsRowId, null);
                }

                String labelHeader = additionalInfo.printlabel.labelheader;
                String bodyLine = additionalInfo.printlabel.body;
                String labelFooter = additionalInfo.printlabel.labelfooter;
                String dataSource = additionalInfo.printlabel.selection;
                List<String> sortFieldListe = additionalInfo.printlabel.orderingFields;
                // Values for the ? placeholders, added in the same order the placeholders are
                // appended to parameter, which holds the where clause text.
                List<String> parameter_liste = new ArrayList<String>();
                String parameter = "";
                String datasource = "";
                sortFieldListe.toString();

                // Each selection mode tries the objects in its own priority: triporders uses trip,
                // then stop, then order; stoporders uses stop, order, trip; order uses order,
                // stop, trip. An unknown mode, or no usable object, leaves both datasource and
                // parameter empty.
                if (dataSource.equals("triporders")) {
                    if (_trip != null) {
                        datasource = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id ";
                        if (additionalInfo.printlabel.allowFilterSelection)    // Er det med filtrering
                        {
                            // OrderAddInfo is joined only when filtering, so that the filter field
                            // may name one of its columns.
                            datasource += "LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                        }
                        // Row ids are written into the clause as literals; only status, type and
                        // filter values are bound.
                        parameter += "trips._id=" + _trip.rowId;
                    } else if (_stop != null) {
                        datasource = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id ";
                        // The second Stops alias STP matches only the given stop, and the where
                        // clause then keeps every stop sharing its trip. For a stop in trip 5, all
                        // orders of trip 5 are selected.
                        datasource += "LEFT JOIN Stops AS STP ON Trips._id = STP.Trips_row_id AND STP._id = " + _stop.rowId + " ";
                        if (additionalInfo.printlabel.allowFilterSelection) {
                            datasource += "LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                        }
                        parameter += "stops.trips_row_id=STP.trips_row_id";
                    } else if (orderObject != null) {
                        datasource = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id ";
                        if (additionalInfo.printlabel.allowFilterSelection) {
                            datasource += "LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                        }
                        parameter += "orders._id=" + orderObject.rowId;
                    }
                } else if (dataSource.equals("stoporders")) {
                    if (_stop != null) {
                        datasource = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id ";
                        if (additionalInfo.printlabel.allowFilterSelection) {
                            datasource += "LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                        }
                        parameter += "stops._id=" + _stop.rowId;
                    } else if (orderObject != null) {
                        datasource = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id ";
                        if (additionalInfo.printlabel.allowFilterSelection) {
                            datasource += "LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                        }
                        parameter += "orders._id=" + orderObject.rowId;
                    } else if (_trip != null) {
                        datasource = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id ";
                        if (additionalInfo.printlabel.allowFilterSelection) {
                            datasource += "LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                        }
                        parameter += "trips._id=" + _trip.rowId;
                    }
                } else if (dataSource.equals("order")) {
                    if (orderObject != null) {
                        datasource = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id ";
                        if (additionalInfo.printlabel.allowFilterSelection) {
                            datasource += "LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                        }
                        parameter += "orders._id=" + orderObject.rowId;
                    } else if (_stop != null) {
                        datasource = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id ";
                        if (additionalInfo.printlabel.allowFilterSelection) {
                            datasource += "LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                        }
                        parameter += "stops._id=" + _stop.rowId;
                    } else if (_trip != null) {
                        datasource = "Trips LEFT JOIN Stops ON Trips._id = Stops.Trips_row_id LEFT JOIN OrderList ON Stops._id = OrderList.stops_row_id LEFT JOIN Orders ON OrderList.orders_row_id = Orders._id ";
                        if (additionalInfo.printlabel.allowFilterSelection) {
                            datasource += "LEFT JOIN OrderAddInfo ON OrderAddInfo.orders_row_id=Orders._id ";
                        }
                        parameter += "trips._id=" + _trip.rowId;
                    }
                }

                String andDelim = "";
                Boolean order_status = false;
                // The definition's status list is replaced on every pass, so the clause always
                // becomes " AND ( OrderList.order_status = ? OR OrderList.order_status = ? )" with
                // values 0 and 1.
                additionalInfo.printlabel.orderStatus = new ArrayList<>();
                additionalInfo.printlabel.orderStatus.add("0");
                additionalInfo.printlabel.orderStatus.add("1");
                // The first value opens the group with " AND (", later ones join with " OR ", and
                // the closing parenthesis is added after the loop only if a value was seen.
                for (String value : additionalInfo.printlabel.orderStatus) {
                    if (order_status == true) {
                        andDelim = " OR ";
                    } else {
                        order_status = true;
                        andDelim = " AND (";
                    }
                    parameter += andDelim + " OrderList.order_status = ? ";
                    parameter_liste.add(value);
                }
                if (order_status == true) {
                    parameter += ")";
                }

                Boolean orderTypeInclude = false;
                // Same pattern for order types; ["A","B"] adds " AND ( Orders.order_type = ? OR
                // Orders.order_type = ? )", and an empty list adds nothing.
                for (String value : additionalInfo.printlabel.orderTypes) {
                    if (orderTypeInclude == true) {
                        andDelim = " OR ";
                    } else {
                        orderTypeInclude = true;
                        andDelim = " AND (";
                    }
                    parameter += andDelim + " Orders.order_type = ? ";
                    parameter_liste.add(value);
                }
                if (orderTypeInclude == true)
                {
                    parameter += ")";
                }

                if (additionalInfo.printlabel.allowFilterSelection)    // Er det med filtrering
                {
                    String value = additionalInfo.printlabel.filterField_ValueSelected;
                    String fieldname = additionalInfo.printlabel.filterField;
                    String label_addInfo = "";
                    Boolean filter_hideField = additionalInfo.printlabel.hideFilterSelection;
                    String target_tablename = "";
                    String target_alias = "";
                    String target_field = "";

                    // filterField is comma separated. Two tokens give field and table. With three,
                    // the third is appended as a raw extra condition. With four, the third is
                    // appended and the fourth is ignored. "code,OrderAddInfo" adds " AND
                    // OrderAddInfo.code = ?" bound to filterField_ValueSelected; any other count
                    // leaves field and table empty.
                    StringTokenizer parts = new StringTokenizer(fieldname, ",");
                    int tokenListe = parts.countTokens();

                    if (tokenListe == 2)
                    {
                        target_field = parts.nextToken();
                        target_tablename = parts.nextToken();
                    }
                    else if (tokenListe == 3)
                    {
                        target_field = parts.nextToken();
                        target_tablename = parts.nextToken();
                        label_addInfo = parts.nextToken();
                        parameter += " AND " + label_addInfo;
                    }
                    else if (tokenListe == 4)
                    {
                        target_field = parts.nextToken();
                        target_tablename = parts.nextToken();
                        target_alias = parts.nextToken();
                        parameter += " AND " + target_alias;
                    }
                    fieldname = target_tablename + "." + target_field;
                    parameter += " AND " + fieldname + " = ?";
                    parameter_liste.add(value);
                }
                List<Long> orderrow_ids = GetOrderRowIdListe(datasource, parameter, parameter_liste, sortFieldListe);

                int numberOfOrders = orderrow_ids.size();

                // Templates are split on the system line separator, which split treats as a
                // regular expression.
                String LabelLineSeparators = System.getProperty("line.separator");
                final String[] headerLines = labelHeader.split(LabelLineSeparators);
                final String[] bodyLines   = bodyLine.split(LabelLineSeparators);
                final String[] footerLines = labelFooter.split(LabelLineSeparators);

                // Font and size come from the definition for each label, while boldness, margin
                // and the start position are reset, so one label's CMD lines do not carry into the
                // next.
                font    = additionalInfo.printlabel.font;
                size    = additionalInfo.printlabel.size;
                boldness = "0";
                margin = 32;

                StringBuilder outHeader = new StringBuilder();
                xxBegin = 0;
                yyBegin = 0;

                StringBuilder cpclHeader = new StringBuilder();
                // Header and footer are rendered once, against the passed order or else the first
                // selected order, and the body once per selected order. With neither, both are
                // empty. The sections must be rendered in this order because yyBegin keeps
                // advancing, placing each section below the previous one.
                if (orderObject != null) {
                    cpclHeader.append(MakeCpcl(headerLines, orderObject));
                } else if (numberOfOrders > 0) {
                    Order order = OrderDAO.getOrder(orderrow_ids.get(0));
                    cpclHeader.append(MakeCpcl(headerLines, order));
                }

                StringBuilder cpclBody = new StringBuilder();
                for (int orderIndex = 0; orderIndex < orderrow_ids.size(); orderIndex++) {
                    final Order order = OrderDAO.getOrder(orderrow_ids.get(orderIndex));
                    cpclBody.append(MakeCpcl(bodyLines, order));
                }

                StringBuilder cpclFooter = new StringBuilder();
                if (orderObject != null) {
                    cpclFooter.append(MakeCpcl(footerLines, orderObject));
                } else if (numberOfOrders > 0) {
                    final Order order = OrderDAO.getOrder(orderrow_ids.get(0));
                    cpclFooter.append(MakeCpcl(footerLines, order));
                }
                // BeginSession gets yyBegin after all sections, which is the total height used.
                // Two header lines and three one-line bodies at font height 24 give 5 × 24 = 120.
                // SETBOLD uses the boldness left by the last CMD line rendered.
                cpclData = outHeader.append(CPCL.BeginSession("10", String.valueOf(yyBegin), "1"))
                                .append("SETBOLD " + boldness + "\r\n")
                                .append(cpclHeader)
                                .append(cpclBody)
                                .append(cpclFooter)
                                .append(CPCL.EndSession())
                                .toString();

                // False means no matching bonded printer; the message is shown here and the
                // remaining definitions are skipped.
                if(!pairPrinter(context))                   // Send the label to the printer
                {
                    Toast.makeText(context, errorMessage,Toast.LENGTH_LONG).show(); //report any generated errors
                    return;
                }
            }
        }
    }

    /**
     * Renders template lines for one order into a single builder. Empty lines and lines starting
     * with ';' produce nothing. "CMD MARGIN n" sets margin, and other CMD lines switch font, size
     * and boldness. Every other line is converted and moves the y cursor down.
     */
    public static StringBuilder MakeCpcl(String[] labelRowsList, Order order)
    {
        StringBuilder out;
        StringBuilder outLine = new StringBuilder();
        int TextHeight;
        out = outLine;
        CZebra  zebra = new CZebra();
        // Metrics start from the font and size current at entry, which may still be those set by
        // an earlier section.
        CZebra.init(font, size);
        for (String value : labelRowsList)
        {
            if (value.length() > 0)                                                  // ignores blank lines
            {
                if (value.charAt(0) == ';')                                         // lines that start with ';' are comments
                {
                    // skipped
                } else if ((value.length() > 10) && (value.substring(0, 10).equals("CMD MARGIN"))) {
                    try {
                        // The digits start after "CMD MARGIN ", so lengths 12, 13 and 14 mean one,
                        // two or three digits; "CMD MARGIN 40" has length 13 and gives 40. Other
                        // lengths leave margin unchanged.
                        if (value.length() == 12) {
                            margin = Integer.parseInt(value.substring(11, 12));
                        } else if (value.length() == 13) {
                            margin = Integer.parseInt(value.substring(11, 13));
                        } else if (value.length() == 14) {
                            margin = Integer.parseInt(value.substring(11, 14));
                        }
                    }
                    catch (Exception exception)
                    {
                        // A non-numeric margin is logged and the previous margin kept.
                        Log.e(TAG, exception.getMessage(), exception);
                    }
                } else if ((value.length() > 3) && (value.charAt(0) == 'C') && (value.charAt(1) == 'M') && (value.charAt(2) == 'D')) {
                    // Fixed positions in the form "CMD f s b": "CMD 7 0 1" sets font 7, size 0,
                    // boldness 1. Such a line needs at least 9 characters.
                    font   = String.valueOf(value.charAt(4));
                    size   = String.valueOf(value.charAt(6));
                    boldness = String.valueOf(value.charAt(8));
                    zebra.init(font, size);
                    out.append("SETBOLD " + boldness + "\r\n");
                }
                else {
                    // Reset to one row; ConvertLineToCpcl overwrites it with its wrapped-row count
                    // when the line has placeholders, and otherwise it stays 1.
                    linesPrLine = 1;
                    TextHeight = zebra.fontHeight();
                    out.append(ConvertLineToCpcl(xxBegin, yyBegin, value, order, TextHeight));
                    // Moves down by rows times font height; two wrapped rows at height 24 add 48.
                    // A placeholder line that printed nothing reports zero rows and does not move
                    // the cursor.
                    yyBegin += linesPrLine * zebra.fontHeight();
                }

            }
        }

        return out;
    }

    /**
     * Without '%' the value is returned unchanged. Otherwise it is split on '%' and only piece 1
     * is resolved, either as "field" or as "field,table". "%Ref%" splits to ["", "Ref"] and looks
     * up Ref on the order, and any text around the placeholder is dropped.
     */
    public static String DBFieldValue(String value, Order order)
    {
        String result = value;

        if (value.contains("%"))
        {
            result = "";
            int startProcent = value.indexOf("%");
            String dateTime[] = value.split("%");

            for (int counter = 0; counter < dateTime.length; counter++)
            {
                if (!(startProcent == 0 && counter == 0))
                {
                    if (counter == 1)   // Item 1 is the variable (Fieldname)
                    {
                        String fixedButVars = dateTime[counter];
                        String variables[] = fixedButVars.split(",");
                        // One part resolves on the order. Two parts pick trip, stop or order by
                        // table name, and an unknown table falls back to the order. Any other
                        // count leaves the result empty.
                        if (variables.length == 1)                  // Fields dosent have "table,"
                        {
                            result = FindValue(variables[0], order);
                        } else if (variables.length == 2) {
                            String fieldName  = variables[0];
                            String tableName = variables[1];
                            if (tableName.equals("Trips"))
                            {
                                result = FindValue(fieldName, _trip);
                            }
                            else if (tableName.equals("Stops"))
                            {
                                result = FindValue(fieldName, _stop);
                            }
                            else if (tableName.equals("Orders"))
                            {
                                result = FindValue(fieldName, order);
                            }
                            else
                            {
                                result = FindValue(fieldName, order);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Expects exactly seven space-separated tokens. The first five are copied, the sixth is an x
     * offset added to xStart, and the seventh is resolved with DBFieldValue. "BARCODE 128 1 1 50
     * 10 %Ref%" with xStart 32 and yStart 100 gives "BARCODE 128 1 1 50 42 100 " followed by the
     * value.
     */
    public static String BarcodeCommand(String line, int xStart, int yStart, Order order)
    {
        String[] options;
        int x;
        String result = "";
        int counter;

        options = line.split(" ");
        if (options.length != 7)
        {
            // A wrong token count yields a TEXT command carrying an error note at the start
            // position instead.
            result = "TEXT " + font + " " + size + " " + String.valueOf(xStart) + " " + String.valueOf(yStart) + " ERROR: format {c}{t}{w}{r}{h}{x}{d}";
        }
        else
        {
            for (counter = 0; counter < options.length; counter++)
            {
                if (counter == 0 || counter == 1 || counter == 2 || counter == 3 || counter == 4)
                {
                    result += options[counter] + " ";
                }
                if (counter == 5)
                {
                    x = xStart;
                    // The offset must be an integer; a NumberFormatException here is not caught
                    // and reaches the caller.
                    x += Integer.parseInt(options[counter]);
                    result += String.valueOf(x) + " " + String.valueOf(yStart) + " ";
                }
                if (counter == 6)
                {
                    result += DBFieldValue(options[counter], order);
                }
            }
        }
        return result;
    }

    /**
     * Branch order decides how a line is treated. Lines longer than 7 characters starting with
     * BARCOD or VBARCO go through BarcodeCommand, and any other line containing '%' goes through
     * placeholder processing. Lines starting with BARC are passed on verbatim, and everything else
     * becomes one TEXT command cut to fit 768 dots. Only the placeholder branch sets linesPrLine.
     */
    public static String ConvertLineToCpcl(int xStart, int yStart, String line, Order order, int textHeight)
    {
        String out = "";
        String text = line;
        String cutLine;
        int xx = xStart + margin;
        int textWidth;
        String findValue = "";
        String fieldValue = "";
        String justification = "";
        String spacer2 = "";
        String align = "";
        String outbuffer = "";
        int spacer = 0;
        String format = "";

        // Checked before '%' so that a barcode line's placeholder is resolved by BarcodeCommand
        // rather than printed as text.
        if ((line.length() > 7) && (((line.charAt(0) == 'B') && (line.charAt(1) == 'A') && (line.charAt(2) == 'R') && (line.charAt(3) == 'C') && (line.charAt(4) == 'O') && (line.charAt(5) == 'D'))))
        {
            outbuffer = BarcodeCommand(line, xx, yStart, order);
            out = "" + CPCL.BARCODE(outbuffer);
        }
        else if ((line.length() > 7) && (((line.charAt(0) == 'V') && (line.charAt(1) == 'B') && (line.charAt(2) == 'A') && (line.charAt(3) == 'R') && (line.charAt(4) == 'C') && (line.charAt(5) == 'O'))))
        {
            outbuffer = BarcodeCommand(line, xx, yStart, order);
            out = "" + CPCL.BARCODE(outbuffer);
        }
        else if (text.contains("%"))
        {
            // After splitting on '%', even pieces are literal text and odd pieces are
            // placeholders. "Name: %0,20,0,CustomerName% end" gives ["Name: ",
            // "0,20,0,CustomerName", " end"]. Each piece is printed at xx, and xx then advances by
            // its width, so the pieces sit side by side.
            int startProcent = text.indexOf("%");
            String dateTime[] = text.split("%");

            for (int counter = 0; counter < dateTime.length; counter++)
            {
                if (!(startProcent == 0 && counter == 0))
                {
                    if (counter % 2 == 0)
                    {
                        findValue = dateTime[counter];
                    }
                    else
                    {
                        String fixedButVars = dateTime[counter];
                        // An inline %CMD f s b% switches font and emits SETBOLD; continue skips
                        // both output and x advance for this piece.
                        if (fixedButVars.length() > 3 && fixedButVars.charAt(0) == 'C' && fixedButVars.charAt(1) == 'M' && fixedButVars.charAt(2) == 'D')
                        {
                            font   = String.valueOf(fixedButVars.charAt(4));
                            size   = String.valueOf(fixedButVars.charAt(6));
                            boldness = String.valueOf(fixedButVars.charAt(8));
                            out += CPCL.SETBOLD(boldness);
                            continue;
                        }
                        else if (fixedButVars.length() >= 4 && (fixedButVars.charAt(0) == 'D') && (fixedButVars.charAt(1) == 'A') && (fixedButVars.charAt(2) == 'T') && (fixedButVars.charAt(3) == 'E'))
                        {
                            // DATE forms: "DATE", "DATE,fmt", "DATE,fmt,x" placing the text at
                            // margin + x, and "DATE,fmt,x,1" right-aligning it to end there. With
                            // margin 32, "DATE,dd-MM-yy,700,1" puts the text at 732 minus its
                            // width.
                            String variables[] = fixedButVars.split(",");
                            if (variables.length == 1)
                            {
                                findValue = FindDate("");
                                fieldValue = findValue;
                            }
                            else if (variables.length == 2)                          // DATE,format
                            {
                                format   = variables[1];
                                findValue = FindDate(format);
                                fieldValue = findValue;
                            } else if (variables.length == 3)                  // DATE,format,x
                            {
                                format   = variables[1];
                                findValue = FindDate(format);
                                spacer2    = variables[2];
                                try
                                {
                                    spacer = Integer.parseInt(spacer2.trim());
                                }
                                catch (Exception exception)
                                {
                                    Log.e(TAG, exception.getMessage(), exception);
                                    spacer = 0;
                                }
                                xx = spacer + margin;
                                fieldValue = findValue;
                            } else if (variables.length == 4) {
                                format   = variables[1];
                                findValue = FindDate(format);
                                spacer2    = variables[2];
                                try
                                {
                                    spacer = Integer.parseInt(spacer2.trim());
                                }
                                catch (Exception exception)
                                {
                                    Log.e(TAG, exception.getMessage(), exception);
                                    spacer = 0;
                                }
                                xx   = spacer + margin;
                                justification = variables[3];
                                if (justification.equals("1"))
                                {
                                    textWidth = calculateWidth(findValue);
                                    xx -= textWidth;
                                }
                                fieldValue = findValue;
                            } else
                            {
                                findValue = "ERROR DATE";
                            }
                        } else if (fixedButVars.length() >= 4 && (fixedButVars.charAt(0) == 'T') && (fixedButVars.charAt(1) == 'I') && (fixedButVars.charAt(2) == 'M') && (fixedButVars.charAt(3) == 'E'))
                        {
                            // TIME parts are separated by spaces, not commas, as in "TIME HH:mm
                            // 500"; a format containing a space would therefore be split apart.
                            String variables[] = fixedButVars.split(" ");

                            if (variables.length == 1)
                            {
                                findValue = FindTime("");
                                fieldValue = findValue;
                            }
                            else if (variables.length == 2)
                            {
                                format   = variables[1];
                                findValue = FindTime(format);
                                fieldValue = findValue;
                            }
                            else if (variables.length == 3)                  // TIME format x
                            {
                                format   = variables[1];
                                findValue = FindTime(format);
                                spacer2 = variables[2];
                                try
                                {
                                    spacer = Integer.parseInt(spacer2.trim());
                                }
                                catch (Exception exception)
                                {
                                    Log.e(TAG, exception.getMessage(), exception);
                                    spacer = 0;
                                }
                                xx = spacer + margin;
                                fieldValue = findValue;
                            }
                            else if (variables.length == 4)
                            {
                                format   = variables[1];
                                findValue = FindTime(format);
                                spacer2 = variables[2];
                                try
                                {
                                    spacer = Integer.parseInt(spacer2.trim());
                                } catch (Exception exception)
                                {
                                    Log.e(TAG, exception.getMessage(), exception);
                                    spacer = 0;
                                }
                                xx = spacer + margin;
                                justification = variables[3];

                                if (justification.equals("1"))
                                {
                                    textWidth = calculateWidth(findValue);
                                    xx -= textWidth;
                                }
                                fieldValue = findValue;
                            }
                            else
                            {
                                findValue = "ERROR TIME";
                            }
                        }
                        else
                        {
                            // Comma fields are justification, width, indent and field, optionally
                            // followed by table, then x position, then date format. With 4 fields
                            // the order is used; with 5 the table selects the source; 6 also sets
                            // xx = margin + x; 7 also formats the value as a date. An unrecognised
                            // table name leaves fieldValue unchanged.
                            String variables[] = fixedButVars.split(",");

                            if (variables.length == 4)                          // justification,width,indent,field
                            {
                                justification = variables[0];
                                spacer2 = variables[1];
                                align = variables[2];
                                fieldValue = FindValue(variables[3], order);

                            } else if (variables.length == 5) {
                                justification = variables[0];
                                spacer2 = variables[1];
                                align = variables[2];
                                String fieldName = variables[3];
                                String TableName = variables[4];

                                if (TableName.equals("Trips"))
                                {
                                    fieldValue = FindValue(fieldName, _trip);
                                }
                                else if (TableName.equals("Stops"))
                                {
                                    fieldValue = FindValue(fieldName, _stop);
                                }
                                else if (TableName.equals("Orders"))
                                {
                                    fieldValue = FindValue(fieldName, order);
                                }
                            }
                            else if (variables.length == 6) {
                                justification = variables[0];
                                spacer2 = variables[1];
                                align = variables[2];
                                String fieldName = variables[3];
                                String TableName = variables[4];
                                String spacer4 = variables[5];

                                try
                                {
                                    xx = margin + Integer.parseInt(spacer4.trim());
                                } catch (Exception exception)
                                {
                                    Log.e(TAG, exception.getMessage(), exception);
                                    xx = margin;
                                }

                                if (TableName.equals("Trips")) {
                                    fieldValue = FindValue(fieldName, _trip);
                                } else if (TableName.equals("Stops")) {
                                    fieldValue = FindValue(fieldName, _stop);
                                } else if (TableName.equals("Orders")) {
                                    fieldValue = FindValue(fieldName, order);
                                }
                            }
                            else if (variables.length == 7)
                            {
                                justification = variables[0];
                                spacer2 = variables[1];
                                align = variables[2];
                                String fieldName = variables[3];
                                String TableName = variables[4];
                                String spacer4 = variables[5];
                                format   = variables[6];
                                try
                                {
                                    xx = margin + Integer.parseInt(spacer4.trim());
                                }
                                catch (Exception exception)
                                {
                                    Log.e(TAG, exception.getMessage(), exception);
                                    xx = margin;
                                }

                                if (TableName.equals("Trips"))
                                {
                                    fieldValue = FindValue(fieldName, _trip, format);
                                }
                                else if (TableName.equals("Stops"))
                                {
                                    fieldValue = FindValue(fieldName, _stop, format);
                                }
                                else if (TableName.equals("Orders"))
                                {
                                    fieldValue = FindValue(fieldName, order, format);
                                }
                            }
                            else
                            {
                                // Any other field count prints the raw placeholder text after
                                // "ERROR ".
                                findValue = "ERROR " + fixedButVars;
                            }

                            // A positive width cuts longer values to that width and pads shorter
                            // ones with spaces. Indent adds that many spaces. Justification "0"
                            // puts indent before and padding after. Any other value puts padding
                            // before and indent after and moves xx left by the padded width, so
                            // the text ends at the old xx. "1,6,0,Ref" with value "42" gives "
                            // 42".
                            if ((variables.length == 4) || (variables.length == 5) || (variables.length == 6) || (variables.length == 7))
                            {
                                int Indent = 0;
                                int maxWidth = 0;
                                try
                                {
                                    maxWidth = Integer.parseInt(spacer2);
                                }
                                catch (NumberFormatException nfe)
                                {
                                    System.out.println("Could not parse " + nfe);
                                }
                                // Negative when the value is longer than the width; an unparsable
                                // width stays 0, so no cut and no padding occur.
                                int spacesLft = (maxWidth - fieldValue.length());
                                if ((spacesLft < 0) && (maxWidth > 0))
                                {
                                    fieldValue = fieldValue.substring(0, maxWidth);
                                }

                                String Spacer4;
                                try
                                {
                                    Indent = Integer.parseInt(align);
                                }
                                catch (NumberFormatException nfe)
                                {
                                    System.out.println("Could not parse " + nfe);
                                }
                                String padChar = "";

                                while (Indent > 0) {
                                    padChar   = padChar.concat(" ");
                                    Indent -= 1;
                                }

                                Spacer4 = padChar;
                                padChar  = "";

                                while (spacesLft > 0) {
                                    padChar   = padChar.concat(" ");
                                    spacesLft -= 1;
                                }

                                if (justification.equals("0"))
                                {
                                    findValue = Spacer4.concat(fieldValue).concat(padChar);
                                } else {
                                    findValue = padChar.concat(fieldValue).concat(Spacer4);
                                    textWidth = calculateWidth(findValue);
                                    xx -= textWidth;
                                }
                                fieldValue = findValue;
                            }
                        }
                    }
                    // The width is measured before trailing spaces are trimmed; the wrap loop
                    // replaces it with the last printed row's width.
                    textWidth = calculateWidth(findValue);
                    // Reset for every piece, so MakeCpcl sees the row count of the last piece on
                    // the line.
                    linesPrLine = 0;

                    // Trailing whitespace is trimmed only from values longer than one character;
                    // an all-space value becomes a single space so it still prints.
                    if (findValue.length() > 1)
                    {
                        cutLine = findValue.replaceFirst("\\s+$","");
                        if (cutLine.length() != 0)
                        {
                            findValue = cutLine;
                        }
                        else
                        {
                            findValue = " ";
                        }
                    }
                    // Each pass prints as many characters as fit between xx and 768, preferring to
                    // cut after the last space. Every further row moves yStart down by textHeight.
                    // At xx 600 with 12-dot characters, 14 fit, since 600 + 14 × 12 = 768. If
                    // nothing fits, the loop stops and the rest is not printed.
                    while (findValue.length() > 0)
                    {
                        int newCut = maxStringWidth(findValue, xx, 768, true);
                        if (newCut <= 0)
                        {
                            break;
                        }
                        cutLine = findValue.substring(0, newCut);
                        out += CPCL.TEXT("TEXT", font, size, String.valueOf(xx), String.valueOf(yStart), cutLine);
                        linesPrLine++;
                        findValue = findValue.substring(newCut);
                        if (findValue.length() > 0)
                        {
                            yStart += textHeight;
                        }
                        else
                        {
                            textWidth = calculateWidth(cutLine);
                        }
                    }
                    // Later pieces continue to the right of the last printed row and, since yStart
                    // stays moved, on that same row.
                    xx +=textWidth;
                }
            }
        }
        else if ((line.length() > 4) && (((line.charAt(0) == 'B') && (line.charAt(1) == 'A') && (line.charAt(2) == 'R') && (line.charAt(3) == 'C'))))
        {
            // Reached only by BARC lines without '%' that the checks above did not catch; they are
            // sent unchanged.
            outbuffer = line;
            out = "" + CPCL.BARCODE(outbuffer);
        }
        else
        {
            // Plain text is cut to a character count from cutTooWideLine and never wraps.
            cutLine = cutTooWideLine(line, 768);
            out = "" + CPCL.TEXT("TEXT", font, size, String.valueOf(xx), String.valueOf(yStart), cutLine);
        }
        return out;
    }

    /**
     * Custom additional-info keys are checked first, so they take precedence over the six built-in
     * customer names. An unknown name comes back as the name itself, and a null order gives "".
     * The result passes through TranslationsDAO.toSpanned and is returned as a plain string.
     */
    public static String FindValue(String tableField, Order order)
    {
        if (order == null)
        {
            return "";
        }
        String result = tableField;
        // Brugerdefinerede felter
        if (order.getAdditionalInfo().containsKey(tableField))
        {
            result =  (String)order.getAdditionalInfo().get(tableField);
        }
        // Ordre felter
        else if (tableField.equals("CustomerCity"))
        {
            result = order.customer.city;
        }
        else if (tableField.equals("CustomerCountry"))
        {
            result = order.customer.country;
        }
        else if (tableField.equals("CustomerHouseNo"))
        {
            result = order.customer.houseNo;
        }
        else if (tableField.equals("CustomerStreetName"))
        {
            result = order.customer.streetName;
        }
        else if (tableField.equals("CustomerPostcode"))
        {
            result = order.customer.zipCode;
        }
        else if (tableField.equals("CustomerName"))
        {
            result = order.customer.name;
        }
        result = TranslationsDAO.toSpanned(result).toString();
        return result;
    }

    /**
     * Same lookup, but the value is parsed as milliseconds since the epoch and formatted,
     * defaulting to dd-MM-yy. A value that is not a number throws NumberFormatException.
     */
    public static String FindValue(String tableField, Order order, String format)
    {
        if (format.equals(""))
        {
            format = "dd-MM-yy";
        }
        if (order == null)
        {
            return "";
        }
        String result = tableField;
        // Brugerdefinerede felter
        if (order.getAdditionalInfo().containsKey(tableField))
        {
            result =  (String)order.getAdditionalInfo().get(tableField);
        }
        // Ordre felter
        else if (tableField.equals("CustomerCity"))
        {
            result = order.customer.city;
        }
        else if (tableField.equals("CustomerCountry"))
        {
            result = order.customer.country;
        }
        else if (tableField.equals("CustomerHouseNo"))
        {
            result = order.customer.houseNo;
        }
        else if (tableField.equals("CustomerStreetName"))
        {
            result = order.customer.streetName;
        }
        else if (tableField.equals("CustomerPostcode"))
        {
            result = order.customer.zipCode;
        }
        else if (tableField.equals("CustomerName"))
        {
            result = order.customer.name;
        }
        SimpleDateFormat simpleFormatter = new SimpleDateFormat(format);
        Long time = Long.parseLong(result);
        result = simpleFormatter.format(time);
        return result;
    }
    /**
     * Custom keys first, then eight built-in stop names; unknown names are returned as given, and
     * a null stop gives "".
     */
    public static String FindValue(String tableField, Stop stop)
    {
        if (stop == null)
        {
            return "";
        }
        String result = tableField;
        // Brugerdefinerede felter
        if (stop.getAdditionalInfo().containsKey(tableField))
        {
            result =  (String)stop.getAdditionalInfo().get(tableField);
        }
        // Stop felter
        else if (tableField.equals("StopType"))
        {
            result = stop.stopType;
        }
        else if (tableField.equals("PlannedDateTime"))
        {
            result = stop.plannedDatetime;
        }
        else if (tableField.equals("City"))
        {
            result = stop.stopCity;
        }
        else if (tableField.equals("Country"))
        {
            result = stop.stopCountry;
        }
        else if (tableField.equals("HouseNo"))
        {
            result = stop.stopHouseNo;
        }
        else if (tableField.equals("StopName"))
        {
            result = stop.stopName;
        }
        else if (tableField.equals("StreetName"))
        {
            result = stop.stopStreetName;
        }
        else if (tableField.equals("Postcode"))
        {
            result = stop.stopZipCode;
        }
        result = TranslationsDAO.toSpanned(result).toString();
        return result;
    }

    /**
     * Stop variant of the date lookup; the value is taken as milliseconds and formatted, dd-MM-yy
     * by default.
     */
    public static String FindValue(String tableField, Stop stop, String format)
    {
        if (format.equals(""))
        {
            format = "dd-MM-yy";
        }
        if (stop == null)
        {
            return "";
        }
        String result = tableField;
        // Brugerdefinerede felter
        if (stop.getAdditionalInfo().containsKey(tableField))
        {
            result =  (String)stop.getAdditionalInfo().get(tableField);
        }
        // Stop felter
        else if (tableField.equals("StopType"))
        {
            result = stop.stopType;
        }
        else if (tableField.equals("PlannedDateTime"))
        {
            result = stop.plannedDatetime;
        }
        else if (tableField.equals("City"))
        {
            result = stop.stopCity;
        }
        else if (tableField.equals("Country"))
        {
            result = stop.stopCountry;
        }
        else if (tableField.equals("HouseNo"))
        {
            result = stop.stopHouseNo;
        }
        else if (tableField.equals("StopName"))
        {
            result = stop.stopName;
        }
        else if (tableField.equals("StreetName"))
        {
            result = stop.stopStreetName;
        }
        else if (tableField.equals("Postcode"))
        {
            result = stop.stopZipCode;
        }
        SimpleDateFormat simpleFormatter = new SimpleDateFormat(format);
        Long time = Long.parseLong(result);
        result = simpleFormatter.format(time);
        return result;
    }
    /**
     * Trips offer only custom keys, so any other name is returned literally.
     */
    public static String FindValue(String tableField, Trip trip)
    {
        if (trip == null)
        {
            return "";
        }
        String result = tableField;
        // Brugerdefinerede felter
        if (trip.getAdditionalInfo().containsKey(tableField))
        {
            result =  (String)trip.getAdditionalInfo().get(tableField);
        }
        result = TranslationsDAO.toSpanned(result).toString();
        return result;
    }
    public static String FindValue(String tableField, Trip trip, String format)
    {
        if (format.equals(""))
        {
            format = "dd-MM-yy";
        }
        if (trip == null)
        {
            return "";
        }
        String result = tableField;
        // Brugerdefinerede felter
        if (trip.getAdditionalInfo().containsKey(tableField))
        {
            result =  (String)trip.getAdditionalInfo().get(tableField);
        }
        SimpleDateFormat simpleFormatter = new SimpleDateFormat(format);
        // Trip values are taken as seconds and scaled to milliseconds; a stored 60 becomes 60000
        // ms, one minute after the epoch.
        Long time = Long.parseLong(result)*1000;
        result = simpleFormatter.format(time);
        return result;
    }

    /**
     * Formats the device's current time, dd-MM-yy by default.
     */
    public static String FindDate(String format)
    {
        Calendar calendar = Calendar.getInstance();
        if (format.equals(""))
        {
            format = "dd-MM-yy";
        }
        SimpleDateFormat simpleFormatter = new SimpleDateFormat(format);
        String result = simpleFormatter.format(calendar.getTime());
        return result;
    }

    /**
     * Formats the device's current time, HH:mm:ss by default.
     */
    public static String FindTime(String format)
    {
        Calendar calendar = Calendar.getInstance();
        if (format.equals(""))
        {
            format = "HH:mm:ss";
        }
        SimpleDateFormat simpleFormatter = new SimpleDateFormat(format);
        String result = simpleFormatter.format(calendar.getTime());
        return result;
    }

    /**
     * Turns a dot width into a character limit using a fixed per-character width for the listed
     * font and size pairs. Font 0 size 2 at 768 gives 96 characters, font 7 size 0 gives 64, and
     * unlisted pairs allow 999. Longer text is cut, not wrapped.
     */
    public static String cutTooWideLine(String value,int lineWidth)
    {
        int maxlength = 999;
        String result;
        if (font.equals("0"))
        {
            if (size.equals("0") || size.equals("2"))
            {
                maxlength = lineWidth / 8;
            }
            else if (size.equals("1") || size.equals("3") || size.equals("5"))
            {
                maxlength = lineWidth / 16;
            }
            else if (size.equals("4") || size.equals("6"))
            {
                maxlength = lineWidth / 32;
            }
        }
        else if (font.equals("2"))
        {
            if (size.equals("0") || size.equals("1"))
            {
                maxlength = lineWidth / 20;
            }
        }
        else if (font.equals("6"))
        {
            if (size.equals("0"))
            {
                maxlength = lineWidth / 28;
            }
        }
        else if (font.equals("7"))
        {
            if (size.equals("0") || size.equals("1"))
            {
                maxlength = lineWidth / 12;
            }
        }
        if (value.length() > maxlength)
        {
            result = value.substring(0, maxlength);
        }
        else
        {
            result = value;
        }
        return result;
    }

    /**
     * Sums font heights of printable lines. A CMD line changes font and size only when its trimmed
     * length is exactly 9, so "CMD MARGIN" lines add nothing. It also changes the shared font and
     * size fields.
     */
    public static int calculateLabelHeight(String[] labelRowsList)
    {
        int labelHeight = 0;

        CZebra  zebra = new CZebra();
        CZebra.init(font, size);
        for (String value : labelRowsList)
        {
            if (value.length() > 0)                                                  // ignores blank lines
            {
                if (value.charAt(0) == ';')                                         // lines that start with ';' are comments
                {
                    // skipped
                }
                else if ((value.length() >= 3) && (value.charAt(0) == 'C') && (value.charAt(1) == 'M') && (value.charAt(2) == 'D'))
                {
                    value = value.trim();
                    if (value.length()==9 && (value.charAt(0) == 'C') && (value.charAt(1) == 'M') && (value.charAt(2) == 'D'))
                    {
                        font   = String.valueOf(value.charAt(4));
                        size   = String.valueOf(value.charAt(6));
                        zebra.init(font, size);
                    }
                }
                else
                {
                    labelHeight += zebra.fontHeight();
                }
            }
        }
        return labelHeight;
    }

    /**
     * Adds the per-byte widths for the current font and size; measuring the bytes from
     * stringABytes means special characters are measured by their replacement byte.
     */
    public static int calculateWidth(String value)
    {
        int result = 0;
        byte strBytes[] = stringABytes(value);                                                  // Convert this line to a byte string
        CZebra  zebra = new CZebra();
        CZebra.init(font, size);
        for (int counter=0; counter < strBytes.length; counter++)
        {
            result += zebra.fontWidth(strBytes[counter]);
        }
        return result;
    }

    /**
     * Counts characters until the running x passes maxWidth. With cleanBreak, when the string
     * overflows, the count backs off to just after the last space in the part that fits. If 8
     * characters of "HELLO WORLD" fit, the result is 6, giving "HELLO ". It returns 0 when even
     * the first character does not fit.
     */
    public static int maxStringWidth(String theString, int startX, int maxWidth, boolean cleanBreak)
    {
        byte strBytes[] = stringABytes(theString);                                                  // Convert this line to a byte string
        CZebra zebra = new CZebra();                                                          // Instantiate new CZebra object for method access
        CZebra.init(font, size);                                                              // Populates font for comparison
        int    chrCount = 0;
        for (int counter=0; counter < strBytes.length; counter++)
        {
            startX += zebra.fontWidth(strBytes[counter]);
            if (startX > maxWidth)
            {
                break;
            }
            chrCount++;
        }
        if ((cleanBreak == true) && (startX > maxWidth))                                        // Then check for a clean text break here to reformat
        {
            String clippedString = theString.substring(0, chrCount);
            if (clippedString.contains(" "))
            {
                int cleanCut = clippedString.lastIndexOf(" ");
                chrCount = cleanCut + 1;
            }
        }
        return chrCount;
    }

    public void SetPathLabel(String pathToLabel)
    {
        this.pathToLabel = pathToLabel;
    }

    /**
     * Yields one byte per character, so byte i matches character i, which maxStringWidth relies on
     * when using its count as a string index. Listed characters map through codeSpecialCaracters,
     * others use the first byte of their default-charset encoding. Null gives null and an empty
     * string gives an empty array.
     */
    public static byte[] stringABytes(String theString)
    {
    if (theString == null)
    {
        return null;
    }
    int    inputLength    = theString.length();
    byte bytearray[]  = new byte[inputLength];
    if (inputLength < 1)
    {
        return new byte[0];
    }
    for (int counter = 0; counter < inputLength; counter++)
    {
        String inputChar   = theString.substring(counter, counter+1);               // Read the string char-by-char
        int    dexconReply = specialCaracters.indexOf(inputChar);       // See if it is found in the specialCaracters string
        if (dexconReply < 0)
        {
            bytearray[counter] = inputChar.getBytes()[0];                          // If not found then no special case
        }
        // else special character found
        else {                                                                       // Else the byte value of the replacement
            bytearray[counter] = codeSpecialCaracters[dexconReply];                // comes from the codeSpecialCaracters array
        }
    }
    return bytearray;
}

    /**
     * Always reports false without any lookup.
     */
    public boolean PrintLabelExist()
    {
     return false;
    }
}
