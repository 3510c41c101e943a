/*
 * Result object for callers: a paging anchor, a file list, quota figures, a status and an optional
 * bitmap, with nested types that copy fields out of the library's response objects.
 */
package com.nearme.cs;

import android.graphics.Bitmap;

import com.baidu.pcs.BaiduPCSActionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 对外提供的返回结果类型
 *
 */
public final class CloudServiceResponse {
	
	public String anchor;
	public List<CSFileInfo> list = new ArrayList<CSFileInfo>();
	/**
	 * The value -1 in total or used means the quota was not filled in.
	 */
	public long total = -1;
	public long used = -1;
	public Status status;
	public Bitmap bitmap;
	
	/**
	 * Java runs the field initializers before the constructor body, so a non-null delegate
	 * overwrites the -1 and null defaults, while a null delegate leaves them in place.
	 */
	public static final class Status {
		Status(BaiduPCSActionInfo.PCSSimplefiedResponse delegate) {
			if (delegate != null) {
				this.errorCode = delegate.errorCode;
				this.message = delegate.message;
			}
		}
		
		public int errorCode = -1;
		public String message = null;
	}
	
	public static final class CSFileInfo {
		
		/**
		 * The same copy rule as Status applies: with a null delegate, size stays -1 and every
		 * other field keeps its zero, false or null default.
		 */
		CSFileInfo(BaiduPCSActionInfo.PCSCommonFileInfo delegate) {
			if (delegate != null) {
				this.path = delegate.path;
				this.mTime = delegate.mTime;
				this.cTime = delegate.cTime;
				this.blockList = delegate.blockList;
				this.size = delegate.size;
				this.isDir = delegate.isDir;
				this.hasSubFolder = delegate.hasSubFolder;
			}
		}
		
		public String path = null;
		public long mTime = 0;
		public long cTime = 0;
		public String blockList = null;
		public long size = -1;
		public boolean isDir = false;
		public boolean hasSubFolder = false;
	}
}
