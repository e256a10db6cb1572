/*
 * Declares a begin and end pair that brackets the handling of one click.
 */
package com.evvidor.flink.utils;

public interface ISingleClickCoordinator {

    boolean beginClickHandling();

    void endClickHandling();
}
