/*
 * Drives a headless launch: each activity is allowed to settle, then any intent it fired is
 * launched in turn, so the final screen is whatever the app reaches on its own within five hops.
 * collect walks the front window's view tree to print its text before the decor view is drawn into
 * a bitmap.
 */
package com.alnoria.grapgo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the host's part only. Starts the stub server, launches the manifest's MAIN/LAUNCHER
 * activity as a phone does, follows the screens the app itself opens, prints the front screen's text and
 * saves a screenshot as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Started first so requests made during launch find the server.
        TestHost.startStubServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity front = TestHost.launch(launch);
        // At most five follow-up launches; the loop ends early once an activity settles without
        // starting another.
        for (int i = 0; i < 5; i++) {
            TestHost.settle(1500);
            Intent next = TestHost.nextStarted();
            if (next == null) {
                break;
            }
            front = TestHost.launch(next);
        }
        // One more settle lets the last screen finish loading before it is read.
        TestHost.settle(1000);
        View root = front.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== Screen: " + front.getClass().getName() + "\n" + text);
        // The bitmap takes the decor view's laid-out size.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/screen.png");
    }

    /**
     * Depth first over the tree, skipping invisible or gone views together with their children; a
     * text view adds its text, or its hint in brackets when the text is empty, one line each.
     */
    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                out.append(t).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
