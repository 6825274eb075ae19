/*
 * Runs DrawChat under Robolectric with native graphics, so strokes and bitmaps really draw and
 * their pixels can be read. The first test draws a line, switches to blue, draws another, undoes
 * it and taps Done, then decodes the JPEG returned in the result. The second test writes a green
 * JPEG to the temp-file uri, reports a camera result and reads the view's centre pixel.
 */
package com.handmark.drawchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawChatTest {

    private DrawChat start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawChat.class);
        return Robolectric.buildActivity(DrawChat.class, intent).setup().get();
    }

    /**
     * One horizontal stroke from x 20 through 100 to 180 at height y, sent as down, move and up
     * events.
     */
    private void line(DrawChatView view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 180, y, 0));
    }

    @Test
    public void strokesUndoAndDoneReturnAJpeg() {
        DrawChat activity = start();
        DrawChatView view = (DrawChatView) activity.findViewById(R.id.drawChatView);
        line(view, 40);
        activity.findViewById(R.id.drawChatBlue).performClick();
        line(view, 120);
        activity.findViewById(R.id.drawChatUndo).performClick();
        // Undo drops the blue stroke, leaving only the first path.
        assertEquals(1, view.pathHistory.size());

        // The options menu has to exist before clickMenuItem can find MENU_DONE.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(activity));
        shadowOf(activity).clickMenuItem(DrawChat.MENU_DONE);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri uri = shadowOf(activity).getResultIntent().getData();
        // The result uri is read as a file path.
        Bitmap jpeg = BitmapFactory.decodeFile(uri.getPath());
        assertEquals(view.getWidth(), jpeg.getWidth());
        // The first stroke keeps its red after the colour changed; the undone blue one is gone.
        int kept = jpeg.getPixel(100, 40);
        // The loose limits allow for JPEG compression. Red above 200 with blue under 120 means the
        // first stroke is still red.
        assertTrue(Integer.toHexString(kept), Color.red(kept) > 200 && Color.blue(kept) < 120);
        // OR-ing 0x0f0f0f sets the low four bits of each channel, so near-white JPEG noise still
        // equals WHITE. For example, 0xFFF8F5F2 becomes 0xFFFFFFFF.
        assertEquals(Color.WHITE, jpeg.getPixel(100, 120) | 0x0f0f0f);
    }

    /** The camera writes through the temp-file provider; DrawChat reads that file as its background. */
    @Test
    public void cameraPictureBecomesTheBackground() throws Exception {
        DrawChat activity = start();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The photo goes to the temp-file uri where the camera would have written it.
        OutputStream out = activity.getContentResolver().openOutputStream(Uri.parse("content://powow_mms_temp_file/scrapSpace"));
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();

        // The data intent is null, so DrawChat has to find the picture through the temp file.
        activity.onActivityResult(DrawChat.REQUEST_CODE_TAKE_PICTURE, Activity.RESULT_OK, null);

        DrawChatView view = (DrawChatView) activity.findViewById(R.id.drawChatView);
        int middle = view.getBitmap(true).getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // High green with low red means the green photo fills the centre, with room for JPEG and
        // scaling changes.
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 200 && Color.red(middle) < 60);
    }
}
