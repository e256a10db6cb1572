/*
 * Contract between the zero-control file logic and its host: look up a registration by id, find
 * its order line, refresh the matching row, and fetch or create the registration's additional-info
 * record.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.files;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlFileRegDTO;

public interface ZeroControlFileDatasourceAndUI {
    void updateItemUI(ZeroControlFileRegDTO zeroControlReg);

    OrderLineDTO getOrderLine(ZeroControlFileRegDTO zeroControlReg);

    ZeroControlFileRegDTO getZeroControlReg(String id);

    RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo();

}
