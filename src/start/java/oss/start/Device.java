/*
 * Simulates the phone around an app under Robolectric. start puts activities from intents onto its
 * own stack; settle then runs, round after round, the service and activity starts that Robolectric
 * only records, advances the main looper and draws a frame, until several rounds in a row pass
 * with nothing to do. User actions find views by resource id name, looking in the top activity's
 * dialog before the activity, act on them and settle so the screen shows the result. The readers
 * (texts, screen, newToasts, screenshot) report what the top activity and its topmost dialog show.
 * The constructor must run before launch, and launch or start must run before any action that uses
 * top().
 */
package oss.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part for an app running in Robolectric: a storage folder, granted permissions and an
 * account, the activity stack (Robolectric records startActivity and startService without running
 * them), the started services, and a user who types, taps and looks at the screen.
 */
public class Device {
    /**
     * The running test's application; every view id below is looked up by name in its package's
     * resources.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The application's shadow, which records activity starts, service starts and toasts without
     * acting on them; runServices, runActivities and newToasts drain it.
     */
    public final ShadowApplication shadowApp = shadowOf(app);
    public final File storage;
    /**
     * Controllers of the app's activities, oldest first. The last one is the screen the user sees,
     * and removing one always goes through pause, stop and destroy.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents that went to other apps (choosers, players, the account chooser). */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Services that are not IntentServices, kept from their start until they call stopSelf; while
     * any remain, settle never counts a round as quiet.
     */
    private final List<ServiceController<? extends Service>> running = new ArrayList<>();
    /**
     * The last request for a result that went outside the app, with the activity that made it;
     * chooseAccount answers it, so a step must have set these first.
     */
    private ShadowActivity.IntentForResult pendingResult;
    private Activity pendingResultFrom;
    /**
     * How many of the shadow's toasts newToasts has already returned, so that each call gives only
     * the newer ones.
     */
    private int toastsSeen;
    /**
     * Bitmap kept between frames and made again only when the window's size changes.
     */
    private Bitmap frame;

    /**
     * Makes the folder the external storage, marks it mounted and grants the storage and account
     * permissions, so the app's permission checks pass with no prompt; build it before launch.
     */
    public Device(File storage) {
        this.storage = storage;
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowApp.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.GET_ACCOUNTS);
    }

    /** Puts a Google account with a photo-feed token on the phone. */
    public void addAccount(String name, String token) {
        // The account type is the fixed "com.google" string, which chooseAccount also sends back.
        Account account = new Account(name, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        // Stores the token for this account with setAuthToken, so a later token request for the
        // same account and token type can find it.
        AccountManager.get(app).setAuthToken(account, "lh2", token);
    }

    /** Taps the app's icon. */
    public Activity launch() {
        // The package manager gives the activity the manifest marks as this package's launcher
        // entry, as the home screen would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Closes every screen of the app and taps its icon again. */
    public Activity restart() {
        // Removes from the top down, each activity paused, stopped and destroyed, until the stack
        // is empty; launch then starts a fresh first screen.
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        return launch();
    }

    /**
     * Null once every activity has finished, for example after back on the last screen, and
     * screen() then reports the app as closed.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Activity start(Intent intent) {
        // An intent without a component is resolved through the package manager before its class
        // is loaded by name.
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        // With FLAG_ACTIVITY_CLEAR_TASK every activity is destroyed first, so the new one is the
        // only screen left.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        } else if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the new activity through create, start, resume and visible, so it is
            // laid out before settle runs.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Settling here lets whatever the new screen started in its lifecycle calls run before the
        // caller looks at it.
        settle();
        return top();
    }

    /** Runs what the app has handed to the system until nothing is left to do. */
    public void settle() {
        // Counts rounds in a row in which nothing happened.
        int quiet = 0;
        // Ends after 8 quiet rounds in a row, or after 1000 rounds if the app never goes idle.
        // Each round moves the looper 25 ms and sleeps 25 ms of real time, so an app that is idle
        // from the start leaves after 8 rounds, about 200 ms.
        for (int i = 0; i < 1000 && quiet < 8; i++) {
            // The single | makes both calls run every round, even when services already reported
            // work.
            boolean busy = runServices() | runActivities();
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            drawFrame();
            // A round is busy if something was started or popped, a service still runs, or the
            // main looper still holds messages.
            if (busy || !running.isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
            }
            // Real time, so the app's background threads (network, file copies) can finish and
            // post their results to the looper.
            sleep(25);
        }
    }

    /** Draws the screen as the phone does each frame: scrolls and drawers move on while drawn. */
    private void drawFrame() {
        View root = top() == null ? null : top().getWindow().getDecorView();
        // With no window, or one not yet laid out (width 0), there is nothing to draw.
        if (root == null || root.getWidth() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // The picture itself is not kept; only the draw pass matters here.
        root.draw(new Canvas(frame));
    }

    /**
     * Drains the recorded service starts and returns true if any service started or stopped itself
     * this round.
     */
    private boolean runServices() {
        boolean busy = false;
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            busy = true;
            try {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    // An IntentService is created, handles its intent on this thread and is
                    // destroyed, so its whole job ends within this round.
                    Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
                } else {
                    ServiceController<? extends Service> service =
                            Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
                    // Registers the service's binder so that a later bindService to this component
                    // receives it.
                    shadowApp.setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
                    running.add(service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Walks backwards so that removing by index never skips the following entry.
        for (int i = running.size() - 1; i >= 0; i--) {
            // Only services that called stopSelf are destroyed; the others stay running and keep
            // settle from going quiet.
            if (shadowOf(running.get(i).get()).isStoppedBySelf()) {
                running.remove(i).destroy();
                busy = true;
            }
        }
        return busy;
    }

    /**
     * Drains the recorded activity starts, then pops finished activities, and returns true if any
     * of this happened.
     */
    private boolean runActivities() {
        boolean busy = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
            busy = true;
            Intent intent = next.intent;
            ComponentName target = intent.getComponent() != null ? intent.getComponent()
                    : intent.resolveActivity(app.getPackageManager());
            // A start that resolves to this package goes onto the stack; one that resolves
            // elsewhere, or to nothing, counts as handed to another app.
            if (target != null && target.getPackageName().equals(app.getPackageName())) {
                intent.setComponent(target);
                start(intent);
            } else {
                outside.add(intent);
                // startActivity passes request code -1, so only startActivityForResult calls leave
                // an answer pending.
                if (next.requestCode >= 0) {
                    pendingResult = next;
                    pendingResultFrom = top();
                }
            }
        }
        // Pops finished activities from the top and takes each one uncovered through restart,
        // resume and visible, as back does; it loops because the uncovered one may have finished
        // too.
        while (!stack.isEmpty() && top().isFinishing()) {
            busy = true;
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume().visible();
            }
        }
        return busy;
    }

    /** The account chooser (another app) answers with the chosen account. */
    public void chooseAccount(String name) {
        // Builds the extras the account chooser sends back: the account's name and type.
        Intent data = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        // Delivers the answer to the activity that started the chooser, matched by its request
        // intent; a request with a result must have gone outside the app first.
        shadowOf(pendingResultFrom).receiveResult(pendingResult.intent, Activity.RESULT_OK, data);
        settle();
    }

    /** Another app sends a picture to view. */
    public Activity view(File image) {
        // setPackage keeps resolution inside this app, so start picks the app's own activity that
        // views images.
        return start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(image), "image/*")
                .setPackage(app.getPackageName()));
    }

    /**
     * Looks the name up in the app's resources, then searches the top dialog before the activity;
     * if no shown view matches, it fails with the current screen in the message.
     */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : roots()) {
            View v = onScreen(root, id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view " + idName + " on " + screen());
    }

    /** The view with this id that the user sees (not one on a pager's page beside the screen). */
    private static View onScreen(View v, int id) {
        // A hidden view is skipped together with everything beneath it.
        if (!v.isShown()) {
            return null;
        }
        // A view with width 0 is not laid out yet and is accepted; a laid-out one must have some
        // part inside the window, which leaves out pager pages off to the side.
        if (v.getId() == id && (v.getWidth() == 0 || v.getGlobalVisibleRect(new Rect()))) {
            return v;
        }
        // Depth-first in child order; the first match wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = onScreen(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    public void click(String idName) {
        // performClick calls the click listener with no touch events.
        find(idName).performClick();
        settle();
    }

    /** Touches the view with one finger and lifts it: a tap, as the phone's touch screen sends it. */
    public void tap(String idName) {
        View v = find(idName);
        // The centre in the view's own coordinates, since the events go to the view itself.
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN, so the view's touch handling sees a short press
        // rather than a long one.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Moves the looper 400 ms and then settles, so a double-tap check can time out and act on
        // the single tap.
        waitMillis(400); // a second tap may still follow
    }

    public void longClick(String idName) {
        // performLongClick calls the long-click listener with no touch events.
        find(idName).performLongClick();
        settle();
    }

    /** Taps the view that shows this text, or its nearest clickable parent. */
    public void clickText(String text) {
        // The dialog's view tree is searched first, then the activity's.
        for (View root : roots()) {
            View v = withText(root, text);
            // Climbs to the nearest clickable ancestor; if there is none, the climb ends at the
            // window's root view, which gets the click.
            while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null) {
                v.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no text " + text + " on " + screen());
    }

    /** Taps (or long-presses) the row at this adapter position of a list. */
    public void item(String idName, int position, boolean longPress) {
        View list = find(idName);
        // An AdapterView such as a Spinner gets its selection set by position, which fires its
        // item-selected listener; longPress has no effect there.
        if (list instanceof AdapterView) {
            ((AdapterView<?>) list).setSelection(position);
        } else {
            RecyclerView rv = (RecyclerView) list;
            // Scrolls so the row has a view holder, and settles so it is laid out before it is
            // looked up.
            rv.scrollToPosition(position);
            settle();
            View row = rv.findViewHolderForAdapterPosition(position).itemView;
            if (longPress) {
                // The long press goes to the first clickable view inside the row, where its
                // listener may sit rather than on the row.
                clickableIn(row).performLongClick();
            } else {
                // The row's centre in the list's coordinates: the touch goes to the list, which
                // hands it to the child under that point as a real touch would.
                float x = (row.getLeft() + row.getRight()) / 2f;
                float y = (row.getTop() + row.getBottom()) / 2f;
                long now = SystemClock.uptimeMillis();
                rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        settle();
    }

    /**
     * Depth-first, returns the first view that is clickable or long-clickable; if none is found,
     * the view passed in. A row that is not clickable but holds a clickable image gives that
     * image.
     */
    private static View clickableIn(View v) {
        if (v.isClickable() || v.isLongClickable() || !(v instanceof ViewGroup)) {
            return v;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickableIn(((ViewGroup) v).getChildAt(i));
            if (c.isClickable() || c.isLongClickable()) {
                return c;
            }
        }
        return v;
    }

    /** Picks an item of the toolbar menu, the action mode's menu or the navigation drawer. */
    public void menu(String idName) {
        // Turns the name into an id as find does.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // Looks for a shown menu view in the window (the toolbar's, an action mode's or the
        // drawer's) that holds a visible item with this id.
        Menu menu = menuWith(top().getWindow().getDecorView(), id);
        if (menu != null) {
            // performIdentifierAction runs the item as a tap on it would.
            menu.performIdentifierAction(id, 0);
        } else if (!shadowOf(top()).clickMenuItem(id)) {
            throw new AssertionError("no menu item " + idName + " on " + screen());
        }
        settle();
    }

    private static Menu menuWith(View v, int id) {
        Menu menu = v instanceof ActionMenuView ? ((ActionMenuView) v).getMenu()
                : v instanceof NavigationView ? ((NavigationView) v).getMenu() : null;
        // The menu's view must be shown and the item visible, so a menu behind a hidden view or an
        // item the app hid does not match.
        if (menu != null && v.isShown() && menu.findItem(id) != null && menu.findItem(id).isVisible()) {
            return menu;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Menu m = menuWith(((ViewGroup) v).getChildAt(i), id);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Taps the toolbar's navigation button (the drawer's or the Up arrow). */
    public void navigate() {
        // The navigation button has no id: it is the ImageButton child whose content description
        // equals the toolbar's navigation description.
        Toolbar toolbar = (Toolbar) find("toolbar");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && child.getContentDescription() != null
                    && child.getContentDescription().equals(toolbar.getNavigationContentDescription())) {
                child.performClick();
                waitMillis(500); // the drawer slides in
                return;
            }
        }
        throw new AssertionError("no navigation button on " + screen());
    }

    /** Picks an item of the pop-up menu that shows. */
    public void popup(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // The most recently shown pop-up menu, so a step must have opened one first.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the pop-up's click listener directly with the item that has this id, as a tap on
        // that row would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        settle();
    }

    public void page(String idName, int position) {
        ((ViewPager) find(idName)).setCurrentItem(position, false);
        settle();
    }

    public void back() {
        // A dialog of the current screen takes back first; otherwise the key goes down and up
        // through the activity's dispatchKeyEvent, as the phone's back key does.
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    public void waitMillis(long ms) {
        // Moves the looper's clock ms forward at once, running the messages due in that time, and
        // then settles.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        settle();
    }

    public Dialog topDialog() {
        // Picks the newest dialog still showing that belongs to the top activity, so a dialog left
        // on a covered screen is ignored.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ownerOf(shown.get(i)) == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Activity ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps context wrappers until it reaches an Activity; null if the chain ends anywhere
        // else.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The dialog comes first so that lookups prefer what lies on top.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = topDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private static View withText(View v, String text) {
        // The whole text must match and the view must be shown; Buttons count too, being
        // TextViews.
        if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that show: the activity's, then a dialog's over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> roots = roots();
        // Walked in reverse, so the activity's texts come before the dialog's.
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), texts);
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty field reports its hint in brackets, so an empty field with hint H shows as
            // [H].
            if (t.length() > 0) {
                texts.add(t.toString());
            } else if (((TextView) v).getHint() != null) {
                texts.add("[" + ((TextView) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** The toasts shown since the last call. */
    public List<String> newToasts() {
        List<String> texts = new ArrayList<>();
        List<Toast> toasts = shadowApp.getShownToasts();
        // Only toasts past toastsSeen: with 3 shown and toastsSeen 1, it returns the 2nd and 3rd
        // and sets toastsSeen to 3.
        for (int i = toastsSeen; i < toasts.size(); i++) {
            // The text is read by reflection from the shadow's text field; the cast to Object
            // picks String.valueOf(Object).
            texts.add(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text")));
        }
        toastsSeen = toasts.size();
        return texts;
    }

    public String screen() {
        return top() == null ? "(app closed)" : top().getClass().getSimpleName() + " " + texts();
    }

    /** Draws the activity and the dialog over it into a PNG file. */
    public void screenshot(File png) throws IOException {
        // Needs an open activity, since it draws the top one's window.
        View root = top().getWindow().getDecorView();
        // At least 1 by 1, because a bitmap can't be 0 wide or high, as a window that is not yet
        // laid out would be.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog over the activity: a 720 by 1280 window with a 600 by 400 dialog
            // draws it at (60, 440).
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // Makes the folders above the file as needed.
        png.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so that callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
