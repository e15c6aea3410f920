/*
 * Checks that the best finish time outlives a restart: with file-backed record storage under a
 * temporary home folder, the level is finished and a faster time is stored. That time must still
 * come back once the in-memory attributes are emptied.
 */
package com.lorrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

public class BestTimeTest
{
	@Test
	public void theFasterOfTwoStoredTimesIsReadBackFromTheStoreFileAfterARestart() throws Exception
	{
		// user.home points at a new temporary folder, so the store starts empty and its file can
		// be looked for at the end.
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		Host.start("--rms", "file");
		GameTest.level = Host.get("GameScene", "engine");
		// This class has no @Before, so the game is entered by hand, once GameTest.level has been
		// set.
		new GameTest().enterGame();
		GameTest.teleport(28, 9, 3);
		Host.press(Host.RIGHT);
		Host.waitFor("the score", () -> GameTest.dialogText() != null && GameTest.dialogText().contains(GameTest.text("BEST_SCORE")));
		Object best = Host.call("App", "getAttribute", "bestTime");
		GameTest.closeDialog();
		// a faster time is stored after the slower one
		long faster = ((Integer) best).longValue() - 1;
		// One millisecond faster than the stored best must win and be returned.
		assertEquals(faster, Host.call("Controller", "loadBestTime", faster));
		// a restart starts with no attributes, as startApp makes them
		Host.set("App", "attributes", new Hashtable<Object, Object>());
		// An hour (3600000 ms) loses to the faster time, which can now only come from the store
		// file.
		assertEquals(faster, Host.call("Controller", "loadBestTime", 3600000L));
		assertTrue(new File(home, ".microemulator").exists());
	}
}
