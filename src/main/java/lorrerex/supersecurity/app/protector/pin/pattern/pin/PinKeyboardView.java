/*
 * Builds a ten-digit PIN keypad with a delete key and forwards each press to an attached
 * PinEntryView. The constructors inflate the keypad layout, collect the digit ImageViews and the
 * delete TextView, and wire click and touch listeners. They then load a normal and a pressed
 * bitmap for every digit from asset names returned by AppUtil.getData. A touch swaps a digit
 * between its two bitmaps, while a click optionally vibrates and passes the matching PinButtons
 * value to the entry view. Keys pressed before setPinEntryView is called are dropped.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.pin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;
import lorrerex.supersecurity.app.protector.pin.pattern.util.AppUtil;

import java.util.List;

public class PinKeyboardView extends LinearLayout
{

	public boolean isTouchable() {
		return isTouchable;
	}

	public void setTouchable(boolean isTouchable) {
		this.isTouchable = isTouchable;
	}

	/**
	 * setupListeners reads this once while the constructor runs, when it still holds this initial
	 * true. Later calls to setTouchable change only what isTouchable returns and leave the
	 * registered listeners in place.
	 */
	private boolean isTouchable = true;

	/**
	 * Asset names for the key images, read by position: entries 1 through 20 are used, so the list
	 * must hold at least 21 items.
	 */
	List<String> data;
	PINPreferences preferences;
	/**
	 * Indexed by digit: img[d] shows digit d, and the same index selects its bitmaps in
	 * bitmapNormal and bitmapHover.
	 */
	ImageView[] img = new ImageView[10];
	TextView pinDelete;
	/**
	 * Cursor into data that starts at 1 and advances by 2 per digit. It is never reset, which is
	 * fine because init runs once per instance.
	 */
	int dataIndex =1;

	private PinKeyboardListener listener;
	private PinEntryView pinEntryView;
	private Bitmap[] bitmapNormal = new Bitmap[10];
	private Bitmap[] bitmapHover = new Bitmap[10];

	public PinKeyboardView(Context context)
	{
		super(context);
		// All three constructors finish the same way, so the keypad is built however the view is
		// created.
		init(context);
	}

	public PinKeyboardView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PinKeyboardView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Order matters: setupButtons must fill img before the loop below sets bitmaps on it, and
	 * preferences must exist before any click reaches vibrate.
	 */
	private void init(Context context)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The layout is inflated without a parent and attached at the end of init with full-width,
		// wrap-content parameters.
		View view = inflate(getContext(), R.layout.activity_keyboard, null);
		view.setVisibility(VISIBLE);
		setupButtons(view);
		setupListeners();

		preferences=new PINPreferences(getContext());
		data = AppUtil.getData(getContext());

		// Digit i takes its normal image from data[2i+1] and its pressed image from data[2i+2].
		// For example, digit 0 uses items 1 and 2, and digit 9 uses items 19 and 20.
		for(int i=0;i<img.length;i++){
			bitmapNormal[i]= AppUtil.getImageFromAssest(data.get(dataIndex),getContext());
			bitmapHover[i]=AppUtil.getImageFromAssest(data.get(dataIndex+1),getContext());
			img[i].setImageBitmap(bitmapNormal[i]);
			dataIndex+=2;
		}

		addView(view, params);
	}
	private void setupButtons(View view)
	{
		// The array slot matches the digit shown, which the listeners and bitmap arrays rely on.
		img[0] = view.findViewById(R.id.pin0);
		img[1] = view.findViewById(R.id.pin1);
		img[2] = view.findViewById(R.id.pin2);
		img[3] = view.findViewById(R.id.pin3);
		img[4] = view.findViewById(R.id.pin4);
		img[5] = view.findViewById(R.id.pin5);
		img[6] = view.findViewById(R.id.pin6);
		img[7] = view.findViewById(R.id.pin7);
		img[8] = view.findViewById(R.id.pin8);
		img[9] = view.findViewById(R.id.pin9);

		pinDelete = view.findViewById(R.id.pinDelete);
	}

	private void setupListeners()
	{
		if(isTouchable()) {
			// Each digit's click handler vibrates first and then forwards its own PinButtons
			// constant. The order of these listeners does not matter because each is bound to a
			// fixed index.
			img[0].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_0);
				}
			});

			img[1].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_1);
				}
			});

			img[2].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_2);
				}
			});

			img[3].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_3);
				}
			});

			img[4].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_4);
				}
			});

			img[5].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_5);
				}
			});

			img[6].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_6);
				}
			});

			img[7].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_7);
				}
			});

			img[8].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_8);
				}
			});

			img[9].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					vibrate();
					sendKey(PinButtons.BUTTON_9);
				}
			});

			// The touch handlers only swap the image, showing the pressed bitmap on ACTION_DOWN
			// and the normal one on ACTION_UP. They return false so the event is not consumed and
			// the view still delivers the click that sends the key.
			img[0].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(0, img[0]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(0, img[0]);
					}

					return false;
				}
			});


			img[1].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(1, img[1]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(1, img[1]);
					}
					return false;
				}
			});

			img[2].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(2, img[2]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(2, img[2]);
					}
					return false;
				}
			});


			img[3].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(3, img[3]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(3, img[3]);
					}
					return false;
				}
			});


			img[4].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(4, img[4]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(4, img[4]);
					}
					return false;
				}
			});


			img[5].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(5, img[5]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(5, img[5]);
					}
					return false;
				}
			});


			img[6].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(6, img[6]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(6, img[6]);
					}
					return false;
				}
			});


			img[7].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(7, img[7]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(7, img[7]);
					}
					return false;
				}
			});


			img[8].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(8, img[8]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(8, img[8]);
					}
					return false;
				}
			});


			img[9].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showHoverImage(9, img[9]);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showNormalImage(9, img[9]);
					}
					return false;
				}
			});

			// The delete key gets a click handler but no touch handler, so its look never changes
			// on press.
			pinDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					vibrate();
					sendKey(PinButtons.BUTTON_DELETE);
				}
			});
		}
	}
	/**
	 * Restores digit i's resting bitmap; i must be 0 to 9.
	 */
	private void showNormalImage(int i, ImageView img) {
		img.setImageBitmap(bitmapNormal[i]);
	}

	/**
	 * Shows digit i's pressed bitmap, loaded alongside the normal one in init.
	 */
	private void showHoverImage(int i, ImageView img) {
		img.setImageBitmap(bitmapHover[i]);
	}
	/**
	 * Reads the "vibrate" preference, defaulting to "0", on every key press. When it is "1" the
	 * device vibrates for 20 ms; any other value calls vibrate with 0 ms.
	 */
	public void vibrate(){
		// Get instance of Vibrator from current Context
		if(preferences.getPreference("vibrate","0").equals("1")){
			Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(20);
		}else{
			Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(0);
		}
	}
	/**
	 * Without an attached PinEntryView the key is ignored. Any exception thrown by the entry view
	 * is printed and swallowed, so a faulty handler cannot break the keypad's click handling.
	 */
	private void sendKey(PinButtons button)
	{
		try {
			if (pinEntryView != null) {
				pinEntryView.sendKey(button);
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Must be called before key presses can reach anything.
	 */
	public void setPinEntryView(PinEntryView pinEntryView) { this.pinEntryView = pinEntryView; }
}
