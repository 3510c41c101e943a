package com.nearme.ocloud.detection.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.nearme.priravel.R;
import com.nearme.ocloud.account.OcloudAccountAgent;
import com.nearme.ocloud.detection.PersonDataDetection;
import com.nearme.priravel.detection.calllog.modle.CalllogModle;
import com.nearme.priravel.detection.constant.Constant;
import com.nearme.priravel.detection.denum.DetectionResult;
import com.nearme.ocloud.net.HttpEngine;
import com.nearme.priravel.net.http.BaseHttpClient;
import com.nearme.pim.model.DatagramProto.Transfer.Header;
import com.nearme.pim.model.DatagramProto.Transfer.Header.RequestType;
import com.nearme.pim.model.DatagramProto.Transfer.TransferEntity;
import com.nearme.pim.model.DatagramProto.Transfer.TransferRequest;
import com.nearme.pim.model.DatagramProto.Transfer.TrasnferResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class CalllogDetection extends PersonDataDetection {

    private static final String CHECK_URL = "https://sync.example/getapi/Check_CallRecord";

    public CalllogDetection(Context context) {
        super(context);
        setInitialScore(Constant.INITIAL_SCORE_CALLLOG);
    }

    @Override
    public String getDescription() {
        return getContext().getString(R.string.detection_calllog);
    }

    @Override
    public String getSubDescription() {
        return null;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_calllog;
    }

    @Override
    public String getAction(){
        return "com.nearme.sync.calllog.OCLOUDSERVICE";
    }

    @Override
    protected void detection() {
        new Thread() {
            @Override
            public void run() {
                if (!isRunning()) {
                    List<CalllogModle> calllogs = getCalllogModles(getContext());
                    if (calllogs == null || calllogs.size() == 0) {
                        setHasNoChange();
                    } else {
                        HttpPost httpPost = new HttpPost(CHECK_URL);
                        httpPost.addHeader("User-Agent",
                                HttpEngine.getUserAgent(getContext()));
                        String token = OcloudAccountAgent
                                .getTokenByProvider(getContext());
                        ByteArrayEntity byteArrayEntity = getCheckEntity(
                                calllogs, token);
                        byteArrayEntity.setContentType("application/x-protobuf");
                        httpPost.setEntity(byteArrayEntity);
                        DefaultHttpClient defaultHttpClient = new BaseHttpClient(
                                getContext()).create();
                        try {
                            HttpResponse response = defaultHttpClient
                                    .execute(httpPost);
                            if (response != null) {
                                int statusCode = response.getStatusLine()
                                        .getStatusCode();
                                if (HttpStatus.SC_OK == statusCode) {
                                    byte[] responses = HttpEngine
                                            .getResponseBodyAsByteArray(response
                                                    .getEntity());
                                    if (responses == null) {
                                        throw new IOException("response body unreadable");
                                    }
                                    TrasnferResponse trasnferResponse = TrasnferResponse
                                            .parseFrom(responses);
                                    Header header = trasnferResponse
                                            .getHeaders();
                                    // The server reports the comparison result in the protobuf header
                                    if (HttpStatus.SC_OK == header
                                            .getStatusCode()) {
                                        int pageIndex = header.getPageIndex();
                                        setHasChange(pageIndex);
                                    } else if (HttpStatus.SC_NOT_MODIFIED == header
                                            .getStatusCode()) {
                                        setHasNoChange();
                                    } else if (204 == header.getStatusCode()) {
                                        setNoback();
                                    } else {
                                        setFailure();
                                    }
                                } else if (HttpStatus.SC_NOT_MODIFIED == statusCode) {
                                    setHasNoChange();
                                } else if (204 == statusCode) {
                                    setNoback();
                                } else {
                                    setFailure();
                                }
                            } else {
                                setHasNoChange();
                            }
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                            setFailure();
                        } catch (IOException e) {
                            e.printStackTrace();
                            setFailure();
                        } finally {
                            defaultHttpClient.getConnectionManager().shutdown();
                        }
                    }
                } else {
                    setHasNoChange();
                }
                detectionEnd();
            }
        }.start();
    }

    private List<CalllogModle> getCalllogModles(Context context) {
        List<CalllogModle> callLogModles = new ArrayList<CalllogModle>();
        String[] callPros = {
                CallLog.Calls.NUMBER, CallLog.Calls.DATE
        };
        Cursor phonecallsCur = getContext().getContentResolver().query(
                CallLog.Calls.CONTENT_URI, callPros, null, null, null);
        if (phonecallsCur != null) {
            phonecallsCur.moveToPosition(-1);
            while (phonecallsCur.moveToNext()) {
                CalllogModle callLogModle = new CalllogModle();
                callLogModle.number = phonecallsCur
                        .getString(phonecallsCur
                                .getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                callLogModle.date = phonecallsCur
                        .getLong(phonecallsCur
                                .getColumnIndexOrThrow(CallLog.Calls.DATE));
                callLogModles.add(callLogModle);
            }
            phonecallsCur.close();
        }

        return callLogModles;
    }

    private void setNoback() {
        setFinalScore(0);
        setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
        String hintString = getContext().getString(R.string.no_back);
        hintString = hintString.replace("-", getDescription());
        setDetectionResultHint(hintString);
    }

    private void setHasChange(int pageIndex) {
        setFinalScore(getInitialScore() - 2);
        setDetectionResult(DetectionResult.CLOSE_OR_HAS_CHANGE);
        String hintString = getContext().getString(R.string.data_has_change);
        hintString = hintString.replace("-", getDescription());
        setDetectionResultHint(hintString);
    }

    private void setHasNoChange() {
        setFinalScore(getInitialScore());
        setDetectionResult(DetectionResult.OPEN_OR_NO_CHANGE);
    }

    private void setFailure() {
        setFinalScore(getInitialScore());
        setDetectionResult(DetectionResult.FAILED);
    }

    private ByteArrayEntity getCheckEntity(List<CalllogModle> calllogs,
            String token) {
        TransferRequest.Builder transferRequestBuilder = TransferRequest
                .newBuilder();
        for (int i = 0; i < calllogs.size(); i++) {
            TransferEntity.Builder transferEntityBuilder = TransferEntity
                    .newBuilder();
            CalllogModle calllog = calllogs.get(i);
            transferEntityBuilder.setNumber(calllog.number);
            transferEntityBuilder.setDate(String.valueOf(calllog.date));
            transferRequestBuilder.addAdd(transferEntityBuilder);
        }
        Header.Builder headerBuilder = Header.newBuilder();
        headerBuilder.setToken(token);
        headerBuilder.setRequestType(RequestType.FULL);
        transferRequestBuilder.setHeaders(headerBuilder);
        ByteArrayEntity byteArrayEntity = new ByteArrayEntity(
                transferRequestBuilder.build().toByteArray());
        return byteArrayEntity;
    }



}
