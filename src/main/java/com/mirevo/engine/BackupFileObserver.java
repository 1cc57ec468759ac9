/*
 * Watches one directory for file modifications and calls the activity's backup manager
 * dataChanged() when a watched file name is modified.
 */
package com.mirevo.engine;

import android.os.FileObserver;

import java.util.HashSet;
import java.util.Set;

class BackupFileObserver extends FileObserver {
	final AndroidActivity activity;
	private Set backupFiles = new HashSet();
	
	public BackupFileObserver(AndroidActivity activity, String path) {
		super(path, FileObserver.MODIFY);
		this.activity = activity;
		AppLog.appendHistory("Observer: " + path);
		// settings.ini is always watched, along with every name in the backup_files array; the set
		// drops duplicates.
		backupFiles.add("settings.ini");
		for (String file : activity.getResources().getStringArray(ArrayResources.backup_files)) {
			backupFiles.add(file);
		}
	}
	
	public void onEvent(int event, String path) {
		// FileObserver gives the path relative to the watched directory, so entries must be bare
		// file names.
		if (backupFiles.contains(path)) {
			AppLog.appendHistory("FileEvent: " + event + " " + path);
			if (event == MODIFY) {
				activity.backupManager.dataChanged();
			}
		}
	}
};
