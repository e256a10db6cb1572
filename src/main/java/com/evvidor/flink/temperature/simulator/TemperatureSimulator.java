/*
 * Stands in for the server's temperature calls so the app can run without a server: logon, trailer
 * list, current unit data and history report each return values built in memory. Logon and the
 * data call both check the trailer against a fixed list of 20 units, which is rebuilt on every
 * call. Logon also sets the two static feature flags that the getters report. The data call takes
 * a fresh generator through unit, sensor and alarm simulation in that order, then copies the
 * resulting model objects into response DTOs. The report builds random-walk readings at 15-minute
 * steps.
 */
package com.evvidor.flink.temperature.simulator;

import android.content.Context;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.ApiException;
import com.evvidor.flink.api.InvalidAccessTokenApiException;
import com.evvidor.flink.api.dto.temperature.TemperatureAlarmDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureDataRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureDataResponseDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportResponseDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportResponseTempEntry;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportResponseTempEntryItem;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportResponseTempItem;
import com.evvidor.flink.api.dto.temperature.TemperatureLogonDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureSensorDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureSetpointDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerElementDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerListRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerListResponseDTO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureAlarm;
import com.evvidor.flink.temperature.model.TemperatureSensor;
import com.evvidor.flink.temperature.model.TemperatureSetpoint;
import com.evvidor.flink.temperature.model.TemperatureUnit;
import com.evvidor.flink.temperature.model.TemperatureUnitData;
import com.evvidor.flink.temperature.model.TemperatureUnitListElements;
import com.evvidor.flink.temperature.model.TemperatureUnits;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;

/**
 * Temperature simulator implementation.
 * 
 */

public class TemperatureSimulator
{
	/**
	 * Set once, to the time the class is loaded.
	 */
	private static volatile long TEST_logoff_startedTime = System.currentTimeMillis();

	/**
	 * Set only by a logon that succeeds and read through getAllowTempGrid; it stays false until
	 * then.
	 */
	private static boolean _allowTempGrid = false;

	/**
	 * Set only by a logon that succeeds and read through getAllowEMail; it stays false until then.
	 */
	private static boolean _allowEMail = false;

	public TemperatureSimulator()
	{
	}

	/**
	 * Get, if simulation client knows, if server has allowed the "TempGrid" function.
	 */
	public static boolean getAllowTempGrid()
	{
		return _allowTempGrid;
	}

	/**
	 * Get, if simulation client knows, if server has allowed the "EMail" function.
	 */
	public static boolean getAllowEMail()
	{
		return _allowEMail;
	}

	/**
	 * Get, if data simulation is enabled.
	 * 
	 * @param context Android context used to access app settings
	 */
	public static boolean isEnableDataSimulation(Context context)
	{
		// The flag lives in the app settings, not in this class, so it survives across simulator
		// instances.
		return FLinkSettings.getTemperatureEnableDataSimulation(context);
	}

	/**
	 * Set, if data simulation is enabled.
	 * 
	 * @param context Android context used to access app settings
	 * @param enable Enable boolean
	 */
	public static void setEnableDataSimulation(Context context, boolean enable)
	{
		FLinkSettings.setTemperatureEnableDataSimulation(context, enable);
	}

	/**
	 * Accepts only trailer texts "1001" to "1020", the ones createTemperatureTrailerList
	 * generates. For example "1005" logs on, while "1021" throws an InvalidAccessTokenApiException
	 * wrapping a 400 ApiException. The throw comes before any flag is touched, so a failed logon
	 * leaves the flags from the previous logon.
	 */
	public static String simulateLinkItAllTemperatureLogon(TemperatureLogonDTO temperatureLogon) throws InvalidAccessTokenApiException
	{
		// Find temperature unit
		TemperatureUnitListElements temperatureUnitListElements = createTemperatureTrailerList();
		TemperatureUnit temperatureUnit = temperatureUnitListElements.findTemperatureUnit(temperatureLogon.trailer_text);
		if (temperatureUnit == null)
		{
			throw new InvalidAccessTokenApiException(new ApiException(HttpURLConnection.HTTP_BAD_REQUEST, "Temperature simulator", "Unknown trailer"));
		}

		// These values are always overwritten below, because the switch's default branch covers
		// every user id not listed.
		_allowTempGrid = true;
		_allowEMail = true;

		// A null or non-numeric userId makes parseInt throw; the exception is swallowed and the id
		// stays 0, which grants both features.
		int userId = 0;
		try
		{
			userId = Integer.parseInt(temperatureLogon.userId);
		}
		catch (Exception e)
		{
		}

		// Feature access by user id: 1 gets TempGrid only, 2 gets EMail only, 3 gets neither, and
		// any other id gets both. For example "2" yields getAllowTempGrid() false and
		// getAllowEMail() true.
		switch (userId)
		{
			case 1:
				_allowTempGrid = true;
				_allowEMail = false; // No EMail access
				break;

			case 2:
				_allowTempGrid = false; // No TempGrid access
				_allowEMail = true;
				break;

			case 3:
				_allowTempGrid = false; // No TempGrid access
				_allowEMail = false; // No EMail access
				break;

			case 0:
			default:
				_allowTempGrid = true;
				_allowEMail = true;
				break;
		}
		// The same token is returned for every user and trailer.
		return "ThisIsAValidAccessToken";
	}

	/**
	 * Does nothing, so the feature flags keep the values from the last logon.
	 */
	public static void simulateLinkItAllTemperatureLogoff()
	{
	}

	/**
	 * The request is not read; the response lists all 20 simulated units in creation order.
	 */
	public static TemperatureTrailerListResponseDTO simulateLinkItAllGetTemperatureTrailerList(TemperatureTrailerListRequestDTO requestDTO)
	{
		TemperatureTrailerListResponseDTO response = new TemperatureTrailerListResponseDTO();

		response.trailerElements = new ArrayList<TemperatureTrailerElementDTO>();

		TemperatureUnitListElements temperatureUnitListElements = createTemperatureTrailerList();
		for (TemperatureUnit temperatureUnit : temperatureUnitListElements.getUnitList())
		{
			TemperatureTrailerElementDTO element = new TemperatureTrailerElementDTO();
			element.trailerText = temperatureUnit.getTrailerText();
			element.trailerName = temperatureUnit.getTrailerName();
			element.modelName = temperatureUnit.getModelName();

			response.trailerElements.add(element);
		}
		return response;
	}

	/**
	 * A new generator is created for each call, so no generator instance state carries over from
	 * one call to the next.
	 */
	public static long adjustNextUpdateTime(long nextUpdateTime)
	{
		TemperatureSimulatorDataGenerator temperatureSimulatorDataGenerator = getDataGenerator();
		return temperatureSimulatorDataGenerator.adjustNextUpdateTime(nextUpdateTime);
	}

	/**
	 * Returns null when tempUpdateIndex selects no configured unit, or when that unit's trailer
	 * text is not one of the 20 simulated trailers. Unit variation between calls comes from
	 * SimulationState: simulateUnit steps its unit state modulo 8, so eight successive calls cycle
	 * through the eight defrost/power/drive combinations.
	 */
	static public TemperatureDataResponseDTO simulateLinkItAllGetTemperatureData(Context context, TemperatureDataRequestDTO temperatureDataRequestDTO,
			int tempUpdateIndex)
	{
		TemperatureDataResponseDTO temperatureDataResponseDTO = new TemperatureDataResponseDTO();

		// Find the temperature unit
		TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(context);
		TemperatureUnit activeTemperatureUnit = temperatureUnits.getTemperatureUnit(context, tempUpdateIndex);
		if (activeTemperatureUnit == null) return null;
		temperatureDataResponseDTO.trailerText = activeTemperatureUnit.getTrailerText();

		TemperatureUnitListElements temperatureUnitListElements = createTemperatureTrailerList();
		TemperatureUnit temperatureUnit = temperatureUnitListElements.findTemperatureUnit(temperatureDataResponseDTO.trailerText);
		if (temperatureUnit == null) return null;

		temperatureDataResponseDTO.trailerName = temperatureUnit.getTrailerName();
		temperatureDataResponseDTO.modelName = temperatureUnit.getModelName();
		temperatureDataResponseDTO.twoWayAllowed = temperatureUnit.isTwoWayAllowed();

		// The generator is always fresh, so its TemperatureUnitData starts empty.
		TemperatureSimulatorDataGenerator temperatureSimulatorDataGenerator = getDataGenerator();

		// These three calls must run before getTemperatureUnitData is read. simulateUnit fills the
		// defrost, power, drive and time fields; the subclass fills the sensors and alarms.
		temperatureSimulatorDataGenerator.simulateUnit();
		temperatureSimulatorDataGenerator.simulateSensors();
		temperatureSimulatorDataGenerator.simulateTechnicalAlarms();

		TemperatureUnitData temperatureUnitData = temperatureSimulatorDataGenerator.getTemperatureUnitData();

		temperatureDataResponseDTO.isDefrosting = temperatureUnitData.isDefrosting();
		// Power mode 0 is diesel, drive mode 0 is continuous run
		temperatureDataResponseDTO.powerMode = (temperatureUnitData.getPowerMode() == 0) ? "diesel" : "electric";
		// Any drive mode other than 0 is reported as "start stop", and likewise any power mode
		// other than 0 is reported as "electric".
		temperatureDataResponseDTO.driveMode = (temperatureUnitData.getDriveMode() == 0) ? "continuous run" : "start stop";
		temperatureDataResponseDTO.registrationDateTime = temperatureUnitData.getRegistrationDateTime();
		// The simulator never asks the client to log off.
		temperatureDataResponseDTO.forceLogoff = false;

		// Technical alarms
		temperatureDataResponseDTO.technicalAlarms = new ArrayList<TemperatureAlarmDTO>();
		for (TemperatureAlarm temperatureAlarm : temperatureUnitData.getTechnicalAlarms())
		{
			TemperatureAlarmDTO temperatureAlamDTO = new TemperatureAlarmDTO();
			temperatureAlamDTO.alarmState = temperatureAlarm.getAlarmState();
			try
			{
				// The model holds the alarm code as a string; a null or non-numeric code becomes
				// 0.
				temperatureAlamDTO.alarmCode = Integer.parseInt(temperatureAlarm.getAlarmCode());
			}
			catch (Exception e)
			{
				temperatureAlamDTO.alarmCode = 0; // Don't know what...
			}
			temperatureAlamDTO.alarmMessage = temperatureAlarm.getAlarmMessage();

			temperatureDataResponseDTO.technicalAlarms.add(temperatureAlamDTO);
		}

		// Setpoints
		temperatureDataResponseDTO.setpoints = new ArrayList<TemperatureSetpointDTO>();
		for (TemperatureSetpoint temperatureSetpoint : temperatureUnitData.getSetpoints())
		{
			TemperatureSetpointDTO temperatureSetpointDTO = new TemperatureSetpointDTO();
			temperatureSetpointDTO.setpointNo = temperatureSetpoint.getSetpointNo();
			temperatureSetpointDTO.setPointName = temperatureSetpoint.getSetPointName();
			temperatureSetpointDTO.temperature = temperatureSetpoint.getTemperature();
			temperatureSetpointDTO.minimum = temperatureSetpoint.getMinimum();
			temperatureSetpointDTO.maximum = temperatureSetpoint.getMaximum();

			temperatureDataResponseDTO.setpoints.add(temperatureSetpointDTO);
		}

		// Sensors
		temperatureDataResponseDTO.sensors = new ArrayList<TemperatureSensorDTO>();
		for (TemperatureSensor temperatureSensor : temperatureUnitData.getSensors())
		{
			TemperatureSensorDTO temperatureSensorDTO = new TemperatureSensorDTO();
			temperatureSensorDTO.sensorNo = temperatureSensor.getSensorNo();
			temperatureSensorDTO.sensorName = temperatureSensor.getSensorName();
			temperatureSensorDTO.temperature = temperatureSensor.getTemperature();
			temperatureSensorDTO.setpointNo = "";
			// A sensor with no setpoint is sent an empty setpoint number rather than null.
			if (temperatureSensor.getSetpoint() != null) temperatureSensorDTO.setpointNo = temperatureSensor.getSetpoint().getSetpointNo();

			// Any nonzero alarm state counts as a temperature alarm.
			temperatureSensorDTO.isTemperatureAlarm = temperatureSensor.getState().getAlarmState() != 0;
			try
			{
				// Same parsing rule as for technical alarms: an unparseable code becomes 0.
				temperatureSensorDTO.alarmCode = Integer.parseInt(temperatureSensor.getState().getAlarmCode());
			}
			catch (Exception e)
			{
				temperatureSensorDTO.alarmCode = 0; // Don't know what...
			}
			temperatureSensorDTO.alarmText = temperatureSensor.getState().getAlarmMessage();

			temperatureDataResponseDTO.sensors.add(temperatureSensorDTO);
		}

		return temperatureDataResponseDTO;
	}

	/**
	 * The request's trailer is not used; the trailer text comes from the app's current
	 * TemperatureUtil. The three items list sensors at indexes 0 to 2 with tempIndex 1 to 3, and
	 * each reading in an entry takes the same position as its item.
	 */
	public static TemperatureGetReportResponseDTO simulateLinkItAllGetTemperatureReport(TemperatureGetReportRequestDTO temperatureGetReportRequestDTO)
	{
		TemperatureGetReportResponseDTO temperatureGetReportResponseDTO = new TemperatureGetReportResponseDTO();
		TemperatureUtil temperatureUtil = TemperatureUtil.getTemperatureUtil(FlinkApplication.getInstance());
		temperatureGetReportResponseDTO.trailerText = temperatureUtil.getTrailerText();

		//------------------------------------
		// Populate temperature items
		
		temperatureGetReportResponseDTO.temperatureGetReportResponseTempItem = new ArrayList<TemperatureGetReportResponseTempItem>();
		temperatureGetReportResponseDTO.temperatureGetReportResponseTempEntries = new ArrayList<TemperatureGetReportResponseTempEntry>();

		TemperatureGetReportResponseTempItem item1 = new TemperatureGetReportResponseTempItem();
		item1.enabled = true;
		item1.visible = true;
		item1.index = 0;
		item1.tempIndex = 1;
		item1.name = "Sensor 1";
		temperatureGetReportResponseDTO.temperatureGetReportResponseTempItem.add(item1);

		TemperatureGetReportResponseTempItem item2 = new TemperatureGetReportResponseTempItem();
		item2.enabled = true;
		item2.visible = true;
		item2.index = 1;
		item2.tempIndex = 2;
		item2.name = "Sensor 2";
		temperatureGetReportResponseDTO.temperatureGetReportResponseTempItem.add(item2);

		TemperatureGetReportResponseTempItem item3 = new TemperatureGetReportResponseTempItem();
		item3.enabled = true;
		item3.visible = true;
		item3.index = 2;
		item3.tempIndex = 3;
		item3.name = "Sensor 3";
		temperatureGetReportResponseDTO.temperatureGetReportResponseTempItem.add(item3);

		//------------------------------------
		// Populate items

		float[] temp = { -8, -26.4f, 5 };
		// Start temperatures and fixed setpoints per sensor. The temp values drift from one entry
		// to the next, while the setpoints stay constant.
		float[] setpoint = { -10, -25, 0 };

		// Both bounds are inclusive. For example 10:00 to 10:30 yields three entries, at 10:00,
		// 10:15 and 10:30. If from is later than to, the entry list is empty.
		long from = temperatureGetReportRequestDTO.datetimeFrom.getTime();
		long to = temperatureGetReportRequestDTO.datetimeTo.getTime();
		// 15 * 60 * 1000 is 900000 ms. The values are int but are added to a long, so there is no
		// overflow.
		for (; from <= to; from += 15 * 60 * 1000) // One entry every 15 minutes
		{
			TemperatureGetReportResponseTempEntry entry = new TemperatureGetReportResponseTempEntry();

			entry.dataTimeStamp = new Date(from);
			entry.temperatureGetReportResponseTempEntryItems = new ArrayList<TemperatureGetReportResponseTempEntryItem>();

			// Add 3 sensor readings
			for (int i = 0; i < 3; i++)
			{
				TemperatureGetReportResponseTempEntryItem entryItem = new TemperatureGetReportResponseTempEntryItem();

				entryItem.tempEnabled = true;

				// Adds a step in [-1, 1) to the previous reading, so values form a random walk
				// rather than scattering around the start value. The compound assignment narrows
				// the double sum back to float.
				temp[i] += Math.random() * 2 - 1;
				entryItem.temp = temp[i];
				// Only sensors 1 and 2 have an enabled setpoint; sensor 3 still carries setpoint 0
				// and index 3.
				entryItem.setpointEnabled = (i < 2);
				entryItem.setpointTemp = setpoint[i];
				entryItem.setpointIndex = i + 1;
				// An alarm is raised when a reading exceeds its setpoint by more than 1 degree;
				// sensor 3 is never in alarm. For example, sensor 1's first reading lies in [-9,
				// -7) against a threshold of -9, so it is almost always in alarm. Sensor 2's first
				// reading lies in [-27.4, -25.4) against -24, so it is not.
				entryItem.inAlarm = (i < 2 && entryItem.temp > entryItem.setpointTemp + 1);

				entry.temperatureGetReportResponseTempEntryItems.add(entryItem);
			}

			temperatureGetReportResponseDTO.temperatureGetReportResponseTempEntries.add(entry);
		}

		return temperatureGetReportResponseDTO;
	}
	
	/**
	 * Always a DemoDataGenerator, newly created, so its per-instance data is never shared between
	 * calls.
	 */
	private static TemperatureSimulatorDataGenerator getDataGenerator()
	{
		TemperatureSimulatorDataGenerator temperatureSimulatorDataGenerator = new DemoDataGenerator();
		return temperatureSimulatorDataGenerator;
	}
	
	/**
	 * Builds 20 units. For i = 0 that is trailer text "1001", name "HC1001", model "Vector 1950
	 * MT", two-way allowed. For i = 19 it is "1020", "HC1020", "Vector 2140 MT", two-way not
	 * allowed. Even i, which gives odd trailer numbers, allows two-way.
	 */
	private static TemperatureUnitListElements createTemperatureTrailerList()
	{
		TemperatureUnitListElements temperatureUnitListElements = new TemperatureUnitListElements();

		for (int i = 0; i < 20; i++)
		{
			String id = Integer.toString(i + 1);
			String trailerText = Integer.toString(1001 + i);
			String trailerName = "HC" + Integer.toString(1001 + i);
			String modelName = "Vector " + Integer.toString(1950 + i * 10) + " MT";
			boolean isTwoWayAllowed = (i % 2) == 0;
			temperatureUnitListElements.add(new TemperatureUnit(trailerText, trailerName, modelName, isTwoWayAllowed));
		}
		return temperatureUnitListElements;
	}
}
