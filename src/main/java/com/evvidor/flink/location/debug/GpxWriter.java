/*
 * Writes a GPX 1.0 file to the root of external storage, holding one route whose points come from
 * TrackGpsDTO values. Calls must go in this order: initGpxFile, then write any number of times,
 * then finalizeGpxFile. The first opens the streams held in the two fields and writes the opening
 * gpx and rte tags. Each write appends one rtept element, and the last call closes both tags and
 * the streams. Each call builds its text in a StringBuilder and writes it as bytes of the platform
 * default charset.
 */
package com.evvidor.flink.location.debug;

import android.os.Environment;

import com.evvidor.flink.api.dto.TrackGpsDTO;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GpxWriter {

    private static final String GPX_FILE_PREFIX = "track_";
    private static final String GPX_FILE_EXTENSION = ".gpx";

    /**
     * US symbols force a dot as the decimal separator whatever the device locale. The pattern
     * gives at least three integer digits and exactly six decimals, so 37.6 prints as 037.600000
     * and -5.5 as -005.500000.
     */
    private static final DecimalFormat LONGITUDE_FORMAT = new DecimalFormat("000.000000", new DecimalFormatSymbols(Locale.US));
    /**
     * Works like the longitude format but with at least two integer digits, so 5.1234567 rounds to
     * 05.123457.
     */
    private static final DecimalFormat LATITUDE_FORMAT = new DecimalFormat("00.000000", new DecimalFormatSymbols(Locale.US));
    /**
     * The quoted T and Z are literal text, and write sets the zone to GMT before each use so the Z
     * suffix is true. These formats are static and shared by every instance.
     */
    private static final DateFormat GPX_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    private static final DateFormat LABEL_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Both stream fields are null before initGpxFile and again after finalizeGpxFile, and a write
     * call outside that window throws NullPointerException.
     */
    private FileOutputStream fileOutputStream;
    private BufferedOutputStream bufferedOutputStream;

    public void initGpxFile(String gpxFileName) throws IOException {
        String fileName = GPX_FILE_PREFIX + gpxFileName + GPX_FILE_EXTENSION;
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // Opening with append false overwrites any file of the same name, so each session starts a
        // new document.
        this.fileOutputStream = new FileOutputStream(file, false);
        this.bufferedOutputStream = new BufferedOutputStream(this.fileOutputStream);
        StringBuilder builder = new StringBuilder();
        // The header opens gpx and rte but closes neither, so the file is not well-formed XML
        // until finalizeGpxFile runs.
        builder.append("<gpx version='1.0' creator='ExpertGPS 1.1 - http://www.topografix.com' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns='http://www.topografix.com/GPX/1/0' xsi:schemaLocation='http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/0/gpx.xsd'>").append("\n");
        builder.append("    <rte>");
        bufferedOutputStream.write(builder.toString().getBytes());
    }

    public void write(TrackGpsDTO trackGpsDTO) throws IOException {
        String latStr = LATITUDE_FORMAT.format(trackGpsDTO.latitude);
        String lonStr = LONGITUDE_FORMAT.format(trackGpsDTO.longitude);
        GPX_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        // datetime holds seconds and Date needs milliseconds, so a value of 90 becomes 90000 ms.
        String timeStr = GPX_DATE_FORMAT.format(new Date(trackGpsDTO.datetime * 1000L));
        String name = getTrackGpsInfo(trackGpsDTO);
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("        <rtept lat='").append(latStr).append("' lon='").append(lonStr).append("'>");
        builder.append("\n");
        builder.append("            <time>").append(timeStr).append("</time>");
        builder.append("\n");
        // The label contains br tags and newlines, and CDATA keeps them from being read as XML
        // markup.
        builder.append("            <name><![CDATA[").append(name).append("]]></name>");
        builder.append("\n");
        builder.append("        </rtept>");
        bufferedOutputStream.write(builder.toString().getBytes());
    }

    /**
     * Builds the multi-line point label. It starts with the GMT time and the raw seconds value,
     * then gives provider, accuracy, speed and movement values, direction and the raw coordinates,
     * with groups split by br lines. The cell fields are added only when mcc is non-null.
     */
    private String getTrackGpsInfo(TrackGpsDTO trackGpsDTO) {
        StringBuilder builder = new StringBuilder();
        LABEL_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        builder.append(LABEL_DATE_FORMAT.format(new Date(trackGpsDTO.datetime * 1000L)));
        builder.append("     ");
        builder.append(trackGpsDTO.datetime);
        builder.append(" <br>\n ");
        builder.append("provider:").append(trackGpsDTO.provider);
        builder.append(" <br>\n ");
        builder.append("accuracy:").append(trackGpsDTO.accuracy);
        builder.append(" <br>\n<br>\n ");
        builder.append("averageSpeed:").append(trackGpsDTO.averageSpeed);
        builder.append(" <br>\n ");
        builder.append("distance:").append(trackGpsDTO.distance);
        builder.append(" <br>\n ");
        builder.append("moveStatus:").append(trackGpsDTO.moveStatus);
        builder.append(" <br>\n<br>\n ");
        builder.append(" speed:").append(trackGpsDTO.speed);
        builder.append(" <br>\n ");
        builder.append(" direction:").append(trackGpsDTO.direction);
        builder.append(" <br>\n ");
        builder.append("longitude:").append(trackGpsDTO.longitude);
        builder.append(" <br>\n ");
        builder.append(" latitude:").append(trackGpsDTO.latitude);
        if (trackGpsDTO.mcc != null) {
            builder.append(" <br>\n<br>\n ");
            builder.append("mcc:").append(trackGpsDTO.mcc);
            builder.append(" mnc:").append(trackGpsDTO.mnc);
            builder.append(" loc:").append(trackGpsDTO.loc);
            builder.append(" cell:").append(trackGpsDTO.cell);
        }
        return builder.toString();
    }

    /**
     * Closes rte and gpx, then flushes and closes both streams. The fields are set to null, so the
     * instance needs initGpxFile again before it can write more.
     */
    public void finalizeGpxFile() throws IOException {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("    </rte>");
        builder.append("\n");
        builder.append("</gpx>");
        bufferedOutputStream.write(builder.toString().getBytes());
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
        bufferedOutputStream = null;
        fileOutputStream.flush();
        fileOutputStream.close();
        fileOutputStream = null;
    }
}
