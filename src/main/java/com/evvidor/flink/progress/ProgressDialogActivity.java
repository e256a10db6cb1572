package com.evvidor.flink.progress;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evvidor.flink.activity.application.ApplicationBaseAppCompatActivity;

/**
 * Activity that owns the progress dialog of the tasks it starts. On resume it attaches again to a
 * task still running for its class through ProgressBinder, on pause it lets go, so a recreated
 * screen shows the dialog of the task its predecessor started.
 */
public abstract class ProgressDialogActivity extends ApplicationBaseAppCompatActivity implements ProgressDialogInterface {

	private ProgressDialog _progressDialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the dialog again for a running task, or hides a dialog left from a finished one.
		ProgressBinder.getInstance().bindTask(this);
	}

	@Override
	protected void onPause() {
		ProgressBinder.getInstance().unbindTask(this);
		// The dialog window belongs to this instance; the next owner shows its own on resume.
		hideProgressDialog();
		super.onPause();
	}

	@Override
	public void showProgressDialog(CharSequence title, CharSequence message) {
		if (_progressDialog == null) {
			_progressDialog = new ProgressDialog(this);
			_progressDialog.setIndeterminate(true);
			_progressDialog.setCanceledOnTouchOutside(false);
			// Back cancels the running task; the task then reports its end through
			// onProgressDialogTaskFinished.
			_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ProgressBinder.getInstance().cancelTask(ProgressDialogActivity.this);
				}
			});
		}
		_progressDialog.setTitle(title);
		_progressDialog.setMessage(message);
		if (!_progressDialog.isShowing()) {
			_progressDialog.show();
		}
	}

	@Override
	public void hideProgressDialog() {
		if (_progressDialog != null) {
			_progressDialog.dismiss();
			_progressDialog = null;
		}
	}

	@Override
	public void showAlertDialog(CharSequence title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
