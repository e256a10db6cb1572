/*
 * An AsyncTask base that drives a progress dialog through a swappable ProgressDialogInterface. It
 * registers with ProgressBinder before execution, shows the dialog, and on finish or cancel hides
 * it, reports its id and unregisters. Background code calls publishTaskProgress to store a new
 * message, and the resulting onProgressUpdate re-shows the dialog with it on the UI thread. Every
 * access to the interface is synchronized on the task, so the UI can be detached or rebound
 * mid-run.
 */
package com.evvidor.flink.progress;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

public abstract class ProgressDialogAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> implements TaskCallback {
	
	 private Context context;
	/**
	 * Suppresses only the show calls; hide, finish callbacks and alerts still happen.
	 */
	private  boolean invisible = false;
	 protected CharSequence message;
	 private ProgressDialogInterface progressDialogInterface;
	private int _id;

	public ProgressDialogAsyncTask(Context context, ProgressDialogInterface progressDialogInterface) {
		// The id defaults to 0 and is what onProgressDialogTaskFinished receives.
		this(context, progressDialogInterface, 0);
	}
	
	 public void setInvisibleFlag(boolean _invisible) {
		this.invisible = _invisible;
	}

	public ProgressDialogAsyncTask(Context context, ProgressDialogInterface progressDialogInterface, int id) {
		this.context = context;
		this.progressDialogInterface = progressDialogInterface;
		_id = id;
	}

	protected Context getContext() {
		return context;
	}

	protected CharSequence getMessage() {
		return message;
	}


	protected abstract CharSequence getTitle();



	/**
	 * A newly bound UI is shown the current title and message at once; null is accepted and simply
	 * detaches.
	 */
	public void registerProgressDialogInterface(ProgressDialogInterface progressDialogInterface) {
		synchronized (this) {
			this.progressDialogInterface = progressDialogInterface;
			if (progressDialogInterface != null && !invisible) {
				progressDialogInterface.showProgressDialog(getTitle(), getMessage());
			}
		}
	}

	/**
	 * Clears only when the same object asks, so a stale UI detaching after a new one bound cannot
	 * drop the new one.
	 */
	public void unregisterProgressDialogInterface(ProgressDialogInterface progressDialogInterface) {
		synchronized (this) {
			if (this.progressDialogInterface == progressDialogInterface) {
				this.progressDialogInterface = null;
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Registration runs first, and registerTask reads the interface's class, so a null
			// interface throws here and is only logged, leaving the task unknown to the binder.
			ProgressBinder.getInstance().registerTask(this);
			synchronized (this) {
				if (progressDialogInterface != null && !invisible) {
					progressDialogInterface.showProgressDialog(getTitle(), getMessage());
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
	}
	 
	@Override
	protected void onPostExecute(Result result) {
		
		try {

			synchronized (this) {
				if (progressDialogInterface != null) {
					progressDialogInterface.hideProgressDialog();
					progressDialogInterface.onProgressDialogTaskFinished(_id);
				}
			}
			// Unregistering after the callbacks means the binder stops finding the task only once
			// the UI has been told.
			ProgressBinder.getInstance().unregisterTask(this);

		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		try {

			synchronized (this) {
				if (progressDialogInterface != null) {
					progressDialogInterface.hideProgressDialog();
					progressDialogInterface.onProgressDialogTaskFinished(_id);
				}
			}
			ProgressBinder.getInstance().unregisterTask(this);

		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
	}
	 
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate();
		try {

			synchronized (this) {
				if (progressDialogInterface != null && !invisible) {
					progressDialogInterface.showProgressDialog(getTitle(), getMessage());
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		}
	}

	/**
	 * With a bound UI the alert goes to it; otherwise a long Toast shows the app label in bold,
	 * then the optional bold title and the message, joined by HTML line breaks.
	 */
	protected void showAlert(CharSequence title, CharSequence message) {
		synchronized (this) {
			if (progressDialogInterface != null) {
				progressDialogInterface.showAlertDialog(title, message);
			} else {
				StringBuilder builder = new StringBuilder();
				
				builder.append("<b>");
				builder.append(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
				builder.append("</b>");
				
				if (title != null) {
					builder.append("<br>");
					builder.append("<b>");
					builder.append(title);
					builder.append("</b>");
				}
				
				if (message != null) {
					builder.append("<br>");
					builder.append(message);
				}
				Toast.makeText(context, Html.fromHtml(builder.toString()), Toast.LENGTH_LONG).show();
			}
		}
	}

	protected ProgressDialogInterface getProgressDialogInterface() {
		return progressDialogInterface;
	}

	@Override
	public boolean isTaskCancelled() {
		return isCancelled();
	}

	@Override
	public void publishTaskProgress(CharSequence message) {
		// The message is stored before publishProgress so that onProgressUpdate reads it through
		// getMessage.
		this.message = message;
		publishProgress();
	}


 }
