package com.handmark.drawchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The drawing of DrawChat: a white page the size of the view with an optional background picture,
 * the finished strokes (each with its own colour and width) and the meme texts. Touches draw, or
 * move the page while panning; rotate turns the page by a quarter, and getBitmap renders it.
 */
public class DrawChatView extends View {

    public Path currentPath = new Path();
    /** Finished strokes, oldest first; back() removes the last. */
    public ArrayList<Pair<Path, Paint>> pathHistory = new ArrayList<Pair<Path, Paint>>();
    public CharSequence textTop = null;
    public CharSequence textBottom = null;

    public TextWatcher topTextWatcher = new MemeWatcher(true);
    public TextWatcher bottomTextWatcher = new MemeWatcher(false);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap background = null;
    int rotation = 0;
    float panX = 0;
    float panY = 0;
    boolean panning = false;
    boolean memeMode = false;
    float lastX;
    float lastY;

    public DrawChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // DrawChat highlights Red and Small at start without calling color() or stroke().
        color(getResources().getColor(R.color.Red));
        stroke(16.0f);
    }

    class MemeWatcher implements TextWatcher {
        boolean top;

        MemeWatcher(boolean top) {
            this.top = top;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (top) {
                textTop = s.toString();
            } else {
                textBottom = s.toString();
            }
            invalidate();
        }
    }

    /**
     * Loads the picture under the drawing from a file path or a content/file Uri. A camera file is
     * turned upright by its EXIF orientation, a gallery Uri by its MediaStore orientation. A picture
     * that can't be read is logged and the current background kept.
     */
    public void setRequestedBackground(String location, boolean fromCamera) {
        try {
            Uri uri = Uri.parse(location);
            Bitmap bitmap;
            int degrees = 0;
            if (uri.getScheme() == null) {
                bitmap = BitmapFactory.decodeFile(location);
            } else {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            if (fromCamera) {
                int exif = new ExifInterface(location).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                degrees = exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } else if ("content".equals(uri.getScheme())) {
                degrees = Math.max(DrawChat.getOrientation(getContext(), uri), 0);
            }
            if (bitmap == null) {
                Log.e(DrawChat.TAG, "Not a picture: " + location);
                return;
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            background = bitmap;
            invalidate();
        } catch (Exception ex) {
            Log.e(DrawChat.TAG, "Error reading background image.", ex);
        }
    }

    /** Turns the whole drawing a quarter clockwise. */
    public void rotate() {
        rotation = (rotation + 90) % 360;
        invalidate();
    }

    /** While true, touches move the drawing instead of drawing on it. */
    public void canPan(boolean pan) {
        panning = pan;
    }

    /** Undoes the last stroke. */
    public void back() {
        if (pathHistory.size() > 0) {
            pathHistory.remove(pathHistory.size() - 1);
            invalidate();
        }
    }

    /** Clears the strokes, the background picture, the turn and the pan. */
    public void startOver() {
        pathHistory.clear();
        currentPath.reset();
        background = null;
        rotation = 0;
        reset();
    }

    /**
     * Moves the drawing so the top meme line sits at the top of the view, or the bottom line at its
     * middle, above the soft keyboard.
     */
    public void center(boolean top) {
        float height = rotation % 180 == 0 ? getHeight() : getWidth();
        panX = 0;
        panY = top ? (height - getHeight()) / 2 : -height / 2;
        invalidate();
    }

    /** While typing meme text, touches don't draw. */
    public void setMemeMode(boolean on) {
        memeMode = on;
    }

    /** Moves the drawing back to where it started. */
    public void reset() {
        panX = 0;
        panY = 0;
        invalidate();
    }

    /** The colour of the next strokes; a transparent colour erases. */
    public void color(int color) {
        paint.setColor(color);
        paint.setXfermode(Color.alpha(color) == 0 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void stroke(float width) {
        paint.setStrokeWidth(width);
    }

    /**
     * Renders the drawing, turned as shown, with its meme text: on white with the background
     * picture, or alone on transparent. Null while the view has no size.
     */
    public Bitmap getBitmap(boolean withBackground) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return null;
        }
        int pageWidth = rotation % 180 == 0 ? w : h;
        int pageHeight = rotation % 180 == 0 ? h : w;
        Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        drawPage(new Canvas(bitmap), pageMatrix((pageWidth - w) / 2f, (pageHeight - h) / 2f), withBackground);
        return bitmap;
    }

    /** Page to screen: turned about the view's centre, then moved by dx, dy. */
    Matrix pageMatrix(float dx, float dy) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, getWidth() / 2f, getHeight() / 2f);
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPage(canvas, pageMatrix(panX, panY), true);
    }

    void drawPage(Canvas canvas, Matrix matrix, boolean withBackground) {
        int w = getWidth(), h = getHeight();
        canvas.save();
        canvas.concat(matrix);
        canvas.clipRect(0, 0, w, h);
        if (withBackground) {
            canvas.drawColor(Color.WHITE);
            if (background != null) {
                Matrix fit = new Matrix();
                fit.setRectToRect(new RectF(0, 0, background.getWidth(), background.getHeight()),
                        new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
                canvas.drawBitmap(background, fit, null);
            }
        }
        // Strokes go on a layer of their own so the eraser clears strokes, not the picture.
        canvas.saveLayer(0, 0, w, h, null);
        for (Pair<Path, Paint> stroke : pathHistory) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        canvas.drawPath(currentPath, paint);
        canvas.restore();
        canvas.restore();

        RectF page = new RectF(0, 0, w, h);
        matrix.mapRect(page);
        drawMeme(canvas, textTop, page, true);
        drawMeme(canvas, textBottom, page, false);
    }

    /** White capitals with a black outline, centred at the top or bottom of the page. */
    void drawMeme(Canvas canvas, CharSequence text, RectF page, boolean top) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String line = text.toString().toUpperCase();
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(page.width() / 8);
        float width = textPaint.measureText(line);
        if (width > page.width() * 0.95f) {
            textPaint.setTextSize(textPaint.getTextSize() * page.width() * 0.95f / width);
        }
        float margin = textPaint.getTextSize() / 4;
        float y = top ? page.top + margin - textPaint.ascent() : page.bottom - margin - textPaint.descent();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(textPaint.getTextSize() / 12);
        textPaint.setColor(Color.BLACK);
        canvas.drawText(line, page.centerX(), y, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(line, page.centerX(), y, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (memeMode) {
            return false;
        }
        if (panning) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                panX += event.getX() - lastX;
                panY += event.getY() - lastY;
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        // Screen to page, so strokes stay where they were drawn when the page turns or moves.
        Matrix inverse = new Matrix();
        pageMatrix(panX, panY).invert(inverse);
        float[] point = { event.getX(), event.getY() };
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                // A tap leaves a dot: the round cap draws the zero-length line.
                currentPath.lineTo(point[0], point[1]);
                pathHistory.add(new Pair<Path, Paint>(currentPath, new Paint(paint)));
                currentPath = new Path();
                break;
        }
        invalidate();
        return true;
    }
}
