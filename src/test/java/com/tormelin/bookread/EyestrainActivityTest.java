/*
 * Runs the eye-strain flow as one scenario over a plain text book. Firing the timer task opens the
 * rest screen, and a tap closes it. With a player screen open, the rest screen offers a way back
 * to that screen. Firing while another screen is on top opens nothing but still clears the timer,
 * and with index 0 no timer starts.
 */
package com.tormelin.bookread;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Waits;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.realvoice.ximalaya.XimalayaPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The eye-strain rest over the reader: its timer, the rest screen and its way back to listening. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EyestrainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously, so the setting is stored before the next step reads it.
     */
    private void eyestrainIndex(int index) {
        app.getSharedPreferences("read_setting", Context.MODE_PRIVATE).edit().putInt("eyestrain_index", index).commit();
    }

    @Test
    public void theTimerOverTheReaderOpensTheRestScreenWhichATapClosesAndWhichLeadsBackToListening() throws Exception {
        eyestrainIndex(1);
        // The book is a file in the app's files directory, handed to the reader by absolute path.
        File file = new File(app.getFilesDir(), "灯.txt");
        Files.writeString(file.toPath(), "雨是傍晚时分落下来的。\n");
        ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent(app, TextViewerActivity.class).putExtra("absolutePath", file.getPath())).setup();
        // Runs the main looper, for at most ten seconds, until the reader has set up its timer.
        Waits.until(() -> EyestrainManager.timer != null);

        // The 15 minutes are up.
        new EyestrainTimerTask(null).run();
        // With a condition that is already true, until runs the main looper only once, so whatever
        // the task posted gets run.
        Waits.until(() -> true);
        Intent rest = shadowOf(reader.get()).getNextStartedActivity();
        assertEquals(EyestrainActivity.class.getName(), rest.getComponent().getClassName());
        reader.pause();
        assertNull(EyestrainManager.timer);
        EyestrainActivity eye = Robolectric.buildActivity(EyestrainActivity.class, rest).setup().get();
        // With no player screen open, the panel for going back stays hidden.
        assertEquals(View.GONE, eye.findViewById(R.id.panel_listen_goto).getVisibility());
        eye.findViewById(R.id.eye_layout).performClick();
        assertTrue(eye.isFinishing());

        // With an audio book's screen open, the rest screen offers to go back to it.
        Robolectric.buildActivity(XimalayaPlayerActivity.class).setup();
        // Reuses the same rest intent; the only change is the player screen set up just before,
        // which makes the rest screen offer to go back.
        EyestrainActivity listen = Robolectric.buildActivity(EyestrainActivity.class, rest).setup().get();
        // Half a second of looper time lets the rest screen fill its time label, which must be two
        // digits, a colon and two digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(((TextView) listen.findViewById(R.id.eye_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, listen.findViewById(R.id.panel_listen_goto).getVisibility());
        View root = listen.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup having laid out
        // the window.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/eyestrain.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        listen.findViewById(R.id.btn_listen_goto).performClick();
        Intent back = shadowOf(listen).getNextStartedActivity();
        assertEquals(XimalayaPlayerActivity.class.getName(), back.getComponent().getClassName());
        // REORDER_TO_FRONT brings the player screen already in the task to the front instead of
        // starting a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(listen.isFinishing());

        // Fired while another screen is on top: no rest screen, but the one-shot timer is done.
        reader.resume();
        // Resuming the reader starts a new timer, so the next firing has one to clear.
        Waits.until(() -> EyestrainManager.timer != null);
        Robolectric.buildActivity(XimalayaPlayerActivity.class).setup();
        new EyestrainTimerTask(null).run();
        assertNull(EyestrainManager.timer);
        reader.pause();

        // Off: the reader runs no timer.
        eyestrainIndex(0);
        reader.resume();
        // Waits.until cannot wait for something that must not happen, so a fixed 300 ms sleep
        // gives the reader time before the check.
        Thread.sleep(300);
        assertNull(EyestrainManager.timer);
        reader.pause();
    }
}
