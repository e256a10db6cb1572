package com.evvidor.flink.activity.application;

import androidx.appcompat.app.AppCompatActivity;

import com.evvidor.flink.FlinkApplication;

/**
 * This {@link ApplicationBaseAppCompatActivity} is for lifecycle handling only.</br>
 *
 * @see ApplicationBaseActivity
 * @see ApplicationBasePreferenceActivity
 * @see ApplicationBaseFragmentActivity
 *
 */
public class ApplicationBaseAppCompatActivity extends AppCompatActivity {

	private boolean _backgroundActivity;

	/**
	 * Regular foreground activity; background subclasses use the boolean constructor.
	 */
	public ApplicationBaseAppCompatActivity() {
		this(false);
	}

	/**
	 * This constructor can be used to create base classes for activities which are in the background.</br>
	 * The flag is passed on to {@link FlinkApplication} on every resume and pause.
	 */
	public ApplicationBaseAppCompatActivity(boolean isBackgroundActivity) {
		_backgroundActivity = isBackgroundActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume passes the same flag as the matching pause, so resume and pause stay paired
		// for this activity.
		FlinkApplication.activityResumed(_backgroundActivity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reported after super.onPause(), once the framework has handled the pause.
		FlinkApplication.activityPaused(_backgroundActivity);
	}
}
