/*
 * Start state queries; the parent check needs an Android Context.
 */
package com.evvidor.flink.api.obj;

import android.content.Context;

public interface IStartable {

	boolean isNotStarted();
	boolean isStarted();

	boolean isParentBlockingStart(Context context);
}
