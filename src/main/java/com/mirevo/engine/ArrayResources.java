/*
 * Int ids for string arrays; BackupFileObserver reads backup_files through getStringArray.
 */
package com.mirevo.engine;

public final class ArrayResources {
	public static final int backup_files = 0x7f040001;
	public static final int extensions = 0x7f040000;
}
