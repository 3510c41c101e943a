/*
 * Round-trips a folder through TarToolUtils and checks the FileUtil helpers on the result. It
 * archives a temp folder named with a trailing separator, which holds one file and one empty
 * subfolder. The archive is unpacked into another parent folder, then the test checks the file
 * bytes, the folder layout, emptiness reports and recursive delete.
 */
package com.nearme.priravel.br.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nearme.ocloud.util.FileUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TarToolUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A backup task tars its temp folder (Wi-Fi passes it with a trailing separator); the restore task
     * untars into the parent and expects parent/<folder>/... back, empty folders included.
     */
    @Test
    public void dearchiveIntoParentRecreatesTheArchivedFolder() throws Exception {
        File src = tmp.newFolder("backup", "wifitmp");
        byte[] conf = "network={ssid=\"home\"}".getBytes("UTF-8");
        new File(src, "sub").mkdirs();
        Files.write(new File(src, "sub/wpa_supplicant.conf").toPath(), conf);
        new File(src, "empty").mkdirs();
        // The size counts file bytes only: one file plus an empty folder sums to conf.length.
        assertEquals(conf.length, FileUtil.getAllFileSize(src.getPath()));

        File tar = new File(tmp.getRoot(), "wifi.tar");
        TarToolUtils.archive(src.getPath() + File.separator, tar.getPath());
        File restore = tmp.newFolder("restore");
        TarToolUtils.dearchive(tar.getPath(), restore.getPath());

        File folder = new File(restore, "wifitmp");
        assertArrayEquals(conf, Files.readAllBytes(new File(folder, "sub/wpa_supplicant.conf").toPath()));
        assertFalse(FileUtil.isEmptyFolder(folder));
        assertTrue(FileUtil.isEmptyFolder(new File(folder, "empty")));
        // A path that does not exist also counts as an empty folder, while a plain file such as
        // the tar does not.
        assertTrue(FileUtil.isEmptyFolder(new File(restore, "missing")));
        assertFalse(FileUtil.isEmptyFolder(tar));

        assertTrue(FileUtil.deleteFileOrFolder(folder));
        assertFalse(folder.exists());
    }
}
