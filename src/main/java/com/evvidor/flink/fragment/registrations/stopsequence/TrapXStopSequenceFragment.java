/*
 * Saves the handler's JSON form as the custom activity of a single additional info entry, tagged
 * with this tab's id, on the registration request.
 */
package com.evvidor.flink.fragment.registrations.stopsequence;

import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;

import java.util.ArrayList;

public class TrapXStopSequenceFragment extends BaseStopSequenceFragment
{
    @Override
    public void saveRegistrationData()
    {
        RegistrationRequestTDO regRequest = getRegistrationRequest();

        RegistrationAdditionalInfoDTO raidto = new RegistrationAdditionalInfoDTO();

        raidto.id = tabId;
        raidto.customActivity = _handler.toJson();

        // Any additional info already on the request is replaced by this one entry.
        regRequest.additionalInfoList = new ArrayList<>();
        regRequest.additionalInfoList.add(raidto);
    }
}
