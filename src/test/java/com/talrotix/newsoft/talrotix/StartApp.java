/*
 * A Robolectric launcher for the app, with screenshot output. main sets the system properties
 * around a JUnit run of the single test, and that test finds the launcher activity through the
 * package manager instead of naming a class. The process exit code reports whether that run
 * succeeded.
 */
package com.talrotix.newsoft.talrotix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import suggestserver.SuggestionServer;

/**
 * The start: plays the host's part under Robolectric. It runs the suggestion server, points the
 * app's settings at it and at the sample database file, starts the manifest's launcher activity,
 * writes a screenshot of its screen to target/screenshot.png and prints that path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Pre-instrumented jars are turned off before Robolectric loads. The properties are set before
     * runClasses so the app sees them inside the run. status is assigned inside the try, so the
     * server has closed by the time System.exit runs: 0 if the test passed, 1 if it failed.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        int status;

        try (SuggestionServer server = new SuggestionServer(Paths.get("stubs/suggestions.txt"))) {
            System.setProperty("suggestions.base.url", server.baseUrl());
            System.setProperty("firebase.database.file",
                    Paths.get("stubs/firebase-database.json").toAbsolutePath().toString());
            Result result = JUnitCore.runClasses(StartApp.class);

            for (Failure failure : result.getFailures()) {
                // Failure traces go to stderr, which keeps stdout for the screenshot path alone.
                System.err.println(failure.getTrace());
            }
            status = result.wasSuccessful() ? 0 : 1;
        }
        System.exit(status);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, and its component class is loaded and
        // checked to be an Activity subclass.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper runs posted work before the screen is drawn.
        ShadowLooper.idleMainLooper();

        View decorView = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Under native graphics mode, draw
        // renders real pixels into it. PNG is lossless, so the quality value of 100 does not
        // change the output.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        File screenshot = new File("target/screenshot.png").getAbsoluteFile();

        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screenshot);
    }
}
