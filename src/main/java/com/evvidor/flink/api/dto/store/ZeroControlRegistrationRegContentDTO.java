/*
 * Holds no fields or methods, so Gson writes an instance as an empty object.
 */
package com.evvidor.flink.api.dto.store;

public class ZeroControlRegistrationRegContentDTO {

}
