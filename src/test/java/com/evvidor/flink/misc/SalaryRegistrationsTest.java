package com.evvidor.flink.misc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.AllowanceEditActivity;
import com.evvidor.flink.api.dto.masterdata.SalaryRegistrationTypeDTO;
import com.evvidor.flink.activity.AllowancesActivity;
import com.evvidor.flink.activity.SalaryRegistrationEditActivity;
import com.evvidor.flink.activity.SalaryRegistrationsActivity;
import com.evvidor.flink.dao.SalaryRegistrationsDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.SalaryRegistrationTranslations;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

/** Salary registrations with allowances, entered on their screens and sent to the server. */
public class SalaryRegistrationsTest extends MiscTestCase {

    @Test
    public void newRegistrationWithAllowanceIsSentToServer() throws Exception {
        logOn();
        String today = DesignUtils.DATE_FORMAT.format(new Date());
        ActivityController<SalaryRegistrationsActivity> list = Robolectric.buildActivity(SalaryRegistrationsActivity.class).setup();
        newRegistration(list.get(), true);
        list.pause().resume();
        ListView rows = list.get().findViewById(R.id.salaryRegistrationsListView);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);   // dates, not Unix seconds, and no status dots
        assertTrue(rowTexts(rows).get(0), rowTexts(rows).get(0).startsWith(today) && !rowTexts(rows).get(0).matches("(?s).*\\d{10}.*"));
        assertNull(((ImageView) row.findViewById(R.id.colorImageView)).getDrawable());
        assertNull(((ImageView) row.findViewById(R.id.statusImageView)).getDrawable());

        idle();
        shadowOf(rows).performItemClick(0);
        Intent pager = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AllowancesActivity.class.getName(), pager.getComponent().getClassName());
        ActivityController<AllowancesActivity> allowancesController = Robolectric.buildActivity(AllowancesActivity.class, pager).setup();
        AllowancesActivity allowances = allowancesController.get();
        waitFor(() -> allowances.findViewById(R.id.btn_new_allowance) != null);
        tap(allowances.findViewById(R.id.btn_new_allowance));
        Activity edit = start(shadowOf(allowances).getNextStartedActivity(), AllowanceEditActivity.class);
        tap(edit.findViewById(R.id.startDateButton));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        tap(edit.findViewById(R.id.saveButton));
        assertTrue(edit.isFinishing());
        allowancesController.pause().resume();
        ListView allowanceRows = allowances.findViewById(R.id.allowancesListView);
        View allowanceRow = allowanceRows.getAdapter().getView(0, null, allowanceRows);
        assertTrue(rowTexts(allowanceRows).get(0), rowTexts(allowanceRows).get(0).startsWith(today) && !rowTexts(allowanceRows).get(0).matches("(?s).*\\d{10}.*"));
        assertNull(((ImageView) allowanceRow.findViewById(R.id.colorImageView)).getDrawable());
        assertNull(((ImageView) allowanceRow.findViewById(R.id.statusImageView)).getDrawable());

        tap(list.get().findViewById(R.id.btn_send_to_server));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.getSalaryRegistrations().size() == 1);
        JsonObject sent = server.getSalaryRegistrations().get(0);
        assertEquals("driver1", sent.get("user_id").getAsString());
        assertEquals("S01", sent.get("salary_code").getAsString());
        JsonObject reg = sent.getAsJsonArray("salary_registrations").get(0).getAsJsonObject();
        assertEquals(1, reg.get("salary_registration_type_system_id").getAsInt());
        assertEquals(11, reg.getAsJsonArray("allowances").get(0).getAsJsonObject().get("allowance_type_system_id").getAsInt());
        waitFor(() -> SalaryRegistrationsDAO.getSalaryRegistrations(FLinkSettings.getUserId(app)).isEmpty());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void registrationWithoutStopDateIsNotSent() throws Exception {
        logOn();
        ActivityController<SalaryRegistrationsActivity> list = Robolectric.buildActivity(SalaryRegistrationsActivity.class).setup();
        newRegistration(list.get(), false);
        list.pause().resume();
        tap(list.get().findViewById(R.id.btn_send_to_server));
        assertEquals(SalaryRegistrationTranslations.notSendHasValidationErrors().toString(),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        waitFor(() -> true);
        assertTrue(server.getSalaryRegistrations().isEmpty());
        assertEquals(1, SalaryRegistrationsDAO.getSalaryRegistrations(FLinkSettings.getUserId(app)).size());
    }

    /** New registration on its edit screen, with a stop date tomorrow at 12:00 when asked. */
    private void newRegistration(SalaryRegistrationsActivity list, boolean withStop) {
        tap(list.findViewById(R.id.btn_new_registration));
        Activity edit = start(shadowOf(list).getNextStartedActivity(), SalaryRegistrationEditActivity.class);
        Spinner types = edit.findViewById(R.id.salaryRegistrationTypeSpinner);
        for (int i = 0; i < types.getCount(); i++)   // "sal_workday", the type with allowances
            if (((SalaryRegistrationTypeDTO) types.getItemAtPosition(i)).systemId == 1) types.setSelection(i);
        if (withStop) {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            tap(edit.findViewById(R.id.stopDateButton));
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            tap(edit.findViewById(R.id.stopTimeButton));
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(12, 0);
            time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        }
        tap(edit.findViewById(R.id.saveButton));
        assertTrue(edit.isFinishing());
    }

    private static Activity start(Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
