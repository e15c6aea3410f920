package unnamed;

/**
 * The secret code of the main menu: the right pattern opens the solid exits of the game.
 */
public final class Transition implements CodeValidator
{
	private final byte[] pattern;
	private final MainMenu menu;
	
	public Transition(byte[] pattern, MainMenu menu)
	{
		this.pattern = pattern;
		this.menu = menu;
	}
	
	public final int getDigitCount()
	{
		return this.pattern.length;
	}
	
	public final boolean validate(CodeEntryScreen screen, byte[] digits)
	{
		for (int i = 0; i < digits.length; ++i)
		{
			if (digits[i] != this.pattern[i])
				return false;
		}
		Level.flags[0] = true;
		return true;
	}
	
	/**
	 * The menu slides back in.
	 */
	public final void reset()
	{
		this.menu.reset();
	}
}
