/*
 * Wraps one activity additional-info DTO together with the registration fragment class, icon and
 * arguments used to build its tab. It derives from the DTO whether the tab scrolls, whether it can
 * join a group, and which group it belongs to. Every DTO section tested by isScrollable is also
 * tested by isGroupable, so any scrollable spec is also groupable, but a spec with only a
 * signature, for example, is groupable and not scrollable.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

import android.os.Bundle;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;

public class TabSpecOctivityAdditionalInfo {

    /**
     * Must be non-null before isScrollable, isGroupable or getGroupId is called, since each one
     * reads it directly.
     */
    OctivityAdditionalInfoDTO _octivityAdditionalInfoDTO;
    public OctivityAdditionalInfoDTO getOctivityAdditionalInfoDTO() { return _octivityAdditionalInfoDTO; }

    Class<? extends BaseRegistrationFragment> _registrationClass;
    public Class<? extends BaseRegistrationFragment> getRegistrationClass() { return _registrationClass; }
    /**
     * The registration class is the only part that can be replaced after construction.
     */
    public void setRegistrationClass(Class<? extends BaseRegistrationFragment> registrationClass) { _registrationClass = registrationClass; }

    int _icon;
    public int getIcon() { return _icon; }

    Bundle _arguments;
    public Bundle getArguments() { return _arguments; }

    /**
     * True as soon as any one of the listed DTO sections is non-null. For example, a DTO with only
     * timespans set is scrollable, while one with only scanBarcode set is not.
     */
    public boolean isScrollable()
    {
        return
                _octivityAdditionalInfoDTO.hint != null ||
                        _octivityAdditionalInfoDTO.textData != null ||
                        _octivityAdditionalInfoDTO.longNumber != null ||
                        _octivityAdditionalInfoDTO.doubleNumber != null ||
                        _octivityAdditionalInfoDTO.picklistSingle != null ||
                        _octivityAdditionalInfoDTO.picklistOneNumber != null ||
                        _octivityAdditionalInfoDTO.picklistTwoNumbers != null ||
                        _octivityAdditionalInfoDTO.timespans != null;

    }

    /**
     * Adds signature, zero control, trip activation, datetimes, arrival, departure and barcode
     * sections to the scrollable set. A DTO with none of these sections non-null cannot be
     * grouped.
     */
    public boolean isGroupable() {
        return _octivityAdditionalInfoDTO.hint != null ||
                _octivityAdditionalInfoDTO.textData != null ||
                _octivityAdditionalInfoDTO.longNumber != null ||
                _octivityAdditionalInfoDTO.doubleNumber != null ||
                _octivityAdditionalInfoDTO.signature != null ||
                _octivityAdditionalInfoDTO.zeroControlAllOrdersInStop != null ||
                _octivityAdditionalInfoDTO.picklistSingle != null ||
                _octivityAdditionalInfoDTO.picklistOneNumber != null ||
                _octivityAdditionalInfoDTO.picklistTwoNumbers != null ||
                _octivityAdditionalInfoDTO.timespans != null ||
                _octivityAdditionalInfoDTO.activateTrip != null ||
                _octivityAdditionalInfoDTO.deactivateTrip != null ||
                _octivityAdditionalInfoDTO.datetimes != null ||
                _octivityAdditionalInfoDTO.arrivalActivity != null ||
                _octivityAdditionalInfoDTO.departureActivity != null ||
                _octivityAdditionalInfoDTO.scanBarcode != null;
    }

    public String getGroupId() {
        // The id is the translated tab label as plain text, so two specs whose labels translate to
        // the same text get the same group id.
        return TranslationsDAO.getTranslationSpanned(_octivityAdditionalInfoDTO.tabLabel).toString();
    }

    public TabSpecOctivityAdditionalInfo(OctivityAdditionalInfoDTO octivityAdditionalInfoDTO, Class<? extends BaseRegistrationFragment> registrationClass, int icon, Bundle arguments) {
        _octivityAdditionalInfoDTO = octivityAdditionalInfoDTO;
        _registrationClass = registrationClass;
        _icon = icon;
        _arguments = arguments;
    }
}
