/*
 * Decides whether the send-no-store action is enabled by checking every offline registration for
 * mismatches between two numeric fields on the current order's lines. actionEnabled loads each
 * registration and its activity master data, and takes up to two zero-control field pairs from
 * that master data. getOrderLine matches each scanned item to an order line, and
 * get_MS_AddInfo_Number reads both fields from that line's content. Any unequal pair counts as an
 * error, and the handler's own extra function decides whether errors enable or disable the action.
 */
package com.evvidor.flink.fragment.registrations.sendnostore.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.dto.store.VareitemDTO;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.database.utils.ProductsUtils;

import java.util.List;

public class StandardSendNoStoreHandler extends BaseSendNoStoreHandler {

    private static String TAG = "StandardSendNoStoreHandler";


    public StandardSendNoStoreHandler(Context context, OctivityMasterDataDTO octivityMasterData, Order order){
        super(context, octivityMasterData, order);
    }

    @Override
    public boolean actionEnabled() {
        // extraFunction must be non-null here; the match ignores case, so "sendnostore" also
        // counts.
        boolean isSendNoStore = getOctivityMasterData().extraFunction.equalsIgnoreCase("SendNoStore");
        boolean errors = false;

        // The IDs come back as strings and are parsed with Long.parseLong below, so each one must
        // hold a decimal number or the parse throws.
        List<String> regIds = RegistrationDAO.getOfflineRegistrationIds();

        for (String regid: regIds) {
            RegistrationRequestTDO req = RegistrationDAO.getRegistrationRequest(Long.parseLong(regid));
            // Master data is looked up from the registration's own customer number and activity
            // code, not from the handler's master data; a registration with no match is skipped.
            OctivityMasterDataDTO md = OctivitiesDAO.getOctivityActivityCode(getContext(),req.customerNo, req.activity_code);

            if (md != null) {
                String ms_addInfo_id1 = "";
                String ms_addi_field1 = "";
                String ms_addi_field_scan1 = "";
                String ms_addi_field2 = "";
                String ms_addi_field_scan2 = "";
                boolean ms_addinfo_delivery_tab1 = false;
                boolean ms_addinfo_delivery_tab2 = false;

                // The first zero-control info found while ms_addInfo_id1 is still empty fills slot
                // 1 and records its id. Every later one overwrites slot 2, so with three such
                // infos the third one ends up in slot 2.
                for (OctivityAdditionalInfoDTO ai : md.additionalInfoList) {
                    if (ai.zeroControlMS != null ) {
                        if (ms_addInfo_id1.isEmpty()) {
                            ms_addInfo_id1 = ai.id;
                            ms_addi_field1 = ai.zeroControlMS.vareShowField;

                            ms_addi_field_scan1 = ai.zeroControlMS.varescannedShowField;
                            ms_addinfo_delivery_tab1 = ai.zeroControlMS.delivery_tab;
                        } else {
                            ms_addi_field2 = ai.zeroControlMS.vareShowField;
                            ms_addi_field_scan2 = ai.zeroControlMS.varescannedShowField;
                            ms_addinfo_delivery_tab2 = ai.zeroControlMS.delivery_tab;
                        }

                    }
                }

                for (RegistrationAdditionalInfoDTO regAi : req.additionalInfoList) {

                    String ms_addi_field = "";
                    String ms_addi_field_scan = "";
                    boolean ms_addinfo_delivery_tab = false;
                    // Any registration info whose id differs from the slot-1 id uses the slot-2
                    // field names, including infos that have no zero-control list.
                    if (ms_addInfo_id1.equals(regAi.id)){
                        ms_addi_field = ms_addi_field1;
                        ms_addi_field_scan = ms_addi_field_scan1;
                        ms_addinfo_delivery_tab = ms_addinfo_delivery_tab1;
                    }else{
                        ms_addi_field = ms_addi_field2;
                        ms_addi_field_scan = ms_addi_field_scan2;
                        ms_addinfo_delivery_tab = ms_addinfo_delivery_tab2;
                    }

                    // The same handler order is used for every registration, so only scanned items
                    // on this order are checked.
                    Order order = getOrder();

                    if (regAi.zeroControlMS != null) {
                        for (ZeroControlMSRegDTO msDTO : regAi.zeroControlMS) {

                            //See if the scanned item is on an OrderLine
                            OrderLineDTO line = getOrderLine(order.orderLines, msDTO);

                            // Scanned items that match no line of this order are ignored.
                            if (line != null) {

                                // When the matched slot is flagged delivery_tab, an item whose
                                // product has filter_lev false is skipped; an item with no product
                                // record is still compared.
                                if (ms_addinfo_delivery_tab){
                                    //Hvis kun skal vises varer af leveranceartikler og artiklen er ikke leveranceartikel spring videre
                                    VareitemDTO vare = ProductsUtils.getProductByNr(msDTO.orderlineid);
                                    if (vare != null){
                                        if( !vare.filter_lev){
                                            continue;
                                        }

                                    }
                                }
                                Double addinfo_number = get_MS_AddInfo_Number(line, ms_addi_field);
                                Double scanned_number = get_MS_AddInfo_Number(line, ms_addi_field_scan);
                                // Boxed Doubles are compared by value. For example, "5" and "5.0"
                                // both parse to 5.0 and match, while an unparsable scanned value
                                // reads as 0.0 and mismatches 5.0. One mismatch is enough, because
                                // the flag is never reset.
                                if (!addinfo_number.equals(scanned_number)) {
                                    errors = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // With SendNoStore the action is enabled only when no mismatch was found. For any other
        // extra function it is enabled only when at least one mismatch was found.
        if (isSendNoStore){
            //If there are no errors Send button shall be visible
            return !errors;
        }else if (!isSendNoStore){
            //If there are errors show Store on Seng button
            return errors;
        }else{
            return true;
        }
    }

    /**
     * Get the OrderLine
     * @param orderLines
     * @param dto
     * @return OrderLine
     */
    private static OrderLineDTO getOrderLine(List<OrderLineDTO> orderLines, ZeroControlMSRegDTO dto) {
        // With no line list there is nothing to match. Otherwise the first line whose orderLineId
        // equals the item's orderlineid is returned, so duplicate ids resolve to the earliest
        // line.
        if (orderLines == null){
            return null;
        }

        if (orderLines != null) {
            for (OrderLineDTO line: orderLines) {
                if (dto.orderlineid.equals(line.orderLineId))
                    return line;
            }
        }
        return null;
    }

    /**
     * Get MS additional Info Number
     * @param line
     * @param ms_addInfo_id
     * @return number on the field, 0 if it can't be parsed
     */
    private static Double get_MS_AddInfo_Number(OrderLineDTO line, String ms_addInfo_id) {
        //get number on field
        String addi = null;
        // If content is null, addi stays null.
        if (line.content != null)
            addi = line.content.get(ms_addInfo_id);

        Double quantity = 0.0;

        //Try to parse
        try {
            // Double.parseDouble throws on null or non-numeric text, and the catch turns both into
            // 0.0. A missing value therefore compares equal to an explicit zero.
            quantity =  Double.parseDouble(addi);
        }catch (Exception ex) {
            quantity = 0.0;
        }

        return quantity;
    }
}
