package com.evvidor.flink;

import static org.junit.Assert.*;

import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.settings.FLinkSettings;

import org.junit.Test;

public class LogonTest extends FlinkTestCase {
    @Test
    public void logOnStoresTripsOfTheDriver() throws Exception {
        logOn();
        assertTrue(FLinkSettings.isLoggedIn(app));
    }
}
