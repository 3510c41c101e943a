/*
 * Packs a directory tree into a tar file and unpacks a tar file into a directory. The public
 * archive opens the output stream, turns on GNU long-name mode and hands off to the private
 * archive. The private archive calls itself for each child, writing a "/"-terminated entry for
 * every directory before its children and streaming each file's bytes through copy. dearchive
 * reads the entries in order and resolves each against destDir. It rejects any entry whose
 * canonical path leaves destDir, creates directories, and writes files through the same copy.
 */
package com.nearme.priravel.br.helper;

import com.nearme.ocloud.util.FileUtil;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * tar归档：包内条目以源文件夹自身的名字开头，解包到destDir后得到destDir/<文件夹名>/...
 */
public class TarToolUtils {

    private static final int BUFFER = 8 * 1024;

    public static void archive(String srcDir, String destTar) throws IOException {
        File src = new File(srcDir);
        TarOutputStream out = new TarOutputStream(new BufferedOutputStream(new FileOutputStream(destTar)));
        // Lets entry names longer than the tar header's name field be written as GNU long-name
        // records, so deep paths are kept whole.
        out.setLongFileMode(TarOutputStream.LONGFILE_GNU);
        try {
            // The root entry is named after the folder itself, so srcDir ".../data" yields entries
            // "data/", "data/a.txt", "data/sub/", and so on.
            archive(src, src.getName(), out);
        } finally {
            out.close();
        }
    }

    private static void archive(File file, String name, TarOutputStream out) throws IOException {
        // listFiles returns null for a plain file, which is how the recursion tells files apart
        // from directories; an empty directory still gets its own "name/" entry.
        File[] children = file.listFiles();
        if (children != null) {
            // A directory entry has no body, so it is opened and closed at once before its
            // children are written.
            TarEntry entry = new TarEntry(name + "/");
            out.putNextEntry(entry);
            out.closeEntry();
            for (File child : children) {
                archive(child, name + "/" + child.getName(), out);
            }
            return;
        }
        TarEntry entry = new TarEntry(name);
        // The size must be set before putNextEntry because the header is written then, and copy
        // must then write exactly file.length() bytes.
        entry.setSize(file.length());
        out.putNextEntry(entry);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    public static void dearchive(String tar, String destDir) throws IOException {
        TarInputStream in = new TarInputStream(new BufferedInputStream(new FileInputStream(tar)));
        try {
            TarEntry entry;
            // The destination's canonical path is computed once and compared against each entry's
            // canonical path, which has already had "..", "." and links resolved.
            String destCanonical = new File(destDir).getCanonicalPath();
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                String fileCanonical = file.getCanonicalPath();
                // The separator suffix stops a sibling such as "/out2/x" from passing as inside
                // "/out"; an entry named "../x" resolves outside destDir and aborts the whole
                // unpack with an IOException.
                if (!fileCanonical.equals(destCanonical) && !fileCanonical.startsWith(destCanonical + File.separator)) {
                    throw new IOException("Entry outside destination directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                FileUtil.fileProber(file);
                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // TarInputStream.read returns -1 at the end of the current entry, so copy
                    // stops there and the next getNextEntry moves on to the following entry.
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies in 8 KB chunks until the input reports -1; it closes neither stream, so each caller
     * closes its own.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
