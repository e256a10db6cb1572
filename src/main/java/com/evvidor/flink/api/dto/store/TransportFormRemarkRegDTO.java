/*
 * Wraps a single remark string; with no annotation, its key is remark.
 */
package com.evvidor.flink.api.dto.store;

public class TransportFormRemarkRegDTO {
    public String remark;
}
