/*
 * Holds an id, a Date, a text and a String approval value for one vejesedler item.
 */
package com.evvidor.flink.api.dto;

import java.util.Date;

public class VejesedlerItemDTO {
    public String vejesedlerId;
    public Date vejesedlerDatetime;
    public String vejesedlerTekst;
    public String vejesedlerGodkendt;
}
