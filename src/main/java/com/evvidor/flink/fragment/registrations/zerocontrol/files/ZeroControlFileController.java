/*
 * Stores the data-source/UI bridge and the parameters DTO given at construction; it defines no
 * methods that read or change them.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.files;

import com.evvidor.flink.api.dto.ParametersDTO;

public class ZeroControlFileController {

    private ZeroControlFileDatasourceAndUI zeroControllDatasourceAndUI;
    private ParametersDTO parameters;

    public ZeroControlFileController(ZeroControlFileDatasourceAndUI zeroControllDatasourceAndUI
            , ParametersDTO parameters) {
        this.zeroControllDatasourceAndUI = zeroControllDatasourceAndUI;
        this.parameters = parameters;
    }

}
