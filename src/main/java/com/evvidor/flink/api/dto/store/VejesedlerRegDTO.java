/*
 * Holds two strings and one boolean, vejesedlerId, vejeTekst and godkendt, with no annotations.
 */
package com.evvidor.flink.api.dto.store;

public class VejesedlerRegDTO {

    public String vejesedlerId;

    public String vejeTekst;

    public boolean godkendt;
}
