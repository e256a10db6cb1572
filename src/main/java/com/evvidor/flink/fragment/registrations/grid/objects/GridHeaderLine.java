package com.evvidor.flink.fragment.registrations.grid.objects;

/**
 * The header row, made of GridHeaderCells.
 */
public class GridHeaderLine extends GridLine {
}
