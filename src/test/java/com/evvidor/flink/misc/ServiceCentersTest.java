package com.evvidor.flink.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.ServiceActivity;
import com.evvidor.flink.activity.ServiceCenterDetailActivity;
import com.evvidor.flink.activity.ServiceCentersActivity;
import com.evvidor.flink.dao.ServiceCenterDAO;
import com.evvidor.flink.translations.LocatorTranslations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Service centers from the service menu: update the list from the server, browse by country, open one. */
public class ServiceCentersTest extends MiscTestCase {

    @Test
    public void updateListThenBrowseByCountryAndOpenDetail() throws Exception {
        logOn();
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        ListView menu = service.findViewById(R.id.service_list);
        clickRow(menu, LocatorTranslations.serviceCenters().toString());
        waitFor(() -> true);
        shadowOf(latest()).clickOnItem(2);   // update list
        waitFor(() -> true);
        String message = alertAfter(() -> latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(LocatorTranslations.serviceCentersIsUpdated().toString(), message);
        assertEquals(3, ServiceCenterDAO.getNearestServiceCenters().size());

        clickRow(menu, LocatorTranslations.serviceCenters().toString());
        waitFor(() -> true);
        shadowOf(latest()).clickOnItem(1);   // complete list, by country
        waitFor(() -> true);
        assertArrayEquals(new String[] {"Denmark"}, ServiceCenterDAO.getCountriesList());
        shadowOf(latest()).clickOnItem(0);
        Intent list = shadowOf(service).getNextStartedActivity();
        ServiceCentersActivity centers = Robolectric.buildActivity(ServiceCentersActivity.class, list).setup().get();
        ListView rows = (ListView) ((ViewGroup) centers.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);   // by city: Aarhus first

        Intent detail = shadowOf(centers).getNextStartedActivity();
        ServiceCenterDetailActivity d = Robolectric.buildActivity(ServiceCenterDetailActivity.class, detail).setup().get();
        assertEquals("Aarhus (Denmark)", ((TextView) d.findViewById(R.id.locatorCityTextView)).getText().toString());
        // open hours "2:06:00:12:00:13:00:22:00,...": Monday with two ranges
        assertEquals("06:00-12:00,  13:00-22:00", ((TextView) d.findViewById(R.id.locatorMondayTextView)).getText().toString());
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
