package unnamed;

/**
 * Checks the digits entered on a CodeEntryScreen.
 */
public interface CodeValidator
{
	public int getDigitCount();
	
	public boolean validate(CodeEntryScreen screen, byte[] digits);
	
	/**
	 * Called when the code screen closes.
	 */
	public void reset();
}
