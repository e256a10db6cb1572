package com.evvidor.flink.activity.application;

import android.app.Activity;

import com.evvidor.flink.FlinkApplication;

/**
 * This {@link ApplicationBaseActivity} is for lifecycle handling only.</br>
 *
 * @see {@link ApplicationBaseFragmentActivity}
 * @see {@link ApplicationBasePreferenceActivity}
 *
 */
public class ApplicationBaseActivity extends Activity {

	private boolean _backgroundActivity;

	/**
	 * Regular foreground activity; subclasses that run in the background call the boolean
	 * constructor.
	 */
	public ApplicationBaseActivity() {
		this(false);
	}

	/**
	 * This constructor can be used to create base classes for activities which
	 * are in the background.
	 * <p>
	 * The flag is passed on to {@link FlinkApplication} on every resume and pause.
	 * @param isBackgroundActivity Whether or not this activity is a background activity.
	 */
	public ApplicationBaseActivity(boolean isBackgroundActivity) {
		_backgroundActivity = isBackgroundActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reports the same flag as the matching pause, so resume and pause stay
		// paired for this activity.
		FlinkApplication.activityResumed(_backgroundActivity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reported after super.onPause(), so the application sees the pause only once the
		// framework has handled it.
		FlinkApplication.activityPaused(_backgroundActivity);
	}
}
