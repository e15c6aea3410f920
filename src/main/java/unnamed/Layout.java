package unnamed;

/**
 * Spacing shared by the popups.
 */
public final class Layout
{
	public static int padding = TextFont.smallPlain.getFont().getHeight();
}
