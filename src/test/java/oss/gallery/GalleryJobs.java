/*
 * Abstract test suite run by AppRunner: each app's subclass sits in that app's package, so
 * AppRunner picks the app's manifest and resources. Before each test a fresh phone folder gets
 * five dated pictures and one empty album, and a Device drives the app from its launcher as a user
 * would. Helpers read the screen (activity name, a view's text, list counts, album tiles, the last
 * toast, the preferences) and pull the intents handed to other apps from device.outside;
 * firstStart replays the first-start setup that most tests need. The photo feed is a separate
 * server process, started at most once per run on a port chosen in the static block, and
 * MediaProvider answers content URIs for images sent by another app.
 */
package oss.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import oss.start.AppRunner;
import oss.start.Device;

/**
 * One test for each thing a user does with the app, run from its start as a user does it. Each
 * app has a subclass in its own package, so the same tests run through each app's own classes.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class GalleryJobs {
    /**
     * The feed server's port, parsed in the static block from the feed address property.
     */
    private static int feedPort;
    /**
     * The process startFeedServer started, null until then; stopFeedServer ends it.
     */
    private static Process feedServer;

    /**
     * A new folder for each test, deleted afterwards, so files one test makes or deletes never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Device device;
    protected File phone;

    @Before
    public void phone() throws IOException {
        // Runs before each test: the pictures and the empty album are made first, then the Device,
        // which makes this folder the phone's storage.
        phone = tmp.newFolder("phone");
        // Ages in minutes before noon: p1 10, cam2 20, cam1 30, h2 40, h1 50; so p1 is the newest
        // picture, cam2 the newest in Camera and h2 the newest in Holiday.
        picture("DCIM/Camera/cam1.png", 30);
        picture("DCIM/Camera/cam2.png", 20);
        picture("Pictures/Holiday/h1.png", 50);
        picture("Pictures/Holiday/h2.png", 40);
        picture("Pictures/Pets/p1.png", 10);
        // An album folder with no pictures, shown as "Empty (0)".
        new File(phone, "Pictures/Empty").mkdirs();
        device = new Device(phone);
    }

    /** A small picture taken the given minutes before noon today, so that all fall on one day (one date header). */
    protected File picture(String path, int minutesAgo) throws IOException {
        File file = new File(phone, path);
        file.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The colour comes from the path's hash, with the top byte forced to full alpha, so each
        // picture's content differs.
        bmp.eraseColor(0xFF000000 | path.hashCode());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Local time today; only the hour and minute are set, so the seconds and milliseconds keep
        // their current values. With minutesAgo 30 the file is dated 11:30 and some seconds.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        // The L keeps the multiplication in long arithmetic.
        file.setLastModified(noon.getTimeInMillis() - minutesAgo * 60000L);
        return file;
    }

    /** First start: question, answer, a PIN twice; ends in the gallery. */
    protected void firstStart() {
        device.launch();
        device.item("spinner1", 2, false); // a change of mind: the question picked last counts
        device.item("spinner1", 1, false);
        // Answers the chosen question, submits, then enters the same PIN twice to confirm it.
        device.type("edt_answer", "Blue");
        device.click("btn_submit");
        device.type("edt_pin", "1234");
        device.click("btn_pin_ok");
        device.type("edt_pin", "1234");
        device.click("btn_pin_ok");
    }

    protected String screen() {
        // The top activity's simple class name, or null once the app has closed.
        return device.top() == null ? null : device.top().getClass().getSimpleName();
    }

    protected String text(String idName) {
        return ((TextView) device.find(idName)).getText().toString();
    }

    protected int count(String idName) {
        // The adapter's item count, which covers items scrolled out of view.
        return ((RecyclerView) device.find(idName)).getAdapter().getItemCount();
    }

    /** The album tiles in the order shown, "name (count)". */
    protected List<String> albums() {
        List<String> albums = new ArrayList<>();
        for (String t : device.texts()) {
            // Counts texts that end in a space and a number in brackets, such as "Holiday (2)", in
            // screen order.
            if (t.matches(".+ \\(\\d+\\)")) {
                albums.add(t);
            }
        }
        return albums;
    }

    protected String lastToast() {
        // Reading marks the toasts as seen, so a second call with no new toast gives null.
        List<String> toasts = device.newToasts();
        return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
    }

    protected SharedPreferences prefs() {
        // The name and mode 0 (private) must match the app's own preferences file.
        return device.app.getSharedPreferences("PrefsFileSetting", 0);
    }

    /** The intent inside the chooser that the app last handed to another app. */
    protected Intent chosen() {
        // Removes the last intent sent outside the app; it must be a chooser, and the intent
        // wrapped in it is returned.
        Intent chooser = device.outside.remove(device.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected void openAlbum(String name) {
        // Switches to the albums tab, page 1, and taps the tile at the position its text holds
        // among the album tiles.
        device.page("viewpager", 1);
        device.item("album_recyclerview", albums().indexOf(name), false);
    }

    @Test
    public void firstStartThenThePinIsAskedAndForgotPasswordSetsANewOne() {
        // The very first launch opens on the security question.
        device.launch();
        assertEquals("SecurityQuestion", screen());
        firstStart();
        assertEquals("MainActivity", screen());

        // After setup, a restart lands on the PIN lock.
        device.restart();
        assertEquals("PinLockActivity", screen());
        device.type("edt_pin", "9999");
        device.click("btn_pin_ok");
        // A wrong PIN gives a toast and leaves the lock on screen.
        assertEquals("Wrong PIN", lastToast());
        assertEquals("PinLockActivity", screen());
        device.type("edt_pin", "1234");
        device.click("btn_pin_ok");
        assertEquals("MainActivity", screen());

        device.restart();
        device.click("txt_forgot_password");
        assertEquals("ForgotPassword", screen());
        // Finds the question array by name and expects its second entry, the one firstStart
        // settled on.
        int questions = device.app.getResources().getIdentifier("array_question", "array", device.app.getPackageName());
        assertEquals(device.app.getResources().getStringArray(questions)[1], text("edt_question"));
        // The answer was set as "Blue": "red" is refused, and the lower-case "blue" must be
        // accepted.
        device.type("edt_answer", "red");
        device.click("btn_submit");
        assertEquals("Enter correct answer", lastToast());
        device.type("edt_answer", "blue");
        device.click("btn_submit");
        device.type("edt_pin", "5555");
        device.click("btn_pin_ok");
        device.type("edt_pin", "5555");
        device.click("btn_pin_ok");
        assertEquals("MainActivity", screen());

        // After the reset the old PIN 1234 keeps the lock and the new PIN 5555 opens the gallery.
        device.restart();
        device.type("edt_pin", "1234");
        device.click("btn_pin_ok");
        assertEquals("PinLockActivity", screen());
        device.type("edt_pin", "5555");
        device.click("btn_pin_ok");
        assertEquals("MainActivity", screen());
    }

    @Test
    public void pinCreationRefusesABlankPinAndAMismatchAndAHalfDoneSetupStillEndsAtThePin() {
        device.launch();
        device.item("spinner1", 1, false);
        device.type("edt_answer", "Blue");
        device.click("btn_submit");
        // Submitting with no PIN typed gives the toast and stays on the PIN step.
        device.click("btn_pin_ok");
        assertEquals("Enter a PIN", lastToast());
        device.type("edt_pin", "1234");
        device.click("btn_pin_ok");
        // 4321 doesn't match 1234, so the lock stays and no PIN is stored.
        device.type("edt_pin", "4321");
        device.click("btn_pin_ok");
        assertEquals("PinLockActivity", screen());
        assertFalse(prefs().contains("pinpassword"));

        device.restart(); // question answered, no PIN yet: the lock asks for a new PIN
        assertEquals("PinLockActivity", screen());
        assertEquals("Enter new PIN", text("pin_title"));
    }

    @Test
    public void cameraTabShowsDcimNewestFirst() throws IOException {
        // cam3, 5 minutes before noon, is the newest, so it is first in the list and its details
        // name it.
        picture("DCIM/Camera/cam3.png", 5);
        firstStart();
        assertEquals(3, count("Image_recyclerview"));
        device.item("Image_recyclerview", 0, false);
        assertEquals("1 / 3", text("imagecount"));
        device.click("ic_more");
        device.popup("moreinfo");
        // The texts are joined into one string, so the file name may sit inside a longer line.
        assertTrue(device.texts().toString().contains("cam3.png"));
    }

    @Test
    public void cameraTabWithoutMediaSaysSo() {
        // Empties the camera folder before the app first looks at it.
        for (File f : new File(phone, "DCIM/Camera").listFiles()) {
            assertTrue(f.delete());
        }
        firstStart();
        assertEquals(View.VISIBLE, device.find("noMediaLayout").getVisibility());
    }

    @Test
    public void albumTabShowsEachFolderWithItsCountAndSorts() {
        firstStart();
        device.page("viewpager", 1);
        // Four folders: Camera, Holiday, Pets and Empty; containsAll because the first order isn't
        // asserted.
        assertEquals(4, albums().size());
        assertTrue(albums().containsAll(Arrays.asList("Camera (2)", "Holiday (2)", "Pets (1)", "Empty (0)")));

        device.menu("menu_name");
        // Sorted by name the tiles come in alphabetical order.
        assertEquals(Arrays.asList("Camera (2)", "Empty (0)", "Holiday (2)", "Pets (1)"), albums());
        device.menu("menu_last_modified");
        // The expected order follows each album's newest picture: Pets (10 minutes), Camera (20),
        // then Holiday (40).
        assertTrue(albums().indexOf("Pets (1)") < albums().indexOf("Camera (2)"));
        assertTrue(albums().indexOf("Camera (2)") < albums().indexOf("Holiday (2)"));
        device.menu("menu_numberof_photos"); // most photos first
        // Pets holds one picture, so it comes after both albums of two.
        assertTrue(albums().indexOf("Pets (1)") > albums().indexOf("Camera (2)"));
        assertTrue(albums().indexOf("Pets (1)") > albums().indexOf("Holiday (2)"));
    }

    @Test
    public void openingAnAlbumShowsItsPhotosAndBackReturns() {
        firstStart();
        openAlbum("Holiday (2)");
        // Inside an album no tiles show, only that album's two pictures.
        assertTrue(albums().isEmpty());
        assertEquals(2, count("Image_recyclerview"));
        // Back leaves the album and shows all four tiles again.
        device.back();
        assertEquals(4, albums().size());
    }

    @Test
    public void createAlbumMakesAFolderUnderPicturesAndRefusesABlankName() {
        firstStart();
        device.page("viewpager", 1);
        device.menu("menu_newfolder");
        TextView ok = (TextView) device.find("dialog_ok"); // wide enough to show its word
        // The button's width must hold the measured width of "OK" plus its left and right padding.
        assertTrue(ok.getWidth() >= ok.getPaint().measureText("OK") + ok.getTotalPaddingLeft() + ok.getTotalPaddingRight());
        device.click("dialog_ok");
        // A blank name sets an error on the field and leaves the dialog open.
        assertNotNull(((EditText) device.find("edt_rename")).getError());
        device.type("edt_rename", "Trips");
        device.click("dialog_ok");
        // The new album is a folder under Pictures in the phone's storage.
        assertTrue(new File(phone, "Pictures/Trips").isDirectory());
        assertEquals("Album Created.", lastToast());
        assertTrue(albums().contains("Trips (0)"));

        // The same name again gives the "already exists" message, found by its resource name.
        device.menu("menu_newfolder");
        device.type("edt_rename", "Trips");
        device.click("dialog_ok");
        int exists = device.app.getResources().getIdentifier("msg_prompt_file_already_exits", "string", device.app.getPackageName());
        assertEquals(device.app.getString(exists), lastToast());
    }

    @Test
    public void selectSeveralThenShareAndDeleteThem() {
        firstStart();
        // A long press starts selecting with the first item, and a tap on the second adds it, so
        // the count shows 2.
        device.item("Image_recyclerview", 0, true);
        device.item("Image_recyclerview", 1, false);
        assertEquals("2", text("item_count"));
        device.menu("menu_share");
        // The share goes through a chooser with both files as a list of URIs.
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Delete asks first; tapping "Delete" in the dialog removes both files and leaves the
        // camera tab empty.
        device.menu("menu_delete");
        device.clickText("Delete");
        assertFalse(new File(phone, "DCIM/Camera/cam1.png").exists());
        assertFalse(new File(phone, "DCIM/Camera/cam2.png").exists());
        assertEquals(View.VISIBLE, device.find("noMediaLayout").getVisibility());
        assertEquals(0, ((RecyclerView) device.find("Image_recyclerview")).getChildCount()); // no stale cells
    }

    @Test
    public void viewerSwipesShowsThumbnailsHidesBarsAndDoesItsMenu() {
        firstStart();
        // Opens the newest camera picture, cam2, first of two.
        device.item("Image_recyclerview", 0, false);
        assertEquals("1 / 2", text("imagecount"));
        device.page("pager", 1);
        assertEquals("2 / 2", text("imagecount"));
        // Tapping the first thumbnail in the strip goes back to the first picture.
        device.item("previewImageGridRecyclerView", 0, false);
        assertEquals("1 / 2", text("imagecount"));
        device.tap("imgDisplay");
        // findViewById is used because find skips views that are not shown.
        assertEquals(View.GONE, device.top().findViewById(idOf("layout_top")).getVisibility());
        device.tap("imgDisplay");
        assertEquals(View.VISIBLE, device.find("layout_top").getVisibility());

        // Share, set as and edit each leave the app through a chooser.
        device.click("share");
        assertEquals(Intent.ACTION_SEND, chosen().getAction());
        device.click("ic_more");
        device.popup("setas");
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen().getAction());
        device.click("ic_more");
        device.popup("edit");
        assertEquals(Intent.ACTION_EDIT, chosen().getAction());
        device.click("ic_more");
        device.popup("moreinfo");
        assertTrue(device.texts().toString().contains("cam2.png"));
        // Back closes the details dialog.
        device.back();

        device.click("ic_more");
        device.popup("effect");
        // Choosing "Cube" stores 3 under "selecteffect" in the preferences.
        device.clickText("Cube");
        device.clickText("Choose");
        assertEquals(3, prefs().getInt("selecteffect", -1));

        device.click("ic_more");
        // A 1-second slideshow from the first picture reaches the second after 1500 ms.
        device.popup("slideshow");
        device.clickText("1 sec");
        device.waitMillis(1500);
        assertEquals("2 / 2", text("imagecount"));
        device.item("previewImageGridRecyclerView", 0, false); // the show ran to its end: run it again
        device.click("ic_more");
        device.popup("slideshow");
        device.clickText("1 sec");
        device.waitMillis(1500);
        assertEquals("2 / 2", text("imagecount"));

        // Deleting the shown second picture, cam1, leaves one.
        device.click("delete");
        device.clickText("Delete");
        assertEquals("1 / 1", text("imagecount"));
        assertFalse(new File(phone, "DCIM/Camera/cam1.png").exists());
        // The back arrow returns to the gallery.
        device.click("id_back_arrow");
        assertEquals("MainActivity", screen());
    }

    private int idOf(String name) {
        // The same name-to-id lookup as Device uses, for views that find rejects as hidden.
        return device.app.getResources().getIdentifier(name, "id", device.app.getPackageName());
    }

    @Test
    public void albumSlideshowRunsFromTheAlbumMenu() {
        firstStart();
        openAlbum("Holiday (2)");
        // A 5-second slideshow opens a separate viewer at the album's first picture and reaches
        // the second after 5500 ms.
        device.menu("menu_slideshow");
        device.clickText("5 sec");
        assertEquals("ImageViewActivity", screen());
        assertEquals("1 / 2", text("imagecount"));
        device.waitMillis(5500);
        assertEquals("2 / 2", text("imagecount"));
    }

    @Test
    public void addPhotosCopiesOrMovesIntoTheAlbum() {
        firstStart();
        openAlbum("Pets (1)");
        // Adding photos to Pets opens a picker screen.
        device.menu("menu_add_photos");
        assertEquals("CopyMoveActivity", screen());
        device.page("viewpager", 1);
        device.item("album_recyclerview", albums().indexOf("Holiday (2)"), false); // left open behind
        device.page("viewpager", 0);
        device.stack.get(device.stack.size() - 1).pause().resume(); // the screen goes off and on
        device.settle();
        // Position 0 is the date header, p1 (10 minutes) the newest, then cam2 (20).
        device.item("Image_recyclerview", 2, false); // the date header, p1, then cam2
        // Copying leaves the source in place and gives Pets two pictures.
        device.click("btn_copy");
        assertEquals("MainActivity", screen());
        assertTrue(new File(phone, "Pictures/Pets/cam2.png").exists());
        assertTrue(new File(phone, "DCIM/Camera/cam2.png").exists());
        assertEquals(2, count("Image_recyclerview"));

        device.menu("menu_add_photos");
        device.page("viewpager", 1);
        device.item("album_recyclerview", albums().indexOf("Holiday (2)"), false);
        // Moves Holiday's item at position 1 into Pets: Pets then holds 3 files and Holiday 1.
        device.item("Image_recyclerview", 1, false);
        device.click("btn_move");
        assertEquals(3, new File(phone, "Pictures/Pets").listFiles().length);
        assertEquals(1, new File(phone, "Pictures/Holiday").listFiles().length);
    }

    /**
     * Lock and unlock have no menu item: they are reached through the grid's public
     * LockUnlockFiles(type) and the app's LockUnlockFiles class, found by name in the app's package.
     */
    @Test
    public void lockHidesTheSelectedFileAndUnlockPutsItBack() throws Exception {
        firstStart();
        // A long press selects the first item, cam2.
        device.item("Image_recyclerview", 0, true);
        Object grid = ((RecyclerView) device.find("Image_recyclerview")).getAdapter();
        // Calls the adapter's public method by reflection with "lock".
        grid.getClass().getMethod("LockUnlockFiles", String.class).invoke(grid, "lock");
        File cam2 = new File(phone, "DCIM/Camera/cam2.png");
        for (int i = 0; i < 50 && count("Image_recyclerview") != 1; i++) { // the grid follows the move
            device.waitMillis(100);
        }
        assertFalse(cam2.exists());
        assertEquals(1, count("Image_recyclerview"));
        File hidden = null;
        // The locked file is looked for in any top-level hidden folder of the storage, one whose
        // name starts with a dot.
        for (File dir : phone.listFiles()) {
            if (dir.getName().startsWith(".") && new File(dir, "cam2.png").exists()) {
                hidden = new File(dir, "cam2.png");
            }
        }
        assertNotNull(hidden);

        String pkg = device.app.getPackageName();
        // Makes the model with its no-argument constructor and points it at the hidden file.
        Object model = Class.forName(pkg + ".Fragments.Model.MediaFileListModel").newInstance();
        model.getClass().getMethod("setFilePath", String.class).invoke(model, hidden.getPath());
        // Built with the top activity as its Context, then asked to unlock a list holding that one
        // model.
        Object files = Class.forName(pkg + ".Fragments.Tabs.LockUnlockFiles").getConstructor(Context.class).newInstance(device.top());
        files.getClass().getMethod("LockUnlockFiles", ArrayList.class, String.class)
                .invoke(files, new ArrayList<>(Arrays.asList(model)), "unlock");
        // Waits up to 50 rounds of 100 ms for the file to return.
        for (int i = 0; i < 50 && !cam2.exists(); i++) {
            device.waitMillis(100);
        }
        assertTrue(cam2.exists());
        assertFalse(hidden.exists());
    }

    @Test
    public void aVideoPlaysInAPlayerAppThroughTheFileProvider() throws IOException {
        picture("DCIM/Camera/clip.mp4", 0); // the newest item; only its name makes it a video
        firstStart();
        device.item("Image_recyclerview", 0, false);
        Intent play = chosen();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The data's authority is the package name plus ".provider", so the player gets a content
        // URI rather than a file path.
        assertEquals(device.app.getPackageName() + ".provider", play.getData().getAuthority());
    }

    @Test
    public void googlePhotosShowsTheAutoBackupAlbumOfTheSignedInAccount() throws Exception {
        // Starts the feed server if it isn't already serving, then adds an account that has a
        // token.
        startFeedServer();
        firstStart();
        device.addAccount("me@example.com", "token-1");
        // Opens the drawer and picks its Google Photos item.
        device.navigate();
        device.menu("nav_google_photos");
        device.click("btn_google_login");
        device.chooseAccount("me@example.com");
        // The chooser's answer leads to the stored token matching the account's.
        assertEquals("token-1", prefs().getString("google_account_token", null));
        for (int i = 0; i < 50 && count("google_photos") < 2; i++) {
            device.waitMillis(100); // the feed answers over the network
        }
        // Two items, the two pictures of the feed's "Auto Backup" album; the "Other" album's
        // picture is not among them.
        assertEquals(2, count("google_photos"));
        device.item("google_photos", 1, false);
        assertEquals("ImageViewerActivity", screen());
        assertEquals("2 / 2", text("imagecount"));
        device.stack.get(device.stack.size() - 1).recreate(); // the phone turns
        device.settle();
        // The position survives the activity being recreated.
        assertEquals("2 / 2", text("imagecount"));
    }

    @Test
    public void googlePhotosSaysSoWhenSignInFailsOffersSignInWithoutANameAndStopsLoadingWithoutTheFeed() throws Exception {
        // Stops the server so the feed can't be reached; it does nothing if no server was started
        // in this run.
        stopFeedServer();
        firstStart();
        device.addAccount("me@example.com", null); // no token to be had
        device.navigate();
        device.menu("nav_google_photos");
        device.click("btn_google_login");
        device.chooseAccount("me@example.com");
        // With no token to be had, signing in fails with a toast.
        assertEquals("Google sign in failed", lastToast());

        // A stored token without a stored name still shows the login button.
        prefs().edit().putString("google_account_token", "token-1").apply();
        // Back leaves the screen, so opening it again reads the preferences anew.
        device.back();
        device.navigate();
        device.menu("nav_google_photos");
        assertEquals(View.VISIBLE, device.find("btn_google_login").getVisibility());

        // With both name and token stored, the screen tries the feed; once the loader hides, the
        // empty layout must show.
        prefs().edit().putString("google_account_NAME", "me@example.com").apply();
        device.back();
        device.navigate();
        device.menu("nav_google_photos");
        // findViewById is used because find would fail as soon as the loader is hidden.
        for (int i = 0; i < 50 && device.top().findViewById(idOf("images_loader")).getVisibility() == View.VISIBLE; i++) {
            device.waitMillis(100); // the feed can't be reached
        }
        assertEquals(View.VISIBLE, device.find("noMediaLayout").getVisibility());
    }

    @Test
    public void cloudSettingsShowTheAccountAndSignOutAndIn() {
        firstStart();
        device.addAccount("me@example.com", "token-1");
        // The settings are reached from the toolbar menu, then the cloud entry.
        device.menu("menu_setting");
        device.click("cloud_setting_layout");
        assertEquals("CloudSettingActivity", screen());
        device.click("login_account_layout");
        device.chooseAccount("me@example.com");
        // Signing in through the chooser shows the account's name.
        assertTrue(text("account_name").contains("me@example.com"));
        device.click("login_account_layout");
        device.clickText("Sign out");
        // Signing out clears the stored name, and it is no longer shown.
        assertEquals("", prefs().getString("google_account_NAME", ""));
        assertFalse(text("account_name").contains("me@example.com"));
    }

    @Test
    public void rateDialogDoubleBackAndStorageGrant() {
        firstStart();
        Activity main = device.top();
        // A tree URI as the system's folder picker returns it, with read and write grant flags.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // Delivered straight to onActivityResult with request code 3; the app must store the URI
        // in its preferences.
        shadowOf(main).callOnActivityResult(3, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(tree.toString(), prefs().getString("URI", null));

        // Opens and leaves an album up to 40 times until the rate dialog's text shows.
        for (int i = 0; i < 40 && !device.texts().contains("Rate 5 star"); i++) {
            openAlbum("Pets (1)");
            device.back();
        }
        // Tapping it sends a link for this package outside the app and sets the dialog's count to
        // 1.
        device.clickText("Rate 5 star");
        Intent store = device.outside.remove(device.outside.size() - 1);
        assertTrue(store.getData().toString().endsWith("id=" + device.app.getPackageName()));
        assertEquals(1, prefs().getInt("PREF_RATE_DIALOGUE_COUNT", 0));

        // The first back only asks for a second one; the second closes the app, leaving no
        // activity.
        device.back();
        assertEquals("Press back again to quit.", lastToast());
        device.back();
        assertNull(device.top());
    }

    @Test
    public void anImageThatAnotherAppSendsOpensInTheViewer() throws IOException {
        File sent = picture("Download/sent.png", 1);
        // A file URI for a picture outside the gallery's folders.
        device.view(sent);
        assertEquals("ImageViewerActivity", screen());
        assertEquals("1 / 1", text("imagecount"));
        device.click("ic_more");
        device.popup("moreinfo");
        assertTrue(device.texts().toString().contains("sent.png"));

        MediaProvider.image = picture("Download/shared.png", 2); // the usual way: a content URI
        // Registers MediaProvider under authority "media", so the content URI below resolves to it
        // and its query gives shared.png's path.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        device.start(new Intent(Intent.ACTION_VIEW).setPackage(device.app.getPackageName())
                .setDataAndType(Uri.parse("content://media/external/images/media/7"), "image/*"));
        device.click("ic_more");
        device.popup("moreinfo");
        assertTrue(device.texts().toString().contains("shared.png"));
    }

    /** Stands in for the phone's media provider: every image it is asked for is this file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by the test before the provider is asked; static, because Robolectric makes the
         * provider's instance itself.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with one "_data" column holding the file's path, whatever the URI,
            // projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {image.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The same type for every URI.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored: insert gives null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The photo feed stand-in, serving two albums, once for the whole run. */
    private static synchronized void startFeedServer() throws Exception {
        // If something already accepts connections on the port, the server started by an earlier
        // test is used again.
        try (Socket ignored = new Socket("127.0.0.1", feedPort)) {
            return; // already serving
        } catch (IOException notYet) {
            // start it
        }
        // A temporary folder of albums: two pictures in "Auto Backup" and one in "Other", each
        // just a few bytes long.
        File albums = Files.createTempDirectory("feed").toFile();
        for (String path : new String[] {"Auto Backup/b1.png", "Auto Backup/b2.png", "Other/o.png"}) {
            File f = new File(albums, path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        // Runs the server's source file with this JVM's own java launcher, passing the folder and
        // the port, its output going to the test's.
        feedServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/feed-server/PhotoFeedServer.java", albums.getPath(), String.valueOf(feedPort))
                .inheritIO().start();
        // A shutdown hook ends the process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(feedServer::destroy));
        // Tries the port up to 100 times, 100 ms apart, about 10 seconds in all.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", feedPort)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("feed server did not start");
    }

    private static synchronized void stopFeedServer() throws InterruptedException {
        if (feedServer != null) {
            feedServer.destroy();
            // Waits for the process to end, so the port is closed before the test goes on;
            // feedServer keeps the ended process, and the next startFeedServer finds the port
            // closed and starts a new one.
            feedServer.waitFor();
        }
    }

    static {
        // The feed address is read once, when GooglePhotos loads: the server's port is chosen now,
        // once for the whole run.
        if (System.getProperty("picasa.feed.api") == null) {
            // Port 0 asks the system for a free port; the socket closes at once and only the
            // number is kept for the server.
            try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
                System.setProperty("picasa.feed.api", "http://127.0.0.1:" + s.getLocalPort() + "/data/feed/api/user/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String api = System.getProperty("picasa.feed.api");
        feedPort = Integer.parseInt(api.replaceAll(".*:(\\d+)/.*", "$1"));
    }
}
