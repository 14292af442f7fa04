/*
 * Callbacks for PIN setup; entered, set and confirmed carry the PIN string, mismatch carries
 * nothing.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.pin;

public interface PinEntrySetupListener
{
	void onPinEntered(String pin);

	void onPinSet(String pin);

	void onPinConfirmed(String pin);

	void onPinMismatch();
}
