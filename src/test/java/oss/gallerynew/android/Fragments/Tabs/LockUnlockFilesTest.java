/*
 * Runs LockUnlockFiles against a temporary folder set as the external storage root, then checks
 * the files on disk and the JSON record kept in shared preferences. The first test locks two
 * files, expects each to move into a dot-named folder directly under the root, with the record
 * mapping hidden path to original path. It then unlocks by those hidden paths and expects the
 * original bytes back, an empty record and no toast. The second test checks that one bad item
 * gives the failure toast without undoing the others. The run helper blocks until the job's
 * refresh broadcast arrives, so the assertions always see finished work.
 */
package oss.gallerynew.android.Fragments.Tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import oss.gallerynew.android.Fragments.Model.MediaFileListModel;
import oss.gallerynew.android.Utils.Constats;

@RunWith(oss.start.AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockUnlockFilesTest {
    /**
     * Exact toast text both failure cases are expected to show.
     */
    private static final String FAILED = "Something went wrong. Please try again.";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The rule makes a fresh folder for each test, so hidden folders and records never leak
        // between tests.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
    }

    @Test
    public void lockHidesFilesInADotFolderAndUnlockPutsThemBack() throws Exception {
        File photo = write(new File(storage.newFolder("DCIM"), "a.jpg"), 1);
        File other = write(new File(storage.newFolder("Pictures", "Album"), "b.jpg"), 2);

        run(models(photo.getAbsolutePath(), other.getAbsolutePath()), "lock");

        assertFalse(photo.exists());
        assertFalse(other.exists());
        JSONObject record = record();
        // One key per locked file; the keys are hidden paths and the values are the original
        // absolute paths.
        assertEquals(2, record.length());
        ArrayList<String> hiddenPaths = new ArrayList<>();
        for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
            String hidden = keys.next();
            File hiddenFile = new File(hidden);
            assertTrue(hiddenFile.isFile());
            assertTrue(hiddenFile.getParentFile().getName().startsWith("."));
            // The dot folder must sit directly under the storage root, as in root/.x/a.jpg, not
            // under DCIM or Album.
            assertEquals(storage.getRoot(), hiddenFile.getParentFile().getParentFile());
            assertTrue(record.getString(hidden).equals(photo.getAbsolutePath())
                    || record.getString(hidden).equals(other.getAbsolutePath()));
            hiddenPaths.add(hidden);
        }

        // Unlock is driven by the hidden paths taken from the record keys, not by the original
        // paths.
        run(models(hiddenPaths.toArray(new String[0])), "unlock");

        assertArrayEquals(new byte[] {1}, Files.readAllBytes(photo.toPath()));
        assertArrayEquals(new byte[] {2}, Files.readAllBytes(other.toPath()));
        for (String hidden : hiddenPaths) {
            assertFalse(new File(hidden).exists());
        }
        // Unlocking must remove each entry, leaving the stored JSON as an empty object.
        assertEquals(0, record().length());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aMissingFileOrAnUnknownTypeGivesTheFailureToast() throws Exception {
        File photo = write(new File(storage.newFolder("DCIM"), "a.jpg"), 1);

        // gone.jpg is never created; the existing photo must still be locked and recorded even
        // though the other item fails.
        run(models(photo.getAbsolutePath(), new File(storage.getRoot(), "gone.jpg").getAbsolutePath()), "lock");
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertFalse(photo.exists());
        assertEquals(1, record().length());

        // DCIM already exists from newFolder above, so this relative path resolves without
        // creating folders.
        File kept = write(new File(storage.getRoot(), "DCIM/c.jpg"), 3);
        // Clears the earlier toast, so the next check sees only this run's toast.
        ShadowToast.reset();
        // "hide" is neither "lock" nor "unlock"; the file must stay put and the record keep only
        // the earlier entry.
        run(models(kept.getAbsolutePath()), "hide");
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertTrue(kept.exists());
        assertEquals(1, record().length());
    }

    /** Runs the job and waits (bounded) until its "refreshAlbumList" broadcast has been sent. */
    private void run(ArrayList<MediaFileListModel> items, String type) throws InterruptedException {
        // Counting first means refreshes sent by earlier runs in the same test cannot end the
        // wait.
        int before = refreshes();
        new LockUnlockFiles(app).LockUnlockFiles(items, type);
        // Up to 100 polls of 50 ms, about 5 s; idling the main looper runs anything the job posted
        // there.
        for (int i = 0; i < 100 && refreshes() == before; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one new refresh per call, so a second or missing broadcast fails the test.
        assertEquals("refreshAlbumList not sent within 5 s", before + 1, refreshes());
    }

    private int refreshes() {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("refreshAlbumList".equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }

    private JSONObject record() throws Exception {
        // The "{}" default makes an absent preference read as an empty record of length 0.
        String json = app.getSharedPreferences(Constats.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(Constats.PREFS_HIDDEN_FILES, "{}");
        return new JSONObject(json);
    }

    private static ArrayList<MediaFileListModel> models(String... paths) {
        ArrayList<MediaFileListModel> list = new ArrayList<>();
        for (String path : paths) {
            MediaFileListModel model = new MediaFileListModel();
            // Only the path is set; the tests rely on nothing else in the model.
            model.setFilePath(path);
            list.add(model);
        }
        return list;
    }

    private static File write(File file, int content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // write(int) writes only the low 8 bits, so content 1 yields a one-byte file {1}.
            out.write(content);
        }
        return file;
    }
}
