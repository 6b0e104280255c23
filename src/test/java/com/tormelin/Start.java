/*
 * Walks the app's screens from its launcher activity: each activity is built with the intent that
 * started it and set up, then shown, then the main looper is advanced until that activity starts
 * another. The walk ends after ten screens or when a screen starts nothing within its wait.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher would, follows each screen it opens, prints each screen's
 * visible texts and writes target/screens/&lt;n&gt;-&lt;Activity&gt;.png. The stand-in server runs on
 * 127.0.0.1 (StubServerListener starts it and sets the server setting). Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first activity that resolves for MAIN with the LAUNCHER category in this
        // package; get(0) throws when none does.
        Intent intent = new Intent(main).setClassName(context, launchers.get(0).activityInfo.name);
        int n = 0;
        while (intent != null && n < 10) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            show(++n, activity);
            intent = null;
            // Up to ten one-second steps of looper time, not wall time; the first started intent
            // ends the wait, and a null after all ten ends the walk.
            for (int second = 0; second < 10 && intent == null; second++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("Screen " + n + ": " + activity.getClass().getSimpleName() + " " + texts);
        // Falls back to 480x800 when the window has no width yet, then measures and lays out the
        // decor view at that size so draw has bounds.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        // try-with-resources closes the file even when compress throws; the quality of 100 has no
        // effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, so texts under
        // GONE or INVISIBLE parents are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are gathered depth-first in child order; empty texts are dropped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
