package com.evvidor.flink.sync;

import static org.junit.Assert.*;

import com.evvidor.flink.FlinkTestCase;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.RegistrationPictureDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesController;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.task.GetTripDataTask;

import org.junit.Test;

/** The upload queue (SyncService -> SyncCallable) against the stand-in server. */
public class SyncTest extends FlinkTestCase {

    /** A trip-start registration (with a signature or not), saved the way the octivity menu saves it. */
    private void storeTripStart(boolean withSignature) {
        long customerNo = FLinkSettings.getCustomerNo(app);
        Trip trip = TripDAO.getTrip("T1001", customerNo, app);
        OctivityMasterDataDTO tstart = OctivitiesDAO.getOctivityActivityCode(app, customerNo, "TSTART");
        RegistrationRequestTDO reg = RegistrationDAO.createOrLoadDraftRegistration(tstart, trip, null, null);
        if (withSignature) {
            RegistrationPictureDAO.Picture signature = new RegistrationPictureDAO.Picture();
            signature.registrationRowId = reg.rowId;
            signature.isSignature = true;
            signature.pictureUuid = "sig-1";
            signature.signatureData = new byte[]{1, 2, 3};
            RegistrationPictureDAO.insertOrUpdatePicture(signature);
        }
        OctivitiesController.Create(trip, null, null, null, null, null, null).onOctivityPerform(app, tstart, null, reg);
    }

    @Test
    public void pingUploadsStoredRegistrationAndItsSignature() throws Exception {
        logOn();
        storeTripStart(true);
        runSyncService();
        waitFor(() -> server.getRegistrations().size() == 1 && RegistrationDAO.getNotSentRegistrationIds().isEmpty());
        assertEquals("TSTART", server.getRegistrations().get(0).get("activity_code").getAsString());
        assertEquals("T1001", server.getRegistrations().get(0).get("trip_id").getAsString());
        assertEquals(1, server.getPhotos().size());
        assertTrue(server.getPhotos().get(0).signature());
        assertEquals(0, SyncSettings.getSyncBackoffCount(app));
    }

    @Test
    public void getTripDataTaskStoresTheServersTrips() throws Exception {
        logOn();
        DatabaseUtils.eraseAllTrips(app);
        assertNull(TripDAO.getTrip("T1001", FLinkSettings.getCustomerNo(app), app));
        DataRequestDTO request = new DataRequestDTO();
        request.vehicleId = "V1";
        request.datetime = new java.util.Date();
        new GetTripDataTask(request, FLinkSettings.getAccessToken(app)).doTask(app, NO_DIALOG);
        assertNotNull(TripDAO.getTrip("T1001", FLinkSettings.getCustomerNo(app), app));
        assertNotNull(TripDAO.getTrip("T1002", FLinkSettings.getCustomerNo(app), app));
    }

    @Test
    public void unreachableServerSetsBackoffAndKeepsRegistration() throws Exception {
        logOn();
        storeTripStart(true);
        server.stop();
        runSyncService();
        waitFor(() -> SyncSettings.getSyncBackoffCount(app) == 1);
        assertTrue("retry planned 2 s ahead", SyncSettings.getSyncBackoffTimeMs(app) > System.currentTimeMillis());
        assertEquals(1, RegistrationDAO.getNotSentRegistrationIds().size());
        assertTrue("a log off now reports the failed sync", com.evvidor.flink.progress.task.LogoffProgressTask.syncFailedOnLogoff);
        SyncSettings.clearBackoff(app); // as the next full pass does: the flag above is process-wide
    }

    @Test
    public void expiredTokenClearsTheTokenAndKeepsTheRegistration() throws Exception {
        logOn();
        storeTripStart(false);
        server.expireTokens();
        runSyncService();
        waitFor(() -> "".equals(FLinkSettings.getAccessToken(app)));
        assertTrue(server.getRegistrations().isEmpty());
        assertEquals(1, RegistrationDAO.getNotSentRegistrationIds().size());
    }

    @Test
    public void pingUploadsTheRegistrationWhenNoParametersAreStored() throws Exception {
        logOn();
        storeTripStart(false);
        FLinkSettings.setParameterDTO(app, null); // stored as "null": no parameters
        runSyncService();
        waitFor(() -> server.getRegistrations().size() == 1 && RegistrationDAO.getNotSentRegistrationIds().isEmpty());
        assertEquals("TSTART", server.getRegistrations().get(0).get("activity_code").getAsString());
    }
}
