/*
 * Starts CopyService through Robolectric with the path list, target folder and move flag as intent
 * extras, waits for it to stop itself, then checks the files it left. The copy test puts a.jpg
 * into an album that already holds a.jpg, expecting "a (1).jpg". It also passes a file that
 * already lives in the album, expecting nothing new for it. Both tests expect the fixed
 * modification time to carry over. The copy test also checks that the CopyCompleted broadcast
 * comes before refreshAlbumList.
 */
package oss.gallerynew.android.Services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(oss.start.AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopyServiceTest {
    /**
     * Fixed modification time in milliseconds stamped on every source file, so a preserved time is
     * easy to recognise.
     */
    private static final long TAKEN = 1_500_000_000_000L;

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void copyGivesAFreeNameOnAClashSkipsFilesAlreadyThereAndReportsWhenDone() throws Exception {
        File dcim = storage.newFolder("DCIM");
        File album = storage.newFolder("Pictures", "Album");
        File source = write(new File(dcim, "a.jpg"), 1);
        File clash = write(new File(album, "a.jpg"), 2);
        // c.jpg is in the target album itself and is also passed as a source below.
        File alreadyThere = write(new File(album, "c.jpg"), 3);

        run(Arrays.asList(source.getAbsolutePath(), alreadyThere.getAbsolutePath()), album, false);

        // The clash name keeps the base name, adds " (1)" and then the extension.
        File copy = new File(album, "a (1).jpg");
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(copy.toPath()));
        assertEquals(TAKEN, copy.lastModified());
        assertArrayEquals(new byte[] {2}, Files.readAllBytes(clash.toPath()));
        assertTrue(source.exists());
        // File.list order is unspecified, hence the sort; an exact listing proves no extra copy of
        // c.jpg was made.
        assertArrayEquals(new String[] {"a (1).jpg", "a.jpg", "c.jpg"}, sorted(album.list()));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly two broadcasts in this order: completion first, then the album refresh.
        assertEquals(2, sent.size());
        assertEquals("CopyCompleted", sent.get(0).getAction());
        assertEquals("refreshAlbumList", sent.get(1).getAction());
    }

    @Test
    public void moveRemovesTheSourceAndKeepsItsLastModifiedTime() throws Exception {
        File dcim = storage.newFolder("DCIM");
        File album = storage.newFolder("Pictures", "Album");
        File source = write(new File(dcim, "b.jpg"), 4);

        run(Arrays.asList(source.getAbsolutePath()), album, true);

        File moved = new File(album, "b.jpg");
        assertFalse(source.exists());
        assertArrayEquals(new byte[] {4}, Files.readAllBytes(moved.toPath()));
        assertEquals(TAKEN, moved.lastModified());
    }

    /** Starts the service as AllImagesTab does and waits (bounded) until it stops itself. */
    private void run(List<String> paths, File folder, boolean move) throws InterruptedException {
        Intent intent = new Intent(app, CopyService.class)
                .putExtra("FILE_PATHS", new ArrayList<>(paths))
                .putExtra("COPY_DIRECTORY", folder.getAbsolutePath())
                .putExtra("move", move);
        ServiceController<CopyService> controller =
                Robolectric.buildService(CopyService.class, intent).create().startCommand(0, 1);
        CopyService service = controller.get();
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper so work posted there can
        // run.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle runs anything queued after the last check, such as a late broadcast.
        ShadowLooper.idleMainLooper();
        assertTrue("CopyService did not stop itself within 5 s", shadowOf(service).isStoppedBySelf());
        // Destroying the controller runs onDestroy after the service has already stopped itself.
        controller.destroy();
    }

    private static File write(File file, int content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // setLastModified returns false on failure; asserting it keeps the later time checks
        // meaningful.
        assertTrue(file.setLastModified(TAKEN));
        return file;
    }

    private static String[] sorted(String[] names) {
        // Sorts in place and returns the same array.
        Arrays.sort(names);
        return names;
    }
}
