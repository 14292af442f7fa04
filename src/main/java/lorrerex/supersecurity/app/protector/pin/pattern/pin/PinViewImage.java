/*
 * Builds the whole PIN widget in code: a prompt, a row of four hollow or filled dots, and a
 * PinKeyboardView that feeds keys back through sendKey. Digits collect in a buffer until four are
 * entered. The buffer is then cleared, and the entry goes to whichever listener was set last,
 * because each setMode call drops the other listener. With neither listener set, full entries are
 * discarded.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.pin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorrerex.supersecurity.app.protector.pin.pattern.R;
import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;

/**
 * A prompt, four entry indicators and the PIN keyboard. In setup mode a PIN is entered twice and
 * reported once both match; in authenticate mode it is checked against the stored "password".
 */
public class PinViewImage extends LinearLayout implements PinEntryView
{
	private static final int PIN_LENGTH = 4;

	private final TextView prompt;
	private final TextView[] indicators = new TextView[PIN_LENGTH];
	/**
	 * Holds the digits typed so far and never grows past PIN_LENGTH.
	 */
	private final StringBuilder entered = new StringBuilder();
	private PinEntrySetupListener setupListener;
	private PinEntryAuthenticationListener authenticationListener;
	/**
	 * The first entry of the setup mode, waiting for its confirmation; null before it.
	 */
	private String firstPin;
	/**
	 * While false, sendKey ignores every key, including delete.
	 */
	private boolean clickable = true;

	public PinViewImage(Context context)
	{
		this(context, null);
	}

	public PinViewImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		prompt = new TextView(context);
		prompt.setTextColor(Color.WHITE);
		prompt.setTextSize(20);
		prompt.setText(R.string.enter_pin);
		prompt.setGravity(Gravity.CENTER);
		addView(prompt);

		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		for (int i = 0; i < PIN_LENGTH; i++)
		{
			indicators[i] = new TextView(context);
			indicators[i].setTextColor(Color.WHITE);
			indicators[i].setTextSize(28);
			indicators[i].setPadding(12, 12, 12, 12);
			row.addView(indicators[i]);
		}
		addView(row);
		showEntry();

		PinKeyboardView keyboard = new PinKeyboardView(context);
		// The keyboard calls back into sendKey on this view.
		keyboard.setPinEntryView(this);
		addView(keyboard);
	}

	public void setModeSetup(PinEntrySetupListener listener)
	{
		setupListener = listener;
		authenticationListener = null;
	}

	public void setModeAuthenticate(PinEntryAuthenticationListener listener)
	{
		authenticationListener = listener;
		setupListener = null;
	}

	public void disableClick()
	{
		clickable = false;
	}

	public void enableClick()
	{
		clickable = true;
	}

	@Override
	public void sendKey(PinButtons button)
	{
		if (!clickable)
			return;
		if (button == PinButtons.BUTTON_DELETE)
		{
			if (entered.length() > 0)
				entered.deleteCharAt(entered.length() - 1);
		}
		else if (button.ordinal() <= PinButtons.BUTTON_9.ordinal() && entered.length() < PIN_LENGTH)
		{
			// Appends the ordinal itself as the digit. Other keys declared after BUTTON_9, apart
			// from delete, change nothing but still refresh the dots.
			entered.append(button.ordinal());
		}
		showEntry();
		if (entered.length() == PIN_LENGTH)
		{
			String pin = entered.toString();
			// The buffer is cleared before the listeners run, so the view starts from an empty
			// entry whatever a listener does. Example: typing 1, 2, 3, 4 reports "1234" and shows
			// four hollow dots again.
			entered.setLength(0);
			showEntry();
			if (setupListener != null)
				setup(pin);
			else if (authenticationListener != null)
				authenticate(pin);
		}
	}

	private void setup(String pin)
	{
		if (firstPin == null)
		{
			firstPin = pin;
			prompt.setText(R.string.confirm_pin);
			setupListener.onPinEntered(pin);
		}
		else if (firstPin.equals(pin))
		{
			setupListener.onPinConfirmed(pin);
			setupListener.onPinSet(pin);
		}
		else
		{
			// Dropping the held PIN makes the next entry count as a new first one. Example: 1234
			// then 1243 brings a mismatch, and the following 5678 becomes the new first entry.
			firstPin = null;
			prompt.setText(R.string.pin_mismatch);
			setupListener.onPinMismatch();
		}
	}

	private void authenticate(String pin)
	{
		// The stored value is read on every try, so a PIN changed elsewhere applies from the next
		// entry.
		if (pin.equals(new PINPreferences(getContext()).getPreference("password", "")))
			authenticationListener.onPinCorrect();
		else
			authenticationListener.onPinWrong();
	}

	private void showEntry()
	{
		for (int i = 0; i < PIN_LENGTH; i++)
			indicators[i].setText(i < entered.length() ? "\u25CF" : "\u25CB");
	}
}
