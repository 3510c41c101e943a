/*
 * Rebuilds an APK by patching the currently installed copy of a package. createPatchedFile finds
 * the installed APK path through PackageManager, then createNewPatchedFile passes the old path,
 * the output path and the patch path to Patch.fnExecute. The result is apkFile on success. It is
 * null when the package is not found, the patch file is absent, the command returns nonzero, or an
 * exception is thrown.
 */
package com.nearme.patchtool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oppo.upgrade.main.CheckUpgrade;

import java.io.File;

/**
 * create patch
 */
public class UpdatePatchTool {
	
	public static File createPatchedFile(Context context,File apkFile,
			File patchFile){
		
		PackageInfo packageInfo = null;

		try {
			// When CheckUpgrade.packageNameFlag is set, the installed package named by
			// CheckUpgrade.package_name is patched instead of the caller's own.
			if (CheckUpgrade.packageNameFlag) {
				packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(CheckUpgrade.package_name, 0);
			} else {
				packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName() ,0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (packageInfo != null) {
			try {
				File sourceApkFile = new File(packageInfo.applicationInfo.sourceDir);
				if (!patchFile.exists()) {
					return null;
				} 
				
				boolean fg = createNewPatchedFile(sourceApkFile.getAbsolutePath(), 
						apkFile.getAbsolutePath(), patchFile.getAbsolutePath());
				
				
				if (fg) {
					// delete the patch file to release space
					patchFile.delete();

					return apkFile;
				} else {
					return null;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return null;
	}
	
	private static boolean createNewPatchedFile(String oldPath, String newPath, 
			String patchPath) {
		boolean fg = true;
		String command = "bspatch";

		int flag = 0;
		// The order is old, new, patch, each appended after a tab; a zero result from fnExecute is
		// the only success.
		String[] argv = { oldPath, newPath, patchPath };
		for (int i = 0; i < argv.length; i++) {
			command += "\t" + argv[i];
		}
		flag = Patch.fnExecute(command);

		if (flag != 0) {
			fg = false;
		} 
		return fg;
	}
	
}
