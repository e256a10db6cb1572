/*
 * Saves the reordered stop sequence by putting the standard handler's result into a single
 * additional info entry, tagged with this tab's id, on the registration request.
 */
package com.evvidor.flink.fragment.registrations.stopsequence;

import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.Standard.StandardStopSequenceHandler;

import java.util.ArrayList;

public class StandardStopSequenceFragment extends BaseStopSequenceFragment
{
    @Override
    public void saveRegistrationData()
    {
        RegistrationRequestTDO regRequest = getRegistrationRequest();

        RegistrationAdditionalInfoDTO raidto = new RegistrationAdditionalInfoDTO();

        raidto.id = tabId;
        // This assumes the factory built a StandardStopSequenceHandler; any other handler type
        // throws here.
        raidto.stopSequence = ((StandardStopSequenceHandler) _handler).getResult();

        // Any existing additional info list is replaced, so the request carries only this entry.
        regRequest.additionalInfoList = new ArrayList<>();
        regRequest.additionalInfoList.add(raidto);
    }
}
