/*
 * Declares lock operations: a state query, release, and silent or message-showing waits tagged
 * with a requester id.
 */
package com.evvidor.flink.utils;

import android.content.Context;

public interface IResourceLock {

    boolean requestLocked();

    void release();

    void requestWaitSilently(int requestingLockerId);

    void requestWaitShowMessage(Context context, Runnable codeBlock, int requestingLockerId);
}
