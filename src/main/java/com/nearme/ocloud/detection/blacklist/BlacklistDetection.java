/*
 * Checks whether the phone's blacklist differs from the server copy. detection() starts a thread
 * that reads every blacklisted number through BlacklistHelper and posts the numbers with the
 * account token as a protobuf FULL request. It then maps the reply to a score. An empty local
 * list, or isRunning() returning true, counts as no change without any request. HTTP and header
 * status codes choose among setHasChange, setHasNoChange, setNoBack and setFailure, and
 * detectionEnd() is called after the branch finishes.
 */
package com.nearme.ocloud.detection.blacklist;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.detection.PersonDataDetection;
import com.nearme.ocloud.detection.blacklist.helper.BlacklistHelper;
import com.nearme.ocloud.detection.blacklist.modle.BlackList;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.ocloud.net.HttpEngine;
import com.nearme.priravel.net.http.BaseHttpClient;
import com.nearme.pim.model.DatagramProto.Transfer.Header;
import com.nearme.pim.model.DatagramProto.Transfer.TransferEntity;
import com.nearme.pim.model.DatagramProto.Transfer.TransferRequest;
import com.nearme.pim.model.DatagramProto.Transfer.TrasnferResponse;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 黑名单
 */
public class BlacklistDetection extends PersonDataDetection {

	private static final String CHECK_URL = "https://i.pdata.nearme.com.cn/getapi/Check_BlackList";

	public BlacklistDetection(Context context) {
		super(context);

		// setHasNoChange and setFailure restore this initial score, and setHasChange lowers it by
		// 2.
		setInitialScore(Constant.INITIAL_SCORE_BLACKLSIT);
	}

	@Override
	public String getDescription() {
		return getContext().getString(R.string.detection_blacklist);
	}

	@Override
	public String getSubDescription() {
		return null;
	}

	@Override
	public int getIconId() {
		return R.drawable.icon_balcklist;
	}

	@Override
	protected void detection() {
		new Thread() {
			@Override
			public void run() {
				// When isRunning() is true the server check is skipped and the result is reported
				// as unchanged.
				if (!isRunning()) {
					List<BlackList> allBlacklist = BlacklistHelper.readAllBRBlackList(getContext());
					// A missing or empty blacklist leaves nothing to compare, so it scores as
					// unchanged and no request is sent.
					if (null == allBlacklist || 0 == allBlacklist.size()) {
						setHasNoChange();
					} else {
						HttpPost httpPost = new HttpPost(CHECK_URL);
						httpPost.addHeader("User-Agent", HttpEngine.getUserAgent(getContext()));
						String token = OcloudAccountAgent.getTokenByProvider(getContext());
						// Each number in the list becomes one entity in the request's add list.
						ByteArrayEntity entity = getCheckEntity(allBlacklist, token);
						entity.setContentType("application/x-protobuf");
						httpPost.setEntity(entity);
						DefaultHttpClient httpClient = new BaseHttpClient(getContext()).create();
						HttpResponse response;
						try {

							response = httpClient.execute(httpPost);

							if (null != response) {

								int httpCode = response.getStatusLine().getStatusCode();
								if (HttpStatus.SC_OK == httpCode) {
									byte[] data = HttpEngine.getResponseBodyAsByteArray(response.getEntity());
									if (data == null) {
										throw new IOException("response body unreadable");
									}
									TrasnferResponse message = TrasnferResponse.parseFrom(data);
									Header header = message.getHeaders();
									// Header status codes are read only after HTTP 200; even
									// header 200 counts as unchanged when pageIndex is 0.
									if (200 == header.getStatusCode()) {
										setHasChange(header.getPageIndex()); // 有更新
									} else if (304 == header.getStatusCode()) { // 无更新
										setHasNoChange();
									} else if (204 == header.getStatusCode()) { // 没有备份
										setNoBack();
									} else if (507 == header.getStatusCode()) { // 空间不足
										// 空间不足时不提示
									} else {
										setFailure();
									}
								} else if (HttpStatus.SC_NOT_MODIFIED == httpCode) {
									setHasNoChange();
								} else if (HttpStatus.SC_NO_CONTENT == httpCode) { // 没有备份
									setNoBack();
								} else {
									setFailure();
								}
							} else {
								// Unlike AppDetection, a null response here counts as no change
								// rather than failure.
								setHasNoChange();
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							setFailure();
						} catch (IOException e) {
							e.printStackTrace();
							setFailure();
						} finally {
							// A new client is built for each run and is shut down here whatever
							// the outcome.
							httpClient.getConnectionManager().shutdown();
						}
					}
				} else {
					setHasNoChange();
				}
				detectionEnd();
			}
		}.start();

	}

	/**
	 * 有更新的时候
	 */
	private void setHasChange(int pageIndex) {
		if (pageIndex == 0) { // pageIndex 为0时认为数据没变化
			setHasNoChange();
		} else {
			// 有更新扣 2 分
			setFinalScore(getInitialScore() - 2);
			// Example: with initial score S the final score is S - 2, and the result is
			// CLOSE_OR_HAS_CHANGE.
			setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
			String dataHasChange = getContext().getString(R.string.data_has_change);
			// Every '-' in the resource string is replaced by this detection's description to form
			// the hint.
			dataHasChange = dataHasChange.replace("-", getDescription());
			setDetectionResultHint(dataHasChange);
		}
	}

	/**
	 * 无更新
	 */
	private void setHasNoChange() {
		// Keeps the full initial score and sets no hint.
		setFinalScore(getInitialScore());
		setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
	}

	private void setNoBack() {
		// Having no backup on the server scores zero; the hint is the no_back string with each '-'
		// replaced by the description.
		setFinalScore(0);
		setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
		String dataHasChange = getContext().getString(R.string.no_back);
		dataHasChange = dataHasChange.replace("-", getDescription());
		setDetectionResultHint(dataHasChange);
	}
	
	private void setFailure() {
		// A failure leaves the score at its initial value, as in AppDetection.
		setFinalScore(getInitialScore());
		setDetectionResult(DetectionResult.FAILED);
	}
	
	/**
	 * 获得 请求内容
	 */
	private ByteArrayEntity getCheckEntity(List<BlackList> list, String token) {
		TransferRequest.Builder trBuilder = TransferRequest.newBuilder();

		// Numbers are added in list order, one TransferEntity each; the header with the token and
		// FULL type is attached after the loop.
		for (int i = 0; i < list.size(); i++) {
			TransferEntity.Builder tEBuilder = TransferEntity.newBuilder();
			tEBuilder.setNumber(list.get(i).number);
			trBuilder.addAdd(tEBuilder);
		}
		TransferRequest transferRequest = null;
		Header.Builder headerBuilder = Header.newBuilder();
		headerBuilder.setToken(token);
		headerBuilder.setRequestType(Header.RequestType.FULL);
		trBuilder.setHeaders(headerBuilder);
		transferRequest = trBuilder.build();
		ByteArrayEntity entity = new ByteArrayEntity(transferRequest.toByteArray());
		return entity;
	}

	@Override
	public String getAction() {
		return "com.nearme.sync.blacklist.OCLOUDSERVICE";
	}
}
