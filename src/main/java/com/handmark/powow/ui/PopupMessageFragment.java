/*
 * Builds one page of a message popup as a scrolling view made in code: the message text or an
 * attachment button, plus a date line. The message arrives as a bundle, either in the arguments or
 * in saved state, and is turned into an SmsMmsMessage in onCreate. onCreateView chooses a path.
 * Group-image and draw-chat links in the body go through savedImage, which starts a one-time
 * background download and then rebuilds the view by detaching and reattaching the fragment. MMS
 * messages are loaded through PduPersister, and their first slide supplies the picture and the
 * text. Tapping the page or the attachment marks the message read and asks the host PowowPopup to
 * open the conversation.
 */
package com.handmark.powow.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.android.mms.MmsConfig;
import com.custom.android.mms.model.SlideModel;
import com.custom.android.mms.model.SlideshowModel;
import com.custom.android.mms.ui.MessageUtils;
import com.custom.android.mms.ui.UriImage;
import com.custom.android.mms.util.SmileyParser;
import com.handmark.powow.R;
import com.handmark.powow.data.SmsMmsMessage;
import com.handmark.powow.data.UriImageCache;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.PowowUtils;
import com.handmark.powow.utils.WebUtils;

import sys.android.provider.Telephony;
import sys.com.google.android.mms.MmsException;
import sys.com.google.android.mms.pdu.GenericPdu;
import sys.com.google.android.mms.pdu.MultimediaMessagePdu;
import sys.com.google.android.mms.pdu.NotificationInd;
import sys.com.google.android.mms.pdu.PduPersister;

public class PopupMessageFragment extends Fragment {
	// keys for the bundle arguments
	public static final String MESSAGE = "message";
	/**
	 * Holds the MMS Uri that was loaded last. It is saved and restored across state changes so a
	 * rebuilt page loads the same PDU.
	 */
	private static final String IMAGE_URI = "image_uri";
	private static final String TAG = "PopupMessageFragment";
	
	private SmsMmsMessage mMessage;
	private static final int MAX_BITMAP_DIMEN_DP = 360;
	/**
	 * Static, so it is shared by all instances. It is set at the start of onCreateView, and
	 * dp2Pixels reads it.
	 */
	private static float sScreenDensity;
	Uri imageUri = null;
	/** Set once this page has started downloading its group or draw-chat picture. */
	private boolean mImageRequested;
	
	private static final int dp2Pixels(int dip) {
		// Adding 0.5 rounds to the nearest pixel. For example, 360 dp at density 1.5 gives 540.5,
		// which becomes 540.
		return (int)(dip * sScreenDensity + 0.5f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the arguments, so the arguments are read only on first
		// creation. A saved state without the message key also skips the arguments.
		if (savedInstanceState != null && savedInstanceState.containsKey(MESSAGE)) {
			Bundle savedMessage = savedInstanceState.getBundle(MESSAGE);
			if (savedMessage != null) {
				mMessage = new SmsMmsMessage(getActivity(), savedMessage);
			}
			String image_uri_string = savedInstanceState.getString(IMAGE_URI);
			if (image_uri_string != null && !TextUtils.isEmpty(image_uri_string)) {
				imageUri = Uri.parse(image_uri_string);
			}
		} else {
			final Bundle args = getArguments();
			if (args != null) {
				Bundle b = args.getBundle(MESSAGE);
				if (b != null) {
					mMessage = new SmsMmsMessage(getActivity(), b);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before dp2Pixels is used for maxDimen further down, because that method reads
		// this static value.
		sScreenDensity = getActivity().getResources().getDisplayMetrics().density;
		// Integer factor used for every margin and for the minimum height. The cast truncates any
		// fraction.
		int density = (int)PowowUtils.getDPI(1, getActivity().getApplicationContext());
		
		ScrollView scroll_layout = new ScrollView(getActivity());
		scroll_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		LinearLayout linear_layout = new LinearLayout(getActivity());
		linear_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linear_layout.setOrientation(LinearLayout.VERTICAL);
		linear_layout.setGravity(Gravity.BOTTOM);
		// Taps count only while the fragment is visible. The host must be a PowowPopup, because
		// the activity is cast to it.
		linear_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isVisible()) {
					mMessage.setMessageRead();
					PowowPopup activity = (PowowPopup) getActivity();
					if(activity != null) {
						activity.openConversation(false);
					}
				}
			}
		});

		RelativeLayout relative_layout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(density * 20, density * 20, density * 20, density * 20);
		relative_layout.setLayoutParams(lp);
		relative_layout.setMinimumHeight(density * 145);

		TextView text = new TextView(getActivity());
		text.setTransformationMethod(new EmojiTransformationMethod(getActivity(), text));
		TypedValue fromColorValue = new TypedValue();
		container.getContext().getTheme().resolveAttribute(R.attr.Popup_ConversationListItem_From, fromColorValue, true);
		text.setTextColor(Color.parseColor((String) fromColorValue.coerceToString()));
		RelativeLayout.LayoutParams text_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		text_lp.setMargins(density * 20, density * 30, density * 20, density * 20);
		text.setLayoutParams(text_lp);
		text.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
				| Linkify.MAP_ADDRESSES | Linkify.PHONE_NUMBERS);
		TypedValue linkColorValue = new TypedValue();
		container.getContext().getTheme().resolveAttribute(R.attr.Popup_MessageListItem_Link, linkColorValue, true);
		text.setLinkTextColor(Color.parseColor((String) linkColorValue.coerceToString()));
		Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		text.setTypeface(type);
		SpannableStringBuilder buf = new SpannableStringBuilder("");
		// An empty or null body leaves the text empty. Otherwise smiley spans are added to the
		// body.
		if (!TextUtils.isEmpty(mMessage.getMessageBody())) {
			SmileyParser parser = SmileyParser.getInstance();
			buf.append(parser.addSmileySpans(mMessage.getMessageBody()));
		}
		
		text.setText(buf);
		text.setTextSize(16);
		text.setVisibility(View.VISIBLE);
	
		Button mms = new Button(getActivity());
		String groupImageURL = WebUtils.parseMessageforImageGroupText(mMessage.getMessageBody(), getActivity());
		// Each parser's result is non-null only when the body contains such a link. A non-null
		// result alone sends the page down the attachment path, even for plain SMS.
		boolean isGroupImage = groupImageURL != null;
	    String drawChatImageURL = WebUtils.parseMessageforImageDrawChatText(mMessage.getMessageBody(), getActivity());
	    boolean isDrawChatImage = drawChatImageURL != null;
		// The attachment path is taken for an MMS or when the body holds a group-image or
		// draw-chat URL. Draw-chat is checked first, so it wins when both are present.
		if (mMessage.getMessageType() == SmsMmsMessage.MESSAGE_TYPE_MMS || isGroupImage || isDrawChatImage) {
			// The values set below are 0 (text only), 1 to 6 from getAttachmentType or the link
			// paths, or -3 when the MMS PDU is missing, is a NotificationInd, or cannot be loaded.
			// Any code other than 0 shows the attachment button.
			int attachmentType = 0;
			Bitmap attachedPicture = null;
			String messageBody = null;
			int maxDimen = PopupMessageFragment.dp2Pixels(MAX_BITMAP_DIMEN_DP);
			if (isDrawChatImage) {
				try {
				    String message = mMessage.getMessageBody();
			        // The link is converted before the cache lookup, so the cache is keyed by the
			        // converted URL. The body text is stripped of that converted form as well.
			        drawChatImageURL = PowowUtils.drawChatToDownloadable(container.getContext(),  drawChatImageURL);
			        Uri image = savedImage(container.getContext(), Uri.parse(drawChatImageURL));
				    // A null result means the picture is not saved yet. attachmentType then stays
				    // 0 and the body text is shown until the download-triggered rebuild runs this
				    // branch again.
				    if (image != null) {
				        // maxDimen is passed as every width and height limit, capped by the MMS
				        // size limit, and the bytes are decoded into the bitmap shown on the
				        // button.
				        byte[] data = UriImage.getResizedImageData(maxDimen, maxDimen, maxDimen, maxDimen, MmsConfig.getMaxMessageSize(), image, container.getContext());
				        if (data != null) {
				            attachedPicture = BitmapFactory.decodeByteArray(data, 0, data.length);
				            messageBody = message.replace(drawChatImageURL, "");
				            messageBody = messageBody.replace("I made you a drawing in POWOW: ", "");//TODO, don't hard code 
				            attachmentType = 6;
				        }
				    }
				} catch (Exception e) {
					Diagnostics.e(TAG, e);
				}
			} else if (isGroupImage) {
			    try {
			        String message = mMessage.getMessageBody();
			        Uri image = savedImage(container.getContext(), Uri.parse(groupImageURL));
			        if (image != null) {
			            byte[] data = UriImage.getResizedImageData(maxDimen, maxDimen, maxDimen, maxDimen, MmsConfig.getMaxMessageSize(), image, container.getContext());
			            if (data != null) {
			                attachedPicture = BitmapFactory.decodeByteArray(data, 0, data.length);
			                messageBody = message.replace(groupImageURL, "");
			                attachmentType = 5;
			            }
			        }
			    } catch (Exception e) {
			        Diagnostics.e(TAG, e);
			    }
			} else {
				PduPersister persister = PduPersister.getPduPersister(container.getContext());
				// A Uri restored from saved state is reused. Otherwise the Uri is built by
				// appending the message id to the MMS content Uri.
				Uri msgUri = imageUri != null? imageUri : Telephony.Mms.CONTENT_URI.buildUpon()
						.appendPath(Long.toString(mMessage.getMessageId()))
						.build();

				try {
					GenericPdu pdu = persister.load(msgUri);
					// Stored only after load returns without an MmsException, so saved state keeps
					// only a Uri that could be loaded.
					imageUri = msgUri;
					if (pdu == null || pdu instanceof NotificationInd) {
						attachmentType = -3;
					} else if (pdu instanceof MultimediaMessagePdu) {
						SlideshowModel slideshow = SlideshowModel.createFromPduBody(container.getContext(), ((MultimediaMessagePdu)pdu).getBody());
						// The type comes from the whole slideshow, but the picture and the text
						// come only from the first slide.
						attachmentType = getAttachmentType(slideshow);
						SlideModel firstSlide = slideshow.get(0);
						if (firstSlide != null) {
							if (firstSlide.hasImage()) {
								attachedPicture = firstSlide.getImage().getBitmap(maxDimen, maxDimen);
							}
							if (firstSlide.hasText()) {
								messageBody = firstSlide.getText().getText();
							}
						}
					}
				} catch (MmsException e) {
					Diagnostics.e(TAG, e);
					attachmentType = -3;
				}
			}
			// With code 0 the text view shows messageBody, the MMS's text, in place of the body set
			// above; a picture not (yet) shown leaves the body.
			if (attachmentType == 0) {
				if (messageBody != null)
					text.setText(messageBody);
				relative_layout.addView(text);
				mms.setVisibility(View.GONE);
			} else {
				RelativeLayout.LayoutParams mms_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				mms_lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				mms_lp.setMargins(density * 10, density * 60, density * 10, 0);
				mms.setLayoutParams(mms_lp);
				Drawable d;
				// The first-slide or downloaded bitmap is used when there is one. Otherwise the
				// message supplies a fallback drawable resource through getMmsRes.
				if (attachedPicture != null) {
					d = new BitmapDrawable(getResources(), attachedPicture);
				} else {
					d = getResources().getDrawable(mMessage.getMmsRes());
				}
				mms.setBackgroundDrawable(d);
				// Performs the same action as tapping the page, so tapping the attachment also
				// marks the message read and opens the conversation.
				mms.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isVisible()) {
							mMessage.setMessageRead();
							PowowPopup activity = (PowowPopup) getActivity();
							if(activity != null) {
								activity.openConversation(false);
							}
						}
					}
				});
				mms.setVisibility(View.VISIBLE);
				relative_layout.addView(mms);
			}
		} else {
			relative_layout.addView(text);
			mms.setVisibility(View.GONE);
		}
		
		TextView date = new TextView(getActivity());
		TypedValue dateColorValue = new TypedValue();
		container.getContext().getTheme().resolveAttribute(R.attr.Popup_ConversationListItem_Date, dateColorValue, true);
		date.setTextColor(Color.parseColor((String) dateColorValue.coerceToString()));
		RelativeLayout.LayoutParams date_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		date_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		date_lp.addRule(RelativeLayout.ABOVE,text.getId());
		date_lp.setMargins(density * 20, density * 10, 0, density * 10);
		date.setLayoutParams(date_lp);
		date.setGravity(Gravity.LEFT);
		// The timestamp is formatted by MessageUtils and added to the layout last, so it sits
		// above the other views in drawing order.
		date.setText(MessageUtils.formatTimeStampString(container.getContext(),mMessage.getTimestamp(),false));
		date.setTextSize(13);
		date.setVisibility(View.VISIBLE);
		relative_layout.addView(date);
		
		linear_layout.addView(relative_layout);

		scroll_layout.addView(linear_layout);
		return scroll_layout;
	}
	
	/**
	 * Returns 0 for no slides, 4 for more than one slide, and otherwise codes based on the single
	 * slide: 6, 5 or 1 for images, 2 for video, 3 for audio, or 0. For example, a two-slide
	 * message returns 4 whatever the slides contain.
	 */
	public static int getAttachmentType(SlideshowModel slideshow) {
        int numberOfSlides = slideshow.size();
        if (numberOfSlides == 0) {
            return 0;

        }

        // More than one slide makes a slideshow.
        if (numberOfSlides > 1) {
            return 4;

        }

        //
        // We only have one slide.
        //
        SlideModel slide = slideshow.get(0);
        if (slide.hasImage()) {
        	return slide.hasDrawChatImage() ? 6 : (slide.hasGroupImage() ? 5 : 1);
        }
        else if (slide.hasVideo()) {
            return 2;
        }
        else if (slide.hasAudio()) {
            return 3;
        }
        return 0;
    }

	/**
	 * The saved copy of a group or draw-chat picture, or null while there is none. Then the picture
	 * is downloaded once, off the UI thread, and the page is built again when the download ends.
	 */
	private Uri savedImage(final Context context, final Uri webImage) {
		// The cache is checked on every call. The download starts only when the cache misses and
		// no request has been made by this instance yet, so a failed download is not retried while
		// the instance lives.
		UriImageCache cached = WebUtils.getUriImageCacheByWebUri(context, webImage);
		if (cached == null && !mImageRequested) {
			mImageRequested = true;
			// Created on the calling thread, which is the UI thread when called from onCreateView.
			// It is handed to downloadImage along with the rebuild Runnable.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				public void run() {
					WebUtils.downloadImage(context.getApplicationContext(), webImage, handler, new Runnable() {
						public void run() {
							// isAdded guards against a fragment that was removed while the
							// download ran. Detaching and then attaching makes onCreateView run
							// again, and it now finds the cached image.
							if (isAdded()) {
								getFragmentManager().beginTransaction().detach(PopupMessageFragment.this)
										.attach(PopupMessageFragment.this).commitAllowingStateLoss();
							}
						}
					});
				}
			}).start();
		}
		return cached != null ? cached.getSavedImage() : null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mMessage is assumed non-null here. It is written under the same key that onCreate checks
		// first.
		outState.putBundle(MESSAGE, mMessage.toBundle());
		if (imageUri != null)
			outState.putString(IMAGE_URI, imageUri.toString());
	}

}
