/*
 * Checks, on real files, how CheckUnzipSrcFile and getZipFIleUtil treat book folders named
 * llddvn_<key>_ver<version> that hold book/photo images, and how YziFile picks a download folder.
 * The zip helper builds an ebookZipItem, and book builds a folder under the flash data folder that
 * setUp looks up.
 */
package com.github.clans.fab.cwwang.wiget;

import android.app.Activity;
import android.os.Environment;

import com.github.clans.fab.cwwang.AppHost;
import com.github.clans.fab.cwwang.bean.ebookZipItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckUnzipSrcFileTest {
    private Activity activity;
    private File data;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        activity = Robolectric.setupActivity(Activity.class);
        data = new File(YziFile.getFlashDataSub(activity));
    }

    private static ebookZipItem zip(String key, int version) {
        ebookZipItem item = new ebookZipItem();
        item.setKeyName(key);
        item.setEbookversion(version);
        return item;
    }

    /** A book folder under data with the given number of photo files (-1: no photo folder). */
    private File book(String name, int photos) throws Exception {
        File photo = new File(data, name + "/book/photo");
        photo.mkdirs();
        // mkdirs made the whole chain, so deleting only the empty photo folder leaves name/book
        // without it.
        if (photos < 0) photo.delete();
        // One-byte images: only the count matters, with ten making a whole book and nine a damaged
        // one.
        for (int i = 0; i < photos; i++) Files.write(new File(photo, i + ".jpg").toPath(), new byte[]{1});
        return new File(data, name);
    }

    /** Whether this process holds the file open, as Linux lists its open files. */
    private static boolean isOpen(File f) throws Exception {
        // Each entry is a link to an open file, which getCanonicalPath resolves.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalPath().equals(f.getCanonicalPath())) return true;
        return false;
    }

    @Test
    public void aNewerSrcReplacesABookOnlyTenVersionsOn() throws Exception {
        String sub = data.getPath();
        // Results: -1 for an empty key or a negative version, 2 when no folder has this key, 0 to
        // keep an installed copy, 1 to replace it.
        assertEquals(-1, CheckUnzipSrcFile.checkSd_Flash_DataSub(sub, zip("", 5)));
        assertEquals(-1, CheckUnzipSrcFile.checkSd_Flash_DataSub(sub, zip("1201", -1)));
        assertEquals(2, CheckUnzipSrcFile.checkSd_Flash_DataSub(sub, zip("1201", 5)));
        File other = book("llddvn_1300_ver1201", 10);   // another book, 1201 in its version
        // llddvn_1300_ver1201 has 1201 only as its version, so key 1201 still finds no folder and
        // that book is left alone.
        assertEquals(2, CheckUnzipSrcFile.checkSd_Flash_DataSub(sub, zip("1201", 5000)));
        assertTrue(other.exists());
        File old = book("llddvn_1201_ver1", 10);
        // Installed ver1: src version 10 gives 0 and keeps the folder; 11, ten versions on, gives
        // 1 and deletes it.
        assertEquals(0, CheckUnzipSrcFile.checkSd_Flash_DataSub(sub, zip("1201", 10)));
        assertTrue(old.exists());
        assertEquals(1, CheckUnzipSrcFile.checkSd_Flash_DataSub(sub, zip("1201", 11)));
        assertFalse(old.exists());
    }

    @Test
    public void damagedBooksAreDeletedAndWholeOnesKept() throws Exception {
        File whole = book("llddvn_1201_ver1", 10), few = book("llddvn_1202_ver1", 9), none = book("llddvn_1203_ver1", -1);
        // Only the folder with ten photos is listed, with its path as unzip path; the other two
        // are removed from disk.
        List<ebookZipItem> books = new CheckUnzipSrcFile(activity).checkGetebooklist(true);
        assertEquals(1, books.size());
        assertEquals(whole.getPath(), books.get(0).getUnzipPath());
        assertTrue(whole.exists());
        assertFalse(few.exists());
        assertFalse(none.exists());
    }

    @Test
    public void zipNamesGiveKeyAndVersionAndABadZipIsDeleted() throws Exception {
        // The version is the number after _ver, or -1 without it; the key sits between llddvn_ and
        // _ver.
        assertEquals(12, getZipFIleUtil.GetunVersionCode("llddvn_1201_ver12"));
        assertEquals(-1, getZipFIleUtil.GetunVersionCode("llddvn_1201"));
        assertEquals("1201", getZipFIleUtil.GetebookOriName("llddvn_1201_ver12"));
        File dir = new File(YziFile.getFlashDownloadSub(activity));
        // Backend builds this .src as a zip whose top folder is llddvn_1201_ver1, the name
        // expected back, and the file must be closed after reading.
        Files.write(new File(dir, "1201.src").toPath(), Backend.files.get("files/1201.src"));
        assertEquals("llddvn_1201_ver1", getZipFIleUtil.GetunzipFileName(dir.getPath(), "1201.src"));
        assertFalse(isOpen(new File(dir, "1201.src")));
        Files.write(new File(dir, "1202.src").toPath(), new byte[]{1, 2, 3});
        // Three bytes are not a zip, so the name comes back empty and the file is deleted.
        assertEquals("", getZipFIleUtil.GetunzipFileName(dir.getPath(), "1202.src"));
        assertFalse(new File(dir, "1202.src").exists());
    }

    @Test
    public void withTheAppsDataPartitionFullDownloadsGoToTheSdCard() {
        // The data partition gets 1<<20 blocks, with none free or available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 0, 0);   // the system partition keeps its room
        assertEquals(YziFile.getSdDownloadSub(activity), YziFile.getAvilibleDownloadSub(activity, true));
    }
}
