/*
 * Tests the shipped level in the running MIDlet through the Host helper: the class setup starts
 * the host once and keeps the level engine, and before each test a new game is entered with its
 * briefing closed and the clock running. Helpers read and set fields by name, move the player by
 * setting its cell directly, and press keys and then wait for the step or dialog that follows.
 * Because the level object is shared between tests, several tests put back the fields they change,
 * some in finally blocks.
 */
package com.lorrolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The game on the shipped level, in the running MIDlet.
 */
public class GameTest
{
	/**
	 * The level engine from GameScene, which all tests share; BestTimeTest sets it as well before
	 * it calls enterGame.
	 */
	static Object level;
	
	@BeforeClass
	public static void start() throws Exception
	{
		Host.start();
		level = Host.get("GameScene", "engine");
	}
	
	/**
	 * A new game, as PLAY starts it, with the briefing closed.
	 */
	@Before
	public void enterGame() throws Exception
	{
		// Clearing leaves every state. The push then only sets the pending state, which the frame
		// timer's tick enters, so the briefing is waited for.
		Host.call("Navigator", "clear");
		Host.call("Navigator", "push", Host.create("GameScene"));
		Host.waitFor("the briefing", () -> text("BRIEFING").equals(dialogText()));
		closeDialog();
		// Closing the briefing resumes the clock; waiting for that means each test starts with the
		// clock running.
		Host.waitFor("the clock", () -> !(Boolean) Host.call("Controller", "isPaused"));
	}
	
	static String text(String key) throws Exception
	{
		return (String) Host.call("Strings", "localize", key);
	}
	
	/**
	 * Reads fields of any numeric width, such as the byte colour or the int occupant, as an int.
	 */
	static int num(Object target, String field) throws Exception
	{
		return ((Number) Host.get(target, field)).intValue();
	}
	
	static boolean flag(Object target, String field) throws Exception
	{
		return (Boolean) Host.get(target, field);
	}
	
	static Object tile(int x, int y) throws Exception
	{
		// tiles is indexed [x][y], so its first dimension is the width of 32 and its second the
		// height of 17.
		return ((Object[][]) Host.get(level, "tiles"))[x][y];
	}
	
	static String dialogText() throws Exception
	{
		// null unless an AlertDialog is the top drawable; otherwise its wrapped lines joined with
		// no separator.
		if (!Host.onTop("AlertDialog"))
			return null;
		return String.join("", (String[]) Host.get(Host.top(), "lines"));
	}
	
	static void closeDialog() throws Exception
	{
		Object dialog = Host.top();
		Host.press(Host.FIRE);
		// AlertDialog.run resumes the timer only after the dialog has been popped and fire let go,
		// so the wait is for both of these.
		Host.waitFor("the dialog closed", () -> !Host.children().contains(dialog) && !(Boolean) Host.call("Controller", "isPaused"));
	}
	
	static void teleport(int x, int y, int facing) throws Exception
	{
		// The three fields are changed together under the level's monitor, as the pending-moves
		// test also does. facing uses 0 up, 1 left, 2 down, 3 right, and queuedDir -1 drops any
		// step already queued; the sleep gives the game a tick at the new cell.
		synchronized (level)
		{
			Host.set(level, "playerX", x);
			Host.set(level, "playerY", y);
			Host.set(level, "facing", facing);
			Host.set(level, "queuedDir", -1);
		}
		Thread.sleep(50);
	}
	
	/**
	 * Presses the key and waits until the step it starts has ended.
	 */
	static void step(int key) throws Exception
	{
		Host.press(key);
		// The fixed sleep lets the step begin; the wait then ends when queuedDir is back to -1, or
		// when the step has opened a dialog.
		Thread.sleep(400);
		Host.waitFor("the step", () -> num(level, "queuedDir") == -1 || Host.onTop("AlertDialog"));
	}
	
	static boolean at(int x, int y) throws Exception
	{
		return num(level, "playerX") == x && num(level, "playerY") == y;
	}
	
	@Test
	public void theShippedLevelHoldsEveryPart() throws Exception
	{
		// Pins the layout of the shipped level: a 32 by 17 grid, the finish at (29, 9) and the
		// count of each kind of part. The second switch has mask 1, so it needs a bit from another
		// switch.
		assertEquals(32, ((Object[][]) Host.get(level, "tiles")).length);
		assertEquals(17, ((Object[][]) Host.get(level, "tiles"))[0].length);
		assertEquals(29, num(level, "finishX"));
		assertEquals(9, num(level, "finishY"));
		assertEquals(2, ((Object[]) Host.get(level, "switches")).length);
		assertEquals(1, num(((Object[]) Host.get(level, "switches"))[1], "mask"));
		assertEquals(3, ((Object[]) Host.get(level, "pendingMoves")).length);
		assertEquals(2, ((Object[]) Host.get(level, "markers")).length);
		assertEquals(6, ((Object[]) Host.get(level, "conveyors")).length);
		assertEquals(2, ((Object[]) Host.get(level, "props")).length);
		assertEquals(2, ((Object[]) Host.get(level, "spawns")).length);
		assertEquals(2, ((Object[]) Host.get(level, "lasers")).length);
		assertEquals(2, ((Object[]) Host.get(level, "gates")).length);
		assertEquals(3, ((Object[]) Host.get(level, "watchCells")).length);
		Object[] movers = (Object[]) Host.get(level, "movers");
		// The three movers are stored in the order of their entity type, 0 to 2.
		for (int kind = 0; kind < 3; kind++)
			assertEquals(kind, num(Host.get(movers[kind], "entity"), "type"));
		assertEquals("console", Host.get(Host.get(tile(9, 7), "prop"), "imageName"));
	}
	
	@Test
	public void tilesTakeWhatTheyAreFromTheirTypeCode() throws Exception
	{
		// Each cell stands for one type: (0,0) a wall, (11,2) the coloured door of type 9 with
		// colour 1, (19,2) a gate that is blocked while the level is active, (5,6) the locked
		// door, (9,1) the pressure tile, (19,4) a keypad facing right (direction 3) that cannot be
		// walked on, (3,2) holding a block, and (9,7) the console, which cannot be walked on.
		assertFalse((Boolean) Host.call(tile(0, 0), "isOpen"));
		assertTrue((Boolean) Host.call(tile(1, 1), "isOpen"));
		assertEquals(9, num(tile(11, 2), "type"));
		assertEquals(1, num(tile(11, 2), "colour"));
		assertTrue(flag(tile(19, 2), "blocked"));
		assertTrue(flag(tile(5, 6), "locked"));
		assertTrue(flag(tile(9, 1), "pressure"));
		assertEquals(3, num(tile(19, 4), "direction"));
		assertFalse((Boolean) Host.call(tile(19, 4), "isOpen"));
		assertTrue((Boolean) Host.call(tile(3, 2), "isSolid"));
		assertFalse((Boolean) Host.call(tile(9, 7), "isOpen"));
	}
	
	@Test
	public void aDialogHoldsTheClockUntilItCloses() throws Exception
	{
		// The scene's loop is passed in as the Controller, so the constructor pauses the clock
		// before show is even called.
		Object dialog = Host.create("AlertDialog", Host.get(Host.get(Host.app(), "state"), "loop"), "a message");
		assertTrue((Boolean) Host.call("Controller", "isPaused"));
		long frozen = (Long) Host.call("Controller", "elapsedTime");
		Host.call(dialog, "show");
		Thread.sleep(200);
		// 200 ms later elapsedTime has not moved from the frozen value.
		assertEquals(frozen, (long) (Long) Host.call("Controller", "elapsedTime"));
		Host.waitFor("the dialog", () -> Host.top() == dialog);
		closeDialog();
		assertFalse((Boolean) Host.call("Controller", "isPaused"));
	}
	
	@Test
	public void walkingStepsFacesAndStopsAtWalls() throws Exception
	{
		// From (1,1) the step right moves to (2,1) and faces right (3); the step up is refused but
		// still turns the player to face up (0).
		teleport(1, 1, 2);
		step(Host.RIGHT);
		assertTrue(at(2, 1));
		assertEquals(3, num(level, "facing"));
		step(Host.UP);
		assertTrue(at(2, 1));
		assertEquals(0, num(level, "facing"));
		// a key held toward the edge of the grid is refused and the movers go on walking
		Object guard = ((Object[]) Host.get(level, "movers"))[0];
		// Kept to compare by identity: on each of its steps Actor.update replaces cell with the
		// next Point of the path.
		Object cell = Host.get(guard, "cell");
		teleport(0, 2, 1);
		MIDletBridge.getMIDletAccess(Host.midlet).getDisplayAccess().keyPressed(Host.LEFT);
		try
		{
			Host.waitFor("the guard's step", () -> Host.get(guard, "cell") != cell);
		}
		finally
		{
			// Released in finally, so a failed wait does not leave LEFT held down for the later
			// tests.
			MIDletBridge.getMIDletAccess(Host.midlet).getDisplayAccess().keyReleased(Host.LEFT);
		}
		assertTrue(at(0, 2));
	}
	
	@Test
	public void blocksOnBothMarkersSolveTheLevelAndOpenTheLockedDoor() throws Exception
	{
		// Stepping down from (5,5) onto the locked door at (5,6) is refused at first.
		teleport(5, 5, 2);
		step(Host.DOWN);
		assertTrue(at(5, 5));
		teleport(2, 2, 3);
		step(Host.RIGHT);
		// The push right from (2,2) moves the block of kind 30 from (3,2) to (4,2); one block
		// alone leaves the level unsolved.
		assertEquals(30, num(tile(4, 2), "occupant"));
		assertEquals(0, num(tile(3, 2), "occupant"));
		assertFalse(flag(level, "solved"));
		teleport(2, 4, 3);
		step(Host.RIGHT);
		// After the second push, from (2,4), the level is solved, and the same step down now
		// reaches (5,6).
		assertTrue(flag(level, "solved"));
		teleport(5, 5, 2);
		step(Host.DOWN);
		assertTrue(at(5, 6));
	}
	
	@Test
	public void thePressureTileWarnsOnceAndPutsTheBlocksBack() throws Exception
	{
		// A block is moved first, so that putting the blocks back can be seen when the player
		// walks onto the pressure tile at (9,1).
		teleport(2, 2, 3);
		step(Host.RIGHT);
		assertEquals(30, num(tile(4, 2), "occupant"));
		teleport(8, 1, 3);
		Host.press(Host.RIGHT);
		Host.waitFor("the warning", () -> text("SOKOBAN_WARNING").equals(dialogText()));
		Host.waitFor("the blocks back", () -> num(tile(3, 2), "occupant") == 30);
		assertEquals(0, num(tile(4, 2), "occupant"));
		closeDialog();
		// Walking onto the tile a second time opens no dialog, so the warning is given only once.
		teleport(8, 1, 3);
		step(Host.RIGHT);
		Thread.sleep(400);
		assertNull(dialogText());
	}
	
	@Test
	public void switchesOpenTheDoorsOfTheirColourInTheirOrder() throws Exception
	{
		// Before any switch is pressed, the colour 1 door at (11,2) holds the player at (10,2),
		// and standing on the second switch at (24,2) does not press it.
		teleport(10, 2, 3);
		step(Host.RIGHT);
		assertTrue(at(10, 2));
		teleport(24, 2, 2);
		Thread.sleep(200);
		assertFalse(flag(((Object[]) Host.get(level, "switches"))[1], "pressed"));
		// the first switch, pressed by facing it with fire
		teleport(6, 4, 3);
		Host.press(Host.FIRE);
		Host.waitFor("the switch message", () -> text("KEY_ACQUISITION_POPUP_0").equals(dialogText()));
		// Fire while facing the first switch from (6,4) presses it; the door at (11,2) then lets
		// the player through.
		assertTrue(flag(((Object[]) Host.get(level, "switches"))[0], "pressed"));
		closeDialog();
		teleport(10, 2, 3);
		step(Host.RIGHT);
		assertTrue(at(11, 2));
		// the second switch needs the first: now it is pressed by standing on it
		teleport(24, 2, 2);
		Host.waitFor("the switch message", () -> text("KEY_ACQUISITION_POPUP_1").equals(dialogText()));
		closeDialog();
		teleport(24, 5, 2);
		step(Host.DOWN);
		assertTrue(at(24, 6));
	}
	
	@Test
	public void aCollectableGivesItsMessageOnce() throws Exception
	{
		// Arriving at (2,9) shows the message and marks the first gate collected; after leaving
		// and coming back no dialog appears.
		teleport(2, 9, 2);
		Host.waitFor("the message", () -> text("COLLECTABLE_MESSAGE").equals(dialogText()));
		assertTrue(flag(((Object[]) Host.get(level, "gates"))[0], "collected"));
		closeDialog();
		teleport(3, 9, 2);
		teleport(2, 9, 2);
		Thread.sleep(300);
		assertNull(dialogText());
	}
	
	@Test
	public void aTriggerFiresOnArrivalOnce() throws Exception
	{
		teleport(2, 8, 3);
		Host.press(Host.RIGHT);
		// a trigger's message is the copy line with the empty key
		Host.waitFor("the trigger", () -> !text("").isEmpty() && text("").equals(dialogText()));
		closeDialog();
		// A second arrival from the same cell opens no dialog, so the trigger fires only once.
		teleport(2, 8, 3);
		step(Host.RIGHT);
		Thread.sleep(400);
		assertNull(dialogText());
	}
	
	static void waitForTransition() throws Exception
	{
		// The sleep lets the transition begin; the wait ends when the time bar's mode is 0 again
		// and the clock runs.
		Thread.sleep(200);
		Host.waitFor("the cover", () -> num(Host.get("Level", "timeBar"), "mode") == 0 && !(Boolean) Host.call("Controller", "isPaused"));
	}
	
	@Test
	public void exitsMoveThePlayer() throws Exception
	{
		// a visible exit on arrival
		teleport(9, 5, 3);
		step(Host.RIGHT);
		// The step right from (9,5) enters the visible exit at (10,5), and the transition leaves
		// the player at (13,9).
		waitForTransition();
		assertTrue(at(13, 9));
		// a hidden one with fire toward it
		teleport(1, 8, 1);
		// Fire at (1,8) while facing left uses a hidden exit, which leads to (30,8).
		Host.press(Host.FIRE);
		waitForTransition();
		assertTrue(at(30, 8));
		// one with two slots asks which
		teleport(5, 9, 2);
		Host.press(Host.DOWN);
		// The form lists slots 1 and 4, whose lines join into "14". DOWN selects slot 4, and run
		// takes conveyors[4 - 1], which is conveyors[3], so the player arrives at (30,8).
		Host.waitFor("the exit form", () -> "14".equals(dialogText()));
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		waitForTransition();
		assertTrue(at(30, 8));
		// a solid one only after the secret code
		teleport(29, 1, 3);
		step(Host.RIGHT);
		Thread.sleep(400);
		// While flag 0 is clear the solid exit at (30,1) moves no one; the player just stands on
		// it.
		assertTrue(at(30, 1));
		((boolean[]) Host.get("Level", "flags"))[0] = true;
		// Setting Level.flags[0] has the same effect as the menu's secret code in
		// Transition.validate, and the finally block clears it so that later tests meet a closed
		// exit.
		try
		{
			teleport(29, 1, 3);
			step(Host.RIGHT);
			waitForTransition();
			assertTrue(at(13, 9));
		}
		finally
		{
			((boolean[]) Host.get("Level", "flags"))[0] = false;
		}
	}
	
	@Test
	public void aVisibleExitIsMarkedOnTheCellBeforeIt() throws Exception
	{
		teleport(8, 3, 2);
		// The first child is painted as the board, into a 176 by 220 image, and is painted again
		// on each poll because the marker moves.
		Object renderer = Host.children().firstElement();
		Object painter = Host.create("Painter");
		Image image = Image.createImage(176, 220);
		// the exit at (10, 5) is entered from (9, 5), whose middle row is y 142 on the screen; the
		// marker slides along it by up to a tile
		Host.waitFor("the marker", () -> {
			Host.call(painter, "begin", image.getGraphics());
			Host.call(renderer, "paint", painter);
			int[] row = new int[32];
			// Reads 32 pixels, two tiles' width, of row 142 starting at x 96; any pixel whose
			// colour is exactly 0xff00ff, alpha aside, counts as the marker.
			image.getRGB(row, 0, 32, 96, 142, 32, 1);
			for (int pixel : row)
				if ((pixel & 0xffffff) == 0xff00ff)
					return true;
			return false;
		});
	}
	
	@Test
	public void theTerminalShowsTheCodeAndTheKeypadTakesItAndOpensTheGates() throws Exception
	{
		// The level's code digits are joined into the string that the terminal should show.
		byte[] code = (byte[]) Host.get(level, "codeDigits");
		String digits = "";
		for (byte digit : code)
			digits += digit;
		// Fire at (1,3) while facing left uses the terminal, whose dialog shows the code in the
		// bold font, as AlertDialog.withCode sets it.
		teleport(1, 3, 1);
		Host.press(Host.FIRE);
		String shown = digits;
		Host.waitFor("the code", () -> shown.equals(dialogText()));
		assertEquals(Host.get("TextFont", "bold"), Host.get(Host.top(), "font"));
		closeDialog();
		// While the level is active the gate at (19,2) stops the player at (18,2).
		teleport(18, 2, 3);
		step(Host.RIGHT);
		assertTrue(at(18, 2));
		teleport(18, 4, 3);
		// Fire at (18,4) while facing right uses the keypad at (19,4), which faces right, and
		// opens the level's code screen.
		Host.press(Host.FIRE);
		Host.waitFor("the keypad", () -> Host.get(level, "codeScreen") != null && Host.children().contains(Host.get(level, "codeScreen")));
		Object screen = Host.get(level, "codeScreen");
		// A dialog may open on top of the keypad screen; it is closed first so that the digit keys
		// reach the screen.
		if (Host.onTop("AlertDialog"))
			closeDialog();
		assertEquals(screen, Host.top());
		assertTrue(Host.type("GameScreen2").isInstance(Host.get(screen, "checker")));
		// Each digit is pressed as its character key code, '0' plus the digit.
		for (byte digit : code)
			Host.press('0' + digit);
		// The right code gives result state 2, and GameScreen2.validate has deactivated the level.
		assertEquals(2, Host.get(screen, "resultState"));
		assertFalse((Boolean) Host.call(level, "isActive"));
		// Right soft closes the screen, and GameScreen2.reset sets the level's code screen to
		// null, which the wait checks for.
		Host.press(Host.RIGHT_SOFT);
		Host.waitFor("the keypad closed", () -> Host.get(level, "codeScreen") == null && !Host.children().contains(screen));
		if (Host.onTop("AlertDialog"))
			closeDialog();
		teleport(18, 2, 3);
		step(Host.RIGHT);
		assertTrue(at(19, 2));
	}
	
	@Test
	public void theFinishShowsThePlayAndBestTimesKeepsTheBestAndLeavesForTheMenu() throws Exception
	{
		// The finish is at (29,9), one step right of (28,9).
		teleport(28, 9, 3);
		Host.press(Host.RIGHT);
		Host.waitFor("the score", () -> dialogText() != null && dialogText().startsWith(text("GAME_FINISHED")));
		String score = dialogText();
		assertTrue(score.contains(text("BEST_SCORE")));
		Object best = Host.call("App", "getAttribute", "bestTime");
		// Opens the app's record store with a blank Record as its decoder and looks for a record
		// that holds the best time, to show the time was written to the store and not only kept in
		// memory.
		Object store = Host.call("RecordCache", "open", "the cactusappstate store", Host.create("Record", null, null));
		boolean stored = false;
		for (int i = 0; i < (Integer) Host.call(store, "size"); i++)
			stored |= best.equals(Host.get(Host.call(store, "getRecord", i), "value"));
		Host.call(store, "close");
		assertTrue(stored);
		// The score dialog leaves the game when it closes: it exits the state, and Navigator.close
		// pushes the first state again, the main menu.
		closeDialog();
		Host.waitFor("the main menu", () -> Host.onTop("MainMenu"));
		// a slower time keeps the best, a faster one replaces it
		int bestTime = (Integer) best;
		// bestTime + 5000 is slower, so the stored best is returned; bestTime - 1 is faster, so it
		// is returned and becomes the attribute.
		assertEquals((long) bestTime, Host.call("Controller", "loadBestTime", bestTime + 5000L));
		assertEquals((long) bestTime - 1, Host.call("Controller", "loadBestTime", bestTime - 1L));
		assertEquals(bestTime - 1, Host.call("App", "getAttribute", "bestTime"));
	}
	
	@Test
	public void tenMinutesEndTheGame() throws Exception
	{
		// Moving startTime back 700000 ms, more than ten minutes, is expected to end the game with
		// a ResetAction as the top drawable.
		Host.set("Controller", "startTime", System.currentTimeMillis() - 700000L);
		Host.waitFor("game over", () -> Host.onTop("ResetAction"));
	}
	
	@Test
	public void thePauseMenuResumesBriefsRestartsAndExits() throws Exception
	{
		// Left soft opens the pause menu and holds the clock, and fire on its first item goes back
		// to the game.
		Host.press(Host.LEFT_SOFT);
		Host.waitFor("the pause menu", () -> Host.onTop("MenuScreen"));
		assertTrue((Boolean) Host.call("Controller", "isPaused"));
		Host.press(Host.FIRE);
		Host.waitFor("the game", () -> Host.onTop("Overlay"));
		assertFalse((Boolean) Host.call("Controller", "isPaused"));
		
		Host.press(Host.LEFT_SOFT);
		Host.waitFor("the pause menu", () -> Host.onTop("MenuScreen"));
		// The second item shows the briefing again.
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.waitFor("the briefing", () -> text("BRIEFING").equals(dialogText()));
		closeDialog();
		
		// The player is moved away first, so that the third item, restart, can be seen putting the
		// player back at (1,1).
		teleport(4, 4, 3);
		Host.press(Host.LEFT_SOFT);
		Host.waitFor("the pause menu", () -> Host.onTop("MenuScreen"));
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.waitFor("the briefing", () -> text("BRIEFING").equals(dialogText()));
		assertTrue(at(1, 1));
		closeDialog();
		
		// A tap at (5,215) opens the pause menu as well; the fourth item leads to the main menu.
		Host.tap(5, 215);
		Host.waitFor("the pause menu", () -> Host.onTop("MenuScreen"));
		for (int i = 0; i < 3; i++)
			Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.waitFor("the main menu", () -> Host.onTop("MainMenu"));
	}
	
	@Test
	public void pausingTheMidletHoldsTheClockAndResumingEntersTheGameAgain() throws Exception
	{
		Object scene = Host.get(Host.app(), "state");
		Object loop = Host.get(scene, "loop");
		// pauseApp stops the loop and holds the clock; startApp enters the game again with the
		// player at (1,1) and the briefing shown.
		MIDletBridge.getMIDletAccess(Host.midlet).pauseApp();
		assertFalse(flag(loop, "running"));
		assertTrue((Boolean) Host.call("Controller", "isPaused"));
		teleport(4, 4, 3);
		MIDletBridge.getMIDletAccess(Host.midlet).startApp();
		assertNotNull(Host.get(scene, "loop"));
		assertTrue(at(1, 1));
		Host.waitFor("the briefing", () -> text("BRIEFING").equals(dialogText()));
		// the drawables of the new entry are on the canvas, under the briefing
		assertTrue(Host.children().contains(Host.get("Level", "timeBar")));
		closeDialog();
		assertFalse((Boolean) Host.call("Controller", "isPaused"));
		// Once the briefing is closed, elapsedTime must grow within 100 ms, so the clock is
		// running again.
		long start = (Long) Host.call("Controller", "elapsedTime");
		Thread.sleep(100);
		assertTrue((Long) Host.call("Controller", "elapsedTime") > start);
	}
	
	@Test
	public void switchMasksMatchByAnyPressedBitAndTheFullMaskAlways() throws Exception
	{
		Object[] switches = (Object[]) Host.get(level, "switches");
		// With no switch pressed, masks 0 and 3 match and mask 1 does not; pressing the second
		// switch makes mask 2 match but still not mask 1.
		assertTrue((Boolean) Host.call(level, "matchesSwitches", 0));
		assertTrue((Boolean) Host.call(level, "matchesSwitches", 3));
		assertFalse((Boolean) Host.call(level, "matchesSwitches", 1));
		Host.set(switches[1], "pressed", true);
		assertFalse((Boolean) Host.call(level, "matchesSwitches", 1));
		assertTrue((Boolean) Host.call(level, "matchesSwitches", 2));
		// Set back, because the level is shared with the other tests.
		Host.set(switches[1], "pressed", false);
	}
	
	@Test
	public void onlyPartlyMaskedDoorsAndGatesOfAnActiveLevelCountAsEnterable() throws Exception
	{
		// The coloured door at (11,2) and the gate at (19,2) count as enterable and the floor at
		// (1,1) does not; once the level is deactivated the gate no longer counts, and neither
		// does the door once its colour is 3.
		assertTrue((Boolean) Host.call(level, "canEnter", Host.create("Point", 11, 2)));
		assertFalse((Boolean) Host.call(level, "canEnter", Host.create("Point", 1, 1)));
		assertTrue((Boolean) Host.call(level, "canEnter", Host.create("Point", 19, 2)));
		Host.call(level, "deactivate");
		assertFalse((Boolean) Host.call(level, "canEnter", Host.create("Point", 19, 2)));
		Host.set(tile(11, 2), "colour", (byte) 3);
		assertFalse((Boolean) Host.call(level, "canEnter", Host.create("Point", 11, 2)));
		Host.set(tile(11, 2), "colour", (byte) 1);
	}
	
	@Test
	public void aPropIsUsedFromTheSideItsTileFaces() throws Exception
	{
		try
		{
			for (int direction = 0; direction < 4; direction++)
			{
				// For each direction given to the console tile, isPushTarget is true only from the
				// neighbour on that side, in the order up (9,6), left (8,7), down (9,8), right
				// (10,7).
				Host.set(tile(9, 7), "direction", direction);
				int[][] sides = {{9, 6}, {8, 7}, {9, 8}, {10, 7}};
				for (int side = 0; side < 4; side++)
				{
					teleport(sides[side][0], sides[side][1], 0);
					assertEquals(side == direction, Host.call(level, "isPushTarget", 9, 7));
				}
			}
		}
		finally
		{
			Host.set(tile(9, 7), "direction", 0);
		}
	}
	
	@Test
	public void aBlockMovesOnlyOntoFloorThatIsFree() throws Exception
	{
		Object loop = Host.get(Host.get(Host.app(), "state"), "loop");
		// (3, 2) holds a block: pushed right onto floor, left onto floor, up onto floor
		assertTrue((Boolean) Host.call(loop, "isOpenAt", 3, 2, 3));
		Host.set(tile(1, 2), "occupant", 30);
		assertFalse((Boolean) Host.call(loop, "isOpenAt", 1, 2, 1));
		Host.set(tile(2, 2), "occupant", 30);
		assertFalse((Boolean) Host.call(loop, "isOpenAt", 1, 2, 2));
		// The blocks placed here are removed again, because the level is shared.
		Host.set(tile(1, 2), "occupant", 0);
		Host.set(tile(2, 2), "occupant", 0);
	}
	
	@Test
	public void pendingMovesPutEveryBlockBackEvenWhereTheyCrossed() throws Exception
	{
		Object[] moves = (Object[]) Host.get(level, "pendingMoves");
		synchronized (level)
		{
			// the first block stands on the second one's start, the second one elsewhere
			Host.set(tile(3, 2), "occupant", 0);
			Host.set(tile(3, 4), "occupant", 30);
			Host.set(tile(5, 5), "occupant", 30);
			// The copies are moved to match the blocks just placed: the first to (3,4) and the
			// second to (5,5).
			Host.set(Host.get(moves[0], "copy"), "y", 4);
			Host.set(Host.get(moves[1], "copy"), "x", 5);
			Host.set(Host.get(moves[1], "copy"), "y", 5);
			Host.call(level, "applyPendingMoves");
		}
		// After applying, both starts hold a block and (5,5) is empty, and the second copy is back
		// at its start, (3,4).
		assertEquals(30, num(tile(3, 2), "occupant"));
		assertEquals(30, num(tile(3, 4), "occupant"));
		assertEquals(0, num(tile(5, 5), "occupant"));
		assertArrayEquals(new int[] {3, 4}, new int[] {num(Host.get(moves[1], "copy"), "x"), num(Host.get(moves[1], "copy"), "y")});
	}
	
	@Test
	public void anExitLeadsToItsFirstSlotWhenVisibleOrForcedAndSolidOnesWaitForTheCode() throws Exception
	{
		Object loop = Host.get(Host.get(Host.app(), "state"), "loop");
		Object[] exits = (Object[]) Host.get(level, "conveyors");
		// The visible exits[0] leads to its first slot, exits[1]; the hidden exits[2] leads
		// nowhere unless forced, and then to exits[3]; the solid exits[5] leads nowhere while flag
		// 0 is clear; and an exit built here is expected to give null.
		assertEquals(exits[1], Host.call(loop, "findDestination", exits[0], false));
		assertNull(Host.call(loop, "findDestination", exits[2], false));
		assertEquals(exits[3], Host.call(loop, "findDestination", exits[2], true));
		assertNull(Host.call(loop, "findDestination", exits[5], false));
		assertNull(Host.call(loop, "findDestination", Host.create("Attributes", 1, 1, 0, 0, 0, true, false, 0), false));
	}
	
	@Test
	public void theRecordStoreReadsRecordsBackInKeyOrder() throws Exception
	{
		Object store = Host.call("RecordCache", "open", "sorted", Host.create("Record", null, null));
		Host.call(store, "add", Host.create("Record", "B", 2));
		Host.call(store, "add", Host.create("Record", "A", 1));
		Host.call(store, "add", Host.create("Record", "C", 3));
		Host.call(store, "add", Host.create("Record", "A", 4));
		Host.call(store, "add", Host.create("Record", "AZZ", 5));
		Vector<Object> values = new Vector<Object>();
		for (int i = 0; i < 5; i++)
			values.add(Host.get(Host.call(store, "getRecord", i), "value"));
		Host.call(store, "close");
		// Records come back in SortKey order: "A" before "AZZ" before "B" and "C". The test
		// expects the later "A" (4) ahead of the earlier one (1).
		assertEquals("[4, 1, 5, 2, 3]", values.toString());
	}
}
