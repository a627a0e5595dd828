package oss.start;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of an app (no test): opens the app named by -Dapp (gallerynew or photogallery) from its
 * launcher, with the folder -Dstorage as the phone's storage, then does the user's steps of -Dsteps
 * (separated by ';'), printing the screen's texts and the toasts after each and writing PNGs of the
 * screen to -Dshots (default target/screenshots). Steps: type:ID=TEXT, click:ID, tap:ID (a touch), longclick:ID,
 * text:TEXT (tap what shows that text), item:ID=POS, longitem:ID=POS, menu:ID (toolbar, action mode or drawer), popup:ID, navigate (the toolbar's drawer or Up button), page:ID=POS,
 * back, restart (close the app and open it again), wait:MS, shot:NAME, account:NAME (put a Google account on the phone), choose:NAME (answer the
 * account chooser), view:FILE (another app sends an image).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        File shots = new File(System.getProperty("shots", "target/screenshots"));
        String app = System.getProperty("app", "gallerynew");
        Device device = new Device(new File(System.getProperty("storage", "target/storage")).getAbsoluteFile());
        device.launch();
        report(device, "start");
        device.screenshot(new File(shots, app + "-start.png"));
        int n = 0;
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            n++;
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(verb.length()).replaceFirst("^:", "");
            String key = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            switch (verb) {
                case "type": device.type(key, value); break;
                case "click": device.click(key); break;
                case "tap": device.tap(key); break;
                case "longclick": device.longClick(key); break;
                case "text": device.clickText(arg); break;
                case "item": device.item(key, Integer.parseInt(value), false); break;
                case "longitem": device.item(key, Integer.parseInt(value), true); break;
                case "menu": device.menu(arg); break;
                case "popup": device.popup(arg); break;
                case "page": device.page(key, Integer.parseInt(value)); break;
                case "back": device.back(); break;
                case "navigate": device.navigate(); break;
                case "restart": device.restart(); break;
                case "wait": device.waitMillis(Long.parseLong(arg)); break;
                case "account": device.addAccount(arg, "token-" + arg); break;
                case "choose": device.chooseAccount(arg); break;
                case "view": device.view(new File(arg).getAbsoluteFile()); break;
                case "shot":
                    device.waitMillis(1500); // pictures fade in
                    device.screenshot(new File(shots, app + "-" + arg + ".png"));
                    System.out.println("wrote " + new File(shots, app + "-" + arg + ".png"));
                    break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            report(device, n + " " + step);
        }
    }

    private static void report(Device device, String step) {
        System.out.println("== " + step + " -> " + device.screen());
        for (String toast : device.newToasts()) {
            System.out.println("   toast: " + toast);
        }
        while (!device.outside.isEmpty()) {
            Intent intent = device.outside.remove(0);
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("   to another app: " + intent + (inner == null ? "" : " " + inner + " " + inner.getExtras()));
        }
    }
}
