/*
 * Resolves the package's launch intent, builds that activity, and lets three seconds of
 * main-looper time pass so a delayed hand-off can run. It then builds whichever activity the first
 * one started, or keeps the first if none was started. Finally it prints the screen's class name
 * and the visible text of its view tree, collected depth-first by texts.
 */
package com.talteria.avtransitdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, under Robolectric against the backend stand-in (AppTestBase starts it and
 * sets avtransit.server), and prints the screen it reaches. Not part of the test run; the README runs it.
 */
public class Launcher extends AppTestBase {
    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Only tasks due within three seconds run; if the first screen waits longer, no next
        // activity is recorded and the first screen itself is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = next == null ? splash : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Lets the second screen's posted work run before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName());
        texts(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is invisible or gone is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // An empty TextView falls back to its hint, so empty input fields still show their
            // prompt; a null hint adds nothing.
            CharSequence text = ((TextView) view).length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null) out.append("\n  ").append(text);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so lines appear in layout order, parents before
            // children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
