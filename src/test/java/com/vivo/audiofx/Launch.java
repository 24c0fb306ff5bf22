/*
 * Drives one activity from the command line through a JUnit test. It builds an explicit intent
 * from system properties, parsing typed extras, and brings the activity to the visible state. It
 * drains the main looper, then prints an indented tree of the visible views that carry text or a
 * checked state. Last, it draws the decor view into an ARGB bitmap and writes it as a PNG. print
 * recurses depth-first and adds two spaces of indent per level.
 */
package com.vivo.audiofx;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts one activity under Robolectric with the intent its caller sends, prints what
 * the screen shows and saves a PNG of the window under target/.
 * -Dactivity=class (".vafxhp.MainActivity" by default), -Daction=..., -Dextras="key=value;key=int:5;key=bool:true".
 * Without -Dextras the main effect screen gets what a music player sends: a package name and an audio session id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        // The fake device comes first, so the activity's feature checks and service binding see
        // it.
        DeviceHost.install();
        String name = System.getProperty("activity", ".vafxhp.MainActivity");
        // A leading dot is relative to the app package: ".vafxhp.MainActivity" becomes
        // "com.vivo.audiofx.vafxhp.MainActivity".
        if (name.startsWith(".")) name = "com.vivo.audiofx" + name;
        Intent intent = new Intent(System.getProperty("action", "android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL"));
        intent.setComponent(new ComponentName("com.vivo.audiofx", name));
        String extras = System.getProperty("extras", "android.media.extra.PACKAGE_NAME=com.android.music;android.media.extra.AUDIO_SESSION=int:7");
        // Pairs without '=' are skipped. "AUDIO_SESSION=int:7" puts the int 7, "bool:" goes
        // through Boolean.parseBoolean (anything but "true" is false), and any other value is a
        // String. A non-numeric "int:" value throws NumberFormatException and fails the run.
        for (String pair : extras.split(";")) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else intent.putExtra(key, value);
        }
        // asSubclass throws ClassCastException if the class is not an Activity. visible() attaches
        // the window, so the decor view is laid out and has a size for the bitmap.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().visible().get();
        // Work posted during startup runs before the screen is printed, so the printout shows its
        // result.
        ShadowLooper.idleMainLooper();
        // The "(finished)" marker shows an activity that called finish during launch, for example
        // on an intent it does not accept.
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : "") + ": " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Bitmap.createBitmap throws IllegalArgumentException if the window was never laid out and
        // has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the simple class name, e.g. MainActivity.png. FileOutputStream
        // fails if the target directory does not exist.
        File png = new File("target", name.substring(name.lastIndexOf('.') + 1) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window saved to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view cuts off its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText()).append('"');
        }
        // Checkable views report their state directly. Other views are probed for a public
        // no-argument isChecked, which catches switch-like widgets that do not implement
        // Checkable.
        Object checked = view instanceof Checkable ? ((Checkable) view).isChecked() : null;
        try {
            if (checked == null) checked = view.getClass().getMethod("isChecked").invoke(view);
        } catch (ReflectiveOperationException ignored) {
            // not a two-state control
        }
        // Any non-Boolean value that isChecked returns is shown as unchecked.
        if (checked != null) line.append(Boolean.TRUE.equals(checked) ? " [checked]" : " [unchecked]");
        // Containers with neither text nor a check state print nothing, but their children are
        // still visited one level deeper.
        if (line.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + line + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
