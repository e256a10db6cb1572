/*
 * Gives the temperature module one shared instance, created with the first caller's context, that
 * reads login state and per-unit settings through FLinkSettings and TemperatureUnits. The menu
 * builders add thermometer, alarm and trailer-switch items only while an access token is stored,
 * and onOptionsItemSelected maps those item ids back to opening the temperature screen. Sensor and
 * alarm lists are copied and sorted for display, and request DTOs get location, time and device
 * fields stamped on them. reLogonWithTrailerId switches trailers by logging off and on again, then
 * stores the new token, permissions and trailer id.
 */
package com.evvidor.flink.temperature;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.Temperature.TemperatureActivity;
import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.TemperatureLinkItAllServer;
import com.evvidor.flink.api.dto.temperature.TemperatureDataRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureLogoffDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureLogonDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureRequestDTO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.comparators.TemperatureComparatorAlarm;
import com.evvidor.flink.temperature.comparators.TemperatureComparatorSensor;
import com.evvidor.flink.temperature.comparators.TemperatureComparatorSetpoint;
import com.evvidor.flink.temperature.model.EmailAddresses;
import com.evvidor.flink.temperature.model.TemperatureAlarm;
import com.evvidor.flink.temperature.model.TemperatureSensor;
import com.evvidor.flink.temperature.model.TemperatureUnit;
import com.evvidor.flink.temperature.model.TemperatureUnitData;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.simulator.TemperatureSimulator;
import com.evvidor.flink.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TemperatureUtil {

  private static final String TAG = "TemperatureUtil";

  /**
   * Pattern "#0.0" keeps one decimal and at least one integer digit, so 21.46 gives "21.5°C" and
   * 0.04 gives "0.0°C".
   */
  public static String formatTemperatureValue(double temperature) {
    DecimalFormat decimalFormat = new DecimalFormat("#0.0");
    String formatedTemperature = decimalFormat.format(temperature) + "\u00B0C";
    return formatedTemperature;
  }

  /**
   * Pattern "#" shows no decimals, rounding to whole degrees: -18.4 gives "-18°C".
   */
  public static String formatSetpointValue(double setpoint) {
    DecimalFormat decimalFormat = new DecimalFormat("#");
    String formatedSetpoint = decimalFormat.format(setpoint) + "\u00B0C";
    return formatedSetpoint;
  }

  /**
   * The one shared instance; volatile makes a write by one thread visible to reads on others.
   */
  private static volatile TemperatureUtil _temperatureUtil = null;

  private Context _context;

  /**
   * Only the context passed on the first call is kept; contexts passed on later calls are ignored.
   */
  public static TemperatureUtil getTemperatureUtil(Context context) {
    if (_temperatureUtil == null) {
      _temperatureUtil = new TemperatureUtil(context);
    }

    return _temperatureUtil;
  }

  /**
   * Prepends "000" without padding to a fixed width: 42 gives "00042", 123456 gives "000123456".
   */
  public static String convertDeviceIdFromLongToString(long deviceId) {
    String id = "000" + Long.toString(deviceId);
    return id;
  }

  private TemperatureUtil(Context context) {
    _context = context;
  }

  /**
   * Only checks that some token is stored; the token is not checked against the server here.
   */
  public boolean isLogined() {
    String accessToken = FLinkSettings.getTemperatureAccessToken(_context);

    if (null == accessToken) {
      return false;
    }

    return true;
  }

  /**
   * The filter mode is stored per active unit id, so switching trailers also switches to that
   * trailer's mode.
   */
  public int getTemperatureModuleFilterMode() {
    TemperatureUnits temperatureUnits =
        TemperatureUnits.getTemperatureUnits(_context);

    int filterMode =
        FLinkSettings.getTemperatureFilterMode(
            _context, temperatureUnits.getActiveUnitId());
    return filterMode;
  }

  public void setTemperatureModuleFilterMode(int filterMode) {
    TemperatureUnits temperatureUnits =
        TemperatureUnits.getTemperatureUnits(_context);

    FLinkSettings.setTemperatureFilterMode(
        _context, temperatureUnits.getActiveUnitId(), filterMode);
  }

  /**
   * Does nothing while no token is stored.
   */
  public void openTemperature() {
    TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(_context);

    if (false == temperatureUtil.isLogined()) {
      return;
    }

    Intent intent = TemperatureActivity.getStartIntent(_context);
    // _context is the first caller's, often the application context
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    _context.startActivity(intent);
  }

  /**
   * Returns true in every case, also when nothing is added. A warning or alarm state adds the
   * alarm id with its alarm icon; otherwise the plain thermometer id is added.
   * onOptionsItemSelected opens the temperature screen for both ids.
   */
  public boolean addShowTemperatureMenuItem(Menu menu) {
    TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(_context);

    if (false == temperatureUtil.isLogined()) {
      return true;
    }

    MenuItem item;
    TemperatureUnits temperatureUnits =
        TemperatureUnits.getTemperatureUnits(_context);

    int overallMenuItemTitleTextId =
        TemperatureDefinitions.TEMPERATURE_MENU_ITEM_ID;
    String menuItemTitle = "Temperatur";

    Drawable drawable = getAlarmIcon(temperatureUnits.getOverallAlarmState());

    if (drawable != null) {
      overallMenuItemTitleTextId =
          TemperatureDefinitions.TEMPERATURE_MENU_ALARM_ITEM_ID;
      menuItemTitle = "Alarmbesked";

      item = menu.add(Menu.NONE, overallMenuItemTitleTextId, 0, menuItemTitle);
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      item.setIcon(drawable);
    } else {
      item = menu.add(Menu.NONE, overallMenuItemTitleTextId, 0, menuItemTitle);
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      item.setIcon(ContextCompat.getDrawable(_context, R.drawable.ic_thermometer));
    }

    return true;
  }

  public boolean addChangeTrailerIcon(Menu menu) {
    TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(_context);

    if (false == temperatureUtil.isLogined()) {
      return true;
    }

    MenuItem item;
    TemperatureUnits temperatureUnits =
            TemperatureUnits.getTemperatureUnits(_context);

    int activeUnitId = temperatureUnits.getActiveUnitId();

    // Trailer buttons appear only with an active unit (id 0 or above) and at least two units.
    // Active id 0 draws button 1 black and button 2 grey, id 1 the reverse, and any higher id
    // leaves both grey.
    if ((activeUnitId >= 0) && (temperatureUnits.getNoOfUnits() >= 2)) {
      Drawable icon;

      icon = (activeUnitId == 0) ? ContextCompat.getDrawable(_context, R.drawable.ic_numeric_1_box_outline_black_48dp)
              : ContextCompat.getDrawable(_context, R.drawable.ic_numeric_1_box_outline_grey600_48dp);

      item = menu.add(Menu.NONE, TemperatureDefinitions.TEMPERATURE_MENU_TRAILER_1, 0, "Trailer 1");
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      item.setIcon(icon);

      icon = (activeUnitId == 1) ? ContextCompat.getDrawable(_context, R.drawable.ic_numeric_2_box_outline_black_48dp)
              : ContextCompat.getDrawable(_context, R.drawable.ic_numeric_2_box_outline_grey600_48dp);

      item = menu.add(Menu.NONE, TemperatureDefinitions.TEMPERATURE_MENU_TRAILER_2, 0, "Trailer 2");
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      item.setIcon(icon);

    }
    return true;
  }

  /**
   * Always adds the item while logged on; an OK or unknown state shows a checkmark in place of an
   * alarm icon.
   */
  public boolean addAlarmIconOnlyWithNoAction(Menu menu) {
    TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(_context);

    if (false == temperatureUtil.isLogined()) {
      return true;
    }

    MenuItem item;
    TemperatureUnits temperatureUnits =
    TemperatureUnits.getTemperatureUnits(_context);

    Drawable drawable = getAlarmIcon(temperatureUnits.getOverallAlarmState());

    if (drawable == null) {
      drawable = ContextCompat.getDrawable(_context, R.drawable.checkmark);
    }

    item = menu.add(Menu.NONE, TemperatureDefinitions.TEMPERATURE_MENU_ALARM_NO_ACTION_ITEM_ID, 2,
            "Alarmbesked");
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    item.setIcon(drawable);

    return true;
  }

  /**
   * Returns null for ALARM_STATE_OK and any unknown value; the menu builders use null to pick the
   * non-alarm icon.
   */
  public Drawable getAlarmIcon(int overallAlarmState) {
    Drawable drawable = null;

    switch (overallAlarmState) {
      case TemperatureDefinitions.ALARM_STATE_WARNING:
        drawable = ContextCompat.getDrawable(_context, R.drawable.ic_temperature_critical);
        break;

      case TemperatureDefinitions.ALARM_STATE_ALARM:
        drawable = ContextCompat.getDrawable(_context, R.drawable.ic_temperature_alarm);
        break;

      default:
        // No icon for any other state.
        break;
    }
    return drawable;
  }

  /**
   * The no-action alarm item consumes the click without doing anything. The alarm and thermometer
   * items open the screen, while the trailer ids and all other ids return false for other
   * handlers.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == TemperatureDefinitions.TEMPERATURE_MENU_ALARM_NO_ACTION_ITEM_ID) {
      return true;
    }
    boolean isAction = false;
    switch (item.getItemId()) {
      case TemperatureDefinitions.TEMPERATURE_MENU_ALARM_ITEM_ID:
      case TemperatureDefinitions.TEMPERATURE_MENU_ITEM_ID:
        isAction = true;
        openTemperature();
        break;
      default:
        break;
    }
    return isAction;
  }

  /**
   * Sorts a new list, so the list returned by getSensors keeps its order. In setpoint mode,
   * sensors with a null setpoint are dropped. Sensor mode sorts with the sensor comparator, and
   * any other mode value uses the setpoint comparator.
   */
  public List<TemperatureSensor> getSensorsFiltered(
      TemperatureUnitData temperatureUnitData, int filterMode) {
    List<TemperatureSensor> sensors = new ArrayList<TemperatureSensor>();

    for (TemperatureSensor temperatureSensor : temperatureUnitData.getSensors()) {
      if ((TemperatureDefinitions.FILTER_MODE_SETPOINTS == filterMode)
          && (null == temperatureSensor.getSetpoint())) {
        continue;
      }

      sensors.add(temperatureSensor);
    }

    TemperatureComparatorSensor temperatureComparatorSensor =
        new TemperatureComparatorSensor();

    TemperatureComparatorSetpoint temperatureComparatorSetpoint =
            new TemperatureComparatorSetpoint();

    Comparator<TemperatureSensor> comparator =
        (filterMode == TemperatureDefinitions.FILTER_MODE_SENSORS)
            ? temperatureComparatorSensor
            : temperatureComparatorSetpoint;

    Collections.sort(sensors, comparator);

    return sensors;
  }

  /**
   * Copies before sorting so the unit data's own alarm list keeps its order; nothing is filtered
   * out.
   */
  public List<TemperatureAlarm> getTechnicalAlarmsSorted(
      TemperatureUnitData temperatureUnitData) {
    List<TemperatureAlarm> technicalAlarms = new ArrayList<TemperatureAlarm>();

    for (TemperatureAlarm temperatureAlarm : temperatureUnitData.getTechnicalAlarms()) {
      technicalAlarms.add(temperatureAlarm);
    }

    TemperatureComparatorAlarm temperatureComparatorAlarm = new TemperatureComparatorAlarm();

    Collections.sort(technicalAlarms, temperatureComparatorAlarm);

    return technicalAlarms;
  }

  /**
   * Returns an empty string when there is no active unit.
   */
  public String getTrailerText() {
    TemperatureUnits temperatureUnits =
    TemperatureUnits.getTemperatureUnits(_context);

    TemperatureUnit temperatureUnit = temperatureUnits.getActiveTemperatureUnit(_context);

    return (temperatureUnit != null) ? temperatureUnit.getTrailerText() : "";
  }

  public EmailAddresses getEmailAddresses() {
    EmailAddresses emailAddresses = new EmailAddresses();

    emailAddresses.load(_context);
    return emailAddresses;
  }

  /**
   * Returns an empty string when there is no active unit.
   */
  public String getModelName() {
    TemperatureUnits temperatureUnits =
    TemperatureUnits.getTemperatureUnits(_context);

    TemperatureUnit temperatureUnit = temperatureUnits.getActiveTemperatureUnit(_context);

    return (temperatureUnit != null) ? temperatureUnit.getModelName() : "";
  }

  public TemperatureDataRequestDTO createTemperatureDataRequestTDO() {
    // Create temperature data request DTO.

    TemperatureDataRequestDTO temperatureDataRequestDTO = new TemperatureDataRequestDTO();

    // Update standard fields.
    getTemperatureUtil(_context).updateStandardFieldsOnDTO(temperatureDataRequestDTO);

    return temperatureDataRequestDTO;
  }

  /**
   * Takes the location from Utils.getBestLocation; when it is null, 0.0 is sent for both longitude
   * and latitude. The time is the current moment, and the OS release, SDK level and app version
   * come from the device.
   */
  public void updateStandardFieldsOnDTO(TemperatureRequestDTO temperatureRequestDTO) {
    // Find current position.
    Location location = Utils.getBestLocation(_context, true);

    // Update standard fields.
    double longitude = (location != null) ? location.getLongitude() : 0.0f;
    double latitude = (location != null) ? location.getLatitude() : 0.0f;

    // Update temperature request fields.
    temperatureRequestDTO.updateFields(
        longitude,
        latitude,
        new Date(),
        Build.VERSION.RELEASE,
        Build.VERSION.SDK_INT,
        Utils.getVersionCode(_context),
        Utils.getVersionName(_context));
  }

  /**
   * Returns true at once, with no server calls, when the trailer id equals the stored logged-on
   * id. Otherwise it logs off with the current token, looks up the new trailer's unit and logs on
   * with the stored user name and password plus that trailer's text. Any exception clears the
   * stored token, so isLogined turns false, the temperature menu items stop appearing, and the
   * method returns false.
   */
  public boolean reLogonWithTrailerId(int reLogonTrailerId) {
    // Nothing to do when already logged on with this trailer.

    int oldLoggedOnTrailerId = FLinkSettings.getTemperatureLoggedOnTrailerId(_context);

    if (reLogonTrailerId == oldLoggedOnTrailerId) {
      return true;
    }

    TemperatureUnits temperatureUnits =
    TemperatureUnits.getTemperatureUnits(_context);

    String userName = FLinkSettings.getTemperatureUserName(_context);
    String password = FLinkSettings.getTemperaturePassword(_context);
    String accessToken = FLinkSettings.getTemperatureAccessToken(_context);

    String reLogonTrailerText = null;

    try {
      if (TemperatureSimulator.isEnableDataSimulation(_context)) {
        // In simulation mode no server is contacted for either logoff or logon.
        TemperatureSimulator.simulateLinkItAllTemperatureLogoff();
      } else {
        // Create temperature logoff DTO.
        TemperatureLogoffDTO temperatureLogoffDTO =
                TemperatureLogoffDTO.createTemperatureLogoffDTO(_context);

        TemperatureLinkItAllServer.temperatureLogoff(
                accessToken, temperatureLogoffDTO, _context);
      }

      TemperatureUnit reLogonTemperatureUnit =
              temperatureUnits.getTemperatureUnit(_context, reLogonTrailerId);

      // If no unit is found for the id, this dereference throws and lands in the general catch,
      // which clears the token.
      reLogonTrailerText = reLogonTemperatureUnit.getTrailerText();

      TemperatureLogonDTO temperatureLogonDTO =
              TemperatureLogonDTO.createTemperatureLogonDTO(
                      _context, userName, password, reLogonTrailerText);

      JSONObject temperatureLogonResultJSONObject = null;

      if (TemperatureSimulator.isEnableDataSimulation(_context)) {
        // Simulate status OK response from relogin.

        accessToken = TemperatureSimulator.simulateLinkItAllTemperatureLogon(temperatureLogonDTO);

        // Simulate public portal user settings.

        boolean allowTempGrid = TemperatureSimulator.getAllowTempGrid();
        boolean allowEMail = TemperatureSimulator.getAllowEMail();

        FLinkSettings.setTemperatureAllowTempGrid(_context, allowTempGrid);
        FLinkSettings.setTemperatureAllowEMail(_context, allowEMail);
      } else {
        /* Relogin to temperature server. */
        temperatureLogonResultJSONObject =
                TemperatureLinkItAllServer.temperatureLogon(temperatureLogonDTO, _context);

        /*
         * Get relogon temperature accessToken from the returned status OK json object.
         */
        accessToken = temperatureLogonResultJSONObject.getString("AccessToken");
        // A missing or non-boolean key makes getString or getBoolean throw JSONException, which
        // the general catch handles by clearing the token.
        boolean allowTempGrid = temperatureLogonResultJSONObject.getBoolean("AllowTempGrid");
        boolean allowEMail = temperatureLogonResultJSONObject.getBoolean("AllowEMail");

        FLinkSettings.setTemperatureAllowTempGrid(_context, allowTempGrid);
        FLinkSettings.setTemperatureAllowEMail(_context, allowEMail);
      }

      Log.d(TAG, "accessToken received");
      // The token and trailer id are written only after both logoff and logon succeed, so a
      // failure leaves the old trailer id stored.
      FLinkSettings.setTemperatureAccessToken(_context, accessToken);
      FLinkSettings.setTemperatureLoggedOnTrailerId(_context, reLogonTrailerId);

      return true;
    } catch (InvalidAccessTokenApiException iate) {
      // Clearing the token logs the user out locally before the notification is raised.
      FLinkSettings.setTemperatureAccessToken(_context, null);
      Utils.invalidAccessTokenNotification(_context, iate);

      Log.e(TAG, iate.toString(), iate);
      return false;
    } catch (Exception e) {
      // The general catch only clears the token and logs the error; no notification is shown.
      FLinkSettings.setTemperatureAccessToken(_context, null);
      Log.e(TAG, e.toString(), e);
      return false;
    }
  }
}
