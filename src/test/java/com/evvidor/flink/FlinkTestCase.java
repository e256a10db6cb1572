package com.evvidor.flink;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.LogonDTO;
import com.evvidor.flink.progress.TaskCallback;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.stubserver.StubServer;
import com.evvidor.flink.task.DeviceSetupTask;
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
        new com.evvidor.flink.progress.task.LogonProgressTask(app, null, logon, request).execute();
        waitFor(() -> FLinkSettings.isLoggedIn(app));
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
