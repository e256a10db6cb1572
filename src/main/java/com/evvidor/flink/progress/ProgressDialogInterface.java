/*
 * Callbacks a UI implements so a task can show, hide, alert and report completion by id.
 */
package com.evvidor.flink.progress;

public interface ProgressDialogInterface {
	
	void showProgressDialog(CharSequence title, CharSequence message);
	
	void hideProgressDialog();
	
	void showAlertDialog(CharSequence title, CharSequence message);

	void onProgressDialogTaskFinished(int id);
	
}
