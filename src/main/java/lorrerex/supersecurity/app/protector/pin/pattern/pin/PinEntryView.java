/*
 * Receives each key press from a PIN keyboard, one call per press.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.pin;

/**
 * Takes each key that PinKeyboardView hands on.
 */
public interface PinEntryView
{
	void sendKey(PinButtons button);
}
