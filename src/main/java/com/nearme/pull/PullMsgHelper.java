/*
 * Static entry points over the calling package's pull registration. register and unregister update
 * AppPullDao for that package and then call PullScheduler.scheduleNext, while checkPullPlan hands
 * planning to PullScheduler. Exceptions from the DAO or scheduler are logged and swallowed, so
 * isRegistered reports false when the lookup fails.
 */
package com.nearme.pull;

import android.content.Context;

import com.nearme.pull.db.AppPullDao;
import com.nearme.pull.util.PullLogUtil;
import com.nearme.pull.service.PullScheduler;

public class PullMsgHelper {
	
	public static void checkPullPlan(Context context){
		PullScheduler.schedulePull(context);
	}
	
	public static boolean isRegistered(Context context){
		boolean empty = false;
		try{
			empty = AppPullDao.isRegistered(context, context.getPackageName());
		} catch (Exception e){
			PullLogUtil.logException(e);
		}
		return empty;
	}
	
	public static void register(Context context){
		try{
			AppPullDao.saveRegister(context, context.getPackageName(), true, 0);
			PullScheduler.scheduleNext(context);
		} catch (Exception e){
			PullLogUtil.logException(e);
		}
	}
	
	public static void unregister(Context context){
		try{
			AppPullDao.clearRegister(context, context.getPackageName());
			PullScheduler.scheduleNext(context);
		} catch (Exception e){
			PullLogUtil.logException(e);
		}
	}

}
