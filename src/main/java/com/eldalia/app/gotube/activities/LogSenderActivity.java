/*
 * Asks whether to send debug logs, zips them in the background and hands the zip to an e-mail
 * chooser. The flow runs through dialog ids: 0 asks, 3 shows progress while the AsyncTask builds
 * the zip, 2 reports a failure, and 1, shown after the chooser returns, offers to delete the zip
 * files. The static sCurrent points at the live instance, so the task's onPostExecute reaches the
 * current activity after recreation. mStarted is saved in instance state so a recreated activity
 * does not ask again.
 */
package com.eldalia.app.gotube.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.i.BuildConfig;
import com.eldalia.app.gotube.util.DebugUtil;
import com.turbotube.app.R;

import java.io.File;

public class LogSenderActivity extends ActionBarActivity {
	/**
	 * Set when dialog 0 is created and saved in onSaveInstanceState; once true, a recreated
	 * activity skips the opening question.
	 */
	private boolean mStarted;
	// The live instance, so a running task reaches the activity that replaced the one it started in.
	private static LogSenderActivity sCurrent;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sCurrent = this;
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);

		// A fresh launch has no saved state, so it always shows the question.
		boolean started = savedInstanceState != null
				&& savedInstanceState.getBoolean("GoTube.debug_log_send_started", false);
		if (!started) {
			showDialog(0);
		}
	}
	
	//return created dialog
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		
		switch (id) {
		case 0:
			mStarted = true;
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
        	ad.setMessage(R.string.str_send_logs);
        	
        	ad.setNegativeButton(R.string.str_no,
        			new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LogSenderActivity.this.finish();
						}
					});
        	
        	ad.setPositiveButton(R.string.str_yes,
        			new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Started from the Yes button; the question dialog is dismissed right
							// after the task is queued.
							new AsyncTask<Void, Void, Exception>() {
								private Uri mUri;
								
								protected void onPreExecute() {
									// Runs on the main thread before the background work; the
									// progress dialog cannot be cancelled, so only onPostExecute
									// removes it.
									showDialog(3);
								}
								
								@Override
								protected Exception doInBackground(Void... params) {
									Exception e = null;
									
									// getExternalFilesDir returns null when external storage is
									// unavailable, which is reported as a fetch error; otherwise
									// its parent directory is passed along with the internal files
									// directory.
									File external = getExternalFilesDir("any_text");
									if (external == null) {
										e = new Exception(getString(R.string.error_log_fetch));
									} else {
										File zipFile = DebugUtil.debugZipStandard(getFilesDir(), external.getParentFile());
										if (null != zipFile) {
											mUri = Uri.fromFile(zipFile);
										} else {
											e = new Exception(getString(R.string.error_log_fetch));
										}
									}
					                
					                return e;
								}
								
								protected void onPostExecute(Exception e) {
									// The activity may have been recreated since the task started.
									LogSenderActivity activity = sCurrent;
									if (activity == null) {
										return;
									}
									// Dialog 3 is dismissed, and any later dialog or chooser is
									// started, on the current instance rather than the one that
									// started the task.
									activity.dismissDialog(3);
									
					                if (e == null) {
					                	Intent intent = new Intent(Intent.ACTION_SEND);
						                intent.setType("message/rfc822");
						                
					                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.str_log_send_email)});
					                    intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.str_format_debug), getPackageName()));
					                    // Falls back to a fixed "unknown" string when the build
					                    // number is null.
					                    String buildNumber = null != BuildConfig.BUILD_NUMBER ? BuildConfig.BUILD_NUMBER : getString(R.string.str_debug_unknown);
                                        String extraText = getString(R.string.str_format_build, getString(R.string.str_release)) + "\n"
                                                         + getString(R.string.str_format_version, "1.01.09") + "\n"
                                                         + getString(R.string.str_format_build, buildNumber) + '\n'
                                                         + getString(R.string.str_log_files_attached);
					                    intent.putExtra(Intent.EXTRA_TEXT, extraText);
					                    
					                    // This replaces the earlier message/rfc822 type, so the
					                    // intent goes out as application/zip.
					                    intent.setType("application/zip");
						                intent.putExtra(Intent.EXTRA_STREAM, mUri);
					                    
					                    // Request code 666 is matched in onActivityResult to offer
					                    // cleanup.
					                    activity.startActivityForResult(Intent.createChooser(intent, getString(R.string.str_send_email_ellipsize)),
						                		666);	
					                } else {
					                	activity.showDialog(2);
					                	GoTubeLogger.error("GoTube", e.toString());
					                }
								}
								
					        }.execute();
					        
					        dialog.dismiss();
						}
					});
        	
        	result = ad.create();
			break;
		case 1:
			ad = new AlertDialog.Builder(this);
			ad.setMessage(R.string.str_delete_zip_files_from_storage);
        	
        	ad.setNegativeButton(R.string.str_no,
        			new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LogSenderActivity.this.finish();
						}
					});
        	
        	ad.setPositiveButton(R.string.str_yes,
        			new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DebugUtil.cleanDebugFolder(getExternalFilesDir("any_text").getParentFile());
					        
					        dialog.dismiss();
							LogSenderActivity.this.finish();
						}
					});
        	
        	result = ad.create();
			break;
		case 2:
			ad = new AlertDialog.Builder(this);
            
            ad.setTitle(R.string.str_error);
			ad.setMessage(R.string.error_log_fetch);
			
			ad.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					 
					LogSenderActivity.this.finish();
				}
			});
			
			result = ad.create();
			break;
		case 3:
    		ProgressDialog pd = new ProgressDialog(this);
    		
    		pd.setTitle(getString(R.string.str_in_progress));
    		pd.setMessage(getString(R.string.str_please_wait_while_loading_files_ellipsize));
    		pd.setCancelable(false);
            
            result = pd;
            break;
		}

		return result;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// after the e-mail chooser returns, offer to delete the zip files
		if (requestCode == 666) {
			// Dialog 1 appears whatever resultCode the chooser returns, including a cancel.
			showDialog(1);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so a recreated activity skips the question it has already shown.
		outState.putBoolean("GoTube.debug_log_send_started", mStarted);
		super.onSaveInstanceState(outState);
	}
	
	protected void onDestroy() {
		// Cleared only while it still points here, so a newer instance that has already registered
		// keeps its reference; when it is null, onPostExecute returns without touching any dialog.
		if (sCurrent == this) {
			sCurrent = null;
		}
		super.onDestroy();
	}
}
