/*
 * Talks to the cloud account's HTTP services for contact and message counts, storage quota, note
 * counts, login, avatar images and app-list backup and restore. The JSON calls go through the
 * shared static client, which init creates lazily and every public request method makes sure
 * exists first. The app-list calls instead build a protobuf TransferRequest whose Header carries
 * the account token. They send it through a fresh client with the User-Agent from getUserAgent,
 * read the body via getResponseBodyAsByteArray and parse a TrasnferResponse. Most failures come
 * back as null, 0, false, a 500 status or FAILED rather than as exceptions.
 */
package com.nearme.ocloud.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.br.application.enums.AppListRequestResult;
import com.nearme.priravel.br.application.modle.AppBackupRecord;
import com.nearme.priravel.net.http.BaseHttpClient;
import com.nearme.priravel.net.http.FinderHttpClient;
import com.nearme.priravel.net.http.HttpResult;
import com.nearme.ocloud.util.LogUtil;
import com.nearme.ocloud.util.PrefUtil;
import com.nearme.pim.model.DatagramProto.Transfer.Header;
import com.nearme.pim.model.DatagramProto.Transfer.Header.RequestType;
import com.nearme.pim.model.DatagramProto.Transfer.TransferEntity;
import com.nearme.pim.model.DatagramProto.Transfer.TransferRequest;
import com.nearme.pim.model.DatagramProto.Transfer.TrasnferResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpEngine {
	/**
	 * Passed as the content type to the shared client's JSON posts; the protobuf calls set
	 * CONTENT_PROTOBUF on their entity instead.
	 */
	private static final String CONTENT_TYPE_JSON = "application/json";
	
	private static final String CONTENT_PROTOBUF = "application/x-protobuf";

	private static final String passwordVerifyURL = "http://login.cloudsvc.example/mobile/login";
	private static final String SyncInfoURL="http://sync.cloudsvc.example:80/countall";
	private static final String StorageInfoURL="http://storage.cloudsvc.example/QueryCapacity";
	private final static String NoteInfoURL="http://memo.cloudsvc.example/sync_note/getapi/GetNoteCount";
	private final static String PhotoURL = "http://avatar.cloudsvc.example/GetUserImage";
	/**
	 * Null until the first init call; after that one instance serves every JSON request in this
	 * class.
	 */
	public static FinderHttpClient client = null;

	private static final String BaiduDataInfoURL = "http://192.168.5.111:8080/PilingHttpResponse/servlet/Test";

	/**
	 * 获取百度推送的消息
	 * 
	 * @param context
	 * @return
	 */
	public static HttpResult getBaiduDataInfo(Context context) {
		// If httpPost throws, res is still null here, so the catch builds a new HttpResult;
		// callers detect failure by statusCode 500 rather than by an exception.
		HttpResult res = null;
		init(context);
		try {
			String data = "";
			res = client.httpPost(BaiduDataInfoURL, data, CONTENT_TYPE_JSON);
		} catch (Exception e) {
			if (res == null) {
				res = new HttpResult();
			}
			res.statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
		}
		return res;
	}

	/**
	 * The context is used only when the client is first created; later calls ignore it.
	 */
	public static void init(Context context) {
		if (client == null) {
			client = new FinderHttpClient(context);
		}
	}



	/**
	 * 获取通讯录条目数和短信条目数
	 * 		
	 * @param context
	 * @return
	 */
	public static SyncData getSyncInfo(Context context) {
		// Returns null both for a non-200 reply and for any exception, including a reply missing
		// the "contact" or "sms" keys.
		SyncData syncData = null;
		init(context);
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token",OcloudAccountAgent.getTokenByProvider(context));
			jsonObject.put("type", "card");
			HttpResult result = client.httpPost(SyncInfoURL,
					jsonObject.toString(), CONTENT_TYPE_JSON);

			//得到接口返回的数据,并解析
			if (result.statusCode == HttpStatus.SC_OK) {
				// Created before parsing, but if a getInt below throws, the catch resets it to
				// null, so a half-filled object is never returned.
				syncData = new SyncData();
				
				JSONObject object = new JSONObject(result.content);
				syncData.contact = object.getInt("contact");
				syncData.sm = object.getInt("sms");
			}
		} catch(Exception e) {
			syncData = null;
		}
		return syncData;
	}
	/**
	 * Sends the stored token as a form pair through httpPostforstorage and keeps quota and used as
	 * the server's strings; an absent preference sends an empty token.
	 */
	public static StorageData getStorageInfo(Context context) {
		StorageData syncData = null;
		init(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("access_token",
					PrefUtil.getStringData("account_token", ""));
			//拼数据
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("access_token", PrefUtil
					.getStringData("account_token", "")));
			//网络请求
			HttpResult result = client.httpPostforstorage(StorageInfoURL,
					pairs, CONTENT_TYPE_JSON);
			//得到数据
			if (result.statusCode == HttpStatus.SC_OK) {
				syncData = new StorageData();

				JSONObject object = new JSONObject(result.content);
				Log.d("CloudService","quota = "+ object.getString("quota"));
				Log.d("CloudService","used = "+ object.getString("used"));
				syncData.quota = object.getString("quota");
				syncData.used = object.getString("used");
				
			}else{
				Log.e("CloudService", "error code");			
			}
		} catch (Exception e) {
			syncData = null;
			Log.e("CloudService", e.toString());
		}
		return syncData;

	}

	/**
	 * Returns 0 on any failure, which callers cannot tell apart from an account with zero notes.
	 */
	public static int getNoteInfo(Context context) {
		int result = 0;
		init(context);

		try {
			JSONObject jsonObject = new JSONObject();
			// 声明和获取一个用户的token，每次都需要这个数据来
			jsonObject.put("token", PrefUtil.getStringData("account_token", ""));
			HttpResult httpResult = client.httpPost(NoteInfoURL,
					jsonObject.toString(), CONTENT_TYPE_JSON);

			if (httpResult.statusCode == HttpStatus.SC_OK) {

				JSONObject object = new JSONObject(httpResult.content);
				// 返回笔记信息
				result = object.getInt("note");
			}

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 向服务器发送登录请求
	 * @param context
	 * @param userNmae 用户名
	 * @param passWord 密码
	 * @param verifyCode 验证码
	 * @return
	 */
	public static HttpResult checkLogin(Context context, String userNmae, String passWord,
			String verifyCode) {
		// Uses the same error convention as getBaiduDataInfo: a thrown exception becomes an
		// HttpResult with statusCode 500.
		HttpResult res = null;
		if (client == null) {
			init(context);
		}
		try {
			JSONObject data = new JSONObject();
			data.put("userid", userNmae);
			data.put("password", passWord);
			data.put("verifycode", verifyCode);
			res = client.httpPost(passwordVerifyURL, data.toString(),
					CONTENT_TYPE_JSON);
		} catch (Exception e) {
			if (res == null) {
				res = new HttpResult();
			}
			res.statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
		}
		return res;
	}

	/**
	 * The caller's data string is posted unchanged as the JSON body; the result is the "imageByte"
	 * string, or null on a non-200 reply or any exception.
	 */
	public static String getPhoto(Context context, String data) {
		String result = null;// 返回数据为空

		init(context);
		
		
		try {
			HttpResult result2 = client.httpPost(PhotoURL,
					data, CONTENT_TYPE_JSON);

			if (result2.statusCode == HttpStatus.SC_OK) {

				JSONObject object = new JSONObject(result2.content);
				result = object.getString("imageByte");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static class SyncData {
		public int sm = 0;
		public int contact =0;
	}

	public static class StorageData {
		public String error_code;
		public String error_msg;
		public String quota;
		public String used;
	}
	
	public static class DataInfo {
		public String data;
		public boolean result = false;
	}
	
	// 备份程序列表的url
	protected static final String mBackupUrl = "http://apps.cloudsvc.example/getapi/BackUp_ProgramList";
	
	// 恢复程序列表的url
	protected static final String mRecoverUrl = "http://apps.cloudsvc.example/getapi/BackDown_ProgramList";
	
	// 程序列表备份的条目的url
	protected static final String mAppCoountUrl = "http://apps.cloudsvc.example/getapi/Count_ProgramList";

	/**
	 * 上传程序列表
	 * 
	 * @param map 进行备份的数据
	 * @param stamp 本次请求的时间戳
	 * @return true ：上传成功
	 * 			false:上传失败
	 */
	public static boolean uploadBackupList(Context context,
			Map<String, AppBackupRecord> map,long stamp) {
		// Returns false without any network call when the map is null or empty.
		boolean result = false;

		init(context);

		if (map == null || map.size() ==0) {
			return result;
		}
		Collection<AppBackupRecord> collection = map.values();

		// 封装报文请求内容对象
		TransferRequest.Builder builder = TransferRequest.newBuilder();
		TransferEntity.Builder entityBuilder = null;
		// Package name goes into the entity's number field and app name into its date field;
		// downloadBackupList reads them back the same way, so both mappings must change together.
		for (AppBackupRecord info : collection) {
			entityBuilder = TransferEntity.newBuilder();
			entityBuilder.setNumber(info.packageName);
			entityBuilder.setDate(info.appName);
			entityBuilder.setApkSize((int) info.apkSize);
			entityBuilder.setDataSize((int) info.dataSize);
			// The icon is optional; a null icon simply leaves the field unset.
			if (info.appIcon != null) {
				entityBuilder.setAppIcon(ByteString.copyFrom(info.appIcon));
			}
			builder.addAdd(entityBuilder);
		}
		// 获取电话服务对象
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取imei
		String imei = tm.getDeviceId();

		// 校验段内容拼装
		String feather = Build.MODEL + "/" + imei;
		// 上面的拼装结果再用base64编码
		feather = Base64.encodeToString(feather.getBytes(), Base64.DEFAULT);

		// 封装报文请求header对象
		Header.Builder headerBuilder = Header.newBuilder();
		headerBuilder.setToken(OcloudAccountAgent.getTokenByProvider(context));
		// Timestamp.toString gives the JDBC form such as 2000-01-02 03:04:05.0, the same form
		// downloadBackupList parses back with Timestamp.valueOf.
		String timestamp = new Timestamp(stamp).toString();

		headerBuilder.setTimestamp(timestamp);
		headerBuilder.setFeature(feather);
		headerBuilder.setRequestType(RequestType.FULL);
		builder.setHeaders(headerBuilder);

		ByteArrayEntity byteArrayEntity = new ByteArrayEntity(builder.build()
				.toByteArray());

		byteArrayEntity.setContentType(CONTENT_PROTOBUF);

		HttpPost httpPost = new HttpPost(mBackupUrl);
		httpPost.addHeader("User-Agent", getUserAgent(context));
		httpPost.setEntity(byteArrayEntity);

		// A new client is built per call rather than using the shared one, because the request is
		// a raw HttpPost with a protobuf entity and custom User-Agent.
		DefaultHttpClient httpclient = new BaseHttpClient(context).create();

		try {
			HttpResponse response = httpclient.execute(httpPost);

			//response 为null 返回false
			if (response == null) {
				return result;
			}
			// 请求返回码
			int code = response.getStatusLine().getStatusCode();
			// Success needs two checks: the HTTP status line must be 200 and the status code
			// inside the protobuf header must also be 200.
			if (HttpStatus.SC_OK == code) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					byte[] body = getResponseBodyAsByteArray(entity);
					if (body == null) {
						// The helper signals a failed read with null; throwing routes that case
						// into the IOException catch, which leaves result false.
						throw new IOException("response body unreadable");
					}
					TrasnferResponse transResponse = TrasnferResponse
							.parseFrom(body);
					int statusCode = transResponse.getHeaders().getStatusCode();
					if (HttpStatus.SC_OK == statusCode) {
						LogUtil.e("upload list sucessed");
						result = true;
					}
				}
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return result;
	}

	/**
	 * 下载需要恢复的程序列表
	 * @param context
	 * @param stamp 为-1时不发送时间戳
	 * @return 包含两个对象：
	 * 	"requestResult" --> 本次恢复列表的请求结果
	 * 	"data"          --> 请求列表，result为fail时，列表为null，
	 * 	                    result为no_content时，列表长度为0
	 * 	                    result为no_change时，列表为null
	 * 	                    result为sucessed时，有数据
	 * 	http响应为null时返回null
	 */
	public static Map<String, Object> downloadBackupList(Context context, long stamp) {

		// A stamp of -1 means the request omits the timestamp; any other value is sent in JDBC
		// timestamp form.
		init(context);

		List<AppBackupRecord> appList = null;

		// Stays FAILED when an exception is caught or when no status branch below matches.
		AppListRequestResult result = AppListRequestResult.FAILED;

		// 封装报文请求内容对象
		TransferRequest.Builder builder = TransferRequest.newBuilder();

		Header.Builder requestHeaderBuilder = Header.newBuilder();
		requestHeaderBuilder.setToken(OcloudAccountAgent.getTokenByProvider(context));

		if (-1L != stamp) {
			String timestamp = new Timestamp(stamp).toString();
			requestHeaderBuilder.setTimestamp(timestamp);
		}
		requestHeaderBuilder.setRequestType(RequestType.FULL);

		builder.setHeaders(requestHeaderBuilder);

		ByteArrayEntity byteArrayEntity = new ByteArrayEntity(builder.build()
				.toByteArray());

		byteArrayEntity.setContentType(CONTENT_PROTOBUF);

		HttpPost httpPost = new HttpPost(mRecoverUrl);

		httpPost.addHeader("User-Agent", getUserAgent(context));
		// 设置报文
		httpPost.setEntity(byteArrayEntity);
		// http client
		BaseHttpClient baseHttpClient = new BaseHttpClient(context);

		DefaultHttpClient httpclient = baseHttpClient.create();

		try {
			HttpResponse httpResponse = httpclient.execute(httpPost);
			if (httpResponse == null) {
				// Only here does the method return null instead of a map.
				return null;
			}
			// 获取http请求返回状态码
			int code = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == code) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					// 获取服务器返回的报文
					byte[] body = getResponseBodyAsByteArray(httpEntity);
					if (body == null) {
						throw new IOException("response body unreadable");
					}
					TrasnferResponse transResponse = TrasnferResponse
							.parseFrom(body);

					Header header = transResponse.getHeaders();

					// 再次检查服务器返回的编码是否是200
					// 只有200的时候才有数据返回
					// 204和304的时候只有Code，没有其他数据
					if (HttpStatus.SC_OK == header.getStatusCode()) {

						// A 200 header with an empty add list still counts as success, but returns
						// an empty list and leaves the stored stamp untouched.
						result = AppListRequestResult.SUCESSED;
						appList = new ArrayList<AppBackupRecord>();

						// 取得服务器端对应的恢复时间戳
						String serverTimeStamp = header.getTimestamp();
						// A server timestamp not in JDBC form makes valueOf throw
						// IllegalArgumentException; the catches below handle only protocol and IO
						// errors, so it reaches the caller.
						Timestamp serverTimestamp = Timestamp
								.valueOf(serverTimeStamp);

						List<TransferEntity> recoverList = transResponse
								.getAddList();
						// list 内部数据是空的或者list的长度为0的时候，需要返回一个空的list
						if (recoverList == null || recoverList.size() == 0) {

						} 
						// list内有数据的时候
						// 将服务器上的获取的list转化为本地的list
						// 并更新本地的时间戳
						else {
							// The server's timestamp in milliseconds is saved to preferences only
							// when the returned list has entries.
							long currentTime = serverTimestamp.getTime();
						// 更新本地的时间戳
							PrefUtil.setLongData(
									"p_app_back_stamp", currentTime);
							for (TransferEntity transEntity : recoverList) {
								AppBackupRecord app = new AppBackupRecord();
								// Reverses the field mapping used by uploadBackupList.
								app.packageName = transEntity.getNumber();
								app.appName = transEntity.getDate();
								app.apkSize = transEntity.getApkSize();
								app.dataSize = transEntity.getDataSize();
								// For an entity without an icon, getAppIcon yields an empty
								// ByteString, so appIcon becomes an empty array rather than null.
								app.appIcon = transEntity.getAppIcon()
										.toByteArray();
								appList.add(app);
							}
						}
					} else if (HttpStatus.SC_NO_CONTENT == header
							.getStatusCode()) {// 服务器判断返回204
						// A 204 in the protobuf header gives NO_CONTENT with an empty list, while
						// a 304 below gives NO_CHANGE with a null list.
						appList = new ArrayList<AppBackupRecord>(); 
						result = AppListRequestResult.NO_CONTENT;
					} else if (HttpStatus.SC_NOT_MODIFIED == header
							.getStatusCode()) {
						result = AppListRequestResult.NO_CHANGE;
					}
				}
			} else {
				// The same 204 and 304 rules apply when the code arrives on the HTTP status line
				// instead of in the protobuf header.
				if (HttpStatus.SC_NO_CONTENT == code) { // 服务器头部返回204
					appList = new ArrayList<AppBackupRecord>();
					result = AppListRequestResult.NO_CONTENT;
				} else if (HttpStatus.SC_NOT_MODIFIED == code) {
					result = AppListRequestResult.NO_CHANGE;
				}
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The keys "requestResult" and "data" are what callers read; data is null for FAILED and
		// NO_CHANGE.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("requestResult", result);
		map.put("data", appList);

		return map;
	}

	/**
	 * 获取备份的app的条数，返回0只有两种情况，1是没备份成功，而是备份成功了，但是有0个应用
	 * 
	 * @param context
	 * @return
	 */
	public static int getBackedAppCount(Context context) {
		// The count comes from the response header's pageIndex field, and only when both the HTTP
		// status and the header status are 200; anything else returns 0.
		int result = 0;

		init(context);

		//封装请求协议
		TransferRequest.Builder builder = TransferRequest.newBuilder();
		//封装请求协议中的包头
		Header.Builder requestHeaderBuilder = Header.newBuilder();
		requestHeaderBuilder.setToken(OcloudAccountAgent.getTokenByProvider(context));
		requestHeaderBuilder.setRequestType(RequestType.FULL);

		builder.setHeaders(requestHeaderBuilder);

		ByteArrayEntity byteArrayEntity = new ByteArrayEntity(builder.build()
				.toByteArray());

		byteArrayEntity.setContentType(CONTENT_PROTOBUF);

		HttpPost httpPost = new HttpPost(mAppCoountUrl);
		//设置user-agent
		httpPost.addHeader("User-Agent", getUserAgent(context));
		httpPost.setEntity(byteArrayEntity);

		DefaultHttpClient httpclient = new BaseHttpClient(context).create();

		try {
			HttpResponse httpResponse = httpclient.execute(httpPost);

			if (httpResponse != null) {
				int code = httpResponse.getStatusLine().getStatusCode();
				//只有http请求返回正常并且包头状态码也是200，才解析数据
				if (HttpStatus.SC_OK == code) {
					HttpEntity httpEntity = httpResponse.getEntity();

					if (httpEntity != null) {
						// A null here means the body could not be read, and throwing turns it into
						// the logged IOException path that returns 0.
						byte[] bytes = getResponseBodyAsByteArray(httpEntity);
						if (bytes == null) {
							throw new IOException("response body unreadable");
						}

						TrasnferResponse temp = TrasnferResponse
								.parseFrom(bytes);

						//这里的header是接口返回的协议包头
						Header header = temp.getHeaders();

						if (HttpStatus.SC_OK == header.getStatusCode()) {
							result = header.getPageIndex();
						}
					}
				}
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取http请求后得到的报文（即返回内容的字节数组）
	 * 
	 * @param entity
	 * @return body 返回内容的字节数组
	 */
	public static byte[] getResponseBodyAsByteArray(HttpEntity entity) {
		// Copies the entity stream in 2 KB chunks into memory; any exception during the read makes
		// it return null, which every caller in this class checks.
		byte[] result = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 2];
			InputStream instream = entity.getContent();

			int l;
			while ((l = instream.read(buffer)) != -1) {
				baos.write(buffer, 0, l);
			}
			result = baos.toByteArray();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 构造UserAgent 
	 * 容字段
	 * "NearMePriravel"/版本号/机型编号/厂商名称/imei
	 * 
	 * @return User-Agent字段值
	 */
	public static String getUserAgent(Context context) {
		// Joins prefix, version name, model, manufacturer and device id with slashes, then
		// URL-encodes the whole string.
		StringBuilder builder = new StringBuilder();
		builder.append("NearmePriravel");
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id is appended as the text "null" by StringBuilder.
		String imei = tm.getDeviceId();

		//用户版本号
		String versionName = "";
		// If the package lookup fails, versionName stays empty and the header gets an empty
		// segment between slashes.
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		builder.append("/");
		builder.append(versionName);

		// Model
		String model = Build.MODEL;
		builder.append("/").append(model);

		// manufacurer
		String manu = Build.MANUFACTURER;
		builder.append("/").append(manu);

		// imei
		builder.append("/").append(imei);

		String result = null;
		try {
			// Encoding turns each slash into %2F and spaces into +, so a model such as "A B" shows
			// up as A+B inside one token.
			result = URLEncoder.encode(builder.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8是默认支持的编码，初始化代码，并不需要处理
		}
		// The fallback is the prefix and version, not URL-encoded; it applies only if encoding
		// fails or yields an empty string.
		if(result == null || "".equals(result)){
			result = "NearmePriravel/"+versionName;
		}
		return result;

	}
}
