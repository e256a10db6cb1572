/*
 * Extends AsyncTaskLoader so that a cached result is handed out again on start and replaced
 * results are released. deliverResult keeps two references, the newest result and the last one
 * actually passed to the client, and releases old ones only when neither reference still needs
 * them. onStartLoading redelivers the newest result and forces a load only when content changed or
 * nothing is cached. onReset cancels loading, then releases and clears both. Subclasses define
 * what releasing means.
 */
package com.evvidor.flink.utils.support;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public abstract class OneShotLoader<T> extends AsyncTaskLoader<T> {

    // NOTE: Record the latest data that was successfully loaded
    private T _dataUpToDate;
    /**
     * Last result handed to super.deliverResult. It lags behind _dataUpToDate while the loader is
     * stopped, so it is kept to avoid releasing data the client still holds.
     */
    private T _dataDelivered;

    protected abstract void releaseResources(T data);

    public OneShotLoader(Context context) {
        super(context);
    }

    @Override
    public void onCanceled(T data) {
        super.onCanceled(data);

        releaseResources(data);
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            releaseResources(data);
            return;
        }

        T oldData1 = _dataUpToDate;
        T oldData2 = _dataDelivered;
        _dataUpToDate = data;

        if (isStarted()) {
            super.deliverResult(data);
            _dataDelivered = data;
            if (oldData1 != null && oldData1 != data) {
                releaseResources(oldData1);
            }
            // Releases the previously delivered result unless it is the same object as oldData1,
            // so the same object is never released twice.
            if (oldData2 != null && oldData2 != oldData1) {
                releaseResources(oldData2);
            }

        } else {
            // While stopped, the client still holds _dataDelivered. The replaced result is
            // therefore released only if it is neither the new data nor the delivered one.
            if (oldData1 != null && oldData1 != data && oldData1 != _dataDelivered) {
                releaseResources(oldData1);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // NOTE: Deliver the latest up-to-date result if possible
        if (_dataUpToDate != null) {
            deliverResult(_dataUpToDate);
        }

        if (takeContentChanged() || _dataUpToDate == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        releaseResources(_dataUpToDate);
        if (_dataDelivered != _dataUpToDate) {
            releaseResources(_dataDelivered);
        }

        _dataUpToDate = null;
        _dataDelivered = null;
    }
}
