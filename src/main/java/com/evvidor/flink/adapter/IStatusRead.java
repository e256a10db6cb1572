/*
 * Contract for items carrying an integer status, a read flag and a status colour.
 */
package com.evvidor.flink.adapter;

public interface IStatusRead {
	public int getStatus();

	public void setStatus(int status);

	public boolean getRead();

	public void setRead(boolean read);

	public void setColorStatus(int color);

	public int getColorStatus();
}
