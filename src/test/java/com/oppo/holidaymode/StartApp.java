/*
 * Prints and pictures screens instead of asserting. Each test builds a screen, prints its visible
 * text to standard output with switch states and disabled marks, and saves a PNG of its window
 * under target/. NATIVE graphics mode makes Robolectric draw real pixels, which the PNG needs.
 */
package com.oppo.holidaymode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oppo.holidaymode.activity.UserDefinedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): the host starts the app from its launcher intent, prints
 * each screen as a user sees it and writes a PNG of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void mainScreen() throws IOException {
        show(launchMain().get(), "main-screen");
    }

    @Test
    public void userDefinedListInSelectionMode() throws IOException {
        // Three rows, with one tapped in selection mode, so the picture shows a partial selection.
        addContact("Ann", "5550100");
        addContact("Bob", "5550200");
        addContact("Cy", "5550300");
        Activity list = Robolectric.buildActivity(UserDefinedActivity.class).setup().get();
        // The edit button enters selection mode; idle runs the posted UI work before the row is
        // tapped.
        list.findViewById(R.id.action_edit).performClick();
        idle();
        ((android.widget.ListView) list.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        idle();
        show(list, "user-defined-list");
    }

    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getTitle());
        print(root);
        // The bitmap takes the decor view's laid-out size. target/ must already exist, because
        // FileOutputStream does not create directories.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== written: target/" + name + ".png");
    }

    /** Prints the shown text of a view tree, with switches' and check boxes' states and disabled rows. */
    private static void print(View view) {
        // A hidden view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, but switches and check boxes print even with no text so
        // their state still shows.
        if (view instanceof TextView && (((TextView) view).length() > 0 || view instanceof CompoundButton)) {
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[on] " : "[off] ") : "";
            System.out.println(state + ((TextView) view).getText() + (view.isEnabled() ? "" : "  (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
