/*
 * Extends Unity's player activity and, before the superclass is created, sets up a logcat capture
 * for each launch in the external cache dir. It clears the log buffer, keeps only the newest
 * earlier capture as console.previous.log, and starts a logcat child that writes to a new file
 * named by the current millisecond time. The child process is killed in onDestroy, and create,
 * resume and activity results are forwarded to the AndroidSystemBridge singleton.
 */
package com.dranedex.hippo.unity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dranedex.hippo.common.AndroidSystemBridge;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * The logcat child started in onCreate; it stays null if starting it failed.
	 */
	private Process mLogcatProcess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
			String date = sDateFormat.format(new Date(System.currentTimeMillis()));
			// Clearing and waiting first means the new capture file starts with this launch's
			// lines, beginning with the date and UUID marker below.
			Runtime.getRuntime().exec("logcat -c").waitFor();
			Log.d("HippoJava", date);
			Log.d("HippoJava", "************************Hello, Hippo is here!***************************");
			Log.d("HippoJava", ">>>>>HippoLogUUID{" + UUID.randomUUID().toString() + "}<<<<<");

			String logPath = this.getExternalCacheDir().getAbsolutePath() ;
			String oldLogsDirPath = logPath + "/oldlogs" ;
			String previousLogPath = logPath + "/console.previous.log" ;
			File oldLogsDir = new File(oldLogsDirPath);
			if (!oldLogsDir.exists()) {
				oldLogsDir.mkdir();
			} else {
				File[] logFiles = oldLogsDir.listFiles() ;
				// get newest file
				File newestLog = null ;
				for (int i = 0 ; i < logFiles.length ; i++) {
					if (logFiles[i].isFile()) {
						File backupLog ;
						// Names are millisecond counts, so for names of equal length, string order
						// is time order. Among "120", "300" and "250", "300" is kept, and each
						// other file is deleted as soon as it loses a comparison.
						if (newestLog == null || (newestLog.getName().compareTo(logFiles[i].getName()) < 0)) {
							backupLog = newestLog ;
							newestLog = logFiles[i] ;
						} else {
							backupLog = logFiles[i] ;
						}

						if (backupLog == null)
							continue ;

						Log.v("HippoJava", "delete useless log " + backupLog.getName());
						backupLog.delete();
					}
				}

				if (newestLog != null) {
					File previousLog = new File(previousLogPath) ;
					Log.v("HippoJava", "rename old log " + newestLog.getAbsolutePath() + " to previous log " + previousLog.getAbsolutePath());
					if (previousLog.exists())
						previousLog.delete();
					newestLog.renameTo(previousLog);
				}
			}

			String outFileName = oldLogsDirPath + "/" + String.valueOf(System.currentTimeMillis());
			Log.v("HippoJava", "write log to " + outFileName);
			mLogcatProcess = Runtime.getRuntime().exec("logcat -f " + outFileName);
		} catch (Exception e) {
			// Any failure above, such as a null external cache dir, only skips logging;
			// super.onCreate still runs.
			Log.w("HippoJava", "except happened when open log, log will not be recorded", e );
		}

        super.onCreate(savedInstanceState);

        Log.d("HippoMainActivity", "onCreate called!");
        AndroidSystemBridge.getInstance().onCreate(this, savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidSystemBridge.getInstance().onResume();
	}

	@Override
	protected void onDestroy() {
		if (mLogcatProcess != null) {
			mLogcatProcess.destroy();
			mLogcatProcess = null ;
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AndroidSystemBridge.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
