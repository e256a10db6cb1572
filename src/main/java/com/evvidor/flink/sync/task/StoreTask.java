/*
 * Uploads locally stored registrations and their pictures to the server as one pending sync step.
 * doTask reads the access token and parameters, then may run several conditional batches of
 * offline registrations (closed status, TrapX offline flag, order-level match), then uploads each
 * queued picture, and finally sends the remaining registrations. Every batch reads registration
 * ids from RegistrationDAO, reloads each request, stamps device and version data onto it, calls
 * LinkItAllServer.storeRegistration and then marks the row in the DAO, so DAO state is what
 * carries work from one phase to the next. Pictures go before the final batch because that batch
 * skips any registration that still has unsent, uncorrupted pictures.
 */
package com.evvidor.flink.sync.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.BaseFlinkException;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.RegistrationPictureDAO;
import com.evvidor.flink.fragment.registrations.transportform.handler.TransportFormResult;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.utils.PersistanceUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class StoreTask extends PendingTask {

	/**
	 * Subdirectory of the app's external files directory that sendPicturesNotInRegistration scans
	 * for stray picture files.
	 */
	private static final String DIR_PICTURES = "pictures";

	private static final String TAG = "StoreTask";

	public StoreTask(Context context) {
		super(context);
	}

	public void doTask() throws Exception {

		String token = FLinkSettings.getAccessToken(context);

		// A null token skips every phase, pictures included, so nothing is uploaded until a token
		// has been stored.
		if (token == null)
			return;

		// try send vejesedler
		ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
		// A missing parameters object counts as vejesedler being switched off.
		if (parametersDTO != null ? parametersDTO.usingVejesedler : false) {
			// sendVejesedler uploads nothing itself; it only reports whether any not-sent
			// registration has status "closed", and that result is what releases the whole offline
			// batch.
			if (sendVejesedler(token, context)) {
				// save all offline registrations status draft = false and set
				// FLinkRegistration.SENT
				sendOfflineRegistrations(token, context);
			}

		}

		// The TrapX batch needs a parameters object with a non-null system_type before the system
		// check runs; sendDLGOffline then asks whether any not-sent registration has
		// send_offline_registrations set to true.
		if (parametersDTO != null)
			if (parametersDTO != null && parametersDTO.system_type != null)
				if (TrapXUtils.IsTrapXSystem(context)) {
					if (sendDLGOffline(token, context)) {
						// save all offline registrations status draft = false
						// and set FLinkRegistration.SENT
						sendOfflineRegistrations(token, context);
					}
				}

		// Order-level sending runs here when any not-sent registration has
		// send_offline_registrations_ordermatch true, and it can run a second time just below when
		// the sendnostore_ordermatch parameter is set.
		if (existNoStoreRegsOrderMatch(token, context)) {
			checkAndSendNoStoreRegistrationsOrderLevel(token, context);
		}

		// With that parameter off or no parameters stored, the fallback sends every offline
		// registration when any not-sent one has send_offline_registrations true, the same test
		// sendDLGOffline makes.
		if (parametersDTO != null && parametersDTO.sendnostore_ordermatch) {
			checkAndSendNoStoreRegistrationsOrderLevel(token, context);
		} else if (existNoStoreRegs(token, context)) {
			sendOfflineRegistrations(token, context);
		}

		// stage 1, send pictures
		List<String> rowIds = RegistrationPictureDAO.getPictureIdsForSending();

		// Each picture is reloaded by row id, and sendRegistrationPicture ignores a null result;
		// any exception other than IOException from an upload propagates out of doTask, so later
		// pictures and the final batch wait for the next run.
		for (String rowId : rowIds) {
			RegistrationPictureDAO.Picture picture = RegistrationPictureDAO
					.getPictureByRowId(rowId);

			sendRegistrationPicture(picture, token);
		}

		//sending registrations without pictures
		sendRegistrationWithoutPictures(token, context);
	}

	/**
	 * Uploads files in the pictures directory that no offline registration refers to, prefixing
	 * the name with "LOST ", and deletes each one after its upload. A file counts as referenced
	 * when some photo uuid of some additional-info entry resolves to a picture whose stored path
	 * string equals the file's path exactly. The try covers the whole scan, so the first exception
	 * is logged and the remaining files are left for a later call.
	 */
	private void sendPicturesNotInRegistration(String token)
			throws BaseFlinkException {

		try {
			File picturesDir = new File(context.getExternalFilesDir(null),
					DIR_PICTURES);

			if (!picturesDir.exists() || !picturesDir.isDirectory()) {
				return;
			}

			File[] pictures = picturesDir.listFiles();

			if (pictures == null) {
				return;
			}

			List<String> registrationIds = RegistrationDAO
					.getOfflineRegistrationIds();

			for (File picture : pictures) {
				if (picture.isFile()) {
					// Set by the innermost match and checked at the top of each enclosing loop, so
					// all three loops stop once one reference is found.
					boolean inOfflineRegistration = false;

					for (String registrationId : registrationIds) {
						if (inOfflineRegistration) {
							break;
						}

						RegistrationRequestTDO request = RegistrationDAO
								.getRegistrationRequest(Long.parseLong(registrationId));

						if (request != null
								&& request.additionalInfoList != null) {
							for (RegistrationAdditionalInfoDTO infoDTO : request.additionalInfoList) {
								if (inOfflineRegistration) {
									break;
								}

								if (infoDTO.photos != null) {
									for (String pictureUuid : infoDTO.photos) {
										RegistrationPictureDAO.Picture findPicture = RegistrationPictureDAO
												.getPictureByUuid(pictureUuid);

										if (findPicture != null
												&& findPicture.picturePath
														.equals(picture
																.getPath())) {
											inOfflineRegistration = true;
											break;
										}
									}
								}
							}
						}
					}

					if (!inOfflineRegistration) {
						InputStream is = new FileInputStream(picture);
						LinkItAllServer.uploadPhoto(
								"LOST " + picture.getName(), false, false, is,
								picture.length(), token, context);
						is.close();
						Log.d(TAG, picture.getName());
						// Reached only after the upload call returned, so a failed upload leaves
						// the file in place to be found again.
						picture.delete();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}

	/**
	 * Uploads one queued picture under its uuid plus ".JPEG", the name() of the JPEG format
	 * constant; uuid abc gives "abc.JPEG". Signatures are streamed from the bytes held in the row,
	 * while other pictures are read from disk and their file is deleted once uploaded.
	 */
	private void sendRegistrationPicture(RegistrationPictureDAO.Picture picture, String token)
			throws BaseFlinkException {
		if (picture != null) {
			if (picture.isSignature) {
				InputStream is = new ByteArrayInputStream(picture.signatureData);
				// signature
				LinkItAllServer.uploadPhoto(
						picture.pictureUuid + "."
								+ Bitmap.CompressFormat.JPEG.name(), true,
						false, is, picture.signatureData.length, token,
						context);

				// mark as sent
				RegistrationPictureDAO.markPictureAsSent(picture.rowId);
			} else {
				try {
					File file = new File(picture.picturePath);


					final InputStream is = new FileInputStream(file);
					LinkItAllServer.uploadPhoto(picture.pictureUuid + "."
							+ Bitmap.CompressFormat.JPEG.name(), false, false,
							is, file.length(), token, context);
					is.close();

					file.delete();
					// mark as sent
					RegistrationPictureDAO.markPictureAsSent(picture.rowId);
				} catch (IOException e) {
					// An IOException, such as a file that can no longer be opened, still gets a
					// zero-byte upload with the third flag true: the first time under the plain
					// name, after which the row is marked corrupted, and if the row is already
					// corrupted under a "LOST " prefixed name. In both cases the row ends up
					// marked sent.
					if (!picture.corrupted) {
						LinkItAllServer.uploadPhoto(picture.pictureUuid + "."
								+ Bitmap.CompressFormat.JPEG.name(), false, true,
								new ByteArrayInputStream(new byte[0]), 0,
								token, context);

						// mark as corrupted
						RegistrationPictureDAO
								.markPictureAsCorrupted(picture.rowId);

						// mark as sent
						RegistrationPictureDAO.markPictureAsSent(picture.rowId);
					} else {
						// mark as sent
						LinkItAllServer.uploadPhoto("LOST "
								+ picture.pictureUuid + "."
								+ Bitmap.CompressFormat.JPEG.name(), false, true,
								new ByteArrayInputStream(new byte[0]), 0,
								token, context);
						RegistrationPictureDAO.markPictureAsSent(picture.rowId);
					}
				}
			}
		}
	}

	/**
	 * Final batch: sends each not-sent registration that has no unsent, uncorrupted pictures left,
	 * after stamping master data version, Android release and SDK level, app version name and
	 * code, and a date. Registrations holding vejesedler info or an offline transport form are
	 * left unsent here for the offline batches.
	 */
	private void sendRegistrationWithoutPictures(String token, Context context) throws BaseFlinkException {
		List<String> registrationIds = RegistrationDAO.getNotSentRegistrationIds();

		for (String registrationId : registrationIds) {

			RegistrationRequestTDO request = RegistrationDAO.getRegistrationRequest(Long.parseLong(registrationId));

			// if exist some picture with this regId
			if (RegistrationPictureDAO.hasNotSentAndNotCorruptedPictures(request)) {
				continue;
			}

			//clear
			request.clearTransientFields();
			//add masterdata version
			ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
			if (parameters != null)
				request.masterDataVersion = parameters.masterDataVersion;
			//add Android version
			request.androidVersionName = Build.VERSION.RELEASE;
			request.androidVersionNumber = Build.VERSION.SDK_INT;
			//add version
			request.versionName = Utils.getVersionName(context);
			request.versionCode = Utils.getVersionCode(context);
			//add current date if it is not there
			if (request.datetime == null || request.datetime.getTime() == 0) {
				// A datetime at epoch zero is treated like a missing one and replaced with the
				// current time.
				request.datetime = new Date();
			}

			// registrations with vejesedler or offline transport form info are not sent here
			boolean vejesedler_found = IncludeInfoWithVejesedler(request);
			boolean offline_found = IncludeInfo_Offline(request);
			if (vejesedler_found || offline_found) {
				//do nothing
			} else {
				//call store registration
				LinkItAllServer.storeRegistration(request, token, context);

				//marks as sent
				RegistrationDAO.markRegistrationAsSent(Long.parseLong(registrationId));

				// On TrapX systems, a sent registration with any non-empty customActivity triggers
				// one jsondatasave call; the break keeps it to one call per registration.
				if (TrapXUtils.IsTrapXSystem(context) && request.additionalInfoList != null) {
					for (RegistrationAdditionalInfoDTO stop : request.additionalInfoList
							) {
						if (stop.customActivity != null && !stop.customActivity.isEmpty()) {
							// flip json db to send that we sent this registration
							PersistanceUtils.jsondatasave(context);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * For each not-sent registration with status "closed", sends every offline registration
	 * sharing its orderId, marking each one not draft and then sent. Registrations without a
	 * status are skipped, and the offline list is read again for each closed registration.
	 */
	private void checkAndSendNoStoreRegistrationsOrderLevel(String token, Context context) throws BaseFlinkException {
		List<String> PendingRegs = RegistrationDAO.getNotSentRegistrationIds();

		for (String regNostoreId : PendingRegs) {

			RegistrationRequestTDO requestClosed = RegistrationDAO
					.getRegistrationRequest(Long.parseLong(regNostoreId));

			if (requestClosed.status == null)
				continue;

			if (requestClosed.status.equals("closed")) {

				List<String> NotSentRegs = RegistrationDAO.getOfflineRegistrationIds();

				for (String regOfflineId : NotSentRegs) {

					RegistrationRequestTDO requestOffline = RegistrationDAO
							.getRegistrationRequest(Long.parseLong(regOfflineId));

					if(requestClosed.orderId.equals(requestOffline.orderId)) {
						//send offline registrations
						//prepare request
						requestOffline.clearTransientFields();
						//add masterdata version
						ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
						if (parameters != null)
							requestOffline.masterDataVersion = parameters.masterDataVersion;
						//add Android version
						requestOffline.androidVersionName = Build.VERSION.RELEASE;
						requestOffline.androidVersionNumber = Build.VERSION.SDK_INT;
						//add version
						requestOffline.versionName = Utils.getVersionName(context);
						requestOffline.versionCode = Utils.getVersionCode(context);
						//add current date if it is not there
						if (requestOffline.datetime == null || requestOffline.datetime.getTime() == 0)
							requestOffline.datetime = new Date();
						//call store registration
						LinkItAllServer.storeRegistration(requestOffline, token, context);

						//set to not draft
						RegistrationDAO.markRegistrationAsNotDraft
								(Long.parseLong(regOfflineId));

						//marks as sent
						RegistrationDAO.markRegistrationAsSent(Long.parseLong(regOfflineId));
					}
				}
			}
		}
	}

	/**
	 * Sends every offline registration without further checks; the callers decide when this runs.
	 * A failure in storeRegistration propagates before either mark is set, leaving that
	 * registration and the rest of the list offline for a later run.
	 */
	private void sendOfflineRegistrations(String token, Context context) throws BaseFlinkException {
		List<String> registrationIds = RegistrationDAO.getOfflineRegistrationIds();

		for (String registrationId : registrationIds) {
			//prepare request
			RegistrationRequestTDO request = RegistrationDAO
					.getRegistrationRequest(Long.parseLong(registrationId));
			//clear
			request.clearTransientFields();
			//add masterdata version
			ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
			// With no stored parameters, masterDataVersion keeps the value the loaded request
			// already had.
			if (parameters != null)
				request.masterDataVersion = parameters.masterDataVersion;
			//add Android version
			request.androidVersionName = Build.VERSION.RELEASE;
			request.androidVersionNumber = Build.VERSION.SDK_INT;
			//add version
			request.versionName = Utils.getVersionName(context);
			request.versionCode = Utils.getVersionCode(context);
			//add current date if it is not there
			if (request.datetime == null || request.datetime.getTime() == 0)
				request.datetime = new Date();
			//call store registration
			LinkItAllServer.storeRegistration(request, token, context);

			//set to not draft
			RegistrationDAO.markRegistrationAsNotDraft
					(Long.parseLong(registrationId));

			//marks as sent
			RegistrationDAO.markRegistrationAsSent(Long.parseLong(registrationId));
		}
	}

	/**
	 * Returns true at the first not-sent registration whose status is "closed" and false if there
	 * is none; null statuses are skipped.
	 */
	private boolean sendVejesedler(String token, Context context) throws BaseFlinkException {
		List<String> registrationIds = RegistrationDAO.getNotSentRegistrationIds();

		for (String registrationId : registrationIds) {
			RegistrationRequestTDO request = RegistrationDAO
					.getRegistrationRequest(Long.parseLong(registrationId));

			if (request.status == null)
				continue;

			if (request.status.equals("closed"))
				return true;
		}
		return false;
	}

	/**
	 * Returns true at the first not-sent registration whose send_offline_registrations is true;
	 * null counts as false.
	 */
	private boolean sendDLGOffline(String token, Context context) throws BaseFlinkException {
		List<String> registrationIds = RegistrationDAO.getNotSentRegistrationIds();

		for (String registrationId : registrationIds) {
			RegistrationRequestTDO request = RegistrationDAO
					.getRegistrationRequest(Long.parseLong(registrationId));

			if (request.send_offline_registrations == null)
				continue;

			if (request.send_offline_registrations) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as sendDLGOffline, with the null check folded into one condition.
	 */
	private boolean existNoStoreRegs(String token, Context context) throws BaseFlinkException {
		List<String> registrationIds = RegistrationDAO.getNotSentRegistrationIds();
		for (String registrationId : registrationIds) {
			RegistrationRequestTDO request = RegistrationDAO
					.getRegistrationRequest(Long.parseLong(registrationId));
			if (request.send_offline_registrations != null &&
					request.send_offline_registrations) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when any not-sent registration has send_offline_registrations_ordermatch set to
	 * true; null counts as false.
	 */
	private boolean existNoStoreRegsOrderMatch(String token, Context context) throws BaseFlinkException {
		List<String> registrationIds = RegistrationDAO.getNotSentRegistrationIds();

		for (String registrationId : registrationIds) {
			RegistrationRequestTDO request = RegistrationDAO
					.getRegistrationRequest(Long.parseLong(registrationId));

			if (request.send_offline_registrations_ordermatch == null)
				continue;

			if (request.send_offline_registrations_ordermatch) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any additional-info entry carries a non-null vejesedler value; a null list gives
	 * false.
	 */
	private boolean IncludeInfoWithVejesedler(RegistrationRequestTDO request) {
		if (request.additionalInfoList != null) {
			for (RegistrationAdditionalInfoDTO stop : request.additionalInfoList
					) {
				if (stop.vejesedler != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks entries with a non-empty customActivity in order and parses that text as
	 * TransportFormResult JSON. The first one that parses with non-null content decides: true when
	 * the request is marked offline, false otherwise. Entries that fail to parse are passed over
	 * by the empty catch, and when no entry decides the result is false.
	 */
	private boolean IncludeInfo_Offline(RegistrationRequestTDO request) {

		if (request.additionalInfoList != null) {
			for (RegistrationAdditionalInfoDTO stop : request.additionalInfoList
					) {
				if (stop.customActivity != null && !stop.customActivity.isEmpty()) {
					try {
						TransportFormResult tpresult = new TransportFormResult();
						// tpresult only supplies TransportFormResult.class as the target type for
						// the parse.
						TransportFormResult resulttp = ApiConstants.GSON.fromJson(stop.customActivity, tpresult.getClass());
						if (resulttp != null && resulttp.content != null) {
							if (request.offline) {
								return true;//ignore
							}
							return false;
						}
					} catch (Exception e) {

					}
				}
			}
		}

		return false;
	}
}
