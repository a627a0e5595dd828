package oss.gallerynew.android.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import oss.gallerynew.android.Fragments.Model.MediaFileListModel;

@RunWith(oss.start.AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    @Before
    public void setUp() {
        // Date.toString() writes the zone's short name; pin a zone whose names parse one way only,
        // and one that is not UTC, so that a label made in the wrong zone shows.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dateTextBecomesTheLabelsOfTheGridAndNeverThrows() {
        String morning = at(10, 0, 5).toString();
        String evening = at(10, 23, 55).toString();
        String nextDay = at(11, 0, 5).toString();

        assertEquals("01-10-2021", Utils.convertTimeFromUnixTimeStamp("MM-dd-yyyy", evening));
        assertEquals("", Utils.convertTimeFromUnixTimeStamp("MM-dd-yyyy", "not a date"));

        String label = Utils.convertTimeFromUnixTimeStamp(morning);
        assertFalse(label.isEmpty());
        assertEquals(label, Utils.convertTimeFromUnixTimeStamp(evening));
        assertNotEquals(label, Utils.convertTimeFromUnixTimeStamp(nextDay));
    }

    @Test
    public void nullRemovesAValueAndAValueOfAnotherTypeGivesTheDefault() {
        PreferencesUtils.saveToPreference(app, "securityquestion", "Your first pet?");
        PreferencesUtils.saveToPreference(app, "securityquestion", null);
        assertNull(PreferencesUtils.getValueFromPreference(app, String.class, "securityquestion", null));

        PreferencesUtils.saveToPreference(app, "PREF_RATE_DIALOGUE_COUNT", 3);
        assertEquals(3, PreferencesUtils.getValueFromPreference(app, Integer.class, "PREF_RATE_DIALOGUE_COUNT", 0));
        assertEquals(false, PreferencesUtils.getValueFromPreference(app, Boolean.class, "PREF_RATE_DIALOGUE_COUNT", false));
        assertEquals("", PreferencesUtils.getValueFromPreference(app, String.class, "PREF_RATE_DIALOGUE_COUNT", ""));
    }

    @Test
    public void theImageListForTheViewerKeepsPathTypeAndDate() {
        assertNull(PreferencesUtils.getImageList(app));

        ArrayList<MediaFileListModel> list = new ArrayList<>();
        list.add(model("/storage/DCIM/a.jpg", "jpg", at(10, 9, 30)));
        list.add(model("/storage/DCIM/b.MP4", "MP4", at(11, 18, 0)));
        PreferencesUtils.saveImageList(app, list);

        ArrayList<MediaFileListModel> read = PreferencesUtils.getImageList(app);
        assertEquals(2, read.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(list.get(i).getFilePath(), read.get(i).getFilePath());
            assertEquals(list.get(i).getFileType(), read.get(i).getFileType());
            assertEquals(list.get(i).getFileCreatedTimeDate(), read.get(i).getFileCreatedTimeDate());
        }
    }

    private static Date at(int day, int hour, int minute) {
        return new GregorianCalendar(2021, 0, day, hour, minute).getTime();
    }

    private static MediaFileListModel model(String path, String type, Date created) {
        MediaFileListModel model = new MediaFileListModel();
        model.setFilePath(path);
        model.setFileType(type);
        model.setFileCreatedTimeDate(created);
        model.setFileCreatedTime(created.toString());
        return model;
    }
}
