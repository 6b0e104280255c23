/*
 * Robolectric tests for GuideManager, which shows one-time guide popups and records each as shown
 * in the setting_wizards preferences. The @Before method imitates a new process by resetting
 * GuideManager's static state through reflection; tests also call it mid-test to prove what
 * survives only in preferences. Guides are found through GuideManager.activeGuides by type, and
 * their popups are driven by taps and Back keys. The shelf guide appears once the home is open and
 * visible, and the reader guide after a delay.
 */
package com.tormelin.common.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.guide.GuideManager.GuideType;
import com.tormelin.home.Changdu;
import com.tormelin.util.ClickUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {

    /**
     * As a new process: no guide on screen, each state read again from setting_wizards, and no
     * click counted yet (the clock starts again with each test).
     */
    @Before
    public void newProcess() throws Exception {
        // Every field named with "State" is taken to be a static int, since setInt on a null
        // target fails for anything else; NO_VALUE makes the next read come from preferences.
        for (Field field : GuideManager.class.getDeclaredFields()) {
            if (field.getName().endsWith("State")) {
                field.setAccessible(true);
                field.setInt(null, GuideManager.NO_VALUE);
            }
        }
        GuideManager.activeGuides.clear();
        Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ActivityController<Changdu> openHome() {
        ActivityController<Changdu> home = Robolectric.buildActivity(Changdu.class).setup();
        // Gives the delayed shelf guide time to appear.
        idle(500);
        return home;
    }

    private static PopupWindow popup(GuideType type) {
        return GuideManager.activeGuides.get(type).popup;
    }

    private static void back(PopupWindow guide) {
        // The popup has its own window, so keys go to its root view rather than the activity.
        View root = guide.getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShelfsFirstOpenShowsItsGuideWhichATapDismisses() throws Exception {
        Changdu home = openHome().get();
        PopupWindow guide = popup(GuideType.shelf);
        assertTrue(guide.isShowing());
        View mask = guide.getContentView();
        assertEquals(GuideManager.MASK_COLOR, ((ColorDrawable) mask.getBackground()).getColor());
        // Showing the guide already records it as shown.
        assertEquals(1, ApplicationInit.appContext.getSharedPreferences("setting_wizards", 0).getInt("shelf_wizard", 0));

        View screen = home.getWindow().getDecorView();
        // The home is drawn first, then the popup's root is drawn at its screen location on top;
        // NATIVE graphics mode is needed for real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        int[] at = new int[2];
        mask.getLocationOnScreen(at);
        canvas.translate(at[0], at[1]);
        mask.getRootView().draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/guide-shelf.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        mask.performClick();
        assertFalse(guide.isShowing());
        assertFalse(GuideManager.hasGuide(GuideType.shelf));
    }

    @Test
    public void aSecondOpenShowsNoGuideAndResetGuideClearsASearchFiltersGuide() throws Exception {
        // The guide is still listed after the home is destroyed.
        openHome().pause().stop().destroy();
        assertTrue(GuideManager.hasGuide(GuideType.shelf));
        newProcess();
        openHome();
        // The stored flag keeps a second open from showing the shelf guide.
        assertFalse(GuideManager.hasGuide(GuideType.shelf));

        GuideManager.markGuideShown(GuideType.search_filter_entrance);
        newProcess();
        // markGuideShown persists, so the flag survives a reset of the static state.
        assertTrue(GuideManager.isGuideShown(GuideType.search_filter_entrance));
        GuideManager.resetGuide(GuideType.search_filter_entrance);
        // resetGuide clears both the in-memory state and the stored flag, as the later reset
        // shows.
        assertFalse(GuideManager.isGuideShown(GuideType.search_filter_entrance));
        newProcess();
        assertFalse(GuideManager.isGuideShown(GuideType.search_filter_entrance));
    }

    @Test
    public void aShelfGuideDueBeforeTheHomeIsOnScreenShowsOnTheNextOpen() {
        // Created and resumed but not yet made visible: its decor view has no window token.
        ActivityController<Changdu> hidden = Robolectric.buildActivity(Changdu.class).create().start().resume();
        idle(500);
        // With no window to attach to, the guide is neither shown nor marked shown, so the next
        // visible open still shows it.
        assertFalse(GuideManager.hasGuide(GuideType.shelf));
        assertFalse(GuideManager.isGuideShown(GuideType.shelf));
        hidden.pause().stop().destroy();
        openHome();
        assertTrue(popup(GuideType.shelf).isShowing());
    }

    @Test
    public void theReadersGuideShowsAfterItsDelayAndBackDismissesItAloneOfTheShelfs() throws Exception {
        openHome();
        File book = new File(ClickUtil.getExternalStoragePath() + "/books/guide.txt");
        book.getParentFile().mkdirs();
        Files.writeString(book.toPath(), "第一章 起\n正文\n");
        Robolectric.buildActivity(TextViewerActivity.class, new Intent(ApplicationInit.appContext,
                TextViewerActivity.class).putExtra("absolutePath", book.getPath())).setup();
        // The reader guide is absent at 400 ms and present by 600 ms.
        idle(400);
        assertFalse(GuideManager.hasGuide(GuideType.text_viewer));
        idle(200);
        PopupWindow guide = popup(GuideType.text_viewer);
        assertTrue(guide.isShowing());

        back(guide);
        assertFalse(guide.isShowing());
        assertFalse(GuideManager.hasGuide(GuideType.text_viewer));
        // Back closes only the reader's guide; the shelf's guide stays up.
        assertTrue(popup(GuideType.shelf).isShowing());
    }
}
