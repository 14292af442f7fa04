/*
 * Receives each keypad press as one PinButtons value: digit, dot or delete.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.pin;

public interface PinKeyboardListener
{
	void onButtonClick(PinButtons pinButton);
}
