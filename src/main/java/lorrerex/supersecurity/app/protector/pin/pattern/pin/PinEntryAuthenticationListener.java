/*
 * Callbacks for the two outcomes of checking an entered PIN, correct or wrong.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.pin;

public interface PinEntryAuthenticationListener
{
	void onPinCorrect();

	void onPinWrong();
}
