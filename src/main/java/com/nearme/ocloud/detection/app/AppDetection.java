/*
 * Scores how recently apps were backed up. detection() starts a worker thread that first reads a
 * locally stored backup timestamp. Only when none is stored does it post a protobuf FULL request
 * carrying the account token to the check endpoint. judgeResult turns the age of a backup into a
 * result, hint and final score, while status codes 204, 304 and anything else go to setNoBack,
 * setNoChange and setFailure. After the chosen branch finishes, detectionEnd() is called on the
 * same thread, so the result is set before the base class is told the run is over.
 */
package com.nearme.ocloud.detection.app;

import android.content.Context;

import com.nearme.priravel.R;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.detection.BaseDetection;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.priravel.detection.denum.DetectionType;
import com.nearme.ocloud.net.HttpEngine;
import com.nearme.priravel.net.http.BaseHttpClient;
import com.nearme.ocloud.util.LogUtil;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.pim.model.DatagramProto.Transfer.Header;
import com.nearme.pim.model.DatagramProto.Transfer.TransferRequest;
import com.nearme.pim.model.DatagramProto.Transfer.TrasnferResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppDetection extends BaseDetection {

	private static final String CHECK_URL = "https://i.ocloudapp.nearme.com.cn/getapi/Check_ProgramList";

	public AppDetection(Context context) {
		super(context);

		// Sets the starting score that setFailure and setNoChange later restore as the final
		// score.
		setInitialScore(Constant.INITIAL_SCORE_APP);
	}

	@Override
	public DetectionType getDetectionType() {
		return DetectionType.BACK_NO_CAN;
	}

	@Override
	public String getDescription() {
		return getContext().getString(R.string.detection_app);
	}

	@Override
	public String getSubDescription() {
		return null;
	}

	@Override
	public int getIconId() {
		return R.drawable.icon_apk;
	}

	@Override
	protected void detection() {
		// The check runs off the caller's thread, so detection() returns before any result has
		// been set.
		new Thread() {
			public void run() {

				// 有本地备份时间则按距今时长判断，否则到服务器检查
				long backTime = PrefUtil.getLongData("p_app_back_stamp", -1);
				// -1 is the default returned when no timestamp is stored, so any stored value
				// skips the server entirely; dis is the elapsed milliseconds, and a stamp in the
				// future makes it negative, which judgeResult treats as within two weeks.
				if (-1 != backTime) { // 代表有备份值
					long nowTime = System.currentTimeMillis();
					long dis = nowTime - backTime;
					judgeResult(dis);
				} else { // 到服务器检查
					HttpPost httpPost = new HttpPost(CHECK_URL);
					httpPost.addHeader("User-Agent", HttpEngine.getUserAgent(getContext()));
					String token = OcloudAccountAgent.getTokenByProvider(getContext());
					// The request body holds only a header carrying this token and request type
					// FULL, built by getCheckEntity.
					ByteArrayEntity entity = getCheckEntity(token);
					entity.setContentType("application/x-protobuf");
					httpPost.setEntity(entity);
					// A new client is created for each run, and its connection manager is shut
					// down in the finally block whatever the outcome.
					DefaultHttpClient httpClient = new BaseHttpClient(getContext()).create();
					HttpResponse response;
					try {
						response = httpClient.execute(httpPost);

						if (null != response) {

							int httpCode = response.getStatusLine().getStatusCode();
							if (HttpStatus.SC_OK == httpCode) {
								byte[] data = HttpEngine.getResponseBodyAsByteArray(response.getEntity());
								// An unreadable body is thrown as IOException so it reaches the
								// same catch as network errors and ends as a failure.
								if (data == null) {
									throw new IOException("response body unreadable");
								}
								TrasnferResponse message = TrasnferResponse.parseFrom(data);
								Header header = message.getHeaders();
								// The protobuf header carries its own status code, read only after
								// HTTP 200, with the same 200/204/304 meanings as the HTTP status
								// branches below.
								if (200 == header.getStatusCode()) {
									// 时间戳转Long
									Long timeL = Long.valueOf(header.getTimestamp());
									judgeResult(System.currentTimeMillis() - timeL);
								} else if (204 == header.getStatusCode()) { // 没备份应用
									setNoBack();
								} else if (304 == header.getStatusCode()) { // 无更新
									setNoChange();
								} else { // 其他按失败处理
									setFailure();
								}
							} else if (HttpStatus.SC_NO_CONTENT == httpCode) { // 没备份应用
								setNoBack();
							} else if (HttpStatus.SC_NOT_MODIFIED == httpCode) { // 无更新
								setNoChange();
							} else {
								setFailure();
							}
						} else { // 无响应按失败处理
							setFailure();
						}

					} catch (ClientProtocolException e) {
						e.printStackTrace();
						setFailure();
					} catch (IOException e) {
						e.printStackTrace();
						setFailure();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
				// Runs after the local or the remote path has set a result.
				detectionEnd();
			}
		}.start();
	}

	/**
	 * A failure keeps the full initial score, so a check that could not finish does not lower the
	 * total.
	 */
	private void setFailure() {
		setDetectionResult(DetectionResult.FAILED);
		setFinalScore(getInitialScore());
	}

	/**
	 * Having no app backup at all scores zero and shows the no-backup hint.
	 */
	private void setNoBack() {
		setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
		setDetectionResultHint(getContext().getString(R.string.back_no_app));
		setFinalScore(0);
	}
	
	private void setNoChange(){
		setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
		// Clears any hint left from an earlier result.
		setDetectionResultHint(null);
		setFinalScore(getInitialScore());
	}

	/**
	 * 根据时长判断结果
	 */
	private void judgeResult(long dis) {
		String loggerInfo = "";
		// Thresholds are in milliseconds: two weeks is 1,209,600,000 and thirty days is
		// 2,592,000,000; the long suffix on the last factor makes the final multiplication long,
		// since 2,592,000,000 exceeds Integer.MAX_VALUE. Example: a backup 20 days old gives dis =
		// 1,728,000,000, which lands in the middle branch and scores 5.
		if (dis < 2 * 7 * 24 * 60 * 60 * 1000l) { // 两周内
			setNoChange();
			loggerInfo = "app no change";
		} else if (2 * 7 * 24 * 60 * 60 * 1000l <= dis && dis < 30 * 24 * 60 * 60 * 1000l) {// 两周小于一月
			setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
			loggerInfo = getContext().getString(R.string.no_back_app_two_week);
			setDetectionResultHint(loggerInfo);
			setFinalScore(5);
		} else { // 大于一个月
			setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
			loggerInfo = getContext().getString(R.string.no_back_app_one_month);
			setDetectionResultHint(loggerInfo);
			setFinalScore(0);
		}
		// Logs the hint text, or the fixed note in the under-two-weeks case, at error level.
		LogUtil.e(loggerInfo);
	}

	/**
	 * 获得 requestbody
	 */
	private ByteArrayEntity getCheckEntity(String token) {
		// Builds a TransferRequest whose only content is a header with the token and request type
		// FULL, serialized to bytes for the POST body.
		TransferRequest.Builder trBuilder = TransferRequest.newBuilder();

		TransferRequest transferRequest = null;
		Header.Builder headerBuilder = Header.newBuilder();
		headerBuilder.setToken(token);
		headerBuilder.setRequestType(Header.RequestType.FULL);
		trBuilder.setHeaders(headerBuilder);
		transferRequest = trBuilder.build();
		ByteArrayEntity entity = new ByteArrayEntity(transferRequest.toByteArray());
		return entity;
	}

}
