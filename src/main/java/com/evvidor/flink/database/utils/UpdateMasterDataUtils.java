/*
 * Loads server responses into the local SQLite database and tells the user about changed orders.
 * updateMasterData clears the reference tables and refills users, groups, vehicles, trailers,
 * picklists, picklist links and salary and allowance types inside one transaction, then passes the
 * translation keys it collected to the translation step. updateDesigns downloads design XML on its
 * own and checks that base designs exist. updateData hands trip data to updateData2, which stores
 * each trip in its own transaction and walks down through Update_Stops_, Update_OrderList_ and
 * Update_Order_, filling a map from order row id to a change kind (0 added, 1 updated, 2 deleted).
 * notifyUpdatedOrders, doNotifyUpdatedOrders and doCountUpdatedOrders read that map afterwards,
 * and the static design lists that updateData2 loads are read by Update_Order_.
 */
package com.evvidor.flink.database.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.activity.MainActivity;
import com.evvidor.flink.api.BaseFlinkException;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.DataResponseDTO;
import com.evvidor.flink.api.dto.DesignDTO;
import com.evvidor.flink.api.dto.GetMasterDataDTO;
import com.evvidor.flink.api.dto.GroupDTO;
import com.evvidor.flink.api.dto.OrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.OrderListDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.api.dto.PicklistLinkDTO;
import com.evvidor.flink.api.dto.PicklistLinkitemDTO;
import com.evvidor.flink.api.dto.PicklistLinkitems_Items_itemDTO;
import com.evvidor.flink.api.dto.StopDTO;
import com.evvidor.flink.api.dto.TrailerDTO;
import com.evvidor.flink.api.dto.TripDTO;
import com.evvidor.flink.api.dto.UserDTO;
import com.evvidor.flink.api.dto.VehicleDTO;
import com.evvidor.flink.api.dto.masterdata.AllowanceTypeDTO;
import com.evvidor.flink.api.dto.masterdata.MasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.SalaryRegistrationTypeDTO;
import com.evvidor.flink.dao.DesignDAO;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.PicklistLinkDAO;
import com.evvidor.flink.dao.SalaryRegistrationsDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.Utils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and is declared abstract, so it is used through the class name; every
 * synchronized static method here shares the one class lock, so a master data update and a trip
 * data update never run at the same time.
 */
public abstract class UpdateMasterDataUtils {

	private static final String TAG = "UpdateMasterDataUtils";
	/**
	 * Preference key for the smallest PlannedDateTime among new or changed trips; updateData2
	 * writes it only when it finds a smaller value, so the stored value never grows.
	 */
	private static final String FIRST_TRIP_DATETIME_INS = "Trips_first_datetime";
	/**
	 * Preference key for the smallest orderDatetime among orders written by Update_Order_, which
	 * also writes it only when the new value is smaller.
	 */
	private static final String FIRST_ORDER_DATETIME_INS = "Order_first_datetime";
	/**
	 * Design sub-type lists for orders, order line lists and order lines, loaded at the start of
	 * updateData2 and read by Update_Order_; until updateData2 has run they are null, and
	 * checkDesignByList then throws inside Update_Order_'s catch, so that order is reported as an
	 * error after its row was already written.
	 */
	static List<String> designOrder;
	static List<String> designOrderlinelist;
	static List<String> designOrderline;

	/**
	 * Fills masterData.picklistslink with two fixed links only when the server sent no list; a
	 * list that is present, even an empty one, is left as it is.
	 */
	public static void TESTPicklistLinkDAO(MasterDataDTO masterData)
		{
			if(masterData.picklistslink == null)
				{
					// TEST PICKLIST LINK DATA
					masterData.picklistslink = new ArrayList<PicklistLinkDTO>();
					
					// Link 3000 has two top-level items and the second has two sub-items, which
					// gives the grouping loop in updateMasterData a group with more than one
					// level-1 row.
					PicklistLinkDTO piclink1 = new PicklistLinkDTO();
					piclink1.picklistlinkId = "3000";
					piclink1.picklistlinkitems = new ArrayList<PicklistLinkitemDTO>();
					PicklistLinkitemDTO it01 = new PicklistLinkitemDTO();
					it01.picklistlinkItem_Id = "2235";
					it01.picklistlinkItem_Item = "3695143";
					PicklistLinkitems_Items_itemDTO it11 = new PicklistLinkitems_Items_itemDTO();
					it11.picklistlinkItem_Id = "2237";
					it11.picklistlinkItem_Item = "261286";
					it01.picklistlinkItem_Items = new ArrayList<PicklistLinkitems_Items_itemDTO>();
					it01.picklistlinkItem_Items.add(it11);
					piclink1.picklistlinkitems.add(it01);
					PicklistLinkitemDTO it02 = new PicklistLinkitemDTO();
					it02.picklistlinkItem_Id = "2235";
					it02.picklistlinkItem_Item = "3695144";
					PicklistLinkitems_Items_itemDTO it21 = new PicklistLinkitems_Items_itemDTO();
					it21.picklistlinkItem_Id = "2237";
					it21.picklistlinkItem_Item = "261286";
					PicklistLinkitems_Items_itemDTO it22 = new PicklistLinkitems_Items_itemDTO();
					it22.picklistlinkItem_Id = "2235";
					it22.picklistlinkItem_Item = "3695147";
					it02.picklistlinkItem_Items = new ArrayList<PicklistLinkitems_Items_itemDTO>();
					it02.picklistlinkItem_Items.add(it21);
					it02.picklistlinkItem_Items.add(it22);
					piclink1.picklistlinkitems.add(it02);
					masterData.picklistslink.add(piclink1);
					
					// Link 3001 repeats the first item of link 3000 under another link id.
					PicklistLinkDTO piclink2 = new PicklistLinkDTO();
					piclink2.picklistlinkId = "3001";
					piclink2.picklistlinkitems = new ArrayList<PicklistLinkitemDTO>();
					PicklistLinkitemDTO it2_01 = new PicklistLinkitemDTO();
					it2_01.picklistlinkItem_Id = "2235";
					it2_01.picklistlinkItem_Item = "3695143";
					PicklistLinkitems_Items_itemDTO it2_11 = new PicklistLinkitems_Items_itemDTO();
					it2_11.picklistlinkItem_Id = "2237";
					it2_11.picklistlinkItem_Item = "261286";
					it2_01.picklistlinkItem_Items = new ArrayList<PicklistLinkitems_Items_itemDTO>();
					it2_01.picklistlinkItem_Items.add(it2_11);
					piclink2.picklistlinkitems.add(it2_01);
					masterData.picklistslink.add(piclink2);
				}
		}
	
	

	/**
	 * Clears and refills the reference data in one database transaction and returns the same
	 * builder with one message for each item that failed. A failure caught for one item does not
	 * stop the others, but any exception that escapes those catches ends the method and rolls back
	 * every delete and insert. Callers may pass a null builder; messages are then logged one by
	 * one instead of collected.
	 */
	public synchronized static StringBuilder updateMasterData(StringBuilder builder, Context context,
			GetMasterDataDTO getMasterDataDTO) throws Exception {
	
		// From here the table deletes and all inserts below commit together or not at all.
		Utils.FLinkBeginTransaction();
		try {
			// These settings calls run before the masterData null check, so they run even when
			// that check returns early.
			FLinkSettings.setParameterDTO(context, getMasterDataDTO.parameters);
			FLinkSettings.setMessageTemplatesDTO(context, getMasterDataDTO.messageTemplates);
			FLinkSettings.setGpsDTO(context, getMasterDataDTO.gps);

			// The reference tables and caches are emptied first so that the inserts below start
			// from nothing; users and salary and allowance types are cleared through DAO calls
			// instead of a full table delete, which is why their loops below look up a stored row
			// and reuse its rowId.
			FlinkApplication.getDB().delete("Translations", null, null);
			UserDAO.deleteFreeUsers(FLinkSettings.getUserId(context));
			FlinkApplication.getDB().delete("Groups", null, null);
			FlinkApplication.getDB().delete("Vehicles", null, null);
			FlinkApplication.getDB().delete("Trailers", null, null);
			FlinkApplication.getDB().delete("Picklists", null, null);
			FlinkApplication.getDB().delete("PicklistsLink", null, null);
			OctivitiesDAO.deleteOctivityLevels();
			SalaryRegistrationsDAO.deleteFreeAllowanceTypes();
			SalaryRegistrationsDAO.deleteFreeSalaryRegistrationTypes();
			// Design and translation caches are cleared so that lookups after this update read the
			// new rows, not values cached before it.
			DesignUtils.clearDesignLoaderCache();
			TranslationsDAO.clearTranslationsCache();

			MasterDataDTO masterData = getMasterDataDTO.masterData;
			if (masterData == null)
				{
					// Returning here skips setTransactionSuccessful, so the endTransaction in the
					// finally block rolls back the deletes above; the clearAllElements call and
					// the error log after the try are skipped too.
					return builder;
				}

			// Gets the translation keys referenced by octivities and by salary and allowance type
			// names; UpdateTranslationMasterData.update reads it at the end, so that call must
			// stay after every step that adds to it.
			List<String> usedTranslationKeys = new ArrayList<>();

			if (masterData.users != null)
				for (UserDTO user : masterData.users)
					{
						try
							{
								// Copying the stored rowId for the same userId lets
								// insertOrUpdateUser target the existing row rather than add a
								// second one for that user.
								UserDTO saved = UserDAO.getUserByUserId(user.userId);
								if (saved != null)
									{
										user.rowId = saved.rowId;
									}
								UserDAO.insertOrUpdateUser(user);

							} catch (Exception e)
							{
								// The failure is collected in builder, or logged at once when
								// builder is null, and the loop goes on; this loop catches any
								// Exception, while the group, vehicle and trailer loops catch only
								// SQLException, so other exceptions there leave the method and
								// roll back the whole transaction.
								String s = "Error inserting User (id=" + user.userId + ", customer no.=" + user.customerNo +
								           "). Details: " + e.getMessage() + "\n\n";
								if (builder != null)
									builder.append(s);
								else
									Log.e(TAG, s);
							}
					}

			if (masterData.groups != null)
				for (GroupDTO group : masterData.groups)
					{
						try
							{
								GroupUtils.insert(group);
							} catch (SQLException e)
							{
								String s = "Error inserting Group (id=" + group.groupId + ", customer no.=" + group.customerNo +
								           "). Details: " + e.getMessage() + "\n\n";
								if (builder != null)
									builder.append(s);
								else
									Log.e(TAG, s);
							}
					}

			if (masterData.vehicles != null)
				for (VehicleDTO vehicle : masterData.vehicles)
					{
						try
							{
								VehicleUtils.insert(vehicle, context);
							} catch (SQLException e)
							{
								String s = "Error inserting Vehicle (id=" + vehicle.vehicleId + ", customer no.=" +
								           vehicle.customerNo + "). Details: " + e.getMessage() + "\n\n";
								if (builder != null)
									builder.append(s);
								else
									Log.e(TAG, s);
							}
					}

			if (masterData.trailers != null)
				for (TrailerDTO trailer : masterData.trailers)
					{
						try
							{
								TrailerUtils.insert(trailer);
							} catch (SQLException e)
							{
								String s = "Error inserting Trailer (id=" + trailer.trailerId + ", customer no.=" +
								           trailer.customerNo + "). Details: " + e.getMessage() + "" + "\n\n";
								if (builder != null)
									builder.append(s);
								else
									Log.e(TAG, s);
							}
					}

			// Picklists that are null or have no pickitems are skipped; insertBind has no try
			// around it, so any exception it throws ends the method and rolls back everything.
			if (masterData.picklists != null)
				for (PicklistDTO picklist : masterData.picklists)
					if(
							picklist != null
							&& picklist.pickitems != null
					) {
						PicklistDAO.insertBind(picklist, context);
					}

			if (masterData.picklistslink != null)
			{
				// Counts top-level link items across all links, so each top-level item gets its
				// own group number and its sub-items share it. With the two fixed links built by
				// TESTPicklistLinkDAO: 3695143 of link 3000 gets group 1, 3695144 gets group 2
				// with both its sub-items, and 3695143 of link 3001 gets group 3.
				int grp = 0;

				for (PicklistLinkDTO picklistlink : masterData.picklistslink)
					if(
							picklistlink != null
							&& picklistlink.picklistlinkitems != null
					) {
						for (PicklistLinkitemDTO picklinkitem : picklistlink.picklistlinkitems) {

							grp++;

							try {
								// The top-level item is stored at level 0 under its link id and
								// group number.
								PicklistLinkDAO.insert(picklinkitem, picklistlink.picklistlinkId, 0, grp);
							} catch (SQLException e) {
								String s = "Error inserting picklistlink" +
										" (from_picklist_id=" + picklinkitem.picklistlinkItem_Id + ")" +
										" (id=" + picklinkitem.picklistlinkItem_Item + ")" +
										" (item=" +
										"). Details: " + e.getMessage() + "\n\n";
								if (builder != null)
									builder.append(s);
								else
									Log.e(TAG, s);
							}

							// Sub-items are stored at level 1 with the same group number as their
							// parent, which is what ties them to it; a failing top-level insert
							// does not stop its sub-items from being tried.
							if(picklinkitem.picklistlinkItem_Items != null) {
								for (PicklistLinkitems_Items_itemDTO picklinkitemlevel1 : picklinkitem.picklistlinkItem_Items) {

									try {
										PicklistLinkDAO.insert(picklinkitemlevel1, picklistlink.picklistlinkId, 1, grp);
									} catch (SQLException e) {
										// The message for a failing sub-item carries the parent
										// item's ids, not the sub-item's own.
										String s = "Error inserting picklistlink" +
												" (from_picklist_id=" + picklinkitem.picklistlinkItem_Id + ")" +
												" (id=" + picklinkitem.picklistlinkItem_Item + ")" +
												" (item=" +
												"). Details: " + e.getMessage() + "\n\n";
										if (builder != null)
											builder.append(s);
										else
											Log.e(TAG, s);
									}
								}
							}
						}
					}
			}

			// Octivities add their translation keys to usedTranslationKeys here; octivity levels
			// follow them and need no key list.
			UpdateOctivityMasterData.update(builder, masterData, usedTranslationKeys, context);
			UpdateOctivityLevelMasterData.update(builder, masterData);
			if (masterData.salaryRegistrationSection != null)
				{
					if (masterData.salaryRegistrationSection.salaryRegistrationTypes != null)
						{
							for (SalaryRegistrationTypeDTO salaryRegistrationType : masterData.salaryRegistrationSection.salaryRegistrationTypes)
								{
									try
										{
											// Rows are matched by systemId, and the stored rowId
											// is copied so that the insert-or-update call changes
											// that row rather than adding one.
											SalaryRegistrationTypeDTO saved = SalaryRegistrationsDAO.getSalaryRegistrationBySystemId(
													salaryRegistrationType.systemId);
											if (saved != null)
												{
													salaryRegistrationType.rowId = saved.rowId;
												}
											SalaryRegistrationsDAO.insertOrUpdateSalaryRegistrationType(salaryRegistrationType);
											// Each stored type name is recorded as a translation
											// key in use, so the translation step at the end sees
											// it.
											addUsedTranslation(salaryRegistrationType.name, usedTranslationKeys);

										} catch (SQLException e)
										{
											String s = "Error inserting SalaryRegistrationType (systemId=" +
											           salaryRegistrationType.systemId + ", name=" + salaryRegistrationType.name +
											           "). Details: " + e.getMessage() + "\n\n";
											if (builder != null)
												builder.append(s);
											else
												Log.e(TAG, s);
										}
								}
						}
					if (masterData.salaryRegistrationSection.allowanceTypes != null)
						{
							for (AllowanceTypeDTO allowanceType : masterData.salaryRegistrationSection.allowanceTypes)
								{
									try
										{
											AllowanceTypeDTO saved = SalaryRegistrationsDAO.getAllowanceTypeBySystemId(allowanceType.systemId);
											if (saved != null)
												{
													allowanceType.rowId = saved.rowId;
												}

											// With additional numbers enabled and, say, min 5 and
											// max 3, the type is marked not required and reported,
											// but it is still stored below with those values; when
											// min or max is null the check does not apply.
											if (allowanceType.additionalNumberEnable && allowanceType.additionalNumberMin != null &&
											    allowanceType.additionalNumberMax != null &&
											    allowanceType.additionalNumberMin > allowanceType.additionalNumberMax)
												{
													// min > max
													allowanceType.required = false;

													String s = "Error in AllowanceType (systemId=" + allowanceType.systemId +
													           ", name=" + allowanceType.name + ", type=" +
													           allowanceType.salaryRegistrationTypeSystemId + "). Details: additionalNumber min(" +
													           allowanceType.additionalNumberMin + ") > max(" + allowanceType.additionalNumberMax +
													           ")" + "\n\n";
													if (builder != null)
														builder.append(s);
													else
														Log.e(TAG, s);
												}

											// Runs for every allowance type, including one that
											// failed the min/max check above.
											SalaryRegistrationsDAO.insertOrUpdateAllowanceType(allowanceType);
											addUsedTranslation(allowanceType.name, usedTranslationKeys);

										} catch (SQLException e)
										{
											String s = "Error inserting AllowanceType (systemId=" + allowanceType.systemId +
											           ", name=" + allowanceType.name + ", type=" +
											           allowanceType.salaryRegistrationTypeSystemId + "). Details: " + e.getMessage() +
											           "" + "\n\n";
											if (builder != null)
												builder.append(s);
											else
												Log.e(TAG, s);
										}
								}
						}
				}

			// Runs after all salary and allowance types are stored and inside the same
			// transaction, so it sees the new rows.
			SalaryRegistrationValidationUtils.allValidations();

			// Must stay last: usedTranslationKeys is complete only once the octivity, salary and
			// allowance steps have run.
			UpdateTranslationMasterData.update(builder, getMasterDataDTO.parameters, masterData, usedTranslationKeys);

			// all ok
			FlinkApplication.getDB().setTransactionSuccessful();
		} finally
		{
			// endTransaction commits only when setTransactionSuccessful was reached; an early
			// return or an escaping exception ends here with a rollback.
			FlinkApplication.getDB().endTransaction();
		}

		// Runs only when the try block finished normally, after the commit, so the in-memory
		// elements are reloaded from the new data.
		GlobalElements.getInstance().clearAllElements();

		// The whole error report is logged once more as a single entry when anything was
		// collected.
		if (builder != null && builder.length() > 0)
			Log.e(TAG, builder.toString());

		return builder;
	}

	/**
	 * Stores one trip data response and returns a map from order row id to change kind (0 added, 1
	 * updated, 2 deleted) for the notification methods.
	 */
	public synchronized static Map<Long, Integer> updateData(Context context, StringBuilder builder, DataResponseDTO dataResponseDTO) throws Exception
		{

			// With this flag true, the response is handled trip by trip in updateData2.
			boolean onetripatime = true;

			if(onetripatime)
				{
					// one trip at a time
					return updateData2(context, builder, dataResponseDTO);
				}
			else {

				Map<Long, Integer> updatedOrders = new HashMap<>();

				TripDataUpdateStatementsHolder updateStatementsHolder = CreateTripDataUpdateStatementsHolder(FlinkApplication.getDB());
				try
					{
						Utils.FLinkBeginTransaction();
						try
							{
								if (dataResponseDTO.trips != null)
									for (TripDTO trip : dataResponseDTO.trips)
										{
											if (trip != null)
												{
													try
														{
															TripDAO.insertOrUpdateTrip(context, trip, updateStatementsHolder, new int[1]);

														} catch (Exception e)
														{
															String s = "Error inserting Trip (id=" + trip.tripId + ", customer no.=" +
															           trip.customerNo + "). Details: " + e.getMessage() + "\n\n";
															if (builder != null)
																builder.append(s);
															else
																Log.e(TAG, s);
														}
												}
										}

								if (dataResponseDTO.stops != null)
									for (StopDTO stop : dataResponseDTO.stops)
										{
											if (stop != null)
												{
													try
														{
															StopDAO.insertOrUpdateStop(context, stop, updateStatementsHolder, null);
														} catch (Exception e)
														{
															String s =
																	"Error inserting Stop (id=" + stop.stopId + ", customer no.=" +
																			stop.customerNo + "). Details:" + e.getMessage() + "\n\n";
															if (builder != null)
																builder.append(s);
															else
																Log.e(TAG, s);
														}
												}
										}
								if (dataResponseDTO.orders != null)
									{
										List<String> designOrder = DesignDAO.getDesigns("order");
										List<String> designOrderlinelist = DesignDAO.getDesigns("order_line_list");
										List<String> designOrderline = DesignDAO.getDesigns("order_line");

										for (OrderDTO order : dataResponseDTO.orders)
											{
												try
													{
														final Long existingOrdersRowId = OrderDAO.getRowId(order.customerNo,
																order.orderId, updateStatementsHolder.tripDAOStatements.getRowIdStmt);
														final boolean exists = existingOrdersRowId != null;

														// Do not update an order whose status no longer allows changes
														boolean canUpdate = !exists || (exists && OrderDAO.canChangeOrder(existingOrdersRowId, context));

														if (canUpdate)
															{
																long ordersRowId = OrderDAO.insertOrUpdateOrder(order, true,
																		updateStatementsHolder, new int[]{0}, null);
																addOrderForNotification(updatedOrders, ordersRowId,
																		exists ? 1 : 0);

																// check design
																checkDesignByList(builder, designOrder, "order", order.orderType);
																checkDesignByList(builder, designOrderlinelist, "order_line_list",
																		order.orderType);
																if (order.orderLines != null)
																	for (OrderLineDTO orderLine : order.orderLines)
																		checkDesignByList(builder, designOrderline, "order_line",
																				orderLine.orderLineType);

																if (order.deleted)
																	{
																		OrderDAO.setDeletedStatus(ordersRowId,
																				updateStatementsHolder.orderDAOStatements);
																	} else
																	{
																		OrderDAO.setNotStartedStatus(ordersRowId,
																				updateStatementsHolder.orderDAOStatements);
																	}
															}
													} catch (Exception e)
													{
														String s =
																"Error inserting Order (id=" + order.orderId + ", customer no.=" +
																		order.customerNo + "). Details: " + e.getMessage() + "\n\n";
														if (builder != null)
															builder.append(s);
														else
															Log.e(TAG, s);
													}
											}
									}

								if (dataResponseDTO.orderList != null)
									for (OrderListDTO orderStopLink : dataResponseDTO.orderList)
										{
											if (orderStopLink != null)
												{
													try
														{
															OrderDAO.OrderListInsertUpdateResult insertUpdateResult = OrderDAO.insertOrUpdateOrderList(
																	orderStopLink, updateStatementsHolder, context);
															switch (insertUpdateResult.action)
																{
																	case INSERT:
																		addOrderForNotification(updatedOrders,
																				insertUpdateResult.ordersRowId,
																				(orderStopLink.receivedStatus != null &&
																						orderStopLink.receivedStatus.equals(
																								"deleted"))
																						? 2
																						: 1);
																		break;

																	case UPDATE:
																		addOrderForNotification(updatedOrders,
																				insertUpdateResult.ordersRowId,
																				(orderStopLink.receivedStatus != null &&
																						orderStopLink.receivedStatus.equals(
																								"deleted"))
																						? 2
																						: 1);
																		break;
																}
														} catch (Exception e)
														{
															String s = "Error inserting/updating OrderList (" + "stopId = " +
															           orderStopLink.stopId + ", stop customer no. = " +
															           orderStopLink.stopCustomerNo + ", orderId = " +
															           orderStopLink.orderId + ", order customer no. = " +
															           orderStopLink.orderCustomerNo + "). Details: " + e.getMessage() +
															           "\n\n";
															if (builder != null)
																builder.append(s);
															else
																Log.e(TAG, s);
														}
												}
										}

								// check all read flags
								ReadFlagUtils.checkAllReadFlags(updateStatementsHolder);

								// refresh all order/trip status flags
								StatusFlagUtils.checkAllStatusFlag(updateStatementsHolder);

								// all ok
								FlinkApplication.getDB().setTransactionSuccessful();
							} finally
							{
								FlinkApplication.getDB().endTransaction();
							}
					} finally
					{
						updateStatementsHolder.close();
					}

				if (builder != null && builder.length() > 0)
					Log.e(TAG, builder.toString());

				return updatedOrders;
			}
		}

	/**
	 * Keeps the highest change kind seen for an order: 0 then 1 leaves 1, and 2 then 1 keeps 2. An
	 * order that is first inserted and then gets an order list row therefore counts as updated,
	 * and a deletion is never downgraded by a later update.
	 */
	private static void addOrderForNotification(Map<Long, Integer> updatedOrders, long ordersRowId, int notificationSetting)
		{
			if (!updatedOrders.containsKey(ordersRowId))
				updatedOrders.put(ordersRowId, notificationSetting);
			else
				{
					int existingNotificationSetting = updatedOrders.get(ordersRowId);
					if (notificationSetting > existingNotificationSetting)
						updatedOrders.put(ordersRowId, notificationSetting);
				}
		}

	/**
	 * Downloads the XML for each listed design, stores it over the row with the same designId, and
	 * then calls deleteDesignsRowIdNotIn with the row ids stored in this run. builder must not be
	 * null when a download can fail, because the catch below appends to it directly.
	 */
	public static void updateDesigns(StringBuilder builder, GetMasterDataDTO getMasterDataDTO, Context context) throws BaseFlinkException
		{
			List<String> rowIds = new ArrayList<String>();

			if (getMasterDataDTO != null && getMasterDataDTO.designs != null)
				for (DesignDTO design : getMasterDataDTO.designs)
					{
						try
							{
								// One server request per design; the XML is set on the DTO before
								// it is written.
								design.designXml = LinkItAllServer.getDesign(design.designId, context);
								DesignDTO saved = DesignDAO.getDesignByDesignId(design.designId);
								if (saved != null)
									{
										// Reusing the stored rowId keeps the same designId on one
										// row, and that rowId is what goes into rowIds below.
										design.rowId = saved.rowId;
									}

								DesignDAO.insertOrUpdateDesign(design);
								rowIds.add(String.valueOf(design.rowId));

							} catch (BaseFlinkException e)
							{
								// A BaseFlinkException aborts the loop, so deleteDesignsRowIdNotIn
								// and the design checks below do not run for this update.
								throw e;
							} catch (Exception e)
							{
								// Other failures are only noted; that design's rowId is not added
								// to rowIds, which is the list passed to deleteDesignsRowIdNotIn.
								builder.append(e.getMessage()).append("\n\n");
							}
					}
			// rowIds holds only designs stored in this run; with no designs in the response the
			// list is empty.
			DesignDAO.deleteDesignsRowIdNotIn(rowIds);

			// check designs
			checkDesign(builder, "trip_list");
			// Base designs are checked with an empty subType; a missing one is reported in builder
			// but does not stop the update.
			checkDesign(builder, "stop_list");
			checkDesign(builder, "salary_registration_list");
			checkDesign(builder, "allowance_list");
		}

	/**
	 * Looks up a design of the given type with an empty subType through DesignDAO and reports it
	 * when absent.
	 */
	private static void checkDesign(StringBuilder builder, String designType)
		{
			if (!DesignDAO.existDesign(designType, ""))
				{
					String s = "Design not found. designType=" + designType + "\n\n";
					if (builder != null)
						builder.append(s);
					else
						Log.e(TAG, s);
				}
		}

	/**
	 * Same check as the one-argument form, but for a specific subType.
	 */
	private static void checkDesign(StringBuilder builder, String designType, String subType)
		{
			if (!DesignDAO.existDesign(designType, subType))
				{
					String s = "Design not found. designType=" + designType + " subType=" + subType + "\n\n";
					if (builder != null)
						builder.append(s);
					else
						Log.e(TAG, s);
				}
		}

	/**
	 * Finds a design only when the map has the type as a key and its value equals subType; for
	 * example map {order=A} with subType B is reported as not found.
	 */
	private static void checkDesignByMap(StringBuilder builder, Map<String, String> map, String designType, String subType)
		{
			boolean designfound = true;
			if (!map.containsKey(designType))
				designfound = false;
			else
				{
					String value = map.get(designType);
					if (!subType.equals(value))
						designfound = false;
				}

			if (!designfound)
				{
					String s = "Design not found. designType=" + designType + " subType=" + subType + "\n\n";
					if (builder != null)
						builder.append(s);
					else
						Log.e(TAG, s);
				}
		}

	/**
	 * Checks only whether subType is in the list; designType is used just in the message, so the
	 * list must already be the one for that type, as loaded in updateData2.
	 */
	private static void checkDesignByList(StringBuilder builder, List<String> list, String designType, String subType)
		{
			boolean designfound = true;
			if (!list.contains(subType))
				designfound = false;

			if (!designfound)
				{
					String s = "Design not found. designType=" + designType + " subType=" + subType + "\n\n";
					if (builder != null)
						builder.append(s);
					else
						Log.e(TAG, s);
				}
		}

	// translation support
	protected static void addUsedTranslation(String translationKey, List<String> usedTranslationKeys)
		{
			// A null list turns the call into a no-op; the contains check keeps each key once, so
			// a name used by several types adds one entry.
			if (usedTranslationKeys != null)
				if (!usedTranslationKeys.contains(translationKey))
					{
						usedTranslationKeys.add(translationKey);
					}
		}

	/**
	 * Counts the entries of each change kind and shows one notification when at least one was
	 * counted. For example, {10→0, 11→2} gives one added and one deleted and shows the
	 * notification; a value outside 0 to 2 is not counted.
	 */
	public static void notifyUpdatedOrders(Map<Long, Integer> updatedOrders, Context context, int TypeID)
		{
			UpdateDataResult updateDataResult = new UpdateDataResult();

			for (Map.Entry<Long, Integer> updatedOrder : updatedOrders.entrySet())
				{
					switch (updatedOrder.getValue().intValue())
						{
							case 0:
								updateDataResult.countAdded++;
								break;
							case 1:
								updateDataResult.countUpdated++;
								break;
							case 2:
								updateDataResult.countDeleted++;
								break;
						}
				}

			if (updateDataResult.countAdded + updateDataResult.countUpdated + updateDataResult.countDeleted > 0)
				{
					// The text is the translated trip-list-updated message; TypeID becomes the
					// notification id.
					showUpdateOrderNotification(TripDataTranslations.trip_list_updated().toString(), context, TypeID);
				}
		}

	/**
	 * Like notifyUpdatedOrders, but only decides: true when an added, updated or deleted order
	 * still has an order list row that is not closed or rejected. The caller shows the
	 * notification; TypeID is the notification type it shows it under.
	 */
	public static boolean doNotifyUpdatedOrders(Map<Long, Integer> updatedOrders, Context context, int TypeID)
		{
			// Returns at the first order row id that has an open order list, so an empty map gives
			// false.
			for (Long ordersRowId : updatedOrders.keySet())
				if (OrderDAO.hasOpenOrderList(ordersRowId))
					return true;
			return false;
		}

	/**
	 * True when an order of the given kind (0 added, 1 updated) is in the map and the parameters
	 * ask for a note on that kind (note_on_added_orders, note_on_updated_orders).
	 */
	public static boolean doCountUpdatedOrders(Map<Long, Integer> updatedOrders, Context context, int kind)
		{
			// kind 0 checks the added-orders flag and any other kind checks the updated-orders
			// flag; with kind 2, for example, the updated flag decides and then the map is
			// searched for the value 2. A missing parameter set gives false.
			ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(context);
			if (parameterDTO == null || !(kind == 0 ? parameterDTO.notificationDialog_onAddedOrders : parameterDTO.notificationDialog_onUpdatedOrders))
				return false;
			return updatedOrders.containsValue(kind);
		}

	/**
	 * Marks every stored trip as deleted (trip status 3), as when the driver selects no trip in the
	 * worklist.
	 */
	public static void setAllTripsAsDeleted()
		{
			TripDAO.setStatusAll(3);
			// Clears GlobalElements' trip entries after the status write.
			GlobalElements.getInstance().clearAllTrips();
		}

	/**
	 * This uses the deprecated Notification.Builder(Context) constructor, so the warning is
	 * suppressed.
	 */
	@SuppressWarnings("deprecation")
	private static void showUpdateOrderNotification(String text, Context context, int typeId)
		{
			// Tapping the notification opens MainActivity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);

			Notification notification = new Notification.Builder(context)
					.setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
					.setTicker(text)
					.setWhen(java.lang.System.currentTimeMillis())
					.setContentTitle("")
					.setContentText(text)
					.setContentIntent(contentIntent)
					.build();

			// Assignment, not a bitwise or, so any flags that build() set are replaced by
			// auto-cancel alone.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// set sound and vibration
			ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(context);
			// notifyTripSound "1", "2" or "3" picks the default notification, ringtone or alarm
			// sound; any other value leaves the notification silent.
			if (parameterDTO != null && parameterDTO.notifyTripSound != null && parameterDTO.notifyTripSound.length() > 0)
				{
					if (parameterDTO.notifyTripSound.compareToIgnoreCase("1") == 0)
						notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					if (parameterDTO.notifyTripSound.compareToIgnoreCase("2") == 0)
						notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					if (parameterDTO.notifyTripSound.compareToIgnoreCase("3") == 0)
						notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				}
			if (parameterDTO != null && parameterDTO.notifyVibrateTripTimeout > 0)
				{
					// An Android vibration pattern of waiting 0 ms and then vibrating for
					// notifyVibrateTripTimeout ms; a value of 0 or less means no vibration.
					long[] vibrate = new long[] { 0, parameterDTO.notifyVibrateTripTimeout };
					notification.vibrate = vibrate;
				}

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting with the same typeId replaces an earlier notification of that type instead
			// of adding another.
			notificationManager.notify(typeId, notification);
		}

	/**
	 * Counts per change kind, filled by notifyUpdatedOrders from the map values 0, 1 and 2.
	 */
	public static class UpdateDataResult
		{
			public int countAdded;
			public int countUpdated;
			public int countDeleted;
		}

	/**
	 * Writes every order in the response whose orderId matches, records it in updatedOrders, and
	 * lowers the stored earliest order date. Relies on the static design lists that updateData2
	 * loads and on the caller's open transaction and statement holder. It runs once for each order
	 * list row that names the order, so an order linked to three stops is written three times.
	 */
	public synchronized static void Update_Order_ (Context context, Map<Long, Integer> updatedOrders, DataResponseDTO dataResponseDTO, String orderId, StringBuilder builder, TripDataUpdateStatementsHolder updateStatementsHolder)
		{

			if (dataResponseDTO.orders != null)
				{
					// Starts from the stored earliest date, or 9999999999 when none is stored; any
					// parsed orderDatetime below it lowers newEarlyDay.
					long savedEarlyDay = PreferenceManager.getDefaultSharedPreferences(context).getLong(FIRST_ORDER_DATETIME_INS, 9999999999L);
					long newEarlyDay = savedEarlyDay;

					// Every order with this orderId is processed, so duplicates in the response
					// are each written; an order with a null orderId throws here, outside the try,
					// and ends the whole call.
					for (OrderDTO order : dataResponseDTO.orders)
						if (order != null && order.orderId.equals(orderId))
							{

								try
									{

										// The existing row is looked up by customer number and
										// orderId; a row whose status does not allow changes is
										// skipped entirely, with no notification entry.
										final Long existingOrdersRowId = OrderDAO.getRowId(order.customerNo, order.orderId, updateStatementsHolder.orderDAOStatements.getRowIdStmt);
										final boolean exists = existingOrdersRowId != null;

										// Do not update an order whose status no longer allows changes
										boolean canUpdate = !exists || (exists && OrderDAO.canChangeOrder(existingOrdersRowId, context));

										if (canUpdate)
											{

												long ordersRowId = OrderDAO.insertOrUpdateOrder(order, true, updateStatementsHolder, new int[]{0}, null);

												// Parsed after the row is written: a non-numeric
												// orderDatetime goes to the catch with the order
												// already stored, and its notification entry, design
												// checks and status step are skipped.
												long currOrderDatetime = Long.parseLong(order.orderDatetime);
												if (currOrderDatetime < newEarlyDay) newEarlyDay = currOrderDatetime;

												// 0 for a new row, 1 for an existing one;
												// addOrderForNotification keeps the higher kind if
												// the order was seen before.
												addOrderForNotification(updatedOrders, ordersRowId, exists ? 1 : 0);

								// check design
								checkDesignByList(builder, designOrder, "order", order.orderType);
								// Missing designs for the order type and each order line type are
								// reported but do not stop the order from being stored.
								checkDesignByList(builder, designOrderlinelist, "order_line_list", order.orderType);

								if (order.orderLines != null)
									{
										for (OrderLineDTO orderLine : order.orderLines)
												{
													checkDesignByList(builder, designOrderline, "order_line", orderLine.orderLineType);
												}
											}

												// The status is set from the deleted flag each time
												// the order is written, so a later response can
												// switch it back to not started.
												if (order.deleted)
													{
														OrderDAO.setDeletedStatus(ordersRowId, updateStatementsHolder.orderDAOStatements);
														} else
														{
														OrderDAO.setNotStartedStatus(ordersRowId, updateStatementsHolder.orderDAOStatements);
												}
											}
									} catch (Exception e)
									{
										String s = "Error inserting Order (id=" + order.orderId + ", customer no.=" + order.customerNo
										           + "). Details: " + e.getMessage() + "\n\n";
										if (builder != null)
											builder.append(s);
										else
											Log.e(TAG, s);
									}
							}

					// Written only when an order in this call is earlier than the stored value,
					// for example stored 1700 and orders at 1600 and 1500 store 1500.
					if (newEarlyDay < savedEarlyDay)
						{
							PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(FIRST_ORDER_DATETIME_INS, newEarlyDay).commit();
						}
				}
		}


	/**
	 * Stores every order list row that belongs to the given stop, writing its order first so that
	 * the order row exists when the link is stored.
	 */
	public synchronized static void Update_OrderList_ (Context context, Map<Long, Integer> updatedOrders, DataResponseDTO dataResponseDTO, String stopId, StringBuilder builder, TripDataUpdateStatementsHolder updateStatementsHolder)
		{
			if (dataResponseDTO.orderList != null)
				for (OrderListDTO orderStopLink : dataResponseDTO.orderList)
					{
						// A row with a null stopId throws here, outside the try, and the exception
						// passes up to Update_Stops_'s catch, which reports it as a stop error.
						if (orderStopLink != null && orderStopLink.stopId.equals(stopId))
							{
								try
									{
										// Update_Order_ catches its own errors, so a failed order
										// still lets the order list row be attempted.
										Update_Order_(context,  updatedOrders, dataResponseDTO, orderStopLink.orderId, builder, updateStatementsHolder);

										OrderDAO.OrderListInsertUpdateResult insertUpdateResult = OrderDAO.insertOrUpdateOrderList(orderStopLink, updateStatementsHolder, context);
										// INSERT and UPDATE both record kind 2 when the received
										// status is "deleted" and 1 otherwise; any other action
										// adds nothing. For a new order that Update_Order_
										// recorded as 0, an insert here with the same ordersRowId
										// raises it to 1.
										switch (insertUpdateResult.action)
											{
											case INSERT:
												addOrderForNotification(updatedOrders, insertUpdateResult.ordersRowId,
														(orderStopLink.receivedStatus != null && orderStopLink.receivedStatus.equals("deleted") )
																? 2 : 1);
												break;
											case UPDATE:
												addOrderForNotification(updatedOrders, insertUpdateResult.ordersRowId,
														(orderStopLink.receivedStatus != null && orderStopLink.receivedStatus.equals("deleted") )
																? 2 : 1);
												break;
											}

									} catch (Exception e)
									{
										String s = "Error inserting/updating OrderList ("
												+ "stopId = " + orderStopLink.stopId + ", stop customer no. = " + orderStopLink.stopCustomerNo
												+ ", orderId = " + orderStopLink.orderId + ", order customer no. = " + orderStopLink.orderCustomerNo
												+ "). Details: " + e.getMessage() + "\n\n";
										if (builder != null)
											builder.append(s);
										else
											Log.e(TAG, s);
									}
							}
					}
		}


	/**
	 * Stores every stop of the given trip and then its order list rows and orders, all in the
	 * transaction that updateData2 opened for that trip.
	 */
	public synchronized static void Update_Stops_(Context context, Map<Long, Integer> updatedOrders, DataResponseDTO dataResponseDTO, String tripId, StringBuilder builder, TripDataUpdateStatementsHolder updateStatementsHolder)
		{
			if (dataResponseDTO.stops != null)
				for (StopDTO stop : dataResponseDTO.stops)
					if (stop != null && stop.tripId.equals(tripId))
						{
							try
								{

									// If the stop insert throws, the catch below reports it and
									// that stop's order lists are not processed.
									StopDAO.insertOrUpdateStop(context, stop, updateStatementsHolder, null);

									Update_OrderList_(context, updatedOrders, dataResponseDTO, stop.stopId, builder, updateStatementsHolder);
								} catch (Exception e)
								{
									String s = "Error inserting Stop (id=" + stop.stopId + ", customer no.=" + stop.customerNo
									           + "). Details:" + e.getMessage() + "\n\n";
									if (builder != null)
										builder.append(s);
									else
										Log.e(TAG, s);
								}
						}
		}


	// Processes the trips one at a time: each trip is saved together with its stops,
	// order lists and orders in its own transaction.
	// The earliest planned trip date of new or changed trips is remembered in the preferences.
	public synchronized static Map<Long, Integer> updateData2(Context context, StringBuilder builder, DataResponseDTO dataResponseDTO) throws Exception
	{

		// The map collects the change kind of each order touched through the Update_ methods for
		// all trips.
		Map<Long, Integer> updatedOrders = new HashMap<>();	// orders

		// Loaded once for the whole response into the static fields, so Update_Order_ checks order
		// designs against the designs stored at this point.
		designOrder = DesignDAO.getDesigns("order");
		designOrderlinelist = DesignDAO.getDesigns("order_line_list");
		designOrderline = DesignDAO.getDesigns("order_line");

		// The prepared statements are shared by every trip and closed in the finally block once
		// all trips are done.
		TripDataUpdateStatementsHolder updateStatementsHolder = CreateTripDataUpdateStatementsHolder(FlinkApplication.getDB());

		try
		{

			// Cleared before any trip is written.
			GlobalElements.getInstance().clearAllElements();


			if (dataResponseDTO.trips != null)
				{
					long time01 = System.currentTimeMillis();
					// Starts from the stored earliest trip date, or 9999999999 when none is
					// stored.
					long savedEarlyDay = PreferenceManager.getDefaultSharedPreferences(context).getLong(FIRST_TRIP_DATETIME_INS, 9999999999L);
					long newEarlyDay = savedEarlyDay;

					String tripAddInfo_DateTime_Field = "PlannedDateTime";

					for (TripDTO trip : dataResponseDTO.trips)
						{

							// Each trip gets its own transaction, so an error in one trip does not
							// roll back the trips already stored.
							Utils.FLinkBeginTransaction();
							try
								{

									if (trip != null)
										{
											try
												{

													// Only trips with a PlannedDateTime entry take part
													// in the earliest-date check; a non-numeric
													// PlannedDateTime or tripUpdated throws before
													// insertOrUpdateTrip, so the whole trip is skipped
													// and reported.
													if (trip.additionalInfo != null)
														if (trip.additionalInfo.containsKey(tripAddInfo_DateTime_Field))
															{
																String dateTimeValue = trip.additionalInfo.get(tripAddInfo_DateTime_Field);
																long currTripDatetime = Long.parseLong(dateTimeValue);
																String trip_dateTimeUpdated = trip.tripUpdated;
																long currTripDatetimeUpdated = Long.parseLong(trip_dateTimeUpdated);

																// last update time stored for this trip
																Long lastUpdatedTripDateTime = TripDAO.getLastUpdate(trip.customerNo, trip.tripId,
																		updateStatementsHolder.tripDAOStatements.getLastUpdateStmt);

																// only new or changed trips count for the earliest date
																if(
																		lastUpdatedTripDateTime == null
																				|| lastUpdatedTripDateTime < currTripDatetimeUpdated
																)
																	{
																		// A trip counts only when no last update is stored
																		// or the stored one is older than tripUpdated. This
																		// lookup runs before insertOrUpdateTrip, so it
																		// compares against the values from before this
																		// response.
																		if (currTripDatetime < newEarlyDay)
																		newEarlyDay = currTripDatetime;
																	}
															}


													// The trip row is written before its stops, and its
													// row id limits the read-flag and status-flag checks
													// below to this trip.
													long tripRowId = TripDAO.insertOrUpdateTrip(context, trip, updateStatementsHolder, new int[1]);

													// Stops, order lists and orders are matched to the
													// trip by tripId from the flat lists in the
													// response.
													Update_Stops_(context, updatedOrders, dataResponseDTO, trip.tripId, builder, updateStatementsHolder);

													// check all read flags
													ReadFlagUtils.checkAllReadFlags(tripRowId, updateStatementsHolder);

													// refresh all order/trip status flags
													StatusFlagUtils.checkAllStatusFlag(tripRowId, updateStatementsHolder);

												} catch (Exception e)
												{
													String s = "Error inserting Trip (id=" + trip.tripId + ", customer no.=" +
													           trip.customerNo + "). Details: " + e.getMessage() + "\n\n";
													if (builder != null)
														builder.append(s);
													else
														Log.e(TAG, s);
												}
										}


									// Reached even after the catch above, so a trip that failed
									// part way is committed with whatever rows were written before
									// the failure; a null trip commits an empty transaction.
									FlinkApplication.getDB().setTransactionSuccessful();
								} finally
								{
									FlinkApplication.getDB().endTransaction();
								}
						}

					// Written only when a new or changed trip has an earlier planned date than the
					// stored one.
					if (newEarlyDay < savedEarlyDay)
						{
							PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(FIRST_TRIP_DATETIME_INS, newEarlyDay).commit();
						}
				}

		} finally
		{
			// Closing here covers both normal completion and an exception from any trip loop step.
			updateStatementsHolder.close();
		}

		// The collected errors for all trips are logged together once.
		if (builder != null && builder.length() > 0)
			Log.e(TAG, builder.toString());

		return updatedOrders;

	}



	/**
	 * Builds the holder with prepared insert and update statements from TripDAO, StopDAO and
	 * OrderDAO for one database; the caller owns the holder and must close it.
	 */
	public static TripDataUpdateStatementsHolder CreateTripDataUpdateStatementsHolder(SQLiteDatabase db)
			{
				TripDataUpdateStatementsHolder result = new TripDataUpdateStatementsHolder(db);

				result.tripDAOStatements = TripDAO.CreateInsertUpdateStatementsHolder(db);
				result.stopDAOStatements = StopDAO.CreateInsertUpdateStatementsHolder(db);
				result.orderDAOStatements = OrderDAO.CreateInsertUpdateStatementsHolder(db);
				return result;
			}

	/**
	 * Bundles the per-DAO statement holders so that one object can be passed through the trip,
	 * stop and order steps and closed at the end.
	 */
	public static class TripDataUpdateStatementsHolder implements Closeable
	{
		SQLiteDatabase db;
		public TripDAO.InsertUpdateStatementsHolder tripDAOStatements;
		public StopDAO.InsertUpdateStatementsHolder stopDAOStatements;
		public OrderDAO.InsertUpdateStatementsHolder orderDAOStatements;

		private TripDataUpdateStatementsHolder(SQLiteDatabase database)
		{
			db = database;
		}

		@Override
		public void close()
			{
				// Closes in trip, stop, order order; if one close throws, the holders after it are
				// not closed.
				tripDAOStatements.close();
				stopDAOStatements.close();
				orderDAOStatements.close();
			}
	}

}
