/*
 * Runs the app from its launcher intent and follows it screen by screen. Each round runs the
 * current screen for a while, then saves a PNG and its visible texts, plus those of any showing
 * dialog. It stops on the main screen; otherwise it waits up to 30 s for the screen to start
 * another activity and launches that one. A previous screen is destroyed only once it is
 * finishing. Real sleeps and the looper's clock advance together, so server answers arrive at a
 * pace the app expects.
 */
package fr.welvatro.ofe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README "Start"): runs the app as a launcher does, with the stand-in server, and plays
 * the host's part: the manifest's Application, its MAIN/LAUNCHER activity, each activity that a
 * screen starts, the clock, and the web views' page loads. It writes a PNG and the texts of each
 * screen it reaches into target/start/, and stops on the main screen. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void start() throws Exception {
        // Must precede the launch so the framework package is present when the app checks for it.
        Host.device();
        File out = new File("target/start");
        out.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> screen = launch(intent);
        // Names run like "1-ActivitySplash", "2-…": the round number, then the screen's class.
        for (int shot = 1; ; shot++) {
            String name = shot + "-" + screen.get().getClass().getSimpleName();
            boolean main = screen.get() instanceof ActivityOuestFranceEmploi;
            // This run leaves started intents queued, so the first poll of the 30 s run below
            // returns an activity started during the pause.
            run(main ? 4000 : 1500, screen.get(), false);
            save(screen.get().getWindow(), screen.get().getTitle(), new File(out, name));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow(), "", new File(out, name + "-dialog"));
            }
            if (main) {
                return;
            }
            // A null here means no activity started within 30 s, and the run ends without reaching
            // the main screen.
            Intent next = run(30000, screen.get(), true);
            if (next == null) {
                return;
            }
            ActivityController<? extends Activity> previous = screen;
            screen = launch(next);
            // A screen that did not finish stays created under the new one, much as on a back
            // stack.
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so only explicit intents are
        // followed.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Lets real and app time run together for up to the given time, the screen's web views loading
     * their pages; when asked, stops at an activity that the screen starts and returns it.
     */
    private Intent run(long millis, Activity screen, boolean next) throws InterruptedException {
        // Each step sleeps 50 ms of real time, then moves the looper's clock by 50 ms: 1500 ms
        // makes 30 steps.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Reports the pages requested during this step, so the screen's web view clients see
            // them load.
            Host.loadNewPages(screen.getWindow().getDecorView());
            // Polling happens only when asked, and it consumes the queued intent that it returns.
            Intent started = next ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    private void save(Window window, CharSequence title, File name) throws Exception {
        View root = window.getDecorView();
        // The decor view's size comes from the w360dp-h640dp qualifiers; the NATIVE graphics mode
        // makes draw write real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(name + ".png")) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The title goes on the first line, then each shown non-empty text in depth-first order.
        try (PrintWriter texts = new PrintWriter(name + ".txt", "UTF-8")) {
            texts.println(title);
            printTexts(root, texts);
        }
    }

    private void printTexts(View view, PrintWriter texts) {
        // A view that is not VISIBLE hides its whole subtree from the text file.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
