/*
 * Static helpers for the backup and restore flow. They record finish states and progress
 * percentages through DBHelper with a ContentResolver, check whether the data sync service
 * reference is set, and delete files or the temporary data folder.
 */
package com.nearme.priravel.br.common;

import android.content.ContentResolver;

import com.nearme.ocloud.br.common.provider.PathProvider;
import com.nearme.priravel.ctx.PriraVelApplication;
import com.nearme.ocloud.util.FileUtil;
import com.nearme.ocloud.util.LogUtil;
import com.priravel.service.sdk.DBHelper;

import java.io.File;

public abstract class OtherUtil {

	// 状态类型: 0 备份, 1 恢复; 结果: 2 成功, 3 失败
	public static void backupSuccess(ContentResolver cr,String serviceIntent){
		// The time is read at the moment of the call and stored as the finish time for this
		// intent.
		long currentTime=System.currentTimeMillis();
		DBHelper.writeFinishState(cr,serviceIntent,
				0, 2, currentTime);
	}

	public static void backupFail(ContentResolver cr,String serviceIntent){
		long currentTime=System.currentTimeMillis();
		DBHelper.writeFinishState(cr,serviceIntent,
				0, 3, currentTime);
	}

	public static void restoreSuccess(ContentResolver cr,String serviceIntent){
		long currentTime=System.currentTimeMillis();
		DBHelper.writeFinishState(cr,serviceIntent,
				1, 2, currentTime);
	}

	public static void restoreFail(ContentResolver cr,String serviceIntent){
		long currentTime=System.currentTimeMillis();
		DBHelper.writeFinishState(cr,serviceIntent,
				1, 3, currentTime);
	}

	/**
	 * This only checks that the static field on the application is non-null at this moment;
	 * nothing here synchronizes access to it.
	 */
	public static boolean hasBindDataSyncService(){
		return null==PriraVelApplication.mDataSyncService?false:true;
	}

	/**
	 * 清空ocloud_data/data/tmp文件夹
	 */
	public static void clearPriravelDataTmpDir(){
		// The whole temporary folder is deleted, not just its contents.
		File file=new File(PathProvider.PRIRAVEL_DATA_DATA_TMP_PATH);
		FileUtil.deleteFileOrFolder(file);
	}


	/**
	 * 删除文件或者文件夹
	 */
	public static boolean deleteFileOrFolder(String path){
		File file=new File(path);
		return FileUtil.deleteFileOrFolder(file);
	}

	public static void refreshProgress(ContentResolver cr,String name,long currentSize,long totalSize){
		// Multiplying by 100 before dividing keeps the integer percent: 512 of 2048 gives
		// 51200/2048 = 25, while dividing first would give 0. A totalSize of 0 throws
		// ArithmeticException.
		long result=(currentSize*100)/totalSize;
		String radio=result+"";
		LogUtil.e("progress percent:"+radio);
		DBHelper.refreshProgress(cr,name,radio);
	}
}
