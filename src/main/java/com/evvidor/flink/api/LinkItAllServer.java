/*
 * Sends the app's JSON requests to the backend with Apache HttpClient and turns the replies into
 * DTOs, JSON objects, strings, streams or files. Each endpoint comes as a pair: the public wrapper
 * calls the variant that takes a trailing boolean. If that variant reports a certificate failure
 * as HttpsCertifikatException, the wrapper stores false in the UseSafePath setting and calls it
 * again, so the retry builds its URL from the other path template. Most variants format a URL from
 * the template, host and endpoint name, send through postInputStream or httpGetInputStream into
 * requestInputStream, and turn an apiException in the reply into an exception. Static fields are
 * shared by all calls: the timeouts reloaded by SetTimeout, the last push registration sent, and
 * the time of the last HTTP error report.
 */
package com.evvidor.flink.api;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.evvidor.flink.api.dto.CustomerDeviceResponseDTO;
import com.evvidor.flink.api.dto.DataLoadDTO;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.DataResponseDTO;
import com.evvidor.flink.api.dto.DataSaveDTO;
import com.evvidor.flink.api.dto.ErrorDTO;
import com.evvidor.flink.api.dto.GetMasterDataDTO;
import com.evvidor.flink.api.dto.LogonDTO;
import com.evvidor.flink.api.dto.MessagesDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.RegisterDeviceDTO;
import com.evvidor.flink.api.dto.RegisterDeviceRequestDTO;
import com.evvidor.flink.api.dto.StoreSalaryRegistrationRequestDTO;
import com.evvidor.flink.api.dto.TrackGpsListDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncSettings;
import com.evvidor.flink.utils.DlgUtils;
import com.evvidor.flink.utils.HttpClientWithGZip;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.debug.ExceptionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The endpoint methods are static and read or write the static fields below, so every caller
 * shares the same timeouts, push-registration cache and report throttle. Only the POI helpers at
 * the end are instance methods.
 */
public class LinkItAllServer {
	private static final boolean DEBUG = false;
	private static final String	TAG	= "LinkItAllServer";
	/**
	 * Formatted with a label, so "logon" gives 'logon' failed. This is the message of each
	 * BaseFlinkException constructed in this class.
	 */
	private static final String METHOD_EXCEPTION = "'%s' failed.";
	/**
	 * Endpoint used by sendMessagesAndReceive when SyncSettings asks for a history update; the
	 * next constant names the endpoint used otherwise.
	 */
	private static final String GETMESSAGES_HISTORY = "GetMessagesHistory";
	private static final String GETMESSAGES_SENDERTHENMESSAGE = "GetMessagesSenderThenMessage";
    /**
     * Passed to DefaultHttpRequestRetryHandler in uploadPhoto and, with CONNECT_RETRIES, to
     * HttpClientWithGZip in requestInputStream. In uploadPhoto the handler also gets a count of 0,
     * so no upload is resent there.
     */
    private static final boolean isRequestSentRetryEnabled = false;
	private static final int CONNECT_RETRIES = 0;
	/**
	 * Only the getter and setter below touch this flag, and it is not persisted, so it starts as
	 * false again whenever the class is loaded anew.
	 */
	private static boolean _nonGCMRegisteredOnServer = false;
	
	/**
	 * Nothing in this class changes this flag. When true, URLs come from getBasicPath with only
	 * host and endpoint name, and a non-empty token is sent in the ACCESSTOKEN header. When false,
	 * the token is instead the third format argument to getBasicAuthPath.
	 */
	private static boolean useAccessTokenInheader = true;
	/**
	 * Read timeout in milliseconds, used only by uploadPhoto. All three timeouts start at 120000
	 * and are overwritten by SetTimeout from the stored server parameters.
	 */
	private static int receive_picture_timeout = 120000; //120 Sekunden
	/**
	 * Read timeout for every request through requestInputStream, so it also bounds how long a
	 * stalled download or JSON reply can block.
	 */
	private static int receive_data_timeout = 120000;  //120 Sekunden
	/**
	 * Connect timeout shared by requestInputStream and uploadPhoto.
	 */
	private static int connection_timeout = 120000;  //120 Sekunden
	/**
	 * Time in milliseconds of the last HTTP error report. handleMessage compares against it so
	 * that at most one report goes out per five minutes, and getLogo also sets it.
	 */
	private static long lastNotificationTime = 0;	
    private ParametersDTO parameters;
	/**
	 * Returns the URL template that takes the access token as a third format argument after host
	 * and endpoint name. The choice depends on the stored UseSafePath setting, so it changes as
	 * soon as changeBasicAuthPath stores a new value.
	 */
	public static String getBasicAuthPath(Context context){
		if (FLinkSettings.getUseSafePath(context)){			
			return ApiConstants.path.BASIC_AUTH_PATH;
		} else {
			return ApiConstants.path.UNSAFE_BASIC_AUTH_PATH;
		}
	}
	/**
	 * Same choice as getBasicAuthPath, but for the template with only host and endpoint name. The
	 * certificate fallback relies on this being read again on every call.
	 */
	public static String getBasicPath(Context context){
		if (FLinkSettings.getUseSafePath(context)){
			return ApiConstants.path.BASIC_PATH;
		} else {
			return ApiConstants.path.UNSAFE_BASIC_PATH;
		}	
	}
	
	/**
	 * Persists the setting read by both getters, so it switches getBasicPath as well. The
	 * certificate fallback stores false, and a logoff that completes stores true.
	 */
	public static void changeBasicAuthPath(Context context, boolean useSafePath) {		
		FLinkSettings.setUseSafePath(context, useSafePath);
	}
		
	/**
	 * Plain accessor; nothing else in this class reads the flag.
	 */
	public static boolean getNonGCMRegisteredOnServer() {
		return _nonGCMRegisteredOnServer;
	}
	
	public static void setNonGCMRegisteredOnServer(boolean value) {
		_nonGCMRegisteredOnServer = value;
	}

    /**
     * Copies the three timeouts from the stored ParametersDTO into the static fields. When none is
     * stored, the previous values stay in force: the 120000 ms defaults or whatever was loaded
     * last.
     */
    public static void SetTimeout(Context context){

	    // Loaded again on each call, so new server parameters take effect with the next request
	    // that calls SetTimeout.
	    ParametersDTO parameters = FLinkSettings.getParameterDTO(context);

        if (parameters != null) {
            receive_picture_timeout = parameters.receive_picture_timeout;
            receive_data_timeout = parameters.receive_data_timeout;
            connection_timeout= parameters.connection_timeout;
        }
    }

    /**
     * Tries the current path first. On HttpsCertifikatException it stores the other path and calls
     * again. A second failure inside that catch block is not caught by the sibling clauses and
     * reaches the caller as thrown. Any other exception that is not a BaseFlinkException is
     * wrapped with the 'registerDevice' message.
     */
    public static long registerDevice(RegisterDeviceDTO registerDeviceDTO, Context context) throws BaseFlinkException {

        try {
            return registerDevice(registerDeviceDTO, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            // The retry formats its URL with getBasicPath again, which now returns the template
            // selected by the setting just stored.
            return registerDevice(registerDeviceDTO, context, false);//try again
        } catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            final String message = String.format(METHOD_EXCEPTION, "registerDevice");
            throw new BaseFlinkException(message, e);
        }
    }
	/**
	 * Posts the serialized DTO to RegisterDevice and returns customer_no from the reply. A reply
	 * that is not a JSON object, or that lacks that key, raises JSONException, which is wrapped as
	 * BaseFlinkException.
	 */
	public static long registerDevice(RegisterDeviceDTO registerDeviceDTO, Context context, boolean isSafe)throws BaseFlinkException  {
        try {
            // Reloads the timeouts so this request uses the latest server parameters.
            SetTimeout(context);
			long customer_no = 0;
			final String parameter = ApiConstants.GSON.toJson(registerDeviceDTO);

            // requestStringAndCheck throws for any HTTP status other than 200 or 201 and for a
            // body carrying an apiException, so only an error-free body reaches the parse below.
            // The token is empty, so no ACCESSTOKEN header is added.
            final String response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "RegisterDevice"), parameter, "",context);
			final JSONObject json = new JSONObject(response);
			// Read with getInt and widened to long by the return.
			customer_no = json.getInt("customer_no");
			return customer_no;
        } catch (BaseFlinkException e){
            throw e;
        }catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {
                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    // Caught by the public wrapper, which switches the path setting and repeats
                    // the call once.
                    throw new HttpsCertifikatException("");
                }

            }
            String methodName = "registerDevice";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        } catch (Throwable e){
            String methodName = "registerDevice";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}

	/**
	 * Wrapper for DeviceKeyList with the same certificate fallback as registerDevice. Its failures
	 * are labelled 'DeviceKeyList', not with the method name.
	 */
	public static CustomerDeviceResponseDTO registerDeviceRequest(RegisterDeviceRequestDTO registerDeviceDTO, Context context) throws BaseFlinkException {
        try{
            return registerDeviceRequest(registerDeviceDTO, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return registerDeviceRequest(registerDeviceDTO, context, false);//try again
        }catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "DeviceKeyList";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }
	/**
	 * Posts the serialized request to DeviceKeyList and maps the reply body onto
	 * CustomerDeviceResponseDTO with the shared Gson instance.
	 */
	public static CustomerDeviceResponseDTO registerDeviceRequest(RegisterDeviceRequestDTO registerDeviceDTO, Context context, boolean isSafe)throws BaseFlinkException {
		try {
            SetTimeout(context);
			final String parameter = ApiConstants.GSON.toJson(registerDeviceDTO);

            final String resp = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "DeviceKeyList"), parameter, "",context);

            final JSONObject json = new JSONObject(resp);

			// Gson leaves fields that are missing from the reply at their Java defaults.
			final CustomerDeviceResponseDTO response = ApiConstants.GSON.fromJson(resp, CustomerDeviceResponseDTO.class);
			return response;
        }            catch (BaseFlinkException e){
            throw e;
        }catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {
                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "DeviceKeyList";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        } catch (Throwable e){
            String methodName = "DeviceKeyList";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}

	/**
	 * Wrapper for Logon with the certificate fallback. The inner variant can return null, and this
	 * wrapper passes that on unchanged.
	 */
	public static JSONObject logon(LogonDTO logonDTO, Context context) throws BaseFlinkException {
        try {
            return logon(logonDTO, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return logon(logonDTO, context, false);//try again
        } catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "logon";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
	/**
	 * Posts the logon DTO and returns the reply as a JSONObject. If requestStringAndCheck accepts
	 * the body but JSONObject cannot parse it, the error is only logged and null is returned, so
	 * callers must handle a null result.
	 */
	public static JSONObject logon(LogonDTO logonDTO, Context context, boolean isSafe) throws BaseFlinkException {
		try {
            SetTimeout(context);
			JSONObject json = null;
			final String parameter = ApiConstants.GSON.toJson(logonDTO);

			final String response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "Logon"), parameter, "",context);
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
                android.util.Log.e(TAG, " " + e.getMessage(), e);

			}
			return json;
        } catch (BaseFlinkException e){
            throw e;
        }catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {
                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "logon";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        } catch (Throwable e){
            String methodName = "logon";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}

	/**
	 * Logs off on the current path, falling back like the other wrappers. After either call
	 * returns without an exception, it stores true in the path setting again so later requests
	 * start from the first template.
	 */
	public static void logoff(String accessToken, Context context) throws BaseFlinkException {
        try{
            logoff(accessToken, context, true);
        }   catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            logoff(accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "logoff";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
        // Not reached when both attempts throw, so the fallback path then stays stored.
        LinkItAllServer.changeBasicAuthPath(context, true);   //reset to safe
	}

    /**
     * Sends a GET to logoff and ignores the body; only the status check in requestInputStream
     * decides success.
     */
    public static void logoff(String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try {
            // Clears the cached registration id first, so the next registerPushClient sends again
            // even with the same id and token. This happens before the request, so it holds even
            // if the logoff then fails.
            _registrationIdSendToServer = "";
            SetTimeout(context);
            if (!useAccessTokenInheader) {
                final InputStream response = httpGetInputStream(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "logoff", accessToken), accessToken, context);
            } else {
                final InputStream response = httpGetInputStream(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "logoff"), accessToken, context);
            }
        }          catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {
                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "logoff";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);
        }catch (Throwable e){
            String methodName = "logoff";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }


	/**
	 * Registration id and token of the last RegisterPushClient request that succeeded.
	 * registerPushClient skips the request while both still match. logoff and unregisterPushClient
	 * clear the id to force the next registration to be sent.
	 */
	private static String _registrationIdSendToServer = "";
	private static String _accessTokenSendToServer = "";
	/**
	 * Wrapper with the certificate fallback. When the inner variant returns early because the pair
	 * is already registered, no request is made at all.
	 */
	public static void registerPushClient(String registrationId, String accessToken, Context context) throws BaseFlinkException {
        try{
            registerPushClient(registrationId, accessToken, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            registerPushClient(registrationId, accessToken, context, false);//try again
        } catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "registerPushClient";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}

    /**
     * Registers the push id for the token unless that exact pair was already sent. The cache is
     * written only after requestStringAndCheck returns, so a failed attempt is tried again on the
     * next call. A null registrationId throws at the comparison and ends as a wrapped failure.
     */
    public static void registerPushClient(String registrationId, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try {
            if(registrationId.equals(_registrationIdSendToServer) && accessToken.equals(_accessTokenSendToServer))
                return;
            SetTimeout(context);

            // The body is only {"registration_id": id}. The token travels in the header or in the
            // URL, never in the body.
            final JSONObject par = new JSONObject();
            par.put("registration_id", registrationId);

            if (!useAccessTokenInheader) {
                final String response = requestStringAndCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "RegisterPushClient", accessToken), par.toString(), accessToken, context);
            } else {
                final String response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "RegisterPushClient"), par.toString(), accessToken, context);
            }
            _registrationIdSendToServer = registrationId;
            _accessTokenSendToServer = accessToken;
        } catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "registerPushClient";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        } catch (Throwable e){
            String methodName = "registerPushClient";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }

	/**
	 * Wrapper with the certificate fallback; errors are labelled 'unregisterPushClient'.
	 */
	public static void unregisterPushClient(String registrationId, String accessToken, Context context) throws BaseFlinkException {
        try   {
            unregisterPushClient(registrationId, accessToken, context, true);
        }   catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            unregisterPushClient(registrationId, accessToken, context, false);//try again
        } catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "unregisterPushClient";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
	/**
	 * Removes the push registration on the server. The cached id is cleared before the request, so
	 * even a failed call makes the next registerPushClient send again.
	 */
	public static void unregisterPushClient(String registrationId, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
		try   {
            _registrationIdSendToServer = "";
            SetTimeout(context);

			final JSONObject par = new JSONObject();
			par.put("registration_id", registrationId);

			if (!useAccessTokenInheader) {
				final String response = requestStringAndCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "UnregisterPushClient", accessToken), par.toString(), accessToken, context);
			} else {
				final String response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "UnregisterPushClient"), par.toString(), accessToken, context);
			}
		} catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {
                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "unregisterPushClient";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        }catch (Throwable e){
            String methodName = "unregisterPushClient";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}


	/**
	 * Wrapper for GetMasterData with the certificate fallback; both attempts use the same device
	 * id and version values.
	 */
	public static GetMasterDataDTO getMasterData(long deviceId, int version_code, String version_name, Context context) throws BaseFlinkException {
        try
        {
            return getMasterData(deviceId, version_code, version_name, context, true);
        }catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            // The retry reads the other URL template, because getBasicPath consults the setting on
            // each call.
            return getMasterData(deviceId, version_code, version_name, context, false);//try again
        } catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "getMasterData";  //calling method info
            String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
	/**
	 * Requests master data for the device and app version, together with the three notify IDs last
	 * stored in FLinkSettings. It then passes the IDs from the reply to Utils.setNeedUpdateFlags.
	 * It does not call SetTimeout, so it runs with whatever timeouts the static fields hold.
	 */
	public static GetMasterDataDTO getMasterData(long deviceId, int version_code, String version_name, Context context, boolean isSafe) throws BaseFlinkException {
		try
		{
			GetMasterDataDTO getMasterDataDTO = null;
			// Notify IDs stored by earlier setNeedUpdateFlags calls. They also go out with each
			// GetData, SetWorklist and UpdateData request.
			long lastMasterDataNotifyID = FLinkSettings.getMasterDataNotifyID(context);
			long lastTripNotifyID = FLinkSettings.getTripNotifyID(context);
			long lastMessageNotifyID = FLinkSettings.getMessageNotifyID(context);

			JSONObject par = new JSONObject();
			par.put("device_id", deviceId);
			par.put("version_code", version_code);
			par.put("version_name", version_name);
			par.put("masterDataNotifyID", lastMasterDataNotifyID);
			par.put("tripNotifyID", lastTripNotifyID);
			par.put("messageNotifyID", lastMessageNotifyID);

			// The stream variant lets JsonReader parse the reply straight from the connection
			// instead of first reading it into a String. An apiException is therefore checked on
			// the parsed DTO below instead of by requestStringAndCheck.
			InputStream response = requestStreamAndDontCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "GetMasterData"), par.toString(), "",context);

			JsonReader reader = new JsonReader(new InputStreamReader(response, "UTF-8"));
			// Primitives.wrap returns a non-primitive class unchanged, so this is a checked cast
			// of the Gson result. If the stream holds no JSON value, the result is null, passes
			// checkForErrorMessage, and the field read below fails with NullPointerException,
			// wrapped as 'getMasterData' failed.
			getMasterDataDTO = Primitives.wrap(GetMasterDataDTO.class).cast(ApiConstants.GSON.fromJson(reader, GetMasterDataDTO.class));
			checkForErrorMessage(getMasterDataDTO);

			// Only this call passes true in the first flag position. getData and updateData pass
			// true in the second, sendMessagesAndReceive in the third, and the store and GPS calls
			// pass false in all three.
			Utils.setNeedUpdateFlags(context, true, getMasterDataDTO.masterDataNotifyID, false, getMasterDataDTO.tripNotifyID, false, getMasterDataDTO.messageNotifyID);

			return getMasterDataDTO;
		} catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {

			if (FLinkSettings.getCanChangeSecurity(context)) {
				if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
					throw new HttpsCertifikatException("");
				}

			}
			String message = String.format(METHOD_EXCEPTION, "getMasterData");  //calling method info
			throw new BaseFlinkException(message, ex);
        } catch(Throwable e) {
            String methodName = "getMasterData";  //calling method info
            String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}

	/**
	 * Wrapper for GetServiceCenters with the certificate fallback; it returns the open stream from
	 * whichever attempt succeeded.
	 */
	public static InputStream getServiceCenters(long deviceId, Context context) throws BaseFlinkException {
		try{
            return getServiceCenters(deviceId,context, true);
		}  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return getServiceCenters(deviceId,context, false);//try again
        } catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "getServiceCenters";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }

    /**
     * Posts the device id to GetServiceCenters and returns the raw response stream, with no
     * apiException check. The caller owns the stream and must consume and close it.
     */
    public static InputStream getServiceCenters(long deviceId, Context context, boolean isSafe) throws BaseFlinkException {
		try{
            SetTimeout(context);
			JSONObject par = new JSONObject();
			par.put("device_id", deviceId);
			InputStream response = postInputStream(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "GetServiceCenters"), par.toString(), "",context);

			return response;
        }catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "getServiceCenters";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        }catch (Throwable e){
            String methodName = "getServiceCenters";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }


	/**
	 * Wrapper for GetDesign with the certificate fallback; errors carry the 'getDesign' label.
	 */
	public static String getDesign(String design_id, Context context) throws BaseFlinkException {
		try {
            return getDesign(design_id, context, true);
		}  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return getDesign(design_id, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "getDesign";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }

	}

    /**
     * Fetches a design by id and returns the body text, or the initial empty result when the body
     * is empty. It calls postString directly, not requestStringAndCheck, so that a body Gson
     * cannot read is returned instead of failing.
     */
    public static String getDesign(String design_id, Context context, boolean isSafe) throws BaseFlinkException {
		try {
            SetTimeout(context);
			String responseAsString = "";
			JSONObject par = new JSONObject();
			par.put("design_id", design_id);

			String response = postString(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "GetDesign"), par.toString(), "",context);

			// An empty body skips the error check and leaves the result empty.
			if (response.equals("")==false) {
				try
				{
					// A JSON body with an apiException throws here. A JSON body without one passes
					// and is returned unchanged.
					checkForErrorMessage(response);
					responseAsString = response;
				}catch(JsonSyntaxException ex)
				{
					// A body Gson cannot parse is not treated as an error; it is returned as
					// received.
					responseAsString = response;
				}
			}
			return responseAsString;
        } catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {
                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "getDesign";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        } catch (Throwable e){
            String methodName = "getDesign";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}

	/**
	 * Downloads the URL with a GET and writes the body to the given file, replacing its old
	 * content because append is false. Unlike the endpoint methods, it has no certificate fallback
	 * and lets every exception escape unwrapped.
	 */
	public static void getLogo(String url, File externalCacheDirPath, Context context) throws Throwable {
        SetTimeout(context);
		// Setting the report time here mutes handleMessage for the next five minutes, including
		// for this download's own HTTP error.
		lastNotificationTime = System.currentTimeMillis();
		// The URL is used exactly as given, without the path templates, and no token header is
		// added.
		InputStream response = httpGetInputStream(url, "",context);
		FileOutputStream output = new FileOutputStream(externalCacheDirPath, false);
		// Copies in 1024-byte chunks. A zero-length read waits 300 ms and reads again, and only -1
		// ends the loop.
		byte[] bytes = new byte[1024];

		int length=0;
		while((length=response.read(bytes))!=-1)
		{
			if(length>0)
			{
				output.write(bytes, 0, length);
			}
			else
			{
				try
				{
					Thread.sleep(300);
				} catch (Exception ex) {
                    android.util.Log.e(TAG, ex.getMessage(), ex);
				}
			}
		}
		output.flush();
		output.close();
	}

	/**
	 * Same download-to-file loop as getLogo, but it leaves lastNotificationTime alone, so an HTTP
	 * error here is still reported under the normal five-minute throttle.
	 */
	public static void getIcon(String url, File externalCacheDirPath, Context context) throws Throwable {
        SetTimeout(context);
		InputStream response = httpGetInputStream(url, "",context);
		FileOutputStream output = new FileOutputStream(externalCacheDirPath, false);
		byte[] bytes = new byte[1024];

		int length=0;
		while((length=response.read(bytes))!=-1)
		{
			if(length>0)
			{
				output.write(bytes, 0, length);
			}
			else
			{
				try
				{
					Thread.sleep(300);
				} catch (Exception ex) {
                    android.util.Log.e(TAG, ex.getMessage(), ex);
				}
			}
		}
		output.flush();
		output.close();
	}

	/**
	 * Same behaviour as getIcon: the target file is overwritten, and any exception reaches the
	 * caller unwrapped.
	 */
	public static void getMyFile(String url, File externalCacheDirPath, Context context) throws Throwable {
        SetTimeout(context);
		InputStream response = httpGetInputStream(url, "",context);
		FileOutputStream output = new FileOutputStream(externalCacheDirPath, false);
		byte[] bytes = new byte[1024];

		int length=0;
		while((length=response.read(bytes))!=-1)
		{
			if(length>0)
			{
				output.write(bytes, 0, length);
			}
			else
			{
				try
				{
					Thread.sleep(300);
				} catch (Exception ex) {
                    android.util.Log.e(TAG, ex.getMessage(), ex);
				}
			}
		}
		output.flush();
		output.close();
	}

	/**
	 * Wrapper for GetData with the certificate fallback. An apiException from the reply surfaces
	 * as the typed exception thrown by checkForErrorMessage, or wrapped if it is not a
	 * BaseFlinkException.
	 */
	public static DataResponseDTO getData(DataRequestDTO dataRequestDTO, String accessToken, Context context) throws BaseFlinkException {
        try {
            return getData(dataRequestDTO, accessToken, context, true);
        }  catch (HttpsCertifikatException  e)
        {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return getData(dataRequestDTO, accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e) {
            String methodName = "getData";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}

    /**
     * Serializes the request DTO and adds the three stored notify IDs, then posts to GetData. It
     * streams the reply into DataResponseDTO, throws on an apiException, and passes the returned
     * IDs to setNeedUpdateFlags. It does not call SetTimeout.
     */
    public static DataResponseDTO getData(DataRequestDTO dataRequestDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try {
            long lastMasterDataNotifyID = FLinkSettings.getMasterDataNotifyID(context);
            long lastTripNotifyID = FLinkSettings.getTripNotifyID(context);
            long lastMessageNotifyID = FLinkSettings.getMessageNotifyID(context);

            DataResponseDTO getDataResponseDTO = null;
            final String parameter = ApiConstants.GSON.toJson(dataRequestDTO);
            // Passing the Gson output through JSONObject allows extra keys to be added. If the DTO
            // already had a key of the same name, put replaces its value.
            JSONObject par = new JSONObject(parameter);
            par.put("masterDataNotifyID", lastMasterDataNotifyID);
            par.put("tripNotifyID", lastTripNotifyID);
            par.put("messageNotifyID", lastMessageNotifyID);

            InputStream response = null;
            // Both branches end in requestInputStream; they differ only in the URL template and in
            // where the token goes.
            if (!useAccessTokenInheader)
                response = requestStreamAndDontCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "GetData", accessToken), par.toString(), accessToken, context);
            else
                response = requestStreamAndDontCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "GetData"), par.toString(), accessToken, context);


            // The reply is decoded as UTF-8 whatever the response headers say.
            JsonReader reader = new JsonReader(new InputStreamReader(response, "UTF-8"));
            getDataResponseDTO = Primitives.wrap(DataResponseDTO.class).cast(ApiConstants.GSON.fromJson(reader, DataResponseDTO.class));
            checkForErrorMessage(getDataResponseDTO);

            Utils.setNeedUpdateFlags(context, false, getDataResponseDTO.masterDataNotifyID, true, getDataResponseDTO.tripNotifyID, false, getDataResponseDTO.messageNotifyID);

            return getDataResponseDTO;
        }            catch (BaseFlinkException e){
            throw e;
        }  catch (SSLHandshakeException ex) {

            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "getData";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        }catch (Throwable e)
        {
            String methodName = "getData";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}

	/**
	 * Wrapper for SetWorklist with the certificate fallback; it returns whatever the inner variant
	 * returns.
	 */
	public static DataResponseDTO setWorklistData(DataRequestDTO dataRequestDTO, String accessToken, Context context) throws BaseFlinkException {
        try
        {
            return setWorklistData(dataRequestDTO, accessToken, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return setWorklistData(dataRequestDTO, accessToken, context,false);//try again
        }catch (BaseFlinkException e) { throw e; } catch (Throwable e)
        {
            String methodName = "SetWorklist";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
    /**
     * Posts the request plus the stored notify IDs to SetWorklist. The reply stream is neither
     * read nor checked for an apiException, so only the HTTP status decides success, and the
     * method then returns null.
     */
    public static DataResponseDTO setWorklistData(DataRequestDTO dataRequestDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try
        {
            long lastMasterDataNotifyID = FLinkSettings.getMasterDataNotifyID(context);
            long lastTripNotifyID = FLinkSettings.getTripNotifyID(context);
            long lastMessageNotifyID = FLinkSettings.getMessageNotifyID(context);

            final String parameter = ApiConstants.GSON.toJson(dataRequestDTO);
            JSONObject par = new JSONObject(parameter);
            par.put("masterDataNotifyID", lastMasterDataNotifyID);
            par.put("tripNotifyID", lastTripNotifyID);
            par.put("messageNotifyID", lastMessageNotifyID);

            InputStream response = null;
            if (!useAccessTokenInheader)
                response = requestStreamAndDontCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "SetWorklist", accessToken), par.toString(), accessToken, context);
            else
                response = requestStreamAndDontCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "SetWorklist"), par.toString(), accessToken, context);

            return null;
        }            catch (BaseFlinkException e){
            throw e;
        }     catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "SetWorklist";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        }catch (Throwable e)
        {
            String methodName = "SetWorklist";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }
	/**
	 * Wrapper for GetWorklist with the certificate fallback; errors carry the 'GetWorklist' label.
	 */
	public static DataResponseDTO getWorklistData(DataRequestDTO dataRequestDTO, String accessToken, Context context) throws BaseFlinkException {
        try {
            return getWorklistData(dataRequestDTO, accessToken, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return getWorklistData(dataRequestDTO, accessToken, context, false);//try again
        }catch (BaseFlinkException e) { throw e; } catch (Throwable e)
        {
            String methodName = "GetWorklist";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }

	}
    /**
     * Posts to GetWorklist without the notify IDs and does not update the flags, unlike GetData.
     * The reply is streamed into a DataResponseDTO and checked for an apiException.
     */
    public static DataResponseDTO getWorklistData(DataRequestDTO dataRequestDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try
        {
            DataResponseDTO getWorklistResponseDTO = null;
            final String parameter = ApiConstants.GSON.toJson(dataRequestDTO);
            JSONObject par = new JSONObject(parameter);

            InputStream response = null;
            if (!useAccessTokenInheader)
                response = requestStreamAndDontCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "GetWorklist", accessToken), par.toString(), accessToken, context);
            else
                response = requestStreamAndDontCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "GetWorklist"), par.toString(), accessToken, context);


            JsonReader reader = new JsonReader(new InputStreamReader(response, "UTF-8"));
            getWorklistResponseDTO = Primitives.wrap(DataResponseDTO.class).cast(ApiConstants.GSON.fromJson(reader, DataResponseDTO.class));
            checkForErrorMessage(getWorklistResponseDTO);

            return getWorklistResponseDTO;
        }       catch (BaseFlinkException e){
            throw e;
        }  catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "GetWorklist";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        }  catch (Throwable e)
        {
            String methodName = "GetWorklist";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }
	/**
	 * Wrapper for UpdateData with the certificate fallback; errors carry the 'updateData' label.
	 */
	public static DataResponseDTO updateData(DataRequestDTO dataRequestDTO, String accessToken, Context context) throws BaseFlinkException {
        try {
            return updateData(dataRequestDTO, accessToken, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return updateData(dataRequestDTO, accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "updateData";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
    /**
     * Same flow as getData, against UpdateData. The stored notify IDs are added, the streamed
     * reply is checked, and its IDs go to setNeedUpdateFlags with the same flag pattern as
     * getData.
     */
    public static DataResponseDTO updateData(DataRequestDTO dataRequestDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try {
            long lastMasterDataNotifyID = FLinkSettings.getMasterDataNotifyID(context);
            long lastTripNotifyID = FLinkSettings.getTripNotifyID(context);
            long lastMessageNotifyID = FLinkSettings.getMessageNotifyID(context);

            DataResponseDTO updateDataResponseDTO = null;
            final String parameter = ApiConstants.GSON.toJson(dataRequestDTO);
            JSONObject par = new JSONObject(parameter);
            par.put("masterDataNotifyID", lastMasterDataNotifyID);
            par.put("tripNotifyID", lastTripNotifyID);
            par.put("messageNotifyID", lastMessageNotifyID);

            InputStream response = null;
            if (!useAccessTokenInheader)
                response = requestStreamAndDontCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "UpdateData", accessToken), par.toString(), accessToken, context);
            else
                response = requestStreamAndDontCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "UpdateData"), par.toString(), accessToken, context);

            JsonReader reader = new JsonReader(new InputStreamReader(response, "UTF-8"));
            updateDataResponseDTO = Primitives.wrap(DataResponseDTO.class).cast(ApiConstants.GSON.fromJson(reader, DataResponseDTO.class));
            checkForErrorMessage(updateDataResponseDTO);

            Utils.setNeedUpdateFlags(context, false, updateDataResponseDTO.masterDataNotifyID, true, updateDataResponseDTO.tripNotifyID, false, updateDataResponseDTO.messageNotifyID);

            return updateDataResponseDTO;
        }         catch (BaseFlinkException e){
            throw e;
        }        catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {
                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "updateData";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        }catch (Throwable e){
            String methodName = "updateData";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }

	/**
	 * Wrapper for StoreRegistration with the certificate fallback; it returns nothing, so success
	 * means no exception.
	 */
	public static void storeRegistration(RegistrationRequestTDO storeRegistrationDTO, String accessToken, Context context) throws BaseFlinkException {
        try
        {
            storeRegistration(storeRegistrationDTO, accessToken, context, true);
        }
        catch (HttpsCertifikatException  e)
        {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            storeRegistration(storeRegistrationDTO, accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "storeRegistration";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}

    /**
     * Posts the registration DTO to StoreRegistration with reply checking, then reads the three
     * notify IDs from the reply. If any ID is missing, or the body is not a JSON object, the
     * JSONException is swallowed and the stored flags stay as they were. The registration still
     * counts as sent.
     */
    public static void storeRegistration(RegistrationRequestTDO storeRegistrationDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try
        {
            SetTimeout(context);

            String response = "";
            final String parameter = ApiConstants.GSON.toJson(storeRegistrationDTO);
            if (!useAccessTokenInheader)
                response = requestStringAndCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "StoreRegistration", accessToken), parameter, accessToken, context);
            else
                response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "StoreRegistration"), parameter, accessToken, context);

            try {
                JSONObject json = new JSONObject(response);
                // getLong throws for a missing key, so all three IDs must be present before any
                // flag is updated.
                long masterDataNotifyID = json.getLong("masterDataNotifyID");
                long tripNotifyID = json.getLong("tripNotifyID");
                long messageNotifyID = json.getLong("messageNotifyID");

                Utils.setNeedUpdateFlags(context, false, masterDataNotifyID, false, tripNotifyID, false, messageNotifyID);
            } catch (JSONException jsonEx) {
            }

        } catch (BaseFlinkException e){
            throw e;
        }            catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "storeRegistration";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        } catch (Throwable e){
            String methodName = "storeRegistration";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
         }
    }
	/**
	 * Wrapper for StoreSalaryRegistration with the certificate fallback; errors carry the
	 * 'storeSalaryRegistration' label.
	 */
	public static void storeSalaryRegistration(StoreSalaryRegistrationRequestDTO storeRegistrationDTO, String accessToken, Context context) throws BaseFlinkException {
        try
        {
            storeSalaryRegistration(storeRegistrationDTO, accessToken, context, true);
        }
        catch (HttpsCertifikatException  e)
        {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            storeSalaryRegistration(storeRegistrationDTO, accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e){
			String methodName = "storeSalaryRegistration";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
    /**
     * Same flow as storeRegistration against StoreSalaryRegistration. It also silently skips the
     * flag update when the reply lacks any notify ID.
     */
    public static void storeSalaryRegistration(StoreSalaryRegistrationRequestDTO storeRegistrationDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try
        {
            SetTimeout(context);

            String response = "";
            final String parameter = ApiConstants.GSON.toJson(storeRegistrationDTO);
            if (!useAccessTokenInheader)
                response = requestStringAndCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "StoreSalaryRegistration", accessToken), parameter, accessToken, context);
            else
                response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "StoreSalaryRegistration"), parameter, accessToken, context);

            try {
                JSONObject json = new JSONObject(response);
                long masterDataNotifyID = json.getLong("masterDataNotifyID");
                long tripNotifyID = json.getLong("tripNotifyID");
                long messageNotifyID = json.getLong("messageNotifyID");

                Utils.setNeedUpdateFlags(context, false, masterDataNotifyID, false, tripNotifyID, false, messageNotifyID);
            } catch (JSONException jsonEx) {
            }

        } catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "storeSalaryRegistration";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        } catch (Throwable e){
            String methodName = "storeSalaryRegistration";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
         }
    }
	/**
	 * Wrapper for TrackGPS with the certificate fallback; a batch is sent at most twice, once per
	 * path.
	 */
	public static void trackGps(TrackGpsListDTO trackGpsListDTO, String accessToken, Context context) throws BaseFlinkException {
        try
        {
            trackGps(trackGpsListDTO, accessToken, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            trackGps(trackGpsListDTO, accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "trackGps";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
    /**
     * Sends the GPS batch to TrackGPS. From the reply it first stores the notify IDs, then the
     * server action code and text through Utils.setServerAction.
     */
    public static void trackGps(TrackGpsListDTO trackGpsListDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try
        {
            SetTimeout(context);

            String response ="";
            final String parameter = ApiConstants.GSON.toJson(trackGpsListDTO);
            if (!useAccessTokenInheader)
                response = requestStringAndCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "TrackGPS", accessToken), parameter, accessToken, context);
            else
                response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "TrackGPS"), parameter, accessToken, context);

            try
            {
                JSONObject json = new JSONObject(response);
                long masterDataNotifyID = json.getLong("masterDataNotifyID");
                long tripNotifyID = json.getLong("tripNotifyID");
                long messageNotifyID = json.getLong("messageNotifyID");

                Utils.setNeedUpdateFlags(context, false, masterDataNotifyID, false, tripNotifyID, false, messageNotifyID);

                // Read after the flags are stored. A reply with the IDs but no serverAction still
                // updates the flags and skips only this part; a missing ID skips both.
                int serverAction = json.getInt("serverAction");
                String serverActionText = json.getString("serverActionText");
                Utils.setServerAction(context, serverAction, serverActionText);
            } catch (JSONException jsonEx) {}

        } catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "trackGps";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        }catch (Throwable e){
            String methodName = "trackGps";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }
	/**
	 * Wrapper for jsondatasave with the certificate fallback. It also wraps failures that escape
	 * the inner variant before its own try block.
	 */
	public static void jsondatasave(DataSaveDTO dataSaveDTO, String accessToken, Context context) throws BaseFlinkException {
        try {
            jsondatasave(dataSaveDTO, accessToken, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            jsondatasave(dataSaveDTO, accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "jsondatasave";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
    /**
     * Posts the serialized DataSaveDTO to jsondatasave. It does not call SetTimeout and has no
     * token-flag branch, so the URL always comes from getBasicPath and the token goes only in the
     * header.
     */
    public static void jsondatasave(DataSaveDTO dataSaveDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        // Runs outside the try, so a Gson failure here escapes the inner variant unwrapped; the
        // wrapper then wraps it with the 'jsondatasave' message.
        final String parameter = ApiConstants.GSON.toJson(dataSaveDTO);
        try {
            String response;
            // The body is only checked for an apiException and then discarded.
            response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "jsondatasave"), parameter, accessToken, context);

        } catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "jsondatasave";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        }  catch (Throwable e){
            String methodName = "jsondatasave";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }
	/**
	 * Wrapper for jsondataload with the certificate fallback; it returns the data string from the
	 * attempt that succeeded.
	 */
	public static String jsondataload(DataLoadDTO dataLoadDTO, String accessToken, Context context) throws BaseFlinkException {
        try {
            return jsondataload(dataLoadDTO, accessToken, context, true);
        }              catch (HttpsCertifikatException e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return jsondataload(dataLoadDTO, accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "jsondataload";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
    /**
     * Posts the load request to jsondataload and returns the value of the reply's data field. A
     * reply without data throws JSONException, which is wrapped as a failure.
     */
    public static String jsondataload(DataLoadDTO dataLoadDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        final String parameter = ApiConstants.GSON.toJson(dataLoadDTO);
        try {
            String response = "";
            String retString;
            response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "jsondataload"), parameter, accessToken, context);

            JSONObject responseJson = new JSONObject(response);
            retString = responseJson.getString("data");

            return retString;
        }                catch (BaseFlinkException e){
            throw e;
        } catch (SSLHandshakeException ex) {
            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "jsondataload";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        }catch (Throwable e){
            String methodName = "jsondataload";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }

	/**
	 * Wrapper for the message exchange with the certificate fallback; all its errors carry the
	 * 'Message' label.
	 */
	public static MessagesDTO sendMessagesAndReceive(MessagesDTO messagesDTO, String accessToken, Context context) throws BaseFlinkException {
        try
        {
            return sendMessagesAndReceive(messagesDTO, accessToken, context, true);
        } catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            return sendMessagesAndReceive(messagesDTO, accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e){
            String methodName = "Message";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }

	}

    /**
     * Sends outgoing messages and returns the server's messages. The endpoint is
     * GetMessagesHistory when SyncSettings says the history needs updating, and
     * GetMessagesSenderThenMessage otherwise. The reply's notify IDs go to setNeedUpdateFlags with
     * true in the message position.
     */
    public static MessagesDTO sendMessagesAndReceive(MessagesDTO messagesDTO, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try
        {
            SetTimeout(context);

            MessagesDTO getMessagesResponseDTO = null;
            String response = "";
            final String parameter = ApiConstants.GSON.toJson(messagesDTO);


            // History mode takes precedence over the token flag. It always uses getBasicPath, so
            // the token reaches the server only through the header that requestInputStream adds.
            if(SyncSettings.getIsNeedUpdateHistoryMessages(context))
                response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, GETMESSAGES_HISTORY), parameter, accessToken, context);

            else if (!useAccessTokenInheader)
                response = requestStringAndCheck(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, GETMESSAGES_SENDERTHENMESSAGE, accessToken), parameter, accessToken, context);
            else
                response = requestStringAndCheck(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, GETMESSAGES_SENDERTHENMESSAGE), parameter, accessToken, context);

            // Gson returns null for an empty reply, which then fails on the field read below and
            // reaches the caller as 'Message' failed.
            getMessagesResponseDTO = ApiConstants.GSON.fromJson(response, MessagesDTO.class);

            Utils.setNeedUpdateFlags(context, false, getMessagesResponseDTO.masterDataNotifyID, false, getMessagesResponseDTO.tripNotifyID, true, getMessagesResponseDTO.messageNotifyID);

            return getMessagesResponseDTO;
        }          catch (BaseFlinkException e){
            throw e;
        }  catch (SSLHandshakeException ex) {

            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }

            }

            String methodName = "Message";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        } catch (Throwable e){
            String methodName = "Message";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }

	/**
	 * Wrapper for UploadPhoto. On a certificate failure it stores the other path and passes the
	 * same InputStream and size to the second attempt.
	 */
	public static void uploadPhoto(final String picture_id, Boolean isSignature, Boolean isCorruptedPicture, InputStream inputStream, long pictureSize, String accessToken, Context context) throws BaseFlinkException {
        try
        {uploadPhoto(picture_id, isSignature, isCorruptedPicture, inputStream, pictureSize, accessToken, context, true);
        }  catch (HttpsCertifikatException  e)    {
            LinkItAllServer.changeBasicAuthPath(context, false);   //nehme Pfad w/o safe
            uploadPhoto(picture_id, isSignature, isCorruptedPicture, inputStream,pictureSize, accessToken, context, false);//try again
        }  catch (BaseFlinkException e) { throw e; } catch (Throwable e)
        {
            String methodName = "uploadPhoto";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
	}
    /**
     * Uploads one picture as multipart form data: an AttachedText part with JSON metadata and an
     * AttachedFile part streaming the JPEG. It builds its own DefaultHttpClient with the picture
     * read timeout instead of going through requestInputStream. There is therefore no gzip client
     * and no handleMessage report on an error status.
     */
    public static void uploadPhoto(final String picture_id, Boolean isSignature, Boolean isCorruptedPicture, InputStream inputStream, final long pictureSize, String accessToken, Context context, boolean isSafe) throws BaseFlinkException {
        try
        {
            SetTimeout(context);

            JSONObject json = new JSONObject();
            json.put("picture_id", picture_id);
            // A null isSignature leaves both flags out of the metadata. If isSignature is set but
            // isCorruptedPicture is null, org.json's put with a null value drops the corrupted
            // key.
            if (isSignature!=null) {
                json.put("signature", isSignature);
                json.put("corrupted", isCorruptedPicture);
            }
            final String parameter = json.toString();
            final MultipartEntity formData = new MultipartEntity();
            // The metadata part is declared as application/json in UTF-8, so non-ASCII characters
            // in the picture id are encoded consistently.
            formData.addPart("AttachedText", new StringBody(parameter, "application/json", Charset.forName("UTF-8")));

            // InputStreamBody on its own reports an unknown length of -1. Overriding
            // getContentLength with pictureSize lets the multipart entity compute a total length,
            // so pictureSize must match the number of bytes in the stream.
            final ContentBody attachedFile = new InputStreamBody(inputStream, "image/jpeg", picture_id) {

                long contentLength = pictureSize;

                @Override
                public long getContentLength() {
                    return contentLength;
                }
            };

            formData.addPart("AttachedFile", attachedFile);

            final HttpPost request;
            if (!useAccessTokenInheader)
                request = new HttpPost(String.format(getBasicAuthPath(context), ApiConstants.path.SERVER_HOST_NAME, "UploadPhoto", accessToken));
            else {
                request = new HttpPost(String.format(getBasicPath(context), ApiConstants.path.SERVER_HOST_NAME, "UploadPhoto"));
                // An empty token adds no header. With the flag false the token is already in the
                // URL.
                if (!accessToken.equals(""))
                    request.addHeader("ACCESSTOKEN", accessToken);
            }

            request.addHeader("Content-Type", "multipart/form-data");
            request.setEntity(formData);

            final BasicHttpParams httpParameters = new BasicHttpParams();
            // Pictures use their own read timeout, which SetTimeout above has just refreshed.
            HttpConnectionParams.setSoTimeout(httpParameters, receive_picture_timeout);
            HttpConnectionParams.setConnectionTimeout(httpParameters, connection_timeout);
            final HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // A retry count of 0 with request-sent retry off means a failed upload is reported at
            // once and never resent automatically.
            final DefaultHttpRequestRetryHandler dft = new DefaultHttpRequestRetryHandler(0, isRequestSentRetryEnabled);
            ((AbstractHttpClient) httpClient).setHttpRequestRetryHandler(dft);

            final HttpResponse response = httpClient.execute(request);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 and 201 count as success. Any other status becomes an HttpResponseException
            // with text such as 413 Request Entity Too Large, which the Throwable clause wraps as
            // 'uploadPhoto' failed.
            if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED)
                throw new HttpResponseException(statusCode, statusCode + " " + response.getStatusLine().getReasonPhrase());
        }
        catch (SSLHandshakeException ex) {

            if (FLinkSettings.getCanChangeSecurity(context)) {

                if (ex.getCause().getClass().getName().equals("java.security.cert.CertificateException")) {
                    throw new HttpsCertifikatException("");
                }
            }

            String methodName = "uploadPhoto";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, ex);

        } catch (Throwable e){
            String methodName = "uploadPhoto";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }

	/**
	 * Posts JSON, reads the whole body as a string and throws if it carries an apiException. If
	 * Gson cannot read the body, checkForErrorMessage throws JsonSyntaxException, which the
	 * calling endpoint wraps as a failure.
	 */
	private static String requestStringAndCheck(String url, String parameter, String accessToken, Context context) throws Throwable {


		final String response = postString(url, parameter, accessToken,context);
		checkForErrorMessage(response);

		return response;
	}


	/**
	 * Turns a server error embedded in a DataResponseDTO into an exception: code 90 gives
	 * InvalidAccessTokenApiException, and any other code gives MessageApiException. A null DTO or
	 * a null apiException passes silently.
	 */
	private static void checkForErrorMessage(DataResponseDTO response) throws ApiException {
		if (response != null && response.apiException != null) {
			if (response.apiException.getCode() == 90)
				throw new InvalidAccessTokenApiException(response.apiException);
			else if (response.apiException.getCode() == 999)
				throw new MessageApiException(response.apiException);
			else
				throw new MessageApiException(response.apiException);
		}
	}

	/**
	 * Returns the raw stream without the apiException check; the callers check the parsed DTO
	 * instead. HTTP status errors still throw in requestInputStream.
	 */
	private static InputStream requestStreamAndDontCheck(String url, String parameter, String accessToken, Context context) throws Throwable {
		return postStream(url, parameter, accessToken,context);
	}

	/**
	 * Same mapping as the DataResponseDTO overload, for master data replies: 90 gives the token
	 * exception, and everything else gives MessageApiException.
	 */
	private static void checkForErrorMessage(GetMasterDataDTO response) throws ApiException {
		if (response != null && response.apiException != null) {
			if (response.apiException.getCode() == 90)
				throw new InvalidAccessTokenApiException(response.apiException);
			else if (response.apiException.getCode() == 999)
				throw new MessageApiException(response.apiException);
			else
				throw new MessageApiException(response.apiException);
		}
	}

	/**
	 * Parses the body again into ErrorDTO only to inspect apiException. For example, a reply whose
	 * apiException has code 90 throws InvalidAccessTokenApiException, while code 999 or any other
	 * code throws MessageApiException.
	 */
	private static void checkForErrorMessage(String response) throws ApiException {
		final ErrorDTO wrapper = ApiConstants.GSON.fromJson(response, ErrorDTO.class);
		if (wrapper != null && wrapper.apiException != null) {
			if (wrapper.apiException.getCode() == 90)
				throw new InvalidAccessTokenApiException(wrapper.apiException);
			else if (wrapper.apiException.getCode() == 999)
				throw new MessageApiException(wrapper.apiException);
			else
				throw new MessageApiException(wrapper.apiException);
		}
	}

	/**
	 * Wraps the JSON text in a UTF-8 POST entity with a matching Content-Type and sends it through
	 * requestInputStream.
	 */
	private static InputStream postInputStream(String url, String parameter, String accessToken, Context context) throws Throwable {
		final HttpPost request = new HttpPost(url);
		request.addHeader("Content-Type", "application/json;charset=UTF-8");
		request.setEntity(new StringEntity(parameter, "UTF-8"));
		return requestInputStream(request, url, parameter, accessToken,context);
	}

	/**
	 * Sends one request on a new HttpClientWithGZip with the data read timeout and connect
	 * timeout. It adds the ACCESSTOKEN header when the flag is on and the token is not empty. Any
	 * status other than 200 or 201 is first reported through handleMessage, then thrown as
	 * HttpResponseException with text such as 404 Not Found.
	 */
	private static InputStream requestInputStream(HttpUriRequest request, String url, String parameter, String accessToken, Context context, boolean isSafe) throws Throwable {

		final BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, receive_data_timeout);
		HttpConnectionParams.setConnectionTimeout(httpParameters, connection_timeout);
		// A new client is built for every call, so each request uses the static timeout values
		// current at this moment.
		final HttpClient httpClient = new HttpClientWithGZip(httpParameters, CONNECT_RETRIES, isRequestSentRetryEnabled);
        if (useAccessTokenInheader)
            if (!accessToken.equals(""))
                request.addHeader("ACCESSTOKEN", accessToken);

		final HttpResponse response = httpClient.execute(request);
		final int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK && status != HttpStatus.SC_CREATED) {
			handleMessage(request, url, parameter, response);
			throw new HttpResponseException(status, status + " " + response.getStatusLine().getReasonPhrase());
		}
		// The open body stream goes to the caller, who must read it to the end.
		return response.getEntity().getContent();
	}

	/**
	 * Overload without the trailing boolean, used by postInputStream and httpGetInputStream; it
	 * always passes true.
	 */
	private static InputStream requestInputStream( HttpUriRequest request, String url, String parameter, String accessToken, Context context) throws Throwable {

        return requestInputStream(request, url, parameter, accessToken, context, true);
	}

	/**
	 * Posts and buffers the complete reply into a String through read.
	 */
	private static String postString(String url, String parameter, String accessToken, Context context) throws Throwable {
		return read(postInputStream(url, parameter, accessToken, context));
	}

	/**
	 * Plain alias of postInputStream, used by requestStreamAndDontCheck.
	 */
	private static InputStream postStream(String url, String parameter, String accessToken, Context context) throws Throwable {
		return postInputStream(url, parameter, accessToken,context);
	}

	/**
	 * Sends a GET with an empty parameter string, so an error report from handleMessage shows no
	 * request body.
	 */
	private static InputStream httpGetInputStream(String url, String accessToken, Context context) throws Throwable {
		final HttpGet request = new HttpGet(url);
		return requestInputStream(request, url, "", accessToken,context);
	}

	/**
	 * Collects the stream in 1024-byte chunks until read returns -1. A zero-length read waits 300
	 * ms before trying again. The bytes are turned into text with the platform default charset,
	 * which is UTF-8 on Android.
	 */
	private static String read(InputStream inputStream) throws IOException {
		final byte[] bytes = new byte[1024];
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for (int length; (length = inputStream.read(bytes)) != -1;) {
			if (length > 0) {
				buffer.write(bytes, 0, length);
			} else {
				try {
					Thread.sleep(300);
				} catch (Exception ex) {
                    android.util.Log.e(TAG, ex.getMessage(), ex);
				}
			}
		}
		// decode once at the end so multi-byte characters split between reads stay intact
		return new String(buffer.toByteArray());
	}
	
	/**
	 * Reports a failed HTTP exchange to the app's ExceptionHandler. The report holds the status
	 * line, every response header, the body, then the URL and the posted parameter, with the
	 * blocks separated by blank lines.
	 */
	private static void handleMessage(HttpUriRequest request, String url, String parameter, HttpResponse response)	{
		// The window is 5*60*1000 = 300000 ms. An error 200000 ms after the last report is
		// skipped; one at 300000 ms or later is sent.
		if (System.currentTimeMillis()-lastNotificationTime<5*60*1000)
			return;
		// The time is stored before the handler check, so the next five minutes are muted even
		// when no ExceptionHandler is installed.
		lastNotificationTime=System.currentTimeMillis();
        
		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Only an installed ExceptionHandler receives the text; with any other default handler the
        // report is dropped.
        if (defaultHandler instanceof ExceptionHandler){	
        	
        	ExceptionHandler handler = (ExceptionHandler)defaultHandler;        		        	 
           	
        	StringBuilder builder = new StringBuilder();
        	
        	StatusLine statusLine = response.getStatusLine();
        	// Starts the report with a line such as HTTP/1.1 500 Internal Server Error.
        	builder.append(statusLine.getProtocolVersion());
        	builder.append(" ");
        	builder.append(statusLine.getStatusCode());
        	builder.append(" ");
        	builder.append(statusLine.getReasonPhrase());
        	
        	Header[] headers = response.getAllHeaders();
        	
        	if (headers!=null)
        	{
        		builder.append("\n");
        		for (Header header: headers)	
        		{
        			builder.append(header.getName());
        			builder.append(": ");
        			builder.append(header.getValue());
        			builder.append("\n");
        		}
        	}
        	
        	try
        	{
        		builder.append("\n");
        		// Reading here consumes the body, but requestInputStream throws right after, so
        		// nothing else reads it. A failure while reading leaves the body out of the
        		// report.
        		String responseString = read(response.getEntity().getContent());
        		builder.append(responseString);
        	}
        	catch (Throwable ex)	{     			
        	}
        	
        	builder.append("\n\n");
        	builder.append(url);
        	builder.append("\n\n");
        	builder.append(parameter);
        	builder.append("\n\n");
        	
        	// The handler decides what to do with the text; this method only builds it.
        	handler.handleMessage(builder.toString());
        }
    }




    //region Hilfsfunktionen für POI

    public void get_POI_Masterdata() throws BaseFlinkException {

        try
        {
            // Delegates to DlgUtils. A BaseFlinkException passes through, and anything else is
            // wrapped with the 'get_POI_Masterdata' label.
            DlgUtils.Build_Masterdata_POI();
        }   catch (BaseFlinkException e){
            throw e;
        } catch (Throwable e)
        {
            String methodName = "get_POI_Masterdata";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }

    /**
     * Forwards the POI key to DlgUtils.GET_POI, with the same exception mapping as
     * get_POI_Masterdata.
     */
    public void GET_POI(String POI) throws BaseFlinkException {

        try
        {

            DlgUtils.GET_POI(POI);
        }   catch (BaseFlinkException e){
            throw e;
        } catch (Throwable e)

        {
            String methodName = "GET_POI";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }

    /**
     * Forwards ea_key to DlgUtils.GET_POI_CustomerId; a BaseFlinkException passes through
     * unchanged.
     */
    public void GET_POI_CustomerId(String ea_key) throws BaseFlinkException {

        try
        {

            DlgUtils.GET_POI_CustomerId(ea_key);
        }   catch (BaseFlinkException e){
            throw e;
        } catch (Throwable e)

        {
            String methodName = "GET_POI";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }


    /**
     * No-argument variant that forwards to DlgUtils.GET_POI() and wraps any other failure.
     */
    public void GET_POI() throws BaseFlinkException {

        try
        {

            DlgUtils.GET_POI();
        }   catch (BaseFlinkException e){
            throw e;
        } catch (Throwable e)

        {
            String methodName = "GET_POI";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }

    /**
     * Forwards to DlgUtils.TEST_POI with the same pass-through and wrapping of exceptions.
     */
    public void TEST_POI() throws BaseFlinkException {

        try
        {

            DlgUtils.TEST_POI();
        }   catch (BaseFlinkException e){
            throw e;
        } catch (Throwable e)

        {
            String methodName = "GET_POI";  //calling method info
            final String message = String.format(METHOD_EXCEPTION, methodName);
            throw new BaseFlinkException(message, e);
        }
    }
    //endregion


}
