/*
 * Backs up and restores settings.ini and every file listed in the backup_files array resource
 * through Android's backup service. Backup and restore each run while holding AndroidActivity's
 * shared lock, so they cannot overlap other code that synchronizes on it.
 */
package com.mirevo.engine;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class PhobicBackupAgent extends BackupAgentHelper {
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
			ParcelFileDescriptor newState) throws IOException {
		Log.i("PhobicBackupAgent", "initiating backup");
		synchronized (AndroidActivity.getLock())
		{
			super.onBackup(oldState, data, newState);
		}
		Log.i("PhobicBackupAgent", "backup complete");
	}

	@Override
	public void onCreate()
	{
		Log.i("PhobicBackupAgent", "setting up backup of "+getFilesDir().getAbsolutePath());
		// Helper keys are "settings" and "backupfile." followed by the file name, and restored
		// data is matched to helpers by these keys.
		addHelper("settings", new FileBackupHelper(this, "settings.ini"));
		for (String file: getResources().getStringArray(ArrayResources.backup_files))
		{
			addHelper("backupfile."+file, new FileBackupHelper(this, file));
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
			ParcelFileDescriptor newState) throws IOException {
		Log.i("PhobicBackupAgent", "initiating restore");
		synchronized (AndroidActivity.getLock())
		{
			super.onRestore(data, appVersionCode, newState);
		}
		Log.i("PhobicBackupAgent", "restore complete");
	}

}
