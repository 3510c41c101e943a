/*
 * Holds, as a single process-wide instance, the fixed ordered list of detection items, each given
 * its initial score. It also collects finished items into two maps: items that ended
 * CLOSE_OR_HAS_CHANGE, grouped by detection type, and items that FAILED, grouped by failure
 * reason. A total score is turned into a background colour and a grade hint string through
 * descending threshold tables. A redetection flag is stored for callers. The top-level list and
 * maps are synchronized wrappers, so each single call on them is synchronized.
 */
package com.nearme.ocloud.detection;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.detection.app.AppDetection;
import com.nearme.ocloud.detection.blacklist.BlacklistDetection;
import com.nearme.ocloud.detection.bookmarks.BookMarksDetection;
import com.nearme.ocloud.detection.calllog.CalllogDetection;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.contact.ContactDetection;
import com.nearme.priravel.detection.denum.DetectionFailedReason;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.priravel.detection.findphone.FindPhoneDetection;
import com.nearme.priravel.detection.launcher.LauncherDetection;
import com.nearme.priravel.detection.lockscreen.LockScreenDetection;
import com.nearme.priravel.detection.note.NoteDetection;
import com.nearme.priravel.detection.photo.PhotoDetection;
import com.nearme.priravel.detection.photo.PhotoSwitchDetection;
import com.nearme.priravel.detection.ring.RingDetection;
import com.nearme.priravel.detection.sms.SMSDetection;
import com.nearme.ocloud.detection.theme.ThemeDetection;
import com.nearme.ocloud.detection.wifi.WifiDetection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetectionProvider {
	/**
	 * Descending lower bounds. The index of the first bound the score reaches picks the colour at
	 * the same index in DETECTION_BG_COLOR_ID, so both arrays must keep the same length (6).
	 */
	private static final int[] BG_SCORE_DOWN_LIMIT = {91, 81, 71, 61, 31, 0};
	private static final int[] DETECTION_BG_COLOR_ID = {
		R.color.detection_bg6,
		R.color.detection_bg5,
		R.color.detection_bg4,
		R.color.detection_bg3,
		R.color.detection_bg2,
		R.color.detection_bg1
	};
	/**
	 * Seven bounds, paired with DETECTION_RESULT_HINT_ID by index. The extra bound of 1 separates
	 * a score of exactly 0 (index 6) from scores 1 to 30 (index 5).
	 */
	private static final int[] HINT_SCORE_DOWN_LIMIT = {91, 81, 71, 61, 31, 1, 0};
	private static final int[] DETECTION_RESULT_HINT_ID = {
		R.string.dresult_hint_grade1,
		R.string.dresult_hint_grade2,
		R.string.dresult_hint_grade3,
		R.string.dresult_hint_grade4,
		R.string.dresult_hint_grade5,
		R.string.dresult_hint_grade6,
		R.string.dresult_hint_grade7
	};
	
	/**
	 * Created eagerly at class load, so getInstance needs no locking.
	 */
	private static final DetectionProvider mInstance = new DetectionProvider();
	/**
	 * Keyed by type. A type gets a key, possibly with an empty list, as soon as any of its items
	 * is passed to addDetectionResult.
	 */
	private Map<DetectionType, List<BaseDetection>> mDetectionResultMap;
	private List<BaseDetection> mBaseDetections;
	/**
	 * Keyed by failure reason. Holds only items whose result is FAILED.
	 */
	private Map<DetectionFailedReason, List<BaseDetection>> mFailedMap;
	/**
	 * Only stored and returned here; callers decide what it triggers.
	 */
	private boolean mNeedRedetection;

	private DetectionProvider(){
		mDetectionResultMap = Collections.synchronizedMap(new HashMap<DetectionType, List<BaseDetection>>());
		mBaseDetections = Collections.synchronizedList(new ArrayList<BaseDetection>());
		mFailedMap = Collections.synchronizedMap(new HashMap<DetectionFailedReason, List<BaseDetection>>());
	}

	public static DetectionProvider getInstance(){
		return mInstance;
	}

	/**
	 * Clears all earlier items and results, then adds 15 items in a fixed order. That order
	 * decides each item's index.
	 */
	public void initDetections(Context context){
		mBaseDetections.clear();
		mDetectionResultMap.clear();
		mFailedMap.clear();

		//systemFindPhoneDetection
		FindPhoneDetection pFindPhoneDetection = new FindPhoneDetection(context);
		pFindPhoneDetection.setInitialScore(Constant.INITIAL_SCORE_FIND_PHONE);
		mBaseDetections.add(pFindPhoneDetection);

		//PhotoSwitchDetection
		PhotoSwitchDetection pPhotoSwitchDetection = new PhotoSwitchDetection(context);
		pPhotoSwitchDetection.setInitialScore(Constant.INITIAL_SCORE_PHOTO_SWITCH);
		mBaseDetections.add(pPhotoSwitchDetection);

		//PhotoDetection
		PhotoDetection photoDetection = new PhotoDetection(context);
		photoDetection.setInitialScore(Constant.INITIAL_SCORE_PHOTO);
		mBaseDetections.add(photoDetection);
		
		
		//ContactDetection
		ContactDetection contactDetection = new ContactDetection(context);
		contactDetection.setInitialScore(Constant.INITIAL_SCORE_CONTACT);
		mBaseDetections.add(contactDetection);

		//SMSDetection
		SMSDetection smsDetection = new SMSDetection(context);
		smsDetection.setInitialScore(Constant.INITIAL_SCORE_SMS);
		mBaseDetections.add(smsDetection);
		
		//AppDetection
		AppDetection appDetection = new AppDetection(context);
		appDetection.setInitialScore(Constant.INITIAL_SCORE_APP);
		mBaseDetections.add(appDetection);

		//NoteDetection
		NoteDetection noteDetection = new NoteDetection(context);
		noteDetection.setInitialScore(Constant.INITIAL_SCORE_NOTE);
		mBaseDetections.add(noteDetection);

		//BlacklistDetection
		BlacklistDetection blacklistDetection = new BlacklistDetection(context);
		blacklistDetection.setInitialScore(Constant.INITIAL_SCORE_BLACKLSIT);
		mBaseDetections.add(blacklistDetection);

		//CalllogDetection
		CalllogDetection calllogDetection = new CalllogDetection(context);
		calllogDetection.setInitialScore(Constant.INITIAL_SCORE_CALLLOG);
		mBaseDetections.add(calllogDetection);

		//BookMarksDetection
		BookMarksDetection bookMarksDetection = new BookMarksDetection(context);
		bookMarksDetection.setInitialScore(Constant.INITIAL_SCORE_BOOKMARKS);
		mBaseDetections.add(bookMarksDetection);

		//ThemeDetection
		ThemeDetection themeDetection = new ThemeDetection(context);
		// Theme, launcher, lock screen, ring and wifi use a literal initial score of 5 instead of
		// a Constant value.
		themeDetection.setInitialScore(5);
		mBaseDetections.add(themeDetection);
		
		//LauncherDetection
		LauncherDetection launcherDetection = new LauncherDetection(context);
		launcherDetection.setInitialScore(5);
		mBaseDetections.add(launcherDetection);
		
		//LockScreenDetection
		LockScreenDetection lockScreenDetection = new LockScreenDetection(context);
		lockScreenDetection.setInitialScore(5);
		mBaseDetections.add(lockScreenDetection);

		//RingDetection
		RingDetection ringDetection = new RingDetection(context);
		ringDetection.setInitialScore(5);
		mBaseDetections.add(ringDetection);

		//WifiDetection
		WifiDetection wifiDetection = new WifiDetection(context);
		wifiDetection.setInitialScore(5);
		mBaseDetections.add(wifiDetection);
		

		// Indices are assigned after every add, so each one equals the item's position, from 0 to
		// 14.
		for(int i = 0; i < mBaseDetections.size(); i ++){
			mBaseDetections.get(i).setIndex(i);
		}
	}

	/**
	 * Builds the items on first use or after recycle(). It returns the live shared list, so a
	 * later initDetections or recycle changes what callers already hold.
	 */
	public List<BaseDetection> getDetections(Context context){
		if(mBaseDetections == null || mBaseDetections.size() == 0){
			initDetections(context);
		}
		return mBaseDetections;
	}

	/**
	 * Null is ignored. The type's list is created even when the item is not added, so every type
	 * seen gets a key. Only CLOSE_OR_HAS_CHANGE items are added.
	 */
	public void addDetectionResult(BaseDetection baseDetection){
		List<BaseDetection> list;
		if(baseDetection == null){
			return;
		}
		list = mDetectionResultMap.get(baseDetection.getDetectionType());
		if(list == null){
			list = new ArrayList<BaseDetection>();
			mDetectionResultMap.put(baseDetection.getDetectionType(), list);
		}
		if(baseDetection.getDetectionResult() == DetectionResult.CLOSE_OR_HAS_CHANGE){
			list.add(baseDetection);
		}
	}

	/**
	 * Only FAILED items are recorded. A FAILED item with no reason set is filed under a null key,
	 * which HashMap accepts.
	 */
	public void addFailedDetections(BaseDetection baseDetection){
		List<BaseDetection> list;
		if(baseDetection == null){
			return;
		}
		if(baseDetection.getDetectionResult() == DetectionResult.FAILED){
			list = mFailedMap.get(baseDetection.getFailedReason());
			if(list == null){
				list = new ArrayList<BaseDetection>();
				mFailedMap.put(baseDetection.getFailedReason(), list);
			}
			list.add(baseDetection);
		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<DetectionType, List<BaseDetection>> getDetectionResultMap(){
		return mDetectionResultMap;
	}

	public Map<DetectionFailedReason, List<BaseDetection>> getFailedMap(){
		return mFailedMap;
	}

	/**
	 * Example: score 75 fails 91 and 81 and meets 71 at index 2, giving detection_bg4. A negative
	 * score meets no bound, so grade stays 0 and the first colour is used.
	 */
	public int getBgColorID(int score){
		int grade = 0;
		for(int i = 0; i < BG_SCORE_DOWN_LIMIT.length; i ++){
			if(score >= BG_SCORE_DOWN_LIMIT[i]){
				grade = i;
				break;
			}
		}
		return DETECTION_BG_COLOR_ID[grade];
	}

	/**
	 * Example: score 65 first meets 61 at index 3, giving dresult_hint_grade4. Score 0 only meets
	 * the last bound and gives dresult_hint_grade7.
	 */
	public int getGradeStringID(int score){
		int grade = 0;
		for(int i = 0; i < HINT_SCORE_DOWN_LIMIT.length; i ++){
			if(score >= HINT_SCORE_DOWN_LIMIT[i]){
				grade = i;
				break;
			}
		}
		return DETECTION_RESULT_HINT_ID[grade];
	}

	public void setNeedRedection(boolean needRedetection){
		mNeedRedetection = needRedetection;
	}

	public boolean isNeedRedection(){
		return mNeedRedetection;
	}

	/**
	 * Clears the list and both maps. The next getDetections call rebuilds the items.
	 */
	public void recycle(){
		mDetectionResultMap.clear();
		mBaseDetections.clear();
		mFailedMap.clear();
	}
}
