/*
 * Drives the level through MicroEmulator to check its hazards: electrified spawns, lasers, blades,
 * guards and dogs that walk paths, the reaction game they start, game over and the pausable clock.
 * Each test begins after GameTest.enterGame and reaches the game's objects by reflection through
 * Host. Most tests teleport the player next to a hazard and poll with Host.waitFor until the
 * expected screen is on top. The rest hold the level's monitor or pause the controller's timer
 * while they read or set game state.
 */
package com.lorrolia;

import static com.lorrolia.GameTest.at;
import static com.lorrolia.GameTest.flag;
import static com.lorrolia.GameTest.level;
import static com.lorrolia.GameTest.num;
import static com.lorrolia.GameTest.teleport;
import static com.lorrolia.GameTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Spawn blocks, lasers, blades, movers, the reaction game and game over, on the shipped level.
 */
public class HazardTest
{
	/**
	 * Runs once before any test of the class, so the emulator comes up a single time and every
	 * test shares it.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		GameTest.start();
	}
	
	/**
	 * Re-enters the game before every test rather than once per class.
	 */
	@Before
	public void enterGame() throws Exception
	{
		new GameTest().enterGame();
	}
	
	/**
	 * Tests below use index 0 as the guard and index 1 as the dog.
	 */
	static Object mover(int kind) throws Exception
	{
		return ((Object[]) Host.get(level, "movers"))[kind];
	}
	
	/**
	 * The loop hangs off the app's current state; it answers isBlinkOn, findBlock, isFlashing and
	 * indexOfNear, and ReactionGame's constructor takes it.
	 */
	static Object loop() throws Exception
	{
		return Host.get(Host.get(Host.app(), "state"), "loop");
	}
	
	/**
	 * While the timer is paused this value stays fixed, which lets the phase checks below compare
	 * against a single instant.
	 */
	static long frozenTime() throws Exception
	{
		return (Long) Host.call("Controller", "elapsedTime");
	}
	
	/**
	 * Presses fire while the bar is in the middle of the yellow zone, or outside it.
	 */
	static void hit(Object game, boolean inside) throws Exception
	{
		// startTime stays zero until the game's first frame, and the bar formulas below measure
		// elapsed time from it.
		Host.waitFor("the first frame", () -> (Long) Host.get(game, "startTime") != 0L);
		// Polls every 20 ms, recomputing the bar position and the yellow zone width from the
		// wall-clock time since startTime.
		Host.waitFor("the bar", () -> {
			long elapsed = System.currentTimeMillis() - (Long) Host.get(game, "startTime");
			int bar = (Integer) Host.call(game, "computeBarX", elapsed);
			int width = (Integer) Host.call(game, "computeBarWidth", elapsed);
			// The zone is centred in the game's width: for a width of 100 and a zone of 40, start
			// is getX() + 30 and middle is getX() + 50.
			int start = (Integer) Host.call(game, "getX") + (num(game, "width") - width) / 2;
			int middle = start + width / 2;
			// Inside means within a quarter of the zone width of its centre. Outside keeps a
			// 5-pixel margin past either edge, so a bar that moves on between the check and the
			// press still lands on the intended side.
			return inside ? Math.abs(bar - middle) < width / 4 : bar < start - 5 || bar > start + width + 5;
		});
		Host.press(Host.FIRE);
	}
	
	@Test
	public void anElectrifiedSpawnSendsThePlayerBackToTheLastSafeCell() throws Exception
	{
		// The first teleport makes (23,14) the last cell the player stood on. The second puts the
		// player on the spawn at (24,14), and the shock must carry the player back.
		teleport(23, 14, 3);
		teleport(24, 14, 3);
		Host.waitFor("the shock", () -> at(23, 14));
	}
	
	@Test
	public void aLaserEndsTheGameWhenThePlayerIsInItsBeam() throws Exception
	{
		// The wait leaves room for the beam to blink on after the player arrives, since no further
		// input is sent.
		teleport(22, 14, 2);
		Host.waitFor("game over", () -> Host.onTop("ResetAction"));
	}
	
	@Test
	public void aBladeOverThePlayerStartsTheReactionGame() throws Exception
	{
		// The reaction game started here must name the first prop, the blade, as its entity.
		teleport(14, 14, 2);
		Host.waitFor("the reaction game", () -> Host.onTop("ReactionGame"));
		assertEquals(((Object[]) Host.get(level, "props"))[0], Host.get(Host.top(), "entity"));
	}
	
	@Test
	public void moversWalkTheirPathsCellByCell() throws Exception
	{
		// Cell and target are snapshotted, then the wait compares cell references. The guard must
		// land exactly on its old target, reset stage to 0 and pick a new target.
		Object guard = mover(0);
		Object cell = Host.get(guard, "cell");
		Object target = Host.get(guard, "target");
		Host.waitFor("the step", () -> Host.get(guard, "cell") != cell);
		assertEquals(target, Host.get(guard, "cell"));
		assertEquals(0, num(guard, "stage"));
		assertNotEquals(target, Host.get(guard, "target"));
	}
	
	@Test
	public void aGuardThatSeesThePlayerStartsTheReactionGameAndADogOneAtHalfSpeed() throws Exception
	{
		Object guard = mover(0);
		// Catching the guard at x 3 with direction 3 puts it in line with the player at (5,12); a
		// scale of 1.0 marks a full-speed reaction game.
		Host.waitFor("the guard heading right at the start", () -> num(Host.get(guard, "cell"), "x") == 3 && num(guard, "direction") == 3);
		teleport(5, 12, 1);
		Host.waitFor("the reaction game", () -> Host.onTop("ReactionGame"));
		assertEquals(guard, Host.get(Host.top(), "entity"));
		assertEquals(1.0, (Double) Host.get(Host.top(), "scale"), 0);
		
		// A fresh game comes before the dog case, whose reaction game runs at scale 0.5.
		enterGame();
		Object dog = mover(1);
		Host.waitFor("the dog", () -> num(Host.get(dog, "cell"), "x") == 15 && num(dog, "direction") == 3);
		teleport(17, 8, 0);
		Host.waitFor("the reaction game", () -> Host.onTop("ReactionGame"));
		assertEquals(dog, Host.get(Host.top(), "entity"));
		assertEquals(0.5, (Double) Host.get(Host.top(), "scale"), 0);
	}
	
	@Test
	public void aMoverAboutToStepOntoThePlayerEndsTheGame() throws Exception
	{
		Object third = mover(2);
		// The target is read and the player teleported while this thread holds the level's
		// monitor, so the two steps stay together.
		synchronized (level)
		{
			Object target = Host.get(third, "target");
			teleport(num(target, "x"), num(target, "y"), 0);
		}
		Host.waitFor("game over", () -> Host.onTop("ResetAction"));
	}
	
	@Test
	public void aWonReactionHoldsTheMoverOffAndLeavesItSeeingThePlayerToEndTheGame() throws Exception
	{
		Object dog = mover(1);
		Host.waitFor("the dog", () -> num(Host.get(dog, "cell"), "x") == 15 && num(dog, "direction") == 3);
		teleport(17, 8, 0);
		Host.waitFor("the reaction game", () -> Host.onTop("ReactionGame"));
		Object game = Host.top();
		// triggered is already set on the dog once its reaction game is on top.
		assertTrue(flag(dog, "triggered"));
		hit(game, true);
		assertTrue(flag(game, "success"));
		// A won reaction counts one move on the level; the yellow-zone test below shows moveCount
		// narrowing the next game's zone.
		assertEquals(1, num(level, "moveCount"));
		// The result must leave the children and the paused clock must run again before the dog,
		// which still sees the player, ends the game.
		Host.waitFor("the result closed and the clock going", () -> !Host.children().contains(game) && !(Boolean) Host.call("Controller", "isPaused"));
		Host.waitFor("game over", () -> Host.onTop("ResetAction"));
		assertTrue(flag(dog, "armed"));
		assertTrue(flag(dog, "pushed"));
		assertTrue(flag(dog, "locked"));
	}
	
	@Test
	public void aLostReactionEndsTheGame() throws Exception
	{
		teleport(14, 14, 2);
		Host.waitFor("the reaction game", () -> Host.onTop("ReactionGame"));
		Object game = Host.top();
		hit(game, false);
		assertFalse(flag(game, "success"));
		Host.waitFor("game over", () -> Host.onTop("ResetAction"));
		// the blade still over the player must not start a second game under GAME OVER
		Thread.sleep(200);
		for (Object child : Host.children())
			assertFalse(Host.type("ReactionGame").isInstance(child));
	}
	
	@Test
	public void gameOverRetriesTheLevelOrQuitsToTheMenu() throws Exception
	{
		// The digits are copied so the check after the retry can show that new ones were rolled.
		byte[] code = ((byte[]) Host.get(level, "codeDigits")).clone();
		teleport(2, 2, 3);
		// Stepping right from (2,2) alters the level, so the checks after the retry show it
		// restored: the player back at (1,1) and tile (3,2) holding occupant 30 again.
		GameTest.step(Host.RIGHT);
		teleport(22, 14, 2);
		Host.waitFor("game over", () -> Host.onTop("ResetAction"));
		Object over = Host.top();
		// Down then up returns to the first entry, retry, before fire.
		Host.press(Host.DOWN);
		Host.press(Host.UP);
		Host.press(Host.FIRE);
		Host.waitFor("the briefing", () -> text("BRIEFING").equals(GameTest.dialogText()));
		assertFalse(Host.children().contains(over));
		assertTrue(at(1, 1));
		assertEquals(30, num(GameTest.tile(3, 2), "occupant"));
		// The restarted clock must read less than 1000 of game time since its start.
		assertTrue(frozenTime() - (Long) Host.call("Controller", "getStartTime") < 1000);
		assertFalse(Arrays.equals(code, (byte[]) Host.get(level, "codeDigits")));
		GameTest.closeDialog();
		
		teleport(22, 14, 2);
		Host.waitFor("game over", () -> Host.onTop("ResetAction"));
		// One press of down selects the second entry, which quits to the main menu.
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		Host.waitFor("the main menu", () -> Host.onTop("MainMenu"));
	}
	
	@Test
	public void blinkAndFlashFollowTheirPhaseAndDelay() throws Exception
	{
		Object loop = loop();
		Object[] lasers = (Object[]) Host.get(level, "lasers");
		Object spawn = ((Object[]) Host.get(level, "spawns"))[1];
		// Pausing freezes elapsedTime, so now matches what the loop sees in every call. The
		// finally resumes the timer so later tests keep a running clock.
		Host.call("Controller", "pauseTimer");
		try
		{
			long now = frozenTime();
			for (int i = 0; i < lasers.length; i++)
			{
				int phase = num(lasers[i], "phase"), delay = num(lasers[i], "delay");
				// A laser is on while now / 10 modulo phase + delay is below phase. With phase 30,
				// delay 20 and now 12345, 1234 % 50 is 34, so the laser is off.
				assertEquals(now / 10 % (phase + delay) < phase, Host.call(loop, "isBlinkOn", i));
			}
			assertTrue((Boolean) Host.call(loop, "findBlock", Host.get(spawn, "position")));
			int phase = num(spawn, "phase"), delay = num(spawn, "delay");
			// The spawn flashes on a coarser step of now / 100. With phase 3, delay 2 and now
			// 12345, 123 % 5 is 3, which is not below 3, so it is not flashing.
			assertEquals(now / 100 % (phase + delay) < phase, Host.call(loop, "isFlashing"));
			// a laser reaches four rows below itself in its own column
			assertEquals(0, Host.call(loop, "indexOfNear", Host.create("Point", 22, 16)));
			// Row 17 is one row past the reach and (23,14) is beside the column, so both give -1.
			assertEquals(-1, Host.call(loop, "indexOfNear", Host.create("Point", 22, 17)));
			assertEquals(-1, Host.call(loop, "indexOfNear", Host.create("Point", 23, 14)));
		}
		finally
		{
			Host.call("Controller", "resumeTimer");
		}
	}
	
	@Test
	public void aBladeHitsOnlyInsideItsTriangle() throws Exception
	{
		Object blade = ((Object[]) Host.get(level, "props"))[0];
		synchronized (level)
		{
			// Angle, direction and lastTime are reset to the current game time, so advance starts
			// from angle 0 with almost no elapsed time.
			Host.set(blade, "angle", 0.0);
			Host.set(blade, "forward", true);
			Host.set(blade, "lastTime", frozenTime());
			Host.call(blade, "advance", level);
			// At this angle (14,14) is inside the triangle and the cells to its side, above and
			// below are not.
			assertTrue((Boolean) Host.call(blade, "collidesWith", 14, 14));
			assertFalse((Boolean) Host.call(blade, "collidesWith", 16, 12));
			assertFalse((Boolean) Host.call(blade, "collidesWith", 13, 10));
			assertFalse((Boolean) Host.call(blade, "collidesWith", 14, 16));
		}
	}
	
	@Test
	public void aGuardSeesThePlayerInADoorwayButNotThroughAWallOrTheDoor() throws Exception
	{
		Object guard = mover(0);
		synchronized (level)
		{
			// The guard's real cell and direction are saved and put back in finally, because the
			// running game keeps using this mover.
			Object cell = Host.get(guard, "cell");
			int direction = num(guard, "direction");
			try
			{
				// From (2,12), facing 0 blocks the view to (2,10), while facing 2 reaches (2,14);
				// the guard's own cell reports false.
				Host.set(guard, "cell", Host.create("Point", 2, 12));
				Host.set(guard, "direction", 0);
				assertFalse((Boolean) Host.call(level, "isPathClear", 2, 10, guard));
				Host.set(guard, "direction", 2);
				assertTrue((Boolean) Host.call(level, "isPathClear", 2, 14, guard));
				assertFalse((Boolean) Host.call(level, "isPathClear", 2, 12, guard));
				Host.set(guard, "cell", Host.create("Point", 24, 8));
				Host.set(guard, "direction", 0);
				// From (24,8) facing 0, the view reaches (24,6) but stops before (24,5).
				assertTrue((Boolean) Host.call(level, "isPathClear", 24, 6, guard));
				assertFalse((Boolean) Host.call(level, "isPathClear", 24, 5, guard));
			}
			finally
			{
				Host.set(guard, "cell", cell);
				Host.set(guard, "direction", direction);
			}
		}
	}
	
	@Test
	public void theYellowZoneShrinksWithTimeAndWinsButNotBelowItsFloor() throws Exception
	{
		// The game is built directly from the level, loop and guard. Its zone narrows between 0
		// and 5000 and equals minWidth by 100000.
		Object game = Host.create("ReactionGame", level, loop(), mover(0));
		int start = (Integer) Host.call(game, "computeBarWidth", 0L);
		assertTrue((Integer) Host.call(game, "computeBarWidth", 5000L) < start);
		assertEquals(Host.get(game, "minWidth"), Host.call(game, "computeBarWidth", 100000L));
		// With moveCount raised to 1, a newly built game starts narrower at time 0.
		Host.set(level, "moveCount", 1);
		assertTrue((Integer) Host.call(Host.create("ReactionGame", level, loop(), mover(0)), "computeBarWidth", 0L) < start);
	}
	
	@Test
	public void pausesNestAndAnExtraResumeDoesNothing() throws Exception
	{
		// Pauses nest like a count: two pauses stay paused after one resume and run after the
		// second.
		Host.call("Controller", "pauseTimer");
		Host.call("Controller", "pauseTimer");
		Host.call("Controller", "resumeTimer");
		assertTrue((Boolean) Host.call("Controller", "isPaused"));
		Host.call("Controller", "resumeTimer");
		assertFalse((Boolean) Host.call("Controller", "isPaused"));
		// A resume on a running clock has no lasting effect, since one pause afterwards pauses
		// again and one resume undoes it.
		Host.call("Controller", "resumeTimer");
		Host.call("Controller", "pauseTimer");
		assertTrue((Boolean) Host.call("Controller", "isPaused"));
		Host.call("Controller", "resumeTimer");
		assertFalse((Boolean) Host.call("Controller", "isPaused"));
	}
}
