/*
 * Checks the main menu and the screens it opens: playing and leaving through the pause menu, the
 * text screens, the website entry, the secret code screen, alerts, pointer taps and swipes, the
 * wheel wrapping and text wrapping. Tests start from the main menu that Host.select waits for, and
 * most return to it before ending. Requests to open an address surface as emulator messages. A
 * listener collects these into a shared list, which a test clears before triggering a request.
 */
package com.lorrolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuTest
{
	/**
	 * The listener fills this from the emulator's side; Vector keeps the adds and the toString
	 * reads synchronized.
	 */
	static final Vector<String> messages = new Vector<String>();
	
	@BeforeClass
	public static void start() throws Exception
	{
		// The listener is registered before the MIDlet starts, so no message sent during boot is
		// missed.
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable throwable)
			{
				messages.add(text);
			}
		});
		Host.start();
	}
	
	private static String text(String key) throws Exception
	{
		// Expected texts come from the game's own localize lookup by key.
		return (String) Host.call("Strings", "localize", key);
	}
	
	private static Object openText(int entry) throws Exception
	{
		Host.select(entry);
		Host.press(Host.FIRE);
		Host.waitFor("the text screen", () -> Host.onTop("TextScreen"));
		Object screen = Host.top();
		// Waits until closing turns false, so later presses reach the screen itself rather than
		// its slide-in.
		Host.waitFor("the slide-in", () -> !(Boolean) Host.get(screen, "closing"));
		return screen;
	}
	
	private static void closeText() throws Exception
	{
		// The right soft key backs out of a text screen.
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor("the menu back", () -> Host.onTop("MainMenu"));
	}
	
	@Test
	public void playReplacesTheMenuWithTheGame() throws Exception
	{
		// Entry 2 starts the game. Its briefing alert appears with the player renderer as the
		// first child and no menu left among the children.
		Host.select(2);
		Host.press(Host.FIRE);
		Host.waitFor("the briefing", () -> Host.onTop("AlertDialog"));
		assertTrue(Host.type("GameScene").isInstance(Host.get(Host.app(), "state")));
		assertTrue(Host.type("PlayerRenderer").isInstance(Host.children().firstElement()));
		for (Object child : Host.children())
			assertFalse(Host.type("MainMenu").isInstance(child));
		// back to the menu through the pause menu's EXIT
		Host.press(Host.FIRE);
		Host.press(Host.LEFT_SOFT);
		Host.waitFor("the pause menu", () -> Host.onTop("MenuScreen"));
		// Three presses of down reach EXIT.
		for (int i = 0; i < 3; i++)
			Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.waitFor("the main menu", () -> Host.onTop("MainMenu"));
		assertTrue(Host.type("GameScreen").isInstance(Host.get(Host.app(), "state")));
	}
	
	@Test
	public void howToPlayShowsTheWrappedBodyScrollsAndGoesBack() throws Exception
	{
		// Entry 4 wraps to more lines than fit, so it scrolls: one down gives offset 1, and two
		// ups stop at 0.
		Object screen = openText(4);
		String[] lines = (String[]) Host.get(screen, "lines");
		assertTrue(lines.length > (Integer) Host.get(screen, "visibleLines"));
		// Joining the lines with nothing between them must give the body back, so wrapping drops
		// no characters.
		assertEquals(text("HOW_TO_PLAY_BODY"), String.join("", lines));
		Host.press(Host.DOWN);
		assertEquals(1, Host.get(screen, "scrollOffset"));
		Host.press(Host.UP);
		Host.press(Host.UP);
		assertEquals(0, Host.get(screen, "scrollOffset"));
		closeText();
		assertFalse(Host.children().contains(screen));
		// The menu must take input again once the text screen is gone.
		assertTrue((Boolean) Host.get(Host.top(), "enabled"));
	}
	
	@Test
	public void aboutRequestsItsAddressOnceTheLastLineIsShown() throws Exception
	{
		Object screen = openText(5);
		String[] lines = (String[]) Host.get(screen, "lines");
		assertEquals(text("ABOUT_URL"), lines[lines.length - 1]);
		// Fire is pressed only after endReached, set once the last line has been shown.
		Host.waitFor("the last line", () -> (Boolean) Host.get(screen, "endReached"));
		messages.clear();
		Host.press(Host.FIRE);
		Host.waitFor("the request", () -> messages.toString().contains(text("ABOUT_URL")));
		closeText();
	}
	
	@Test
	public void visitWebsiteRequestsThePublishersAddress() throws Exception
	{
		messages.clear();
		// Entry 0 makes the game request the publisher's address.
		Host.select(0);
		Host.press(Host.FIRE);
		Host.waitFor("the request", () -> messages.toString().contains("http://www.publisher.example"));
	}
	
	@Test
	public void theSecretCodeOpensTheSolidExitsAndAWrongOneDoesNot() throws Exception
	{
		Host.select(3);
		Host.press(Host.FIRE);
		Host.waitFor("the code screen", () -> Host.onTop("CodeEntryScreen"));
		Object screen = Host.top();
		// Nine ones fill the entry and fail: resultState becomes 1 and the first Level flag stays
		// false.
		int[] wrong = {1, 1, 1, 1, 1, 1, 1, 1, 1};
		for (int digit : wrong)
			Host.press('0' + digit);
		assertEquals(1, Host.get(screen, "resultState"));
		assertFalse(((boolean[]) Host.get("Level", "flags"))[0]);
		// the next digit starts a new entry
		Host.press('2');
		assertEquals(0, Host.get(screen, "resultState"));
		// The fresh entry holds the 2 followed by eight zeros.
		assertArrayEquals(new byte[] {2, 0, 0, 0, 0, 0, 0, 0, 0}, (byte[]) Host.get(screen, "enteredDigits"));
		// These eight digits complete the accepted code, so resultState becomes 2 and flag 0 is
		// set.
		for (int digit : new int[] {3, 2, 1, 2, 1, 8, 7, 6})
			Host.press('0' + digit);
		assertEquals(2, Host.get(screen, "resultState"));
		assertTrue(((boolean[]) Host.get("Level", "flags"))[0]);
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor("the menu back", () -> Host.onTop("MainMenu"));
		// leaving is false, so the menu is not sliding away after the return.
		assertFalse((Boolean) Host.get(Host.top(), "leaving"));
		((boolean[]) Host.get("Level", "flags"))[0] = false;
	}
	
	@Test
	public void aPlainAlertWrapsItsMessageAndFireGivesTheKeysBack() throws Exception
	{
		Object menu = Host.select(2);
		// The dialog is built directly with long text. While it is on top, UP leaves the menu at
		// 2; after FIRE closes it, UP turns the menu from 2 to 3.
		Object dialog = Host.create("AlertDialog", text("HOW_TO_PLAY_BODY"));
		Host.call(dialog, "show");
		Host.waitFor("the dialog", () -> Host.top() == dialog);
		assertTrue(((String[]) Host.get(dialog, "lines")).length > 3);
		Host.press(Host.UP);
		assertEquals(2, Host.get(menu, "selected"));
		Host.press(Host.FIRE);
		assertEquals(menu, Host.top());
		Host.press(Host.UP);
		assertEquals(3, Host.get(menu, "selected"));
	}
	
	@Test
	public void aTapAtTheBottomRightClosesATextScreen() throws Exception
	{
		Object screen = openText(4);
		// The tap lands at the bottom right of the screen.
		Host.tap(170, 215);
		Host.waitFor("the menu back", () -> Host.onTop("MainMenu"));
		assertFalse(Host.children().contains(screen));
	}
	
	@Test
	public void aSwipeUpTurnsTheWheelAndATapInTheMiddleOpensTheEntry() throws Exception
	{
		Object menu = Host.select(2);
		DisplayAccess display = MIDletBridge.getMIDletAccess(Host.midlet).getDisplayAccess();
		// A 50-pixel upward drag at x 88 turns the wheel one step, from 2 to 3. A tap at (88,100)
		// then opens the code screen.
		display.pointerPressed(88, 150);
		display.pointerDragged(88, 100);
		display.pointerReleased(88, 100);
		Host.waitFor("the wheel to turn", () -> (Integer) Host.get(menu, "selected") == 3);
		Host.waitFor("the menu at rest", () -> !(Boolean) Host.get(menu, "moving"));
		Host.tap(88, 100);
		Host.waitFor("the code screen", () -> Host.onTop("CodeEntryScreen"));
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor("the menu back", () -> Host.onTop("MainMenu"));
	}
	
	@Test
	public void aSwipeSendsOneKeyOfTheWayItWent() throws Exception
	{
		Host.select(2);
		Object canvas = Host.get(Host.app(), "canvas");
		Object poller = Host.get(canvas, "poller");
		// while the children are held, the first key waits at the head of the queue
		synchronized (Host.children())
		{
			// to the right, drifting down a little
			Host.call(canvas, "pointerPressed", 60, 100);
			Host.call(canvas, "pointerDragged", 80, 104);
			Host.call(canvas, "pointerDragged", 85, 105);
			Host.call(canvas, "pointerDragged", 90, 106);
			Host.call(canvas, "pointerReleased", 90, 106);
			// pending is 0 and RIGHT heads the history, so the drag of 30 across and 6 down became
			// a single RIGHT rather than a DOWN.
			Thread.sleep(100);
			assertEquals(0, Host.get(poller, "pending"));
			assertEquals(Host.RIGHT, ((int[]) Host.get(poller, "history"))[0]);
		}
	}
	
	@Test
	public void theWheelWrapsAroundBothWays() throws Exception
	{
		Object menu = Host.select(5);
		// From the last entry, 5, UP wraps to 0, and DOWN from 0 wraps back to 5.
		Host.press(Host.UP);
		assertEquals(0, Host.get(menu, "selected"));
		Host.waitFor("the menu at rest", () -> !(Boolean) Host.get(menu, "moving"));
		Host.press(Host.DOWN);
		assertEquals(5, Host.get(menu, "selected"));
	}
	
	@Test
	public void wrappingBreaksAtNewlinesAndHyphenatesWordsTooLong() throws Exception
	{
		Object font = Host.call(Host.get("TextFont", "plain"), "getFont");
		// A \r\n pair yields one break, with no empty line between.
		String[] lines = (String[]) Host.call("TextWrapper", "wrapText", "ab\r\ncd", 1000, font);
		assertArrayEquals(new String[] {"ab", "cd"}, lines);
		// At width 60 the alphabet cannot fit, so a line ends with a hyphen; dropping trailing
		// hyphens must give back every letter in order.
		lines = (String[]) Host.call("TextWrapper", "wrapText", "abcdefghijklmnopqrstuvwxyz", 60, font);
		assertTrue(lines.length > 1);
		assertTrue(lines[0].endsWith("-"));
		StringBuilder joined = new StringBuilder();
		for (String line : lines)
			joined.append(line.endsWith("-") ? line.substring(0, line.length() - 1) : line);
		assertEquals("abcdefghijklmnopqrstuvwxyz", joined.toString());
	}
}
