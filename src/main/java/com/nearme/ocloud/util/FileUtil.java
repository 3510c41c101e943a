/*
 * File helpers: making parent folders, testing for an empty folder, and deleting and sizing a file
 * tree recursively.
 */
package com.nearme.ocloud.util;

import java.io.File;

public class FileUtil {

    /**
     * 创建文件所在的上级目录（逐级向上，缺哪级建哪级）
     */
    public static void fileProber(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * 文件夹不存在或其中没有任何文件时为true；已存在的文件为false
     */
    public static boolean isEmptyFolder(File folder) {
        if (!folder.exists()) {
            return true;
        }
        String[] children = folder.list();
        // list() returns null for a plain file, so an existing file gives false.
        return children != null && children.length == 0;
    }

    public static boolean deleteFileOrFolder(File file) {
        // Children are deleted first because File.delete fails on a non-empty folder. Their
        // results are ignored, so the return value only tells whether the top entry went.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrFolder(child);
            }
        }
        return file.delete();
    }

    /**
     * 文件或文件夹（含其下所有文件）的总字节数
     */
    public static long getAllFileSize(String path) {
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // A null listing means a plain file, whose length counts directly; a folder holding files
        // of 10 and 20 bytes sums to 30.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
