/*
 * Holds no fields or methods, so it carries no data in either direction.
 */
package com.evvidor.flink.api.dto.temperature;

public class CommandResponseDTO {

}
