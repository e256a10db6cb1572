/*
 * Specializes the one-shot loader for Cursor results: releasing a cursor closes it, and null or
 * already-closed cursors are skipped.
 */
package com.evvidor.flink.utils.support;

import android.content.Context;
import android.database.Cursor;

public abstract class OneShotCursorLoader extends OneShotLoader<Cursor> {

    public OneShotCursorLoader(Context context) {
        super(context);
    }

    @Override
    protected void releaseResources(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }
}
