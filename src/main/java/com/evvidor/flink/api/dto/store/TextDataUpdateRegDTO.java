/*
 * Declares no fields, so Gson writes an instance as an empty object.
 */
package com.evvidor.flink.api.dto.store;

public class TextDataUpdateRegDTO {

}
