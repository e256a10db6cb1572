/*
 * Downloads the service-center list from the server into a local CSV file, then loads that file
 * into the ServiceCenter table. loadServiceCentersCsv must run before parseServiceCentersCsv,
 * because the parser reads only the file that the download wrote. Parsing reads the header row
 * first and stores each column's position in the NUM_COL_* fields, and parseServiceCenter then
 * reads each row through those positions. Each row is matched to a stored record by its
 * service-center id and inserted or updated. Afterwards, every stored record whose row id was not
 * collected during this run is deleted.
 */
package com.evvidor.flink.utils;

import android.content.Context;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.dao.ServiceCenterDAO;
import com.evvidor.flink.dao.ServiceCenterDAO.ServiceCenter;
import com.evvidor.flink.settings.FLinkSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.evvidor.flink.dao.ServiceCenterDAO.getServiceCenterByServiceCenterId;

public class ServiceCentersCsvParser {

    private static final String TAG = "ServiceCentersCsvParser";
    private static final String SERVICE_CENTERS_FILENAME = "ServiceCenters.csv";

    // CSV column indexes
    // These indexes are set dynamically based on headers present within the downloaded CSV file
    // This allows for any column position (i.e. the columns can be in any order) as long as the header names are not changed
    private int NUM_COL_ID = -1;
    private int NUM_COL_ADDRESS_LINE_1 = -1;
    private int NUM_COL_ADDRESS_LINE_2 = -1;
    private int NUM_COL_CITY = -1;
    private int NUM_COL_COUNTRY = -1;
    private int NUM_COL_COUNTRY_CODE = -1;
    private int NUM_COL_POSTAL_CODE = -1;
    private int NUM_COL_MAIN_PHONE = -1;
    private int NUM_COL_ALT_PHONE = -1;
    private int NUM_COL_MOBILE_PHONE = -1;
    private int NUM_COL_FAX_PHONE = -1;
    private int NUM_COL_EMAIL_ADDRESS = -1;
    private int NUM_COL_HOURS = -1;
    private int NUM_COL_DKV = -1;
    private int NUM_COL_REPRESENTATIVE_CITY = -1;
    private int NUM_COL_LATITUDE = -1;
    private int NUM_COL_LONGITUDE = -1;
    private int NUM_COL_DD = -1;
    private int NUM_COL_TRUCK = -1;
    private int NUM_COL_TRAILER = -1;
    private int NUM_COL_MT = -1;
    private int NUM_COL_CONTACT = -1;
    private int NUM_COL_H24 = -1;
    private int NUM_COL_FREE_NUMBER = -1;
    private int NUM_COL_EXACT_GEOLOC = -1;
    private int NUM_COL_MOBILE_CENTER = -1;
    private int NUM_COL_SPHERE_OF_OPERATION = -1;
    private int NUM_COL_ASSISTANCE_PHONE = -1;
    private int NUM_COL_STATUS = -1;

    /**
     * Streams the server response into ServiceCenters.csv in 8 KB chunks, replacing any earlier
     * copy. If the download fails partway, the earlier file is already gone and only the bytes
     * received so far remain.
     */
    public void loadServiceCentersCsv(Context context) throws Exception {
        // Open web request stream
        InputStream csvFile = LinkItAllServer.getServiceCenters(FLinkSettings.getDeviceId(context), context);
        // Delete output local file
        File outputFile = getCsvFile(context);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        // Starts from a fresh empty file, so a short response cannot leave trailing bytes from the
        // previous download.
        outputFile.createNewFile();
        // Overwrite existing
        OutputStream output = null;
        output = new FileOutputStream(outputFile, false);
        // The output stream is opened before the try block. If opening it throws, the network
        // stream is never closed here.
        try {
            byte[] buffer = new byte[8 * 1024];
            int bytesRead;
            while ((bytesRead = csvFile.read(buffer)) != -1) {
                if (bytesRead > 0) {
                    output.write(buffer, 0, bytesRead);
                } else {
                    // A zero-length read waits 300 ms and then loops to read again; only -1 ends
                    // the copy.
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
            output.flush();
        } finally {
            // Both streams are closed whether the copy succeeds or throws. The network stream is
            // closed first.
            if (csvFile != null) {
                csvFile.close();
            }
            output.close();
        }
    }

    /**
     * Rebuilds the ServiceCenter table from the downloaded file. Any parse or header error is
     * thrown before deleteNotIn runs, so stale records are then kept rather than removed.
     */
    public void parseServiceCentersCsv(Context context) throws Exception {
        File csvFile = getCsvFile(context);
        // The file is decoded as ISO-8859-1 with ';' as the field separator, so accented
        // characters and comma-containing addresses must follow that format.
        CSVReader reader = new CSVReader(new InputStreamReader(
                new FileInputStream(csvFile), "ISO-8859-1"), ';');
        try {
            String[] nextLine;
            List<String> allRowIds = new ArrayList<String>();
            // Read header line
            nextLine = reader.readNext();
            // Check headers
            checkHeaders(nextLine);
            // Read other lines
            while ((nextLine = reader.readNext()) != null) {
                ServiceCenter serviceCenter = parseServiceCenter(nextLine);
                // Looks up the stored record by the CSV's service-center id, not by the database
                // row id.
                ServiceCenter existingServiceCenter = getServiceCenterByServiceCenterId(serviceCenter.id);
                if(existingServiceCenter != null){
                    // Carries the stored row id over so that the following insertOrUpdate call
                    // targets the existing row for this service center.
                    serviceCenter.rowId = existingServiceCenter.rowId;
                }
                ServiceCenterDAO.insertOrUpdateServiceCenter(serviceCenter);
                // Collects the row id read after the insert/update call. These ids are the
                // keep-list for the delete that follows.
                allRowIds.add(String.valueOf(serviceCenter.rowId));
            }
            Log.i(TAG, "ServiceCenter count: " + allRowIds.size());
            // Delete all records which are not used anymore
            ServiceCenterDAO.deleteNotIn(allRowIds);
        } finally {
            reader.close();
        }
    }

    /**
     * Resolves every column position from the header row. readNext returns null for an empty file,
     * which is reported as missing headers. All 29 names must be present or findIndex throws.
     * Extra columns are ignored, and column order does not matter.
     */
    private void checkHeaders(String[] headers) {
        if (headers == null) {
            throw new RuntimeException("Headers not found.");
        }

        NUM_COL_ID = findIndex("ID", headers);
        NUM_COL_ADDRESS_LINE_1 = findIndex("ADDRESS_LINE_1", headers);
        NUM_COL_ADDRESS_LINE_2 = findIndex("ADDRESS_LINE_2", headers);
        NUM_COL_CITY = findIndex("CITY", headers);
        NUM_COL_COUNTRY = findIndex("COUNTRY", headers);
        NUM_COL_COUNTRY_CODE = findIndex("COUNTRY_CODE", headers);
        NUM_COL_POSTAL_CODE = findIndex("POSTAL_CODE", headers);
        NUM_COL_MAIN_PHONE = findIndex("MAIN_PHONE", headers);
        NUM_COL_ALT_PHONE = findIndex("ALT_PHONE", headers);
        NUM_COL_MOBILE_PHONE = findIndex("MOBILE_PHONE", headers);
        NUM_COL_FAX_PHONE = findIndex("FAX_PHONE", headers);
        NUM_COL_EMAIL_ADDRESS = findIndex("EMAIL_ADDRESS", headers);
        NUM_COL_HOURS = findIndex("HOURS", headers);
        NUM_COL_DKV = findIndex("DKV", headers);
        NUM_COL_REPRESENTATIVE_CITY = findIndex("REPRESENTATIVE_CITY", headers);
        NUM_COL_LATITUDE = findIndex("LATITUDE", headers);
        NUM_COL_LONGITUDE = findIndex("LONGITUDE", headers);
        NUM_COL_DD = findIndex("DD", headers);
        NUM_COL_TRUCK = findIndex("TRUCK", headers);
        NUM_COL_TRAILER = findIndex("TRAILER", headers);
        NUM_COL_MT = findIndex("MT", headers);
        NUM_COL_CONTACT = findIndex("CONTACT", headers);
        NUM_COL_H24 = findIndex("H24", headers);
        NUM_COL_FREE_NUMBER = findIndex("FREE_NUMBER", headers);
        NUM_COL_EXACT_GEOLOC = findIndex("EXACT_GEOLOC", headers);
        NUM_COL_MOBILE_CENTER = findIndex("MOBILE_CENTER", headers);
        NUM_COL_SPHERE_OF_OPERATION = findIndex("SPHERE_OF_OPERATION", headers);
        NUM_COL_ASSISTANCE_PHONE = findIndex("ASSISTANCE_PHONE", headers);
        NUM_COL_STATUS = findIndex("STATUS", headers);
    }

    /**
     * Requires checkHeaders to have run first; otherwise every index is still -1 and the first
     * access throws. A row shorter than a required index throws ArrayIndexOutOfBoundsException,
     * and that ends the whole parse.
     */
    private ServiceCenter parseServiceCenter(String[] line){

        ServiceCenter serviceCenter = new ServiceCenter();

        // An empty or non-numeric ID throws NumberFormatException, which stops the parse.
        serviceCenter.id = Integer.parseInt(line[NUM_COL_ID]);
        serviceCenter.addressLine1 = line[NUM_COL_ADDRESS_LINE_1];
        serviceCenter.addressLine2 = line[NUM_COL_ADDRESS_LINE_2];
        serviceCenter.city = line[NUM_COL_CITY];
        serviceCenter.country = line[NUM_COL_COUNTRY];
        serviceCenter.countryCode = line[NUM_COL_COUNTRY_CODE];
        serviceCenter.postalCode = line[NUM_COL_POSTAL_CODE];
        serviceCenter.mainPhone = line[NUM_COL_MAIN_PHONE];
        serviceCenter.altPhone = line[NUM_COL_ALT_PHONE];
        serviceCenter.mobilePhone = line[NUM_COL_MOBILE_PHONE];
        serviceCenter.faxPhone = line[NUM_COL_FAX_PHONE];
        serviceCenter.emailAddress = line[NUM_COL_EMAIL_ADDRESS];
        serviceCenter.openHours = line[NUM_COL_HOURS];
        // Flags are integers where any non-zero value means true. For example, "1" or "2" gives
        // true and "0" gives false, while an empty cell throws NumberFormatException.
        serviceCenter.dkv = Integer.parseInt(line[NUM_COL_DKV]) != 0;
        serviceCenter.representativeCity = line[NUM_COL_REPRESENTATIVE_CITY];
        // Double.parseDouble expects a dot as the decimal mark, so "52.37" parses but "52,37"
        // throws.
        serviceCenter.latitude = Double.parseDouble(line[NUM_COL_LATITUDE]);
        serviceCenter.longitude = Double.parseDouble(line[NUM_COL_LONGITUDE]);
        serviceCenter.directDrive = Integer.parseInt(line[NUM_COL_DD]) != 0;
        serviceCenter.truck = Integer.parseInt(line[NUM_COL_TRUCK]) != 0;
        serviceCenter.trailer = Integer.parseInt(line[NUM_COL_TRAILER]) != 0;
        serviceCenter.multitemp = Integer.parseInt(line[NUM_COL_MT]) != 0;
        serviceCenter.contactName = line[NUM_COL_CONTACT];
        serviceCenter.twentyFourHour = Integer.parseInt(line[NUM_COL_H24]) != 0;
        serviceCenter.freeNumber = Integer.parseInt(line[NUM_COL_FREE_NUMBER]) != 0;
        serviceCenter.exactGeoloc = Integer.parseInt(line[NUM_COL_EXACT_GEOLOC]) != 0;
        serviceCenter.mobileCenter = Integer.parseInt(line[NUM_COL_MOBILE_CENTER]) != 0;
        // Unlike the neighbouring numeric columns, this value is kept as an int instead of being
        // turned into a flag.
        serviceCenter.sphereOfOperation = Integer.parseInt(line[NUM_COL_SPHERE_OF_OPERATION]);
        serviceCenter.assistancePhone = line[NUM_COL_ASSISTANCE_PHONE];
        serviceCenter.status = line[NUM_COL_STATUS];

        return serviceCenter;
    }

    /**
     * Linear, case-insensitive exact match that returns the first matching position.
     * "country_code" matches COUNTRY_CODE but not COUNTRY. If no header matches, it throws with
     * the missing header name.
     */
    private int findIndex(String header, String[] headers) {
        for (int i = 0; i < headers.length; i++) {
            if (header.equalsIgnoreCase(headers[i])) {
                return i;
            }
        }
        throw new RuntimeException("Header not found: " + header);
    }

    /**
     * The download and the parser both resolve the same fixed file name in the app's external
     * files directory.
     */
    private File getCsvFile(Context context) {
        return new File(context.getExternalFilesDir(null), SERVICE_CENTERS_FILENAME);
    }
}
