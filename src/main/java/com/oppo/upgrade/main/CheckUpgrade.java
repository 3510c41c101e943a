package com.oppo.upgrade.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.open.MobileClickAgent;
import com.oppo.upgrade.activity.ForceUpgradeDialog;
import com.oppo.upgrade.activity.MaintainActivity;
import com.oppo.upgrade.activity.UpgradeDialog;
import com.oppo.upgrade.model.ForceUpgradeCancelCallBack;
import com.oppo.upgrade.model.SelfUpgradeInfo;
import com.oppo.upgrade.model.ServerStatusInfo;
import com.oppo.upgrade.task.OnlineUpgradeTask;
import com.oppo.upgrade.util.UpgradeTarget;
import com.oppo.upgrade.util.GetResource;
import com.oppo.upgrade.util.LogUtil;
import com.oppo.upgrade.util.PrefUtil;
import com.oppo.upgrade.util.Util;
import com.oppo.upgrade.util.http.UpgradeHttpClient;
import com.oppo.upgrade.util.http.UpgradeResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CheckUpgrade {
    private static final String Official_server = "http://www.vendor.example/index.php?q=index/status";

    /**
     * 升级检查方式：0，自动检查；1，手动检查
     */
    public static final int CHECK_UPGRADE_SELF = 0;
    public static final int CHECK_UPGRADE_MANUAL = 1;
    private static int CHECK_UPGRADE_TYPE = CHECK_UPGRADE_SELF;

    public static final int NOTIFY_UPGRADE = 19191;

    private static String Store_Root;
    private static final String Store_Root_Dev = "http://203.0.113.10:8091/MobileAPI/CheckInnerUpgrade.ashx";
    private static final String Store_Root_Test = "http://203.0.113.11:21211/MobileAPI/CheckInnerUpgrade.ashx";
    private static final String Store_Root_Gamma = "http://gamma.store.example/MobileAPI/CheckInnerUpgrade.ashx";
    private static final String Store_Root_Release = "https://release.store.example/MobileAPI/CheckInnerUpgrade.ashx";
    static Context ctx;

    public static String package_name;
    public static boolean packageNameFlag = false;

    private static final int SERVER_NORMAL = 0;
    private static final int SERVER_TEST = 1;
    private static final int SERVER_DEV = 2;
    private static final int SERVER_GAMMA = 3;
    String mobile_name;
    String rom_version;
    // 横纵坐标 800*1280
    String screen_size;
    String version_code;
    public static boolean produtCodeFlag = false;
    public static String product_code;
    public static String product_name;
    String platform;
    String system_type = "0";
    String extSystem = "";
    String extUser = "";
    public static final String BRAND_OPPO = "OPPO";
    public static final String BRAND_UNKNOWN = "unknown";
    // 手机品牌
    String brand = "unknow";
    String rom_type;
    boolean extSystemFlag = false;
    boolean extUserFlag = false;

    boolean isCheckSdCard = true;

    int remindTime = 0;
    int remindInteralDay = 1;
    // 最大提醒次数,默认次数为3
    int remindTimes = 3;

    /** Hex值 */
    private final static char[] HEXADECIMAL = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    // 进度对话框
    ProgressDialog progressDialog;
    private static final int MSG_WHAT_CHECK_MANUAL_LATEST = 11211;

    private static final int MSG_WHAT_CHECK_MANUAL_BAD_NET = 11312;

    boolean exitFlag = false;

    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat formatDay = new SimpleDateFormat("yyyyMMdd");

    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_CHECK_MANUAL_LATEST) {
                Toast.makeText(
                        ctx,
                        GetResource.getStringResource(ctx,
                                "upgrade_update_already"), Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.what == MSG_WHAT_CHECK_MANUAL_BAD_NET) {
                String message = ctx.getString(GetResource.getStringResource(
                        ctx, "upgrade_network_error"));
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public CheckUpgrade(Context ctx) {
        // 初始化应用信息
        CheckUpgrade.ctx = ctx;
        initInfo(ctx, extSystem, extUser);
    }

    public CheckUpgrade(Context ctx, String pkg_name) {
        // 初始化应用信息
        CheckUpgrade.ctx = ctx;
        packageNameFlag = true;
        CheckUpgrade.package_name = pkg_name;
        initInfo(ctx, extSystem, extUser);
    }

    /** 设置屏幕尺寸 800*1280 */
    public void setScreenSize(String screen_size) {
        this.screen_size = screen_size;
    }

    /** 设置平台 */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** 设置System版本号 1.5,1.6 */
    public void setRomVersion(String rom_version) {
        this.rom_version = rom_version;
    }

    /** 设置扩展系统参数 */
    public void setExtSystem(String extSystem) {
        extSystemFlag = true;
        this.extSystem = extSystem;
    }

    /** 设置扩展用户参数 */
    public void setExtUser(String extUser) {
        extUserFlag = true;
        this.extUser = extUser;
    }

    /** 设置提醒时间 */
    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    /** 设置手机型号 */
    public void setMoblieName(String mobileName) {
        this.mobile_name = mobileName;
    }

    /** 设置提醒时间间隔，默认为1天，为0表示不限制间隔天数。 */
    public void setRemindIntervalDay(int remindIntervalDay) {
        this.remindInteralDay = remindIntervalDay;
    }

    /** 设置提醒次数，默认为3次。 */
    public void setRemindTimes(int remindTimes) {
        this.remindTimes = remindTimes;
    }

    /** 设置是否检查SD卡情况，默认为检查。 */
    public void setIsCheckSdCard(boolean isCheckSdCard) {
        this.isCheckSdCard = isCheckSdCard;
    }

    /** 设置是否为Oppo手机。 */
    public void setIsOppoMobile(boolean isOppoMobile) {
        if (isOppoMobile) {
            brand = BRAND_OPPO;
        } else {
            brand = "unknow";
        }
    }

    /** 设置产品代码 */
    public void setProductCode(String pCode) {
        produtCodeFlag = true;
        product_code = pCode;
    }

    public String getProductName() {
        return product_name;
    }

    public void setProductName(String pName) {
        product_name = pName;
    }

    /**
     * 校验升级
     * 
     * @param upgradeType
     *            升级检查方式
     * @param systemType
     *            系统类型
     * @param installRootDir
     *            应用安装主目录
     */
    public void checkUpgrade(int upgradeType, String systemType,
            String installRootDir, ForceUpgradeCancelCallBack cancelCallBack) {
        ForceUpgradeDialog.cancelCallBack = cancelCallBack;
        MaintainActivity.cancelCallBack = cancelCallBack;
        OnlineUpgradeTask.cancelCallBack = cancelCallBack;
        this.system_type = systemType;
        PrefUtil.setAppDir(ctx, installRootDir);
        if (packageNameFlag) {
            UpgradeTarget.PACKAGE_NAME = CheckUpgrade.package_name;
        } else {
            UpgradeTarget.PACKAGE_NAME = ctx.getPackageName();
        }
        Util.debugMsg("packageName:" + UpgradeTarget.PACKAGE_NAME);
        CHECK_UPGRADE_TYPE = upgradeType;

        try {
            if (!extSystemFlag) {
                this.extSystem = MobileClickAgent.getExtSystem(ctx);
            }
            if (!extUserFlag) {
                this.extUser = MobileClickAgent.getExtUser(ctx);
            }
            UpgradeHttpClient.ExtSystem = this.extSystem;
            UpgradeHttpClient.ExtUser = this.extUser;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        if (isCheckSdCard) {
            try {
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(
                            ctx,
                            ctx.getString(GetResource.getStringResource(ctx,
                                    "upgrade_no_sdcard")), Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }

        // 先查看服务状态，然后再进行升级检查
        GetServerStatusTask task = new GetServerStatusTask();
        task.execute();
    };

    private void initInfo(Context ctx, String ext_system, String ext_user) {
        try {
            product_code = Util.getRightProduct(ctx, produtCodeFlag);// 产品代码
            if (packageNameFlag) {
                version_code = "" + ctx.getPackageManager().getPackageInfo(package_name, 0).versionCode;// 版本号
            } else {
                version_code = "" + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            }

            screen_size = Util.getScreenSize(ctx);
            platform = Build.VERSION.SDK_INT + "";// 平台
            rom_version = Build.VERSION.RELEASE;// 系统版本
            mobile_name = Build.MODEL;
            String brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                this.brand = brand;
            }
            rom_type = Util.getMobileRom(ctx) + "";
            // 已升级到记录的新版本时，清除旧的升级数据
            int upgradeVersionCode = PrefUtil.getNewVersionCode(ctx);
            int nowVersion = ctx.getPackageManager().getPackageInfo(Util.getPackageName(ctx), 0).versionCode;

            if (upgradeVersionCode == nowVersion) {
                PrefUtil.removeDownloadProgress(ctx);
                PrefUtil.removeDownloadFileSize(ctx);
                PrefUtil.removeNewVersionCode(ctx);
                PrefUtil.removeDownloadStatus(ctx);
                PrefUtil.removeFileMD5(ctx);
                PrefUtil.removeNewApkFileSize(ctx);
                PrefUtil.removePatchFileUrl(ctx);
                PrefUtil.removePatchFileSize(ctx);
                PrefUtil.removePatchFileMD5(ctx);
                File path = new File(Util.getDownloadPath(ctx));
                if (path.exists())
                    path.delete();
                File patchPath = new File(Util.getPatchFileDownloadPath(ctx));
                if (patchPath.exists())
                    patchPath.delete();
                File deltaZip = new File(Util.getNewApkFilePath(ctx));
                if(deltaZip.exists())
                    deltaZip.delete();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 版本更新通知
     * 
     * @param latestVersion
     * @param uiFlag
     */

    private void notifyUpgrade(Context ctx, String latestVersion, int uiFlag) {
        ctx = ctx.getApplicationContext();
        if (CHECK_UPGRADE_TYPE == CHECK_UPGRADE_SELF) {
            if (uiFlag == 2) {
                startNotiDialog(ctx, latestVersion, uiFlag, true);
            } else {
                if (remindTime == 0) {
                    startNotiDialog(ctx, latestVersion, uiFlag, false);// 没有设置提醒间隔就提醒
                    String currentTime = format.format(Calendar.getInstance()
                            .getTime());
                    PrefUtil.setLastNoticeTime(ctx, currentTime);
                } else {
                    int seconds = remindTime / 1000;
                    int interval_liveTime = com.oppo.upgrade.util.Util
                            .getTimeInterval(ctx);
                    if (seconds < interval_liveTime || interval_liveTime == 0) {
                        startNotiDialog(ctx, latestVersion, uiFlag, false); // 时间到了就提醒
                        String currentTime = format.format(Calendar
                                .getInstance().getTime());
                        PrefUtil.setLastNoticeTime(ctx, currentTime);
                    }
                }
                // 未达到最大提醒次数且满足间隔天数时开启Dialog
                int remindTimes = PrefUtil.getRemindTimes(ctx);
                if (remindTimes < this.remindTimes
                        && (remindInteralDay == 0 || Util
                                .getRemindInervalDay(ctx) >= remindInteralDay)) {

                    String currentDay = formatDay.format(Calendar.getInstance()
                            .getTime());
                    PrefUtil.setLastShowDialogDay(ctx, currentDay);
                    PrefUtil.setRemindTimes(ctx, remindTimes + 1);
                    startNotiDialog(ctx, latestVersion, uiFlag, true);
                }
            }
        } else {// 手动检查，并且有更新时就要弹出Dialog
            startNotiDialog(ctx, latestVersion, uiFlag, true);
        }

    }

    private void startNotiDialog(Context ctx, String latestVersion, int uiFlag,
            boolean showDalog) {
        NotificationManager mNotificationMgr = (NotificationManager) ctx
                .getApplicationContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        Notification noti = new Notification();
        noti.icon = GetResource.getDrawableResource(ctx, "upgrade_notif_update");
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        String app_name = product_name;
        if (app_name == null || "".equals(app_name))
            app_name = ctx.getString(GetResource.getStringResource(ctx,
                    "app_name"));
        String contentTitle = app_name
                + ctx.getString(GetResource.getStringResource(ctx,
                        "upgrade_notify_upgrade_label"));
        String contentText = ctx.getString(GetResource.getStringResource(ctx,
                "upgrade_notify_upgrade_content"), latestVersion);
        Intent intent;
        if (uiFlag == 2) {
            intent = new Intent(ctx, ForceUpgradeDialog.class);
        } else {
            intent = new Intent(ctx, UpgradeDialog.class);
        }
        intent.putExtra("upgradeFlag", uiFlag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(ctx, NOTIFY_UPGRADE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        noti.setLatestEventInfo(ctx, contentTitle, contentText, pIntent);
        mNotificationMgr.notify(NOTIFY_UPGRADE, noti);
        if (showDalog) {
            ctx.startActivity(intent);
        }

    }

    private class GetServerStatusTask extends
            AsyncTask<Boolean, Integer, Boolean> {
        private ServerStatusInfo info;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (CHECK_UPGRADE_TYPE == CHECK_UPGRADE_MANUAL) {
                progressDialog = ProgressDialog.show(
                        ctx,
                        null,
                        ctx.getString(GetResource.getStringResource(ctx,
                                "upgrade_update_checking")), true);
                progressDialog.setCancelable(true);
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                exitFlag = true;
                            }
                        });
            }
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            /**
             * 拼装xml字符串
             */
            StringBuilder buf = new StringBuilder();
            buf.append("<request version=\"1\">");
            buf.append("<product_code>").append(product_code)
                    .append("</product_code>");
            buf.append("<language>").append(Util.getSystemLanguage())
                    .append("</language>");
            buf.append("</request>");
            try {
                UpgradeHttpClient client = new UpgradeHttpClient(ctx);
                UpgradeResponse res = client.httpPost(Official_server,
                        buf.toString(), true);
                // 服务器可以访问
                if (res != null) {
                    if (res.statusCode == 200) {
                        info = new ServerStatusInfo();
                        Element content = Util.parseXmlStr(res.content);
                        if (content == null) {
                            return true;
                        }
                        Node server_status = Util.getChildNode(content,
                                "server_status");
                        Node maintain_msg = Util.getChildNode(content,
                                "maintain_msg");
                        if (server_status.getFirstChild() != null) {
                            info.server_status = Util.parseInt(server_status
                                    .getFirstChild().getNodeValue());
                        }
                        if (maintain_msg.getFirstChild() != null) {
                            info.maintain_msg = maintain_msg.getFirstChild()
                                    .getNodeValue();
                        }
                        if (info.server_status == 0) {// 0为服务器可用，其他为不可用。
                            return true;
                        } else
                            return false;// 服务器不可用
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                e.printStackTrace();
            }
            return true;// 容错处理，如果获取服务器状态失败则默认服务器可用，继续检查升级
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (exitFlag) {
                return;
            }
            if (result) {// 开始检查升级
                CheckUpgradeTask task = new CheckUpgradeTask();
                task.execute();
            } else {// 服务器维护
                if (CHECK_UPGRADE_TYPE == CHECK_UPGRADE_MANUAL
                        && progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                }
                Intent intent = new Intent(ctx, MaintainActivity.class);
                intent.putExtra("maintain_msg", info.maintain_msg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        }
    }

    private class CheckUpgradeTask extends AsyncTask<Boolean, Integer, Boolean> {
        final SelfUpgradeInfo info = new SelfUpgradeInfo();
        UpgradeResponse res;

        @Override
        public Boolean doInBackground(Boolean... params) {
            Boolean result = true;

            try {
                setStoreRoot();
                PackageInfo pkgInfo = null;
                try {
                    if (packageNameFlag) {
                        pkgInfo = ctx
                                .getApplicationContext()
                                .getPackageManager()
                                .getPackageInfo(package_name, 0);
                    } else {
                        pkgInfo = ctx.getApplicationContext()
                                .getPackageManager()
                                .getPackageInfo(ctx.getPackageName(), 0);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.e(e.getMessage());
                    e.printStackTrace();
                }
                File file = new File(pkgInfo.applicationInfo.sourceDir);
                String fileMd5 = getMD5(file);

                /** 拼装xml字符串 */
                StringBuilder buf = new StringBuilder();
                buf.append("<request version=\"1\">");
                buf.append("<product_code>").append(product_code)
                        .append("</product_code>");
                buf.append("<version_code>").append(version_code)
                        .append("</version_code>");
                buf.append("<screen_size>").append(screen_size)
                        .append("</screen_size>");
                buf.append("<platform>").append(platform).append("</platform>");
                buf.append("<system_type>").append(system_type)
                        .append("</system_type>");
                buf.append("<rom_version>").append(rom_version).append("</rom_version>");
                buf.append("<model>").append(mobile_name).append("</model>");
                buf.append("<brand>").append(brand).append("</brand>");
                buf.append("<rom_type>").append(rom_type).append("</rom_type>");
                buf.append("<language>")
                        .append(Util.getSystemLanguage2())
                        .append("</language>");
                buf.append("<checkMd5>").append(fileMd5).append("</checkMd5>");
                buf.append("</request>");
                UpgradeHttpClient client = new UpgradeHttpClient(ctx);
                res = client.httpPost(Store_Root, buf.toString(), false);
                // 服务器可以访问
                if (res != null) {
                    if (res.statusCode == 200) {
                        Element content = Util.parseXmlStr(res.content);
                        Node info_xml = Util.getChildNode(content, "product");
                        info.versionCode = Util.parseInt(Util.getAttributeValue(info_xml, "version_code"));
                        info.versionName = Util.getAttributeValue(info_xml, "version_name");
                        info.downloadUrl = Util.getAttributeValue(info_xml, "download_url");
                        if (info_xml.getFirstChild() != null) {
                            info.upgradeComment = info_xml
                                    .getFirstChild().getNodeValue();
                        } else {
                            String upgrade_tip = Util.getAttributeValue(
                                    info_xml, "upgrade_comment");
                            if (upgrade_tip != null) {
                                info.upgradeComment = upgrade_tip;
                            } else {
                                info.upgradeComment = "";
                            }

                        }
                        info.upgradeFlag = Util.parseInt(Util
                                .getAttributeValue(info_xml, "upgrade_flag"));
                        info.newApkFileSize = Util.parseLong(Util.getAttributeValue(info_xml, "file_size"));
                        info.patchSize = Util.parseInt(Util.getAttributeValue(info_xml, "patch_size"));
                        info.patchUrl = Util.getAttributeValue(info_xml, "patch_url");
                        String patchMD5 = Util.getAttributeValue(info_xml, "patchMd5");
                        if(TextUtils.isEmpty(patchMD5)) patchMD5 = "";
                        info.patchMD5 = patchMD5;

                        if (info != null && info.versionName != null && info.upgradeFlag != 1) {

                            res.code = 0;
                        } else {
                            res.code = 304;
                        }
                        String fileMD5 = Util.getAttributeValue(info_xml, "fileMD5");
                        if(TextUtils.isEmpty(fileMD5)) fileMD5 = "";
                        info.fileMD5 = fileMD5;

                        if (res.code == 0) {
                            /* 设置新版本号，versioncode，apk大小，新增文件大小 */
                            int oldVersionCode = PrefUtil.getNewVersionCode(ctx);
                            if (oldVersionCode != info.versionCode) {// 版本变了，旧的升级数据就都没用了
                                File path = new File(Util.getDownloadPath(ctx));
                                if (path.exists())
                                    path.delete();

                                File patchPath = new File(Util.getPatchFileDownloadPath(ctx));
                                if (patchPath.exists())
                                    patchPath.delete();

                                File deltaZip = new File(Util.getNewApkFilePath(ctx));
                                if(deltaZip.exists())
                                    deltaZip.delete();

                                PrefUtil.removeDownloadFileSize(ctx);
                                PrefUtil.removeDownloadProgress(ctx);
                                PrefUtil.removeDownloadStatus(ctx);
                                PrefUtil.removeFileMD5(ctx);
                                PrefUtil.removeNewApkFileSize(ctx);
                                PrefUtil.removePatchFileUrl(ctx);
                                PrefUtil.removePatchFileSize(ctx);
                                PrefUtil.removePatchFileMD5(ctx);
                                PrefUtil.removeRemindTimes(ctx);

                            }

                            PrefUtil.setUpgradeFlag(ctx, info.upgradeFlag);
                            PrefUtil.setNewVersionCode(ctx, info.versionCode);
                            // 记录检查到的最新的版本号
                            PrefUtil.setNewVersionName(ctx, info.versionName);
                            // 记录检查到的最新的的下载地址
                            PrefUtil.setNewDownloadUrl(ctx, info.downloadUrl);
                            PrefUtil.setFileMD5(ctx, info.fileMD5);
                            PrefUtil.setPatchFileMD5(ctx, info.patchMD5);
                            PrefUtil.setPatchFileSize(ctx, info.patchSize);
                            PrefUtil.setPatchFileUrl(ctx, info.patchUrl);
                            PrefUtil.setNewApkFileSize(ctx, info.newApkFileSize);

                            UpgradeTarget.DOWNLOAD_NEW_URL = info.downloadUrl;
                            // 记录检查到的最新的版本升级简介
                            PrefUtil.setUpgradeComment(ctx, info.upgradeComment);
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }

            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (exitFlag) {
                return;
            }
            if (CHECK_UPGRADE_TYPE == CHECK_UPGRADE_MANUAL
                    && progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
            if (result) {
                if (res.code == 304) {
                    // 304 返回304无升级，显示最新版本提示
                    if (CHECK_UPGRADE_TYPE == CHECK_UPGRADE_MANUAL) {
                        checkHandler.sendEmptyMessage(MSG_WHAT_CHECK_MANUAL_LATEST);
                    }
                } else if (res.code == 0) {
                    // 返回 0代表有升级，并通知
                    if (info.upgradeFlag != 1 && info.downloadUrl != null
                            && info.upgradeFlag != 1)
                        notifyUpgrade(ctx, info.versionName, info.upgradeFlag);
                }
            } else {
                // 检查失败
                if (CHECK_UPGRADE_TYPE == CHECK_UPGRADE_SELF) {
                    // 检查本地是否保存了强制升级信息
                    int upgradeFlag = PrefUtil.getUpgradeFlag(ctx);
                    PackageInfo pi = null;
                    try {
                        if (packageNameFlag) {
                            pi = ctx
                                    .getPackageManager()
                                    .getPackageInfo(package_name, 0);
                        } else {
                            pi = ctx.getPackageManager().getPackageInfo(
                                    ctx.getPackageName(), 0);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        LogUtil.e(e.toString());
                        e.printStackTrace();
                    }
                    if (upgradeFlag == 2 && pi != null
                            && pi.versionCode != PrefUtil.getNewVersionCode(ctx)) {
                        Intent intent = new Intent(ctx, ForceUpgradeDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                } else if (CHECK_UPGRADE_TYPE == CHECK_UPGRADE_MANUAL) {
                    // 手动检查失败时提示网络错误
                    checkHandler.sendEmptyMessage(MSG_WHAT_CHECK_MANUAL_BAD_NET);
                }
            }
            super.onPostExecute(result);
        }
    }

    private void setStoreRoot() {
        int server_code = EnvConstants.ENV;
        switch (server_code){
        case SERVER_NORMAL:
            Store_Root = Store_Root_Release;
            break;
        case SERVER_TEST:
            Store_Root = Store_Root_Test;
            break;
        case SERVER_DEV:
            Store_Root = Store_Root_Dev;
            break;
        case SERVER_GAMMA:
            Store_Root = Store_Root_Gamma;
            break;
        }
    }

    public static String getMD5(File f) {
        InputStream in = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("MD5");
            in = new FileInputStream(f);
            while ((numRead = in.read(buffer)) > 0) {
                digester.update(buffer, 0, numRead);
            }
            return toHexString(digester.digest());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEXADECIMAL[(b[i] & 0xf0) >>> 4]);
            sb.append(HEXADECIMAL[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
