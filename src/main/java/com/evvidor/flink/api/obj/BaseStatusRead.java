package com.evvidor.flink.api.obj;

import com.evvidor.flink.adapter.IStatusRead;

/**
 * Status code, read flag and colour status of a list item, as the DAOs fill them.
 */
public abstract class BaseStatusRead implements IStatusRead {

    public int status;
    public boolean read;
    public int colorstatus;

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean getRead() {
        return read;
    }

    @Override
    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public void setColorStatus(int color) {
        this.colorstatus = color;
    }

    @Override
    public int getColorStatus() {
        return colorstatus;
    }
}
