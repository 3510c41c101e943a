/*
 * Applies a bsdiff patch to an old file and writes the result as the new file, driven by a
 * tab-separated command. It returns 0 on success, 1 for a malformed command and 2 when any read,
 * patch or write throws.
 */
package com.nearme.patchtool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 执行补丁命令 "bspatch\t旧文件\t新文件\t补丁文件"：把 bsdiff 补丁打到旧文件上，生成新文件
 */
public class Patch {

    /** @return 0 成功，其他为失败 */
    public static int fnExecute(String command) {
        String[] argv = command.split("\t");
        // For example, "bspatch\told\tnew\tp" splits into four parts; any other count or first
        // word returns 1.
        if (argv.length != 4 || !"bspatch".equals(argv[0])) {
            return 1;
        }
        try {
            byte[] oldBytes = Files.readAllBytes(new File(argv[1]).toPath());
            byte[] patchBytes = Files.readAllBytes(new File(argv[3]).toPath());
            // argv[2] is the output file; try-with-resources closes it even when patching throws.
            try (OutputStream out = new FileOutputStream(argv[2])) {
                io.sigpipe.jbsdiff.Patch.patch(oldBytes, patchBytes, out);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }
}
