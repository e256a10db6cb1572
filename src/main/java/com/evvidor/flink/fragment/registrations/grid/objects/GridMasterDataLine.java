package com.evvidor.flink.fragment.registrations.grid.objects;

/**
 * One grid line; everything it carries is in the base info.
 */
public class GridMasterDataLine extends GridMasterDataBase {
}
