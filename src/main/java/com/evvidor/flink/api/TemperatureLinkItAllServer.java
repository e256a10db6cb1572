/*
 * Sends the temperature service's JSON requests by HTTP POST and turns the replies into DTOs or
 * exceptions. Each public operation serializes its request DTO with ApiConstants.GSON and builds a
 * URL from TEMPERATURE_BASIC_PATH, the host name and an endpoint segment. The request then goes
 * through postInputStream to requestInputStream, which returns the raw body stream for status 200
 * or 201. Operations that read replies parse that stream into a response DTO and pass it to
 * checkForErrorMessage, which turns an embedded API error into an exception. Timeouts, the
 * token-header switch and the last notification time are static state shared by every request.
 */
package com.evvidor.flink.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.temperature.CommandResponseDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureDataRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureDataResponseDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureErrorDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureGetReportResponseDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureLogoffDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureLogonDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureNewMeasurementRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureRegisterDeviceDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureResponsDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureSendReportRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureSetDriveModeRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureSetSetpointRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureStartDefrostingRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerListRequestDTO;
import com.evvidor.flink.api.dto.temperature.TemperatureTrailerListResponseDTO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.model.TemperatureReportData;
import com.evvidor.flink.utils.HttpClientWithGZip;
import com.evvidor.flink.utils.debug.ExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureLinkItAllServer {

	/**
	 * Time in milliseconds of the last failure report sent by handleMessage; it starts at 0, so
	 * the first failed request is always reported.
	 */
	private static long lastNotificationTime;

	private static final String METHOD_EXCEPTION = "'%s' failed.";
	private static final String TAG = "TemperatureLIAServer";

	/**
	 * Passed to HttpClientWithGZip together with CONNECT_RETRIES for each client created in
	 * requestInputStream.
	 */
	private static final boolean isRequestSentRetryEnabled = false;

	// Define retries for connection:
	private static final int CONNECT_RETRIES = 0;

	/**
	 * Socket read timeout and connect timeout in milliseconds, applied to the fresh client built
	 * for each request; SetTimeout overwrites both.
	 */
	private static int receive_data_timeout = 15000; // milisekund	
	private static int connection_timeout = 30000; // milisekund	
	
    /**
     * When true, requestInputStream sends a non-empty access token as the ACCESSTOKEN header; no
     * code here changes it.
     */
    private static boolean useAccessTokenInheader = true;

	/**
	 * Copies both timeouts from the stored ParametersDTO; if there are no parameters, the previous
	 * values stay. Only registration and logon call it, so other operations use the last loaded
	 * values, or 15000 and 30000 ms if none were loaded.
	 */
	public static void SetTimeout(Context context) {
		ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
		if(parameters != null) {
			receive_data_timeout = parameters.receive_data_timeout;
			connection_timeout = parameters.connection_timeout;
		}
	}

  	
	/**
	 * Posts the registration to verifydeviceid with an empty token, so no token header is sent,
	 * and runs the error check on the reply text; an API error surfaces as an exception, otherwise
	 * 999999 is returned without reading anything from the reply.
	 */
	public static long registerTemperatureDevice(TemperatureRegisterDeviceDTO registerDTO, Context context) throws BaseFlinkException {
		try {
			SetTimeout(context);
			String json = ApiConstants.GSON.toJson(registerDTO);
			requestStringAndCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "verifydeviceid"), json, "");
			long deviceId = 999999;
			return deviceId;
		} 
		catch (BaseFlinkException ble) {
			throw ble; 
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "RegisterTemperatureDevice"), th);
		}
	}

	
	/**
	 * Posts the logon DTO without a token; the reply is first checked for an API error, then
	 * parsed with org.json. If that parse fails, the error is only logged and null is returned, so
	 * callers must handle a null result.
	 */
	public static JSONObject temperatureLogon(TemperatureLogonDTO logonDTO, Context context) throws BaseFlinkException {
		
		JSONObject jsonResponse = null;
		
		try {
			SetTimeout(context);
			String json = ApiConstants.GSON.toJson(logonDTO);
			
			String response = requestStringAndCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "logon"), json, "");
			try {
				jsonResponse = new JSONObject(response);
				
			} catch (JSONException e1) {
				Log.e(TAG, " " + e1.getMessage(), e1); 
			}
		} 
		catch (BaseFlinkException ble) {
			throw ble; 
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "logon"), th);
		}
		return jsonResponse;
	}

	/**
	 * The reply stream returned by the helper is ignored, so only a non-200/201 status or an I/O
	 * failure raises an exception here.
	 */
	public static void temperatureLogoff(String access_token, TemperatureLogoffDTO logoffDTO, Context context) throws BaseFlinkException {
		try {
			String json = ApiConstants.GSON.toJson(logoffDTO);
			// Round-trips the Gson output through org.json; a DTO that does not serialize to a
			// JSON object makes the constructor throw, which is wrapped as BaseFlinkException
			// below.
			String jsonString = new JSONObject(json).toString();
			requestStreamAndDontCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "logoff"), jsonString, access_token);
		} 
		catch (BaseFlinkException ble) {
			throw ble; 
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "logoff"), th);
		}		
	}	
	
	public static TemperatureDataResponseDTO getTemperatureData(TemperatureDataRequestDTO dataRequestDTO, String access_token, Context context) throws BaseFlinkException {
		try {
			String json = ApiConstants.GSON.toJson(dataRequestDTO); 
			String jsonString = new JSONObject(json).toString();
			
			InputStream inputStream = requestStreamAndDontCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "GetTemperatureData"), jsonString, access_token);
			
			// Parses the reply as UTF-8 directly from the HTTP stream instead of reading it into a
			// string first.
			JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
			TemperatureDataResponseDTO dto = ApiConstants.GSON.fromJson(reader, TemperatureDataResponseDTO.class);

			Object jsonObject = dto;
			// Primitives.wrap returns a non-primitive class unchanged, so this cast only confirms
			// the type; a null DTO passes both the cast and the error check and is returned as
			// null.
			TemperatureDataResponseDTO obj = Primitives.wrap(TemperatureDataResponseDTO.class).cast(jsonObject); 
			
			checkForErrorMessage(obj);
			
			return obj;
		} 
		catch (BaseFlinkException ble) {
			throw ble;
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "GetTemperatureData"), th);
		}
	}

	/**
	 * The shared report data's communication-error flag is raised before the request and cleared
	 * only after the reply is parsed and checked, so any exception leaves it set.
	 */
	public static TemperatureGetReportResponseDTO getTemperatureReport(TemperatureGetReportRequestDTO dataRequestDTO, String access_token, Context context) throws BaseFlinkException {
		try {
			TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
			temperatureReportData.setCommunicationError(true);
			
			String json = ApiConstants.GSON.toJson(dataRequestDTO);
			String jsonString = new JSONObject(json).toString();
			
			InputStream inputStream = requestStreamAndDontCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "gettemperaturerange"), jsonString, access_token);
			
			JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
			TemperatureGetReportResponseDTO dto = ApiConstants.GSON.fromJson(reader, TemperatureGetReportResponseDTO.class);
			
			Object jsonObject = dto;
			TemperatureGetReportResponseDTO obj = Primitives.wrap(TemperatureGetReportResponseDTO.class).cast(jsonObject); 
			
			checkForErrorMessage(obj);
	
			temperatureReportData.setCommunicationError(false);
			return obj;
		} 
		catch (BaseFlinkException ble) {
			throw ble;
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "GetTemperatureResponse"), th);
		}
	}	
	
	/**
	 * Same request-parse-check sequence as getTemperatureData, against the gettrailerlist
	 * endpoint.
	 */
	public static TemperatureTrailerListResponseDTO getTemperatureTrailerList(TemperatureTrailerListRequestDTO dataRequestDTO, String access_token, Context context) throws BaseFlinkException {
		try {
			String json = ApiConstants.GSON.toJson(dataRequestDTO); 
			String jsonString = new JSONObject(json).toString();
			
			InputStream inputStream = requestStreamAndDontCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "gettrailerlist"), jsonString, access_token);
	
			JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
			TemperatureTrailerListResponseDTO dto = ApiConstants.GSON.fromJson(reader, TemperatureTrailerListResponseDTO.class);
			
			Object jsonObject = dto;
			TemperatureTrailerListResponseDTO obj = Primitives.wrap(TemperatureTrailerListResponseDTO.class).cast(jsonObject); 
			
			checkForErrorMessage(obj);
	
			return obj;
		} 
		catch (BaseFlinkException ble) {
			throw ble;
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "GetTemperatureData"), th);
		}
	}	
	
	/**
	 * The reply is neither read nor checked, and the returned CommandResponseDTO is a new default
	 * object, so success means only that the server answered 200 or 201; the three remote commands
	 * below work the same way.
	 */
	public static CommandResponseDTO setSetpoint(TemperatureSetSetpointRequestDTO dataRequestDTO, String access_token, Context context) throws BaseFlinkException {
		try {
			
			String json = ApiConstants.GSON.toJson(dataRequestDTO); 
			String jsonString = new JSONObject(json).toString();
			
			requestStreamAndDontCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "remote/setsetpoint"), jsonString, access_token);
			
	        CommandResponseDTO commandResponse = new CommandResponseDTO();
	        

			return commandResponse;
		} 
		catch (BaseFlinkException ble) {
			throw ble;
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "setsetpoint"), th);
		}
	}	

	public static CommandResponseDTO startDefrosting(TemperatureStartDefrostingRequestDTO dataRequestDTO, String access_token, Context context) throws BaseFlinkException {
		try {
			
			String json = ApiConstants.GSON.toJson(dataRequestDTO); 
			String jsonString = new JSONObject(json).toString();
			
			requestStreamAndDontCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "remote/startdefrost"), jsonString, access_token);

	        CommandResponseDTO commandResponse = new CommandResponseDTO();

			return commandResponse;
		} 
		catch (BaseFlinkException ble) {
			throw ble;
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "startdefrosting"), th);
		}
	}	
		
	
	public static CommandResponseDTO setDriveMode(TemperatureSetDriveModeRequestDTO dataRequestDTO, String access_token, Context context) throws BaseFlinkException {
		try {
			
			String json = ApiConstants.GSON.toJson(dataRequestDTO); 
			String jsonString = new JSONObject(json).toString();
			
			requestStreamAndDontCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "remote/setdrivemode"), jsonString, access_token);

	        CommandResponseDTO commandResponse = new CommandResponseDTO();

			return commandResponse;
		} 
		catch (BaseFlinkException ble) {
			throw ble;
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "setdrivemode"), th);
		}
	}	
	
	/**
	 * Uses the same communication-error flag sequence as getTemperatureReport: the flag is cleared
	 * only once the request returned a 200/201 stream.
	 */
	public static CommandResponseDTO sendReport(TemperatureSendReportRequestDTO dataRequestDTO, String access_token, Context context) throws BaseFlinkException {
		try {
			
			TemperatureReportData temperatureReportData = TemperatureReportData.getTemperatureReportData();
			temperatureReportData.setCommunicationError(true);
			
			String json = ApiConstants.GSON.toJson(dataRequestDTO); 
			String jsonString = new JSONObject(json).toString();
			
			InputStream inputStream = requestStreamAndDontCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "remote/sendreport"), jsonString, access_token);

			// Response body is not parsed
			new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

			temperatureReportData.setCommunicationError(false);

	        CommandResponseDTO commandResponse = new CommandResponseDTO();

			return commandResponse;
		} 
		catch (BaseFlinkException ble) {
			throw ble;
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "sendreport"), th);
		}
	}	

	public static CommandResponseDTO requestTemperatureUpdate(TemperatureNewMeasurementRequestDTO dataRequestDTO, String access_token, Context context) throws BaseFlinkException {
		try {

			String json = ApiConstants.GSON.toJson(dataRequestDTO); 
			String jsonString = new JSONObject(json).toString();
			
			requestStreamAndDontCheck(String.format(ApiConstants.path.TEMPERATURE_BASIC_PATH, ApiConstants.path.TEMPERATURE_SERVER_HOST_NAME, "remote/requesttemperatureupdate"), jsonString, access_token);

	        CommandResponseDTO commandResponse = new CommandResponseDTO();

			return commandResponse;
		} 
		catch (BaseFlinkException ble) {
			throw ble;
		}
		catch (Throwable th) {
			throw new BaseFlinkException(String.format(METHOD_EXCEPTION, "temperatureupdate"), th);
		}
	}	
	
	/**
	 * Public entry that hands back the raw body stream without the string-level error check; the
	 * caller must read it.
	 */
	public static InputStream requestStreamAndDontCheck(String url, String input, String access_token) throws Throwable {
		return postStream(url, input, access_token);
	}
	
	private static InputStream postStream(String url, String input, String access_token) throws Throwable {
		return postInputStream(url, input, access_token);
	}
	
	/**
	 * GET variant; it passes an empty input, so a failure report from handleMessage carries no
	 * request body.
	 */
	public static InputStream httpGetInputStream(String url, String access_token) throws Throwable {
		return requestInputStream(new HttpGet(url), url, "", access_token);
	}
	

	/**
	 * Reads the whole reply into a string and checks it for an API error before returning it; only
	 * registration and logon use this path.
	 */
	private static String requestStringAndCheck(String url, String input, String access_token) throws Throwable {
		String response = requestString(url, input, access_token);
		checkForErrorMessage(response);
		return response;
	}
	
	public static String requestString(String url, String input, String access_token) throws Throwable {
		return postString(url, input, access_token);
	}
	
	private static String postString(String url, String input, String access_token) throws Throwable {
		InputStream is = postInputStream(url, input, access_token);
		String string = read(is);
		return string;
	}
	
	/**
	 * Collects the stream into a string in 1024-byte chunks until read returns -1; a zero-length
	 * read pauses 300 ms before reading again, and an interrupted sleep is only logged.
	 */
	private static String read(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		StringBuilder stringBuilder = new StringBuilder();
		while ((len = inputStream.read(buffer)) != -1) {
			if (len > 0) {
				stringBuilder.append(new String(buffer, 0, len));
			}
			else {
				try {
					Thread.sleep(300);
				}
				catch (Exception e) {
					Log.e(TAG, e.getMessage(), e); 
				}
			}
		}
		String string = stringBuilder.toString();
		return string;
	}

	/**
	 * Marks the body as UTF-8 JSON both in the header and in the entity encoding.
	 */
	private static InputStream postInputStream(String url, String input, String access_token) throws Throwable {
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Content-Type", "application/json;charset=UTF-8");
		httpPost.setEntity(new StringEntity(input, "UTF-8"));
		return requestInputStream(httpPost, url, input, access_token);
	}
	
	
	/**
	 * Builds a new client per call with the current static timeouts, so a SetTimeout call affects
	 * every later request.
	 */
	private static InputStream requestInputStream(HttpUriRequest httpUriRequest, String url, String input, String access_token) throws Throwable {
		BasicHttpParams basicHttpParams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(basicHttpParams, receive_data_timeout);
		HttpConnectionParams.setConnectionTimeout(basicHttpParams, connection_timeout);
		
		HttpClient httpClient = new HttpClientWithGZip(basicHttpParams, CONNECT_RETRIES, isRequestSentRetryEnabled);
		
        // using access token in header
        
        if(useAccessTokenInheader  ) {
	        if(access_token != null && !access_token.equals("")) {
	            httpUriRequest.addHeader("ACCESSTOKEN", access_token);	// header accessToken
	        }
        }
		
		HttpResponse httpResponse = httpClient.execute(httpUriRequest);

		int statusCode = httpResponse.getStatusLine().getStatusCode();
		
		// Only 200 and 201 count as success. Any other status first goes to handleMessage, which
		// may consume the body for its report, and then throws HttpResponseException carrying the
		// code and reason phrase.
		if (statusCode != 200 && statusCode != 201) {
			
			handleMessage(httpUriRequest, url, input, httpResponse);
			throw new HttpResponseException(statusCode, statusCode + " " + httpResponse.getStatusLine().getReasonPhrase()); 

		}
		
		// The caller owns this content stream and is responsible for reading it.
		InputStream result = httpResponse.getEntity().getContent();
		return result;
	}

	/**
	 * Reports a failed response at most once every 300000 ms (60 × 5 × 1000, five minutes). The
	 * report is sent only when the default uncaught-exception handler is an ExceptionHandler. It
	 * contains the status line, the headers one per line, the body, the URL and the request input,
	 * separated by blank lines.
	 */
	private static void handleMessage(HttpUriRequest httpUriRequest, String url, String input, HttpResponse httpResponse)  {
		// Throttle notification to make sure we won't be stuck in notification loop.
		if (System.currentTimeMillis()-lastNotificationTime < 60 * 5 * 1000)
			return;
		lastNotificationTime = System.currentTimeMillis();

		if (Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler) {
			ExceptionHandler exceptionHandler = (ExceptionHandler) Thread.getDefaultUncaughtExceptionHandler();
			final StringBuilder stringBuilder = new StringBuilder();
			StatusLine statusLine = httpResponse.getStatusLine();
			stringBuilder.append(statusLine.getProtocolVersion());
			stringBuilder.append(" ");
			stringBuilder.append(statusLine.getStatusCode());
			stringBuilder.append(" ");
			stringBuilder.append(statusLine.getReasonPhrase());
			Header[] headers = httpResponse.getAllHeaders();
			if (headers != null) {
				stringBuilder.append("\n");
				for (Header header : headers) {
					stringBuilder.append(header.getName());
					stringBuilder.append(": ");
					stringBuilder.append(header.getValue());
					stringBuilder.append("\n");
				}
			}
			// A failure while reading the body is swallowed so the report is still sent without
			// it.
			try {
				stringBuilder.append("\n");
				stringBuilder.append(read(httpResponse.getEntity().getContent()));
			} catch (Throwable th) {}
			stringBuilder.append("\n\n").append(url);
			stringBuilder.append("\n\n").append(input);
			stringBuilder.append("\n\n");
			exceptionHandler.handleMessage(stringBuilder.toString());
		}
	}
	
	/**
	 * Interprets the raw reply text as a TemperatureErrorDTO so its embedded error, if any, can be
	 * checked.
	 */
	private static void checkForErrorMessage(String response) throws ApiException {
		TemperatureErrorDTO data = ApiConstants.GSON.fromJson(response, TemperatureErrorDTO.class);
		checkForErrorMessage(data);
	}

	/**
	 * An error code of 90 becomes InvalidAccessTokenApiException, and any other code, including
	 * 999, becomes MessageApiException. A null DTO or one without an error returns normally.
	 */
	private static void checkForErrorMessage(TemperatureResponsDTO data) throws ApiException {
		if (data != null && data.getApiException() != null) {
			if (data.getApiException().getCode() == 90) {
				throw new InvalidAccessTokenApiException(data.getApiException());
			} 
			else if (data.getApiException().getCode() == 999) {
				throw new MessageApiException(data.getApiException());
			} else {
				throw new MessageApiException(data.getApiException());
			}
		}
	}
}
