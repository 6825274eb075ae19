/*
 * Drives the app from its launcher activity through each screen it opens. HostStandIns puts the
 * stores and servers in place, the launcher is found through the package manager, and show prints
 * each front activity's visible texts and saves its picture. If the phone property is set and an
 * alert dialog is showing after launch, the number is typed into it and confirmed. A loop then
 * runs the started services, delivers the last sent SMS and builds the next started activity,
 * until no activity is pending or ten rounds have passed. The shown counter numbers the files in
 * the order they are written.
 */
package com.handmark.powow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the phone would: the stand-ins in place, the launcher activity from the
 * manifest's MAIN/LAUNCHER intent, the services the app starts run, and each screen that comes to
 * the front printed and saved as target/screens/NN-Name.png. The only input is the phone number
 * typed into the app's phone-number dialog:
 *
 *     mvn -q test -Dtest=Start -Dphone=5551234567
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Folder for the PNG files, relative to the working directory; start creates it before the
     * first save.
     */
    private final File screens = new File("target/screens");
    /**
     * Count of pictures saved so far. save increments it before formatting, so the first file is
     * 01-..., and screens and dialogs share one sequence.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        HostStandIns.install();
        screens.mkdirs();

        // The query is narrowed to the app's own package, so the first match is its launcher;
        // get(0) throws if the manifest declares none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup takes the activity through create, start and resume to visible, so its views have
        // sizes that save can draw.
        Activity front = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        show(front);

        // Without -Dphone, or with no alert dialog showing, this step is skipped and the run goes
        // straight to the loop.
        String phone = System.getProperty("phone");
        // getLatestDialog is the last dialog created, and R.id.add_phone is looked up in it, so
        // the phone-number dialog is expected to be the newest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (phone != null && dialog instanceof AlertDialog && dialog.isShowing()) {
            EditText field = (EditText) dialog.findViewById(R.id.add_phone);
            field.setText(phone);
            System.out.println("typed " + phone + " into the phone-number dialog");
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs what the positive button posted to the main thread before the loop looks for
            // started services.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Caps the walk at ten rounds, so a chain of activities that keeps starting new ones still
        // ends the run.
        for (int step = 0; step < 10; step++) {
            // Services run first, so an activity or SMS they start is picked up by the lines below
            // in the same round.
            for (Intent ran : HostStandIns.runStartedServices()) {
                System.out.println("ran service " + ran.getComponent().getShortClassName() + " " + ran.getExtras());
            }
            // A false return, no SMS pending, is ignored.
            HostStandIns.deliverLastSentSms();
            // Starts from the application context are recorded on the application's shadow and
            // starts from an activity on that activity's shadow, so both are checked.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(front).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // The started intent's component names the class; the new activity becomes front, so
            // the next round reads its starts.
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            show(front);
        }
    }

    /** Prints the activity in front and the dialog over it, with their texts, and saves both as PNG. */
    private void show(Activity activity) throws Exception {
        // Pending main-thread work runs first, so the texts and the drawing see the settled views.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\" " + texts(decor));
        save(decor, activity.getClass().getSimpleName());
        // The newest dialog is printed only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("dialog: " + texts(window));
            save(window, activity.getClass().getSimpleName() + "-dialog");
        }
    }

    /**
     * Returns the visible texts in depth-first order, each parent before its children.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        // An invisible or gone view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint; a hint is listed, in brackets, only for an empty field, e.g. an
            // empty EditText with the hint Name gives [Name].
            if (text != null && text.length() > 0) {
                found.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                found.add("[" + hint + "]");
            }
        }
        // Page titles come from the adapter, so pages that are not child views are still listed; a
        // null title prints as page null.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            PagerAdapter pages = ((ViewPager) view).getAdapter();
            for (int i = 0; i < pages.getCount(); i++) {
                found.add("page " + pages.getPageTitle(i));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    private void save(View view, String name) throws Exception {
        // An unmeasured view has zero size and createBitmap rejects a zero dimension, so nothing
        // is written and the counter does not advance.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // e.g. the third save, a dialog over MainActivity, writes 03-MainActivity-dialog.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shown, name));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file);
    }
}
