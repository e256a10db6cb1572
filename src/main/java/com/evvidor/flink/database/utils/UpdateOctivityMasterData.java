/*
 * Stores incoming activity master data locally and collects the translation keys its texts use.
 * Each activity is matched against a stored row by customer number, four type fields and activity
 * code, so an existing row id is reused. The method walks every additional-info tab, adding each
 * text to the translations list, filling defaults for missing order-line group/type values and an
 * invalid zero-control mode, and reporting each default either into customerData or to the log.
 * Barcode field and trip scan settings found in tabs are written to FLinkSettings as a side
 * effect. After each write the row id is kept, and the kept ids go to OctivitiesDAO.deleteNotIn
 * once all activities are processed.
 */
package com.evvidor.flink.database.utils;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.evvidor.flink.api.dto.masterdata.MasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DatetimeEntryMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TimeSpanEntryMasterDataDTO;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * addUsedTranslation, called throughout, is inherited from UpdateMasterDataUtils; this class adds
 * only the static update entry point.
 */
public class UpdateOctivityMasterData extends UpdateMasterDataUtils {

    /**
     * Log tag used only when no customerData buffer is supplied, so messages go to logcat instead
     * of the report.
     */
    private static final String TAG = "UpdateOctMasterData";

    /**
     * Mutates masterData in place: rowIds, default group/type strings and zero-control modes are
     * written into the DTOs before they are stored. customerData may be null, in which case every
     * problem message is logged instead of appended. When masterData.octivities is null nothing is
     * written or deleted; an empty list still reaches deleteNotIn, with an empty id list.
     */
    public static void update(StringBuilder customerData, MasterDataDTO masterData, List<String> translations, Context context) {
        if (masterData.octivities != null) {
            // Holds the string form of the rowId of every activity whose write did not throw
            // SQLException; activities that failed are left out of it.
            List<String> okIds = new ArrayList<>();
            for (OctivityMasterDataDTO dto : masterData.octivities) {
                try {
                    long customerNo = dto.customerNo;
                    String staticType = dto.staticType;
                    String tripType = dto.tripType;
                    String stopType = dto.stopType;
                    String orderType = dto.orderType;
                    String activityCode = dto.activityCode;
                    // The lookup key is six fields together; copying a found row's rowId into the
                    // incoming DTO ties the later insertOrUpdateOctivity call to that stored row
                    // rather than leaving the DTO with its incoming rowId.
                    OctivityMasterDataDTO old = OctivitiesDAO.getOctivityByTypesActivityCode(context, customerNo, staticType, tripType, stopType, orderType, activityCode);
                    if (old != null) {
                        dto.rowId = old.rowId;
                    }

                    if (dto.activityDescription != null) {
                        addUsedTranslation(dto.activityDescription, translations);
                    }

                    if (dto.additionalInfoList != null) {
                        for (OctivityAdditionalInfoDTO additionalInfoDTO : dto.additionalInfoList) {

                            // Unlike every other text here, tabLabel is passed without a null
                            // check, so whatever addUsedTranslation does with null applies to it.
                            addUsedTranslation(additionalInfoDTO.tabLabel, translations);

                            if (additionalInfoDTO.hint != null) {
                                if (additionalInfoDTO.hint.hintText != null) {
                                    addUsedTranslation(additionalInfoDTO.hint.hintText, translations);
                                }
                            }

                            if (additionalInfoDTO.textData != null) {
                                if (additionalInfoDTO.textData.header != null) {
                                    addUsedTranslation(additionalInfoDTO.textData.header, translations);
                                }
                                if (additionalInfoDTO.textData.hint != null) {
                                    addUsedTranslation(additionalInfoDTO.textData.hint, translations);
                                }
                            }

                            if (additionalInfoDTO.longNumber != null) {
                                if (additionalInfoDTO.longNumber.header != null) {
                                    addUsedTranslation(additionalInfoDTO.longNumber.header, translations);
                                }
                                if (additionalInfoDTO.longNumber.hint != null) {
                                    addUsedTranslation(additionalInfoDTO.longNumber.hint, translations);
                                }
                            }

                            if (additionalInfoDTO.doubleNumber != null) {
                                if (additionalInfoDTO.doubleNumber.header != null) {
                                    addUsedTranslation(additionalInfoDTO.doubleNumber.header, translations);
                                }
                                if (additionalInfoDTO.doubleNumber.hint != null) {
                                    addUsedTranslation(additionalInfoDTO.doubleNumber.hint, translations);
                                }
                            }

                            if (additionalInfoDTO.datetimes != null) {
                                if (additionalInfoDTO.datetimes.entries != null) {
                                    for (DatetimeEntryMasterDataDTO entry : additionalInfoDTO.datetimes.entries) {
                                        if (entry.header != null) {
                                            addUsedTranslation(entry.header, translations);
                                        }
                                        if (entry.validationMorethenPreviousTranslation != null) {
                                            addUsedTranslation(entry.validationMorethenPreviousTranslation, translations);
                                        }
                                    }
                                }
                            }

                            if (additionalInfoDTO.timespans != null) {
                                if (additionalInfoDTO.timespans.entries != null) {
                                    for (TimeSpanEntryMasterDataDTO entry : additionalInfoDTO.timespans.entries) {
                                        if (entry.header != null) {
                                            addUsedTranslation(entry.header, translations);
                                        }
                                    }
                                }
                            }

                            if (additionalInfoDTO.picklistSingle != null) {
                                if (additionalInfoDTO.picklistSingle.header != null) {
                                    addUsedTranslation(additionalInfoDTO.picklistSingle.header, translations);
                                }
                            }

                            if (additionalInfoDTO.picklistMulti != null) {
                                if (additionalInfoDTO.picklistMulti.header != null) {
                                    addUsedTranslation(additionalInfoDTO.picklistMulti.header, translations);
                                }
                            }

                            if (additionalInfoDTO.picklistOneNumber != null) {
                                if (additionalInfoDTO.picklistOneNumber.header != null) {
                                    addUsedTranslation(additionalInfoDTO.picklistOneNumber.header, translations);
                                }
                                if (additionalInfoDTO.picklistOneNumber.headerPicklist != null) {
                                    addUsedTranslation(additionalInfoDTO.picklistOneNumber.headerPicklist, translations);
                                }
                                if (additionalInfoDTO.picklistOneNumber.headerNumber1 != null) {
                                    addUsedTranslation(additionalInfoDTO.picklistOneNumber.headerNumber1, translations);
                                }
                            }

                            if (additionalInfoDTO.picklistTwoNumbers != null) {
                                if (additionalInfoDTO.picklistTwoNumbers.header != null) {
                                    addUsedTranslation(additionalInfoDTO.picklistTwoNumbers.header, translations);
                                }
                                if (additionalInfoDTO.picklistTwoNumbers.headerPicklist != null) {
                                    addUsedTranslation(additionalInfoDTO.picklistTwoNumbers.headerPicklist, translations);
                                }
                                if (additionalInfoDTO.picklistTwoNumbers.headerNumber1 != null) {
                                    addUsedTranslation(additionalInfoDTO.picklistTwoNumbers.headerNumber1, translations);
                                }
                                if (additionalInfoDTO.picklistTwoNumbers.headerNumber2 != null) {
                                    addUsedTranslation(additionalInfoDTO.picklistTwoNumbers.headerNumber2, translations);
                                }
                            }

                            if (additionalInfoDTO.orderLines != null) {
                                if (additionalInfoDTO.orderLines.header != null) {
                                    addUsedTranslation(additionalInfoDTO.orderLines.header, translations);
                                }
                                // The default is assigned before the translation step below, so
                                // the null check at the next step always passes and the default
                                // text itself is registered as a translation key.
                                if (additionalInfoDTO.orderLines.addedOrderLineGroup == null) {
                                    additionalInfoDTO.orderLines.addedOrderLineGroup = "order lines added";
                                    // Each message names the tab id and the activity's identifying
                                    // fields, and ends with two newlines so appended messages stay
                                    // separated in customerData.
                                    String errorMessage = "added_order_line_group absent inside order_lines tab Activity. Default value=" + additionalInfoDTO.orderLines.addedOrderLineGroup + " (tab id=" + additionalInfoDTO.id + ", customer_no=" + dto.customerNo + ", orderType=" + dto.orderType + ", stop_type=" + dto.stopType + ", name=" + dto.activityDescription + ", code=" + dto.activityCode + ")\n\n";
                                    if (customerData != null) {
                                        customerData.append(errorMessage);
                                    } else {
                                        Log.e(TAG, errorMessage);
                                    }
                                }
                                if (additionalInfoDTO.orderLines.addedOrderLineGroup != null) {
                                    addUsedTranslation(additionalInfoDTO.orderLines.addedOrderLineGroup, translations);
                                }
                                // No translation is registered for addedOrderLineType, here or in
                                // the zero-control branch; only the group text is added.
                                if (additionalInfoDTO.orderLines.addedOrderLineType == null) {
                                    additionalInfoDTO.orderLines.addedOrderLineType = "order_line_type_order_lines_added";
                                    String errorMessage = "added_order_line_type absent inside order_lines tab Activity. Default value=" + additionalInfoDTO.orderLines.addedOrderLineType + " (tab id=" + additionalInfoDTO.id + ", customer_no=" + dto.customerNo + ", orderType=" + dto.orderType + ", stop_type=" + dto.stopType + ", name=" + dto.activityDescription + ", code=" + dto.activityCode + ")\n\n";
                                    if (customerData != null) {
                                        customerData.append(errorMessage);
                                    } else {
                                        Log.e(TAG, errorMessage);
                                    }
                                }
                            }

                            if (additionalInfoDTO.scanBarcode != null) {
                                if (additionalInfoDTO.scanBarcode.header != null) {
                                    addUsedTranslation(additionalInfoDTO.scanBarcode.header, translations);
                                }
                            }

                            if (additionalInfoDTO.zeroControl != null) {
                                // The comparison is exact and case-sensitive, so null, empty, or a
                                // value such as "Pickup" all fail both checks and are replaced by
                                // "pickup" before the message is built, which is why the message
                                // reports the new value.
                                if (!"pickup".equals(additionalInfoDTO.zeroControl.zeroControlMode) && !"delivery".equals(additionalInfoDTO.zeroControl.zeroControlMode)) {
                                    additionalInfoDTO.zeroControl.zeroControlMode = "pickup";
                                    String errorMessage = "zero_control_mode" +
                                            " inside zero_control tab Activity must be " + "pickup" + " or " + "delivery" + ". Default value=" + additionalInfoDTO.zeroControl.zeroControlMode + " (tab id=" + additionalInfoDTO.id + ", customer_no=" + dto.customerNo + ", orderType=" + dto.orderType + ", stop_type=" + dto.stopType + ", name=" + dto.activityDescription + ", code=" + dto.activityCode + ")\n\n";
                                    if (customerData != null) {
                                        customerData.append(errorMessage);
                                    } else {
                                        Log.e(TAG, errorMessage);
                                    }
                                }

                                if (additionalInfoDTO.zeroControl.header != null) {
                                    addUsedTranslation(additionalInfoDTO.zeroControl.header, translations);
                                }

                                if (additionalInfoDTO.zeroControl.itemText != null) {
                                    addUsedTranslation(additionalInfoDTO.zeroControl.itemText, translations);
                                }

                                // Same pattern as the order-lines tab: fill the default, report
                                // it, then register it as a translation through the following null
                                // check.
                                if (additionalInfoDTO.zeroControl.addedOrderLineGroup == null) {
                                    additionalInfoDTO.zeroControl.addedOrderLineGroup = "zero control added";
                                    String errorMessage = "added_order_line_group" + " absent inside zero_control tab Activity. Default value=" + additionalInfoDTO.zeroControl.addedOrderLineGroup + " (tab id=" + additionalInfoDTO.id + ", customer_no=" + dto.customerNo + ", orderType=" + dto.orderType + ", stop_type=" + dto.stopType + ", name=" + dto.activityDescription + ", code=" + dto.activityCode + ")\n\n";
                                    if (customerData != null) {
                                        customerData.append(errorMessage);
                                    } else {
                                        Log.e(TAG, errorMessage);
                                    }
                                }
                                if (additionalInfoDTO.zeroControl.addedOrderLineGroup != null) {
                                    addUsedTranslation(additionalInfoDTO.zeroControl.addedOrderLineGroup, translations);
                                }
                                if (additionalInfoDTO.zeroControl.addedOrderLineType == null) {
                                    additionalInfoDTO.zeroControl.addedOrderLineType = "order_line_type_zero_control_added";
                                    String errorMessage = "added_order_line_type" + " absent inside zero_control tab Activity. Default value=" + additionalInfoDTO.zeroControl.addedOrderLineType + " (tab id=" + additionalInfoDTO.id + ", customer_no=" + dto.customerNo + ", orderType=" + dto.orderType + ", stop_type=" + dto.stopType + ", name=" + dto.activityDescription + ", code=" + dto.activityCode + ")\n\n";
                                    if (customerData != null) {
                                        customerData.append(errorMessage);
                                    } else {
                                        Log.e(TAG, errorMessage);
                                    }
                                }

                                // Only non-empty values reach the settings; the three zero-control
                                // tab kinds below each pass their own barcodeField to the same
                                // setter, one call per non-empty value in iteration order across
                                // all activities.
                                if (additionalInfoDTO.zeroControl.barcodeField != null) {
                                    if (!additionalInfoDTO.zeroControl.barcodeField.equals("")) {
                                        FLinkSettings.setBarcodeField(context, additionalInfoDTO.zeroControl.barcodeField);
                                    }
                                }
                            }

                            if (additionalInfoDTO.zeroControlAllOrdersInStop != null) {
                                if (additionalInfoDTO.zeroControlAllOrdersInStop.barcodeField != null) {
                                    if (!additionalInfoDTO.zeroControlAllOrdersInStop.barcodeField.equals("")) {
                                        FLinkSettings.setBarcodeField(context, additionalInfoDTO.zeroControlAllOrdersInStop.barcodeField);
                                    }
                                }
                            }

                            if (additionalInfoDTO.zeroControlMS != null) {
                                if (additionalInfoDTO.zeroControlMS.barcodeField != null) {
                                    if (!additionalInfoDTO.zeroControlMS.barcodeField.equals("")) {
                                        FLinkSettings.setBarcodeField(context, additionalInfoDTO.zeroControlMS.barcodeField);
                                    }
                                }
                            }

                            // Every tab of this kind writes both settings, even when the resolved
                            // type ends up empty.
                            if (additionalInfoDTO.zeroControlAllOrdersInTrip != null) {
                                String orderLineType = additionalInfoDTO.zeroControlAllOrdersInTrip.orderlineType;
                                // Falls back to addedOrderLineType when orderlineType is null or
                                // empty. A fallback value of "0", or a missing fallback, is stored
                                // as an empty type.
                                if (orderLineType == null || orderLineType.isEmpty()) {
                                    orderLineType = additionalInfoDTO.zeroControlAllOrdersInTrip.addedOrderLineType;
                                    if (orderLineType == null || orderLineType.equals("0")) {
                                        orderLineType = "";
                                    }
                                }
                                // Example: orderlineType "" with addedOrderLineType "0" stores "";
                                // orderlineType null with addedOrderLineType "7" stores "7"; a
                                // non-empty orderlineType is stored unchanged.
                                FLinkSettings.setModtageScanOrderlineType(context, orderLineType);
                                // Scan use is switched on whenever such a tab exists; nothing in
                                // this method sets it back to false.
                                FLinkSettings.setUseModtagescan(context, true);
                            }

                            if (additionalInfoDTO.changeOrderLines != null) {
                                if (additionalInfoDTO.changeOrderLines.header != null) {
                                    addUsedTranslation(additionalInfoDTO.changeOrderLines.header, translations);
                                }
                            }

                            if (additionalInfoDTO.grid != null) {
                                if (additionalInfoDTO.grid.header != null) {
                                    addUsedTranslation(additionalInfoDTO.grid.header, translations);
                                }
                            }
                        }
                    }
                    // rowId is read only after this call, so for a new activity okIds gets
                    // whatever rowId the DTO carries once insertOrUpdateOctivity returns.
                    OctivitiesDAO.insertOrUpdateOctivity(dto);
                    okIds.add(String.valueOf(dto.rowId));

                } catch (SQLException e) {
                    // The message carries the exception text after the activity's identifying
                    // fields and ends with the same blank-line separator as the default-value
                    // messages.
                    String errorMessage = "Error inserting Activity (customer_no=" + dto.customerNo + ", orderType=" + dto.orderType + ", stop_type=" + dto.stopType + ", name=" + dto.activityDescription + ", code=" + dto.activityCode + "). Details: " + e.getMessage() + "\n\n";
                    if (customerData != null) {
                        customerData.append(errorMessage);
                    } else {
                        Log.e(TAG, errorMessage);
                    }
                }
            }
            // Runs once after the loop with the ids of all rows written in this pass; activities
            // that threw SQLException are absent from the list passed in.
            OctivitiesDAO.deleteNotIn(okIds);
        }
    }
}
