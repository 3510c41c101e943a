/*
 * Public-field holder for a new version's details: version, comment, the full-package URL, size
 * and MD5, and the patch URL, size and MD5. Fields are assigned directly, with no checks.
 */
package com.oppo.upgrade.model;

/**
 * 升级服务器返回的新版本信息
 */
public class SelfUpgradeInfo {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String upgradeComment;
    /** 0: 普通升级, 1: 无升级, 2: 强制升级 */
    public int upgradeFlag;
    public long newApkFileSize;
    public int patchSize;
    public String patchUrl;
    public String patchMD5;
    public String fileMD5;
}
