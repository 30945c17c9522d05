package com.zalrovo.parkilinowe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrovo.parkilinowe.activities.MainActivity;

import org.junit.Test;

/**
 * The start (see README): runs the app's launcher activity, MainActivity, under Robolectric, its
 * host here, against the park server stand-in seeded from stubs/park-server/seed.json (started as
 * for the tests, on a fresh device), follows the screens the app opens by itself, and prints the
 * screen in front: its texts and which buttons are enabled. Not a test: surefire runs it only when
 * named with -Dtest=ParkApp.
 */
public class ParkApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity front = start(MainActivity.class, null).get();
        Intent next;
        while (front.isFinishing() && (next = shadowOf(front).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            front = start(type, next).get();
        }
        System.out.println("Screen: " + front.getClass().getSimpleName() + " (" + front.getTitle() + ")");
        print(front.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "] " + (view.isEnabled() ? "enabled" : "disabled"));
        } else if (view instanceof EditText) {
            System.out.println("  field: " + ((EditText) view).getHint() + " = " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
