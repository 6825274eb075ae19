/*
 * Hosts a drawing canvas (DrawChatView) with controls for brush colour, stroke width, panning,
 * rotation, undo, clearing, meme captions and a camera or gallery background. onCreate looks up
 * every control and wires it up, and the shared colorListener and strokeListener send the choice
 * on to the view. The chosen buttons are kept in brushColor and brushStroke, which setBrush reads
 * to redraw the brush preview icon. Finishing saves the view's bitmap as a JPEG at a temp path and
 * returns its file Uri as the activity result. Analytics go through flurryServiceEvent, which is
 * keyed by a static value taken from the launching intent.
 */
package com.handmark.drawchat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Each control field is filled once in onCreate, and the listeners pick a branch by comparing the
 * clicked view's identity against these fields, so a button must be assigned before it can be told
 * apart.
 */
public class DrawChat extends SherlockFragmentActivity {

    public static final String TAG = "DrawChat";
    
    /**
     * Request codes that onActivityResult uses to tell a camera capture (42) from a gallery pick
     * (43).
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 42;
    public static final int REQUEST_CODE_ATTACH_IMAGE = 43;

    /**
     * Item ids added in onPrepareOptionsMenu and matched again in onOptionsItemSelected.
     */
    public static final int MENU_CANCEL = 142;
    public static final int MENU_DONE = 143;
    
    /**
     * Static, so it is shared with the static flurryServiceEvent; it is set from the "flurry_key"
     * extra in onCreate, and while it is null or empty every analytics call is skipped.
     */
    static String flurryKey = null;

    ImageButton rotate = null;
    ImageButton pan = null;
    Button memeTopButton = null;
    Button memeBottomButton = null;
    Button memeDoneButton = null;
    DrawChatView drawChatView = null;
    ImageButton brush = null;
    ImageButton undo = null;
    ImageButton meme = null;
    ImageButton camera = null;
    ImageButton trash = null;
    ImageButton background = null;
    ImageButton strokePixel = null;
    ImageButton strokeTiny = null;
    ImageButton strokeSmall = null;
    ImageButton strokeMedium = null;
    ImageButton strokeLarge = null;
    ImageButton strokeHuge = null;
    ImageButton eraser = null;
    ImageButton white = null;
    ImageButton yellow = null;
    ImageButton orange = null;
    ImageButton red = null;
    ImageButton lavender = null;
    ImageButton pink = null;
    ImageButton purple = null;
    ImageButton lime = null;
    ImageButton darkGreen = null;
    ImageButton cyan = null;
    ImageButton blue = null;
    ImageButton brown = null;
    ImageButton gray = null;
    ImageButton darkGray = null;
    ImageButton black = null;
    EditText topMemeEditText = null;
    EditText bottomMemeEditText = null;
    /**
     * Tracks whether the brush panel is visible; it starts true to match the visible panel, the
     * brush button flips it, and the meme button forces it false.
     */
    boolean isBrushShowing = true;
    /**
     * The currently chosen colour button (or the eraser); setBrush picks the preview colour by its
     * identity, and onCreate sets it to red.
     */
    View brushColor = null;
    /**
     * The currently chosen stroke button; onCreate sets it to strokeSmall, which matches 16 px in
     * setBrush.
     */
    View brushStroke = null;
    boolean isMemeShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawchat_activity);

        // The key must be read before the first event below, since flurryServiceEvent does nothing
        // while the key is empty.
        flurryKey = getIntent().getStringExtra("flurry_key");
        flurryServiceEvent(this, "Draw:clicked");

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_dark));
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        drawChatView = (DrawChatView) findViewById(R.id.drawChatView);
        drawChatView.requestFocus();


        // An optional starting background from the caller; a missing or empty extra leaves the
        // view's default.
        String location = getIntent().getStringExtra("background_image");
        if (!TextUtils.isEmpty(location))
            drawChatView.setRequestedBackground(location, false);

        rotate = (ImageButton) findViewById(R.id.drawChatRotate);
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawChatView.rotate();
            }
        });

        pan = (ImageButton) findViewById(R.id.drawChatPan);
        pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips pan mode and tells the view. While panning, the colour button is
                // deselected so no colour looks active, and it is selected again when panning
                // stops; colorListener also ends panning.
                boolean oldValue = DrawChat.this.pan.isSelected();
                DrawChat.this.pan.setSelected(!oldValue);
                drawChatView.canPan(DrawChat.this.pan.isSelected());
                
                if (DrawChat.this.pan.isSelected()) {
                    brushColor.setSelected(false);
                } else {
                    brushColor.setSelected(true);
                }
            }
        });

        brush = (ImageButton) findViewById(R.id.drawChatBrush);
        brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the brush panel and mirrors that state in the brush button's
                // selection.
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.drawChatBrushLayout);
                isBrushShowing = !isBrushShowing;
                if (isBrushShowing) {
                    layout.setVisibility(View.VISIBLE);
                    brush.setSelected(true);
                } else {
                    layout.setVisibility(View.GONE);
                    brush.setSelected(false);
                }
            }
        });
        // Brings the initial button selection in line with isBrushShowing, which starts true.
        brush.setSelected(isBrushShowing);

        undo = (ImageButton) findViewById(R.id.drawChatUndo);
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawChatView.back();
            }
        });

        camera = (ImageButton) findViewById(R.id.drawChatCamera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists two items, so which is 0 for the camera and 1 for the gallery;
                // cancelling does nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(DrawChat.this);
                
                builder.setTitle("Choose")
                       .setCancelable(true)
                       .setItems(new CharSequence[] {"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // Save the full image to the mms temp file
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The capture target URI depends on the platform version.
                                    // onActivityResult later reads the photo back from a file path
                                    // built by the same version check.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://mms/scrapSpace"));
                                    } else {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://powow_mms_temp_file/scrapSpace"));
                                    }

                                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                                } else {
                                    // Picks any image type through a chooser with no title; the
                                    // chosen Uri comes back in onActivityResult under
                                    // REQUEST_CODE_ATTACH_IMAGE.
                                    Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                    innerIntent.setType("image/*");
                                    Intent wrapperIntent = Intent.createChooser(innerIntent, null);

                                    startActivityForResult(wrapperIntent, REQUEST_CODE_ATTACH_IMAGE);
                                }
                            }
                        })
                       .setNegativeButton(android.R.string.cancel, null);
                
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        trash = (ImageButton) findViewById(R.id.drawChatTrash);
        trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // The "confirm_clear" preference defaults to true, so the first clear asks first.
                // Once the user ticks the checkbox and confirms, it is stored as false and later
                // clears run at once. Both paths empty the two caption fields as well as the
                // canvas.
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if (!sp.getBoolean("confirm_clear", true)) {
                    topMemeEditText.setText("");
                    bottomMemeEditText.setText("");
                    drawChatView.startOver();
                } else {
                    LayoutInflater inflater = getLayoutInflater();
                    final View view = inflater.inflate(R.layout.confirm_dialog, null);
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(DrawChat.this);
                    
                    builder.setIcon(android.R.drawable.stat_sys_warning)
                           .setView(view)
                           .setCancelable(true)
                           .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.GINGERBREAD)
                                public void onClick(DialogInterface dialog, int which) {
                                    topMemeEditText.setText("");
                                    bottomMemeEditText.setText("");
                                    drawChatView.startOver();
                                    
                                    CheckBox checkbox = (CheckBox) view.findViewById(R.id.confirmCheckbox);
                                    if (checkbox.isChecked()) {
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putBoolean("confirm_clear", false);
                                        // apply writes in the background but exists only from
                                        // Gingerbread on, so older versions fall back to the
                                        // blocking commit.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                            editor.apply();
                                        } else {
                                            editor.commit();
                                        }
                                    }
                                }
                            })
                           .setNegativeButton(android.R.string.cancel, null);
                    
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        memeTopButton = (Button) findViewById(R.id.drawChatMemeTop);
        memeBottomButton = (Button) findViewById(R.id.drawChatMemeBottom);
        memeDoneButton = (Button) findViewById(R.id.drawChatMemeDone);
        meme = (ImageButton) findViewById(R.id.drawChatMeme);
        meme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Entering meme mode closes the brush panel if it is open and clears the flag, so
                // the next brush tap reopens it rather than hiding it again.
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.drawChatBrushLayout);
                if (isBrushShowing) {
                    isBrushShowing = !isBrushShowing;
                    layout.setVisibility(View.GONE);
                    brush.setSelected(false);
                }
                
                RelativeLayout memeLayout = (RelativeLayout) findViewById(R.id.drawChatMemeLayout);

                // Get the top meme field to focus by default
                topMemeEditText.requestFocus();
                // Asks for the soft keyboard on the top caption field, which has just taken focus.
                InputMethodManager imm = (InputMethodManager) DrawChat.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(topMemeEditText, 0);

                // The top caption starts active (selected, black text) and the bottom one inactive
                // (grey), the same styling the top button's listener applies.
                memeLayout.setVisibility(View.VISIBLE);
                memeBottomButton.setSelected(false);
                memeBottomButton.setTextColor(Color.GRAY);
                memeTopButton.setSelected(true);
                memeTopButton.setTextColor(Color.BLACK);
                
                drawChatView.setMemeMode(true);
            }
        });

        // The top and bottom buttons mirror each other: each styles itself as active, moves focus
        // and the keyboard to its field, and calls center with true for the top caption or false
        // for the bottom one.
        memeTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memeBottomButton.setSelected(false);
                memeBottomButton.setTextColor(Color.GRAY);
                memeTopButton.setSelected(true);
                memeTopButton.setTextColor(Color.BLACK);

                topMemeEditText.requestFocus();
                drawChatView.center(true);
                InputMethodManager imm = (InputMethodManager) DrawChat.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(topMemeEditText, 0);
            }
        });

        memeBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memeBottomButton.setSelected(true);
                memeBottomButton.setTextColor(Color.BLACK);
                memeTopButton.setSelected(false);
                memeTopButton.setTextColor(Color.GRAY);

                bottomMemeEditText.requestFocus();
                drawChatView.center(false);
                InputMethodManager imm = (InputMethodManager) DrawChat.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(bottomMemeEditText, 0);
            }
        });

        memeDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing captions logs the event, hides the keyboard using the top field's
                // window token, hides the meme panel, resets the view and turns meme mode off.
                flurryServiceEvent(DrawChat.this, "Draw:meme");
                
                RelativeLayout memeLayout = (RelativeLayout) findViewById(R.id.drawChatMemeLayout);

                InputMethodManager imm = (InputMethodManager) DrawChat.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(topMemeEditText.getWindowToken(), 0);

                memeLayout.setVisibility(View.GONE);

                drawChatView.reset();

                drawChatView.setMemeMode(false);
            }
        });

        // These fields are assigned after the listeners above are created, which works because the
        // listeners read them only when clicked, after onCreate returns.
        topMemeEditText = (EditText) findViewById(R.id.drawChatTopMeme);
        bottomMemeEditText = (EditText) findViewById(R.id.drawChatBottomMeme);

        // Every edit to a caption field is passed to the view through its own watcher, so the
        // view's caption text follows what is typed.
        topMemeEditText.addTextChangedListener(drawChatView.topTextWatcher);
        bottomMemeEditText.addTextChangedListener(drawChatView.bottomTextWatcher);

        strokePixel = (ImageButton) findViewById(R.id.drawChatPixel);
        strokeTiny = (ImageButton) findViewById(R.id.drawChatTiny);
        strokeSmall = (ImageButton) findViewById(R.id.drawChatSmall);
        strokeMedium = (ImageButton) findViewById(R.id.drawChatMedium);
        strokeLarge = (ImageButton) findViewById(R.id.drawChatLarge);
        strokeHuge = (ImageButton) findViewById(R.id.drawChatHuge);
        // Sets the default stroke button; it has to be assigned before setBrush runs at the end of
        // onCreate.
        brushStroke = strokeSmall;
        brushStroke.setSelected(true);

        strokePixel.setOnClickListener(strokeListener);
        strokeTiny.setOnClickListener(strokeListener);
        strokeSmall.setOnClickListener(strokeListener);
        strokeMedium.setOnClickListener(strokeListener);
        strokeLarge.setOnClickListener(strokeListener);
        strokeHuge.setOnClickListener(strokeListener);

        eraser = (ImageButton) findViewById(R.id.drawChatEraser);
        white = (ImageButton) findViewById(R.id.drawChatWhite);
        yellow = (ImageButton) findViewById(R.id.drawChatYellow);
        orange = (ImageButton) findViewById(R.id.drawChatOrange);
        red = (ImageButton) findViewById(R.id.drawChatRed);
        lavender = (ImageButton) findViewById(R.id.drawChatLavender);
        pink = (ImageButton) findViewById(R.id.drawChatPink);
        purple = (ImageButton) findViewById(R.id.drawChatPurple);
        lime = (ImageButton) findViewById(R.id.drawChatLime);
        darkGreen = (ImageButton) findViewById(R.id.drawChatDarkGreen);
        cyan = (ImageButton) findViewById(R.id.drawChatCyan);
        blue = (ImageButton) findViewById(R.id.drawChatBlue);
        brown = (ImageButton) findViewById(R.id.drawChatBrown);
        gray = (ImageButton) findViewById(R.id.drawChatGray);
        darkGray = (ImageButton) findViewById(R.id.drawChatDarkGray);
        black = (ImageButton) findViewById(R.id.drawChatBlack);

        // Red is the starting colour button, and brushColor must not be null because both
        // listeners call setSelected on it.
        red.setSelected(true);
        brushColor = red;

        eraser.setOnClickListener(colorListener);
        white.setOnClickListener(colorListener);
        yellow.setOnClickListener(colorListener);
        orange.setOnClickListener(colorListener);
        red.setOnClickListener(colorListener);
        lavender.setOnClickListener(colorListener);
        pink.setOnClickListener(colorListener);
        purple.setOnClickListener(colorListener);
        lime.setOnClickListener(colorListener);
        darkGreen.setOnClickListener(colorListener);
        cyan.setOnClickListener(colorListener);
        blue.setOnClickListener(colorListener);
        brown.setOnClickListener(colorListener);
        gray.setOnClickListener(colorListener);
        darkGray.setOnClickListener(colorListener);
        black.setOnClickListener(colorListener);
        
        // Draws the first preview icon from the default red colour and small stroke.
        setBrush();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session covers the span from onStart to onStop and is opened only when a
        // key was supplied.
        if (!TextUtils.isEmpty(flurryKey)) {
            Log.i("FlurryAgent", "Starting Flurry session...");
            FlurryAgent.onStartSession(this, flurryKey);
        }
    }

    @Override
    protected void onStop() {
        // The session is ended before super.onStop, under the same non-empty key check used in
        // onStart.
        if (!TextUtils.isEmpty(flurryKey)) {
            Log.i("FlurryAgent", "Ending Flurry session...");
            FlurryAgent.onEndSession(this);
        }
        
        super.onStop();
    }

    /**
     * Maps the clicked button to a colour resource and sends it to the view, with the eraser
     * sending transparent. It then moves the selection to the clicked button, redraws the preview
     * and turns panning off so touches draw again.
     */
    View.OnClickListener colorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == eraser) {
                drawChatView.color(getResources().getColor(android.R.color.transparent));
            } else if (v == white) {
                drawChatView.color(getResources().getColor(R.color.White));
            } else if (v == yellow) {
                drawChatView.color(getResources().getColor(R.color.Yellow));
            } else if (v == orange) {
                drawChatView.color(getResources().getColor(R.color.Orange));
            } else if (v == red) {
                drawChatView.color(getResources().getColor(R.color.Red));
            } else if (v == lavender) {
                drawChatView.color(getResources().getColor(R.color.Lavender));
            } else if (v == pink) {
                drawChatView.color(getResources().getColor(R.color.Pink));
            } else if (v == purple) {
                drawChatView.color(getResources().getColor(R.color.Purple));
            } else if (v == lime) {
                drawChatView.color(getResources().getColor(R.color.Lime));
            } else if (v == darkGreen) {
                drawChatView.color(getResources().getColor(R.color.DarkGreen));
            } else if (v == cyan) {
                drawChatView.color(getResources().getColor(R.color.Cyan));
            } else if (v == blue) {
                drawChatView.color(getResources().getColor(R.color.Blue));
            } else if (v == brown) {
                drawChatView.color(getResources().getColor(R.color.Brown));
            } else if (v == gray) {
                drawChatView.color(getResources().getColor(R.color.Gray));
            } else if (v == darkGray) {
                drawChatView.color(getResources().getColor(R.color.DarkGray));
            } else if (v == black) {
                drawChatView.color(getResources().getColor(R.color.Black));
            }
            
            brushColor.setSelected(false);
            brushColor = v;
            brushColor.setSelected(true);
            setBrush();
            
            pan.setSelected(false);
            drawChatView.canPan(false);
        }
    };
    
    /**
     * Maps the clicked button to a width in pixels (1, 8, 16, 24, 32 or 40) for the view. setBrush
     * holds the same table, so a change to one must be made in both.
     */
    View.OnClickListener strokeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == strokePixel) {
                drawChatView.stroke(1.0f);
            } else if (v == strokeTiny) {
                drawChatView.stroke(8.0f);
            } else if (v == strokeSmall) {
                drawChatView.stroke(16.0f);
            } else if (v == strokeMedium) {
                drawChatView.stroke(24.0f);
            } else if (v == strokeLarge) {
                drawChatView.stroke(32.0f);
            } else if (v == strokeHuge) {
                drawChatView.stroke(40.0f);
            }
            
            brushStroke.setSelected(false);
            brushStroke = v;
            brushStroke.setSelected(true);
            setBrush();
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        // The menu is cleared first because this method runs each time the menu is prepared, and
        // without it the two items would be added again every time.
        menu.clear();

        menu.add(Menu.NONE, MENU_CANCEL, Menu.NONE, "Cancel").setIcon(R.drawable.ic_action_discard)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, "Done").setIcon(R.drawable.ic_action_done)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

        // Cancel closes without setting a result. Done calls save, which closes the activity only
        // when a bitmap was written.
        switch (item.getItemId()) {
            case MENU_CANCEL:
                finish();
                break;
            case MENU_DONE:
                save();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Writes the rendered drawing to a JPEG and returns its file Uri to the caller with RESULT_OK.
     * If getBitmap returns null or anything throws, it only logs, and the activity stays open with
     * no result set.
     */
    @SuppressLint("NewApi")
    public void save() {
        try {
            flurryServiceEvent(this, "Draw:send");
            
            Bitmap tempBitmap = drawChatView.getBitmap(true);
            
            if (tempBitmap != null) {
                // On versions before Ice Cream Sandwich, the file goes under external storage at
                // "/mms/scrapSpace/.temp.jpg".
                String tempPath = Environment.getExternalStorageDirectory().getPath() 
                         + "/mms/scrapSpace/.temp.jpg";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // On Ice Cream Sandwich and later, the external cache dir is used and
                    // "handmark.powow" in it is replaced with "android.mms"; for example
                    // "/x/handmark.powow/cache" becomes "/x/android.mms/cache/.temp.jpg".
                    tempPath =  getExternalCacheDir().getAbsolutePath() + "/.temp.jpg";
                    tempPath = tempPath.replace("handmark.powow", "android.mms");
                }
                
                // Strips the file name to get the directory, so "/sdcard/mms/scrapSpace/.temp.jpg"
                // gives "/sdcard/mms/scrapSpace/", which mkdirs then creates if it is missing.
                String dirName = tempPath.replace(".temp.jpg", "");
                
                File dir = new File(dirName);
                dir.mkdirs();
                
                File file = new File(tempPath);
                FileOutputStream out = new FileOutputStream(file);
                // Saves at JPEG quality 100.
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                if(out != null){
                    try {
                        out.close();
                    } catch (Exception ex){
                        // ignore
                    }
                }

                Uri uri = Uri.fromFile(file);
                
                Intent data = new Intent();
                data.setData(uri);
                setResult(Activity.RESULT_OK, data);
                
                finish();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error saving drawing.", ex);
        }
    }
    
    @Override
    public void onBackPressed() {
        
        // Saves only when there is something to keep: a stroke in progress, any finished stroke in
        // the history, or either caption. The result save sets is what the caller then receives.
        if (!drawChatView.currentPath.isEmpty() || drawChatView.pathHistory.size() > 0 || 
            !TextUtils.isEmpty(drawChatView.textTop) || !TextUtils.isEmpty(drawChatView.textBottom)) {
            save();
        }
        
        super.onBackPressed();
    }
    
    /**
     * Redraws the brush button as a preview dot whose size in pixels is the chosen stroke width
     * and whose colour is the chosen colour. A stroke button that is not matched leaves size 1,
     * and a colour button that is not matched leaves black.
     */
    public void setBrush() {
        OvalShape oval = new OvalShape();
        float size = 1.0f;
        if (brushStroke == strokePixel) {
            size = 1.0f;
        } else if (brushStroke == strokeTiny) {
            size = 8.0f;
        } else if (brushStroke == strokeSmall) {
            size = 16.0f;
        } else if (brushStroke == strokeMedium) {
            size = 24.0f;
        } else if (brushStroke == strokeLarge) {
            size = 32.0f;
        } else if (brushStroke == strokeHuge) {
            size = 40.0f;
        }
        
        oval.resize(size, size);
        ShapeDrawable shape = new ShapeDrawable(oval);
        // The intrinsic size is set so the ImageButton shows the dot at the stroke width; for
        // example the Huge stroke gives a 40 by 40 oval.
        shape.setIntrinsicWidth((int)size);
        shape.setIntrinsicHeight((int)size);
        int color = Color.BLACK;
        shape.getPaint().setStyle(Paint.Style.FILL);
        
        // The eraser is shown as a black outline rather than a filled dot, since its real colour
        // is transparent.
        if (brushColor == eraser) {
            shape.getPaint().setStyle(Paint.Style.STROKE);
        } else if (brushColor == white) {
            color = getResources().getColor(R.color.White);
        } else if (brushColor == yellow) {
            color = getResources().getColor(R.color.Yellow);
        } else if (brushColor == orange) {
            color = getResources().getColor(R.color.Orange);
        } else if (brushColor == red) {
            color = getResources().getColor(R.color.Red);
        } else if (brushColor == lavender) {
            color = getResources().getColor(R.color.Lavender);
        } else if (brushColor == pink) {
            color = getResources().getColor(R.color.Pink);
        } else if (brushColor == purple) {
            color = getResources().getColor(R.color.Purple);
        } else if (brushColor == lime) {
            color = getResources().getColor(R.color.Lime);
        } else if (brushColor == darkGreen) {
            color = getResources().getColor(R.color.DarkGreen);
        } else if (brushColor == cyan) {
            color = getResources().getColor(R.color.Cyan);
        } else if (brushColor == blue) {
            color = getResources().getColor(R.color.Blue);
        } else if (brushColor == brown) {
            color = getResources().getColor(R.color.Brown);
        } else if (brushColor == gray) {
            color = getResources().getColor(R.color.Gray);
        } else if (brushColor == darkGray) {
            color = getResources().getColor(R.color.DarkGray);
        } else if (brushColor == black) {
            color = getResources().getColor(R.color.Black);
        }
        
        shape.getPaint().setColor(color);
        brush.setImageDrawable(shape);
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result rebuilds the temp path with the same version check as save and passes it
        // to the view with the flag true. It is used only on RESULT_OK.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                flurryServiceEvent(this, "Draw:camera");
                
                // Read the image the camera wrote to the temp file
                String tempPath = Environment.getExternalStorageDirectory().getPath() 
                         + "/mms/scrapSpace/.temp.jpg";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    tempPath =  getExternalCacheDir().getAbsolutePath() + "/.temp.jpg";
                    tempPath = tempPath.replace("handmark.powow", "android.mms");
                }
                
                drawChatView.setRequestedBackground(tempPath, true);
            }
        } else if (requestCode == REQUEST_CODE_ATTACH_IMAGE) {
            // A gallery result is used whenever it carries a Uri, whatever the result code; the
            // Uri is passed as a string with the flag false, and any error is logged.
            if (data != null && data.getData() != null) {
                flurryServiceEvent(this, "Draw:gallery");
                
                Uri uri = data.getData();

                try {
                    drawChatView.setRequestedBackground(uri.toString(), false);
                } catch (Exception ex) {
                    Log.e(TAG, "Error reading background image.", ex);
                }
            }
        }
    }
    
    /**
     * Reads the MediaStore ORIENTATION column for the image Uri. It returns -1 unless the query
     * gives exactly one row, and otherwise returns that row's integer value.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        // Obtain the original orientation of the image.
        Cursor cursor = context.getContentResolver().query(photoUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
                                                           null, null, null);
        int orientation = -1;
        if (cursor.getCount() != 1) {
            orientation = -1;
        } else {
            cursor.moveToFirst();
            orientation = cursor.getInt(0);
        }
        cursor.close();
        return orientation;
    }
    
    /**
     * Does nothing while the key is empty. If logging the event throws, it retries once inside its
     * own start and end session using the given context, and a failure during that retry reaches
     * the caller.
     */
    public static void flurryServiceEvent(Context context, String event) {
        if (!TextUtils.isEmpty(flurryKey)) {
            try {
                Log.v(TAG, "Flurry log: " + event);
                FlurryAgent.onEvent(event);
            } catch (Exception e) {
                FlurryAgent.onStartSession(context, flurryKey);
                FlurryAgent.onEvent(event);
                FlurryAgent.onEndSession(context);
            }
        }
    }
}
