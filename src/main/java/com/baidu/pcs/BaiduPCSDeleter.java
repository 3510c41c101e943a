/*
 * Sends one POST of the delete method with the path and token; the result is only the status
 * readJson fills.
 */
package com.baidu.pcs;

import org.apache.http.client.methods.HttpPost;

/** Deletes a remote file or folder. */
public class BaiduPCSDeleter extends BaiduPCSActionBase {

	public BaiduPCSActionInfo.PCSSimplefiedResponse deleteFile(String path) {
		BaiduPCSActionInfo.PCSSimplefiedResponse ret = new BaiduPCSActionInfo.PCSSimplefiedResponse();
		readJson(new HttpPost(buildUrl("file", "delete", "path", path)), ret);
		return ret;
	}
}
