/*
 * Checks that attachments chosen on the compose screen end up as text in the message editor.
 * attach opens the attach dialog, picks an item and answers the screen it starts. text waits for
 * the upload thread to write its link. The first test opens thread 1, made by the inbox row it
 * inserts, and attaches a real JPEG from the cache dir; the second checks that the quick chat
 * redirect extras open the drawing screen or the camera.
 */
package com.custom.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.handmark.drawchat.DrawChat;
import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.ui.PowowComposeMessageActivity;
import com.handmark.powow.utils.PowowUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pictures and drawings go out as links to the uploaded image, locations as map links. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
    private PowowComposeMessageActivity compose;
    private EditText editor;

    /** Picks an item of the attach dialog and answers the screen it opens with result. */
    private void attach(int item, Intent result) {
        compose.findViewById(R.id.attach_icon).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // The dialog item starts an activity; its intent is answered with RESULT_OK so the screen
        // handles the result as if the user had picked something.
        Intent started = shadowOf(compose).getNextStartedActivity();
        shadowOf(compose).receiveResult(started, Activity.RESULT_OK, result);
    }

    /** The editor's text once the upload thread has put its link there. */
    private String text(String expectedStart) throws InterruptedException {
        // Polls up to 300 times, idling the main looper and sleeping 10 ms, so the wait ends after
        // about three seconds even if the link never comes; the caller then asserts on whatever
        // text is there.
        for (int i = 0; i < 300 && !editor.getText().toString().startsWith(expectedStart); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return editor.getText().toString();
    }

    @Test
    public void pictureDrawingAndLocationGoInAsLinks() throws Exception {
        HostStandIns.install();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("address", "5551234");
        values.put("body", "hi");
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        compose = Robolectric.buildActivity(PowowComposeMessageActivity.class, PowowUtils.createComposeIntent(app, 1)).setup().get();
        editor = (EditText) compose.findViewById(R.id.embedded_text_editor);
        File jpeg = new File(app.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(jpeg);
        // A 40 by 30 bitmap compressed to JPEG gives a decodable file for the picture and drawing
        // items.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        attach(0, new Intent().setData(Uri.fromFile(jpeg)));
        String picture = text("http://localhost:18080/images/view/");
        // The uploaded picture's link is the image server's view path plus a word-character name
        // ending in .image.
        assertTrue(picture, picture.matches("http://localhost:18080/images/view/\\w+\\.image"));

        editor.setText("look");
        attach(2, new Intent().setData(Uri.fromFile(jpeg)));
        String drawing = text(PowowUtils.DRAWCHAT_MESSAGE);
        // The drawing link, after the DRAWCHAT_MESSAGE prefix, goes before the text already typed,
        // separated by a blank line.
        assertTrue(drawing, drawing.matches("I made you a drawing in POWOW: http://localhost:18080/dc/v/\\w+\\.d\n\nlook"));

        editor.setText("");
        attach(3, new Intent().putExtra("locationUrl", "http://maps.google.com/?q=1.5,2.5"));
        // A location result needs no upload, so the map link is in the editor at once, with a
        // "Map: " prefix.
        assertEquals("Map: http://maps.google.com/?q=1.5,2.5", editor.getText().toString());
    }

    @Test
    public void quickChatOpensANewMessageAtTheDrawingOrTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        compose = Robolectric.buildActivity(PowowComposeMessageActivity.class,
                PowowUtils.createComposeIntent(app, (String) null).putExtra("redirect", "drawing")).setup().get();
        assertEquals(DrawChat.class.getName(), shadowOf(compose).getNextStartedActivity().getComponent().getClassName());
        compose = Robolectric.buildActivity(PowowComposeMessageActivity.class,
                PowowUtils.createComposeIntent(app, (String) null).putExtra("redirect", "camera")).setup().get();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(compose).getNextStartedActivity().getAction());
    }
}
