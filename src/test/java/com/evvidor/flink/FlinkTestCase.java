package com.evvidor.flink;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalManager;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.LogonDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.stubserver.StubServer;
import com.evvidor.flink.task.DeviceSetupTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.updater.TemperatureUpdaterManager;
import com.evvidor.flink.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Base of the app's tests: FlinkApplication under Robolectric, pointed through its settings at the
 * stand-in server (stubs/server) running in process on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FlinkTestCase {

    /** Device key of customer 1001 in the stand-in server's data. */
    protected static final long DEVICE_ID = 100001L;

    /** Runs a task to its end with no dialog. */
    protected static final TaskCallback NO_DIALOG = new TaskCallback() {
        @Override public boolean isTaskCancelled() { return false; }
        @Override public void publishTaskProgress(CharSequence message) { }
    };

    protected StubServer server;
    protected FlinkApplication app;

    @Before
    public void startServer() throws Exception {
        app = (FlinkApplication) RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        pointAt(app, server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Robolectric keeps the app's statics from test to test, where a new process starts empty: drop the caches a test
     * filled, and the objects the app keeps one of per process (with the context of the application that made them),
     * their threads stopped.
     */
    @After
    public void dropAppCaches() throws Exception {
        for (String cache : new String[] {"__parametersDTO", "cachedGpsDTO", "cachedLocationDebug"}) {
            take(FLinkSettings.class, cache);
        }
        app.onLowMemory(); // translations and designs
        AutoArrivalManager arrival = (AutoArrivalManager) take(AutoArrivalManager.class, "_autoArrivalManager");
        if (arrival != null) {
            arrival.setStopProcessing(true);
            while (arrival.isThreadRunning()) Thread.sleep(20);
        }
        TemperatureUpdaterManager updater = (TemperatureUpdaterManager) take(TemperatureUpdaterManager.class, "_temperatureUpdaterManager");
        if (updater != null) {
            updater.setStopProcessing(true);
            while (updater.isThreadRunning()) Thread.sleep(20);
        }
        take(TemperatureUtil.class, "_temperatureUtil");
        take(TemperatureUnits.class, "_temperatureUnits");
        take(com.evvidor.flink.utils.WorklistElements.class, "instance"); // the worklist screen's trips, with their ticks
        AutoArrivalSettings.refreshAutoArrivalSettings();
        FlinkApplication.getSynchronizationLock().release(); // a screen left open may hold it
    }

    private static Object take(Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        Object value = f.get(null);
        f.set(null, null);
        return value;
    }

    /** Points the app's settings (and ApiConstants.path, which FlinkApplication copies them to) at the server. */
    public static void pointAt(FlinkApplication app, StubServer server) {
        FLinkSettings.setServerHostName(app, server.getHost());
        FLinkSettings.setBasicPath(app, "http://%s/flink/%s");
        FLinkSettings.setBasicAuthPath(app, "http://%s/flink/%s?access_token=%s");
        ApiConstants.path.SERVER_HOST_NAME = FLinkSettings.getServerHostName(app);
        ApiConstants.path.BASIC_PATH = FLinkSettings.getBasicPath(app);
        ApiConstants.path.BASIC_AUTH_PATH = FLinkSettings.getBasicAuthPath(app);
        ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME = server.getHost();
        ApiConstants.path.TEMPERATURE_BASIC_PATH = "http://%s/liadriverapp/%s";
    }

    /** Hands the app a GPS fix at the given place, now, as the location manager's listeners get one. */
    protected void simulateGpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Device setup as the service screen runs it: RegisterDevice, then the master data. */
    protected void setUpDevice() throws Exception {
        new DeviceSetupTask(DEVICE_ID, Utils.getImei(app)).doTask(app, NO_DIALOG);
    }

    /** Sets the device up and logs driver1 on with vehicle V1 through LogonDialogFragment's task. */
    protected void logOn() throws Exception {
        setUpDevice();
        LogonDTO logon = new LogonDTO();
        logon.userId = "driver1";
        logon.password = "pass1";
        logon.deviceId = DEVICE_ID;
        DataRequestDTO request = new DataRequestDTO();
        request.vehicleId = "V1";
        request.datetime = new java.util.Date(); // as LogonDialogFragment sets it
        new com.evvidor.flink.progress.task.LogonProgressTask(app, null, logon, request).execute();
        waitFor(() -> FLinkSettings.isLoggedIn(app));
        awaitAsyncTasks();
    }

    /**
     * Runs the SyncService starts the app asked for (SyncService.ping) as the system would: under
     * Robolectric a start is only recorded. Takes all recorded service starts.
     */
    protected void runSyncService() {
        java.util.List<android.content.Intent> started = new java.util.ArrayList<>(shadowOf(app).getAllStartedServices());
        shadowOf(app).clearStartedServices();
        for (android.content.Intent intent : started) {
            if (com.evvidor.flink.sync.SyncService.class.getName().equals(intent.getComponent().getClassName())) {
                org.robolectric.Robolectric.buildService(com.evvidor.flink.sync.SyncService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** The dialog of the DialogFragment that the screen shows under the tag, or null. */
    protected static android.app.AlertDialog dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        androidx.fragment.app.DialogFragment f = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : (android.app.AlertDialog) f.getDialog();
    }

    /** Runs the action (a click that starts a task) and waits for the new alert it leads to; returns the alert's message. */
    protected static String alertAfter(Runnable action) throws Exception {
        java.util.List<android.app.Dialog> before = new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
        action.run();
        android.app.AlertDialog[] alert = new android.app.AlertDialog[1];
        waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (!before.contains(d) && d.isShowing() && d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog)) alert[0] = (android.app.AlertDialog) d;
            return alert[0] != null;
        });
        return String.valueOf(shadowOf(alert[0]).getMessage());
    }

    /** The text of each row of the list, as its adapter draws the row (its first TextView). */
    protected static java.util.List<String> rowTexts(android.widget.ListView list) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(String.valueOf(firstText(list.getAdapter().getView(i, null, list))));
        }
        return texts;
    }

    private static CharSequence firstText(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            CharSequence text = firstText(((android.view.ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** Taps the list's row that shows the text: returns false, with no click, when the row is disabled. */
    protected static boolean clickRow(android.widget.ListView list, CharSequence text) {
        int i = rowTexts(list).indexOf(text.toString());
        if (i < 0) throw new AssertionError("no row " + text + " in " + rowTexts(list));
        if (!list.getAdapter().isEnabled(i)) return false;
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        return true;
    }

    /**
     * Waits until the AsyncTasks started so far have finished (execute() runs them one after
     * another), e.g. the rest of the logon task after logOn() returned.
     */
    protected static void awaitAsyncTasks() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    /** Runs the main looper and background work until the condition holds (at most 20 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
