/*
 * Has no fields, so Gson ignores every key and yields an empty instance.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

public class CompartmentDTO {
}
