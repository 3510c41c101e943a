/*
 * Plain holders of request results and task kinds, filled by the action classes. Each result
 * carries a PCSSimplefiedResponse that readJson writes from the reply's error_code and error_msg,
 * and parseFileInfo fills the file fields; callers read the public fields directly.
 */
package com.baidu.pcs;

import java.util.ArrayList;
import java.util.List;

public final class BaiduPCSActionInfo {

	public static enum TaskType {
		ALL, DOWNLOAD, UPLOAD
	}

	public static enum PauseTaskType {
		ALL, DOWNLOAD, UPLOAD
	}

	public static class PCSSimplefiedResponse {
		/**
		 * Stays -1 until readJson writes it: 0 for a reply without error_code, the server's code
		 * otherwise.
		 */
		public int errorCode = -1;
		public String message = null;
	}

	public static class PCSCommonFileInfo {
		public String path = null;
		public long mTime = 0;
		public long cTime = 0;
		public String blockList = null;
		/**
		 * -1 marks a size never read from a reply, as when meta finds no entry.
		 */
		public long size = -1;
		public boolean isDir = false;
		public boolean hasSubFolder = false;
	}

	public static class PCSFileInfoResponse {
		public PCSSimplefiedResponse status = new PCSSimplefiedResponse();
		public PCSCommonFileInfo commonFileInfo = new PCSCommonFileInfo();
	}

	public static class PCSMetaResponse extends PCSFileInfoResponse {
	}

	public static class PCSListInfoResponse {
		public PCSSimplefiedResponse status = new PCSSimplefiedResponse();
		public List<PCSCommonFileInfo> list = new ArrayList<PCSCommonFileInfo>();
	}

	public static class PCSQuotaResponse {
		public PCSSimplefiedResponse status = new PCSSimplefiedResponse();
		public long total = 0;
		public long used = 0;
	}
}
