/*
 * Enum with three constants: NONE, UPDATE and INSERT.
 */
package com.evvidor.flink.dao;

public enum InsertUpdateAction {

  NONE,

  UPDATE,

  INSERT

}
