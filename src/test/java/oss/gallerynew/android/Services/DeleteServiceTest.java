package oss.gallerynew.android.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(oss.start.AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeleteServiceTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void deletesLocalFilesSkipsTheRestAndReportsStartCompletionAndRefresh() throws IOException {
        File first = write(storage.newFile("a.jpg"));
        File second = write(storage.newFile("b.mp4"));
        String missing = new File(storage.getRoot(), "gone.jpg").getAbsolutePath();
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(first.getAbsolutePath(), missing,
                "https://example.com/photo.jpg", second.getAbsolutePath()));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DeleteService.class)
                .putExtra("FILE_PATHS", paths)
                .putExtra("ServiceType", "show");

        Robolectric.buildIntentService(DeleteService.class, intent).create().handleIntent();

        assertFalse(first.exists());
        assertFalse(second.exists());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(3, sent.size());
        assertEquals("DeleteCompleted", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("started", false));
        assertFalse(sent.get(0).hasExtra("completed"));
        assertEquals("DeleteCompleted", sent.get(1).getAction());
        assertTrue(sent.get(1).getBooleanExtra("completed", false));
        assertFalse(sent.get(1).hasExtra("started"));
        assertEquals("refreshAlbumList", sent.get(2).getAction());
    }

    private static File write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3, 4});
        }
        return file;
    }
}
