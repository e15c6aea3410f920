package unnamed;

/**
 * The keypad of the security gates: the level's code deactivates the level, which opens them.
 */
public final class GameScreen2 implements CodeValidator
{
	private final Level level;
	
	public GameScreen2(Level level)
	{
		this.level = level;
	}
	
	public final int getDigitCount()
	{
		return this.level.codeDigits.length;
	}
	
	public final boolean validate(CodeEntryScreen screen, byte[] digits)
	{
		for (int i = 0; i < digits.length; ++i)
		{
			if (digits[i] != this.level.codeDigits[i])
				return false;
		}
		this.level.deactivate();
		return true;
	}
	
	public final void reset()
	{
		this.level.setCodeScreen(null);
	}
}
