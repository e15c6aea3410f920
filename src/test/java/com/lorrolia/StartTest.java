/*
 * JUnit tests that start the MIDlet through Host and check its state by reading members by name:
 * the main menu's entries and selection under key presses, how Strings loads a text resource, and
 * which keys Config picks when the device names no platform. Every test calls Host.start first.
 */
package com.lorrolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletSystemProperties;

public class StartTest
{
	@Test
	public void startsToTheMainMenuWithItsSixLocalizedEntriesAndTurnsIt() throws Exception
	{
		Host.start();
		Object menu = Host.top();
		assertArrayEquals(new String[] {"HOW TO PLAY", "ABOUT", "VISIT WEBSITE", "EXIT", "PLAY", "CODE"}, (String[]) Host.get(menu, "items"));
		assertEquals(2, Host.get(menu, "selected"));
		// Each key press waits for the menu's slide-in or turn flag to clear first.
		Host.waitFor("the slide-in", () -> !(Boolean) Host.get(menu, "entering"));
		// DOWN takes the index from 2 to 1 and UP brings it back to 2.
		Host.press(Host.DOWN);
		assertEquals(1, Host.get(menu, "selected"));
		Host.waitFor("the turn", () -> !(Boolean) Host.get(menu, "moving"));
		Host.press(Host.UP);
		assertEquals(2, Host.get(menu, "selected"));
	}
	
	@Test
	public void copyLinesKeepTheirLettersAndLoseOnlyTheirLineEnds() throws Exception
	{
		Host.start();
		// the MIDlet's class loader reads the test's resources too
		((MIDletClassLoader) Host.midlet.getClass().getClassLoader()).addURL(StartTest.class.getProtectionDomain().getCodeSource().getLocation());
		Host.call("Strings", "loadFile", "lines.txt");
		assertEquals("Caf\u00e9 \u00dcber", Host.call("Strings", "localize", "LETTERS"));
		// The CRLF value must come back without its carriage return.
		assertEquals("two", Host.call("Strings", "localize", "CRLF"));
		assertEquals("end", Host.call("Strings", "localize", "LAST"));
	}
	
	@Test
	public void aDeviceThatNamesNoPlatformGetsTheDefaultKeys() throws Exception
	{
		Host.start();
		// The old value is kept so the finally block can put it back for the other tests.
		String platform = MIDletSystemProperties.clearProperty("microedition.platform");
		MIDletSystemProperties.setProperty("video.snapshot.encodings", "encoding=jpeg");
		try
		{
			Host.call("Config", "init", Host.get(Host.app(), "canvas"));
			// With no platform named, keyMode is -1 and the left soft key is -6.
			assertEquals(-1, Host.get("Config", "keyMode"));
			assertEquals(-6, Host.get("Config", "leftSoftKey"));
		}
		finally
		{
			MIDletSystemProperties.clearProperty("video.snapshot.encodings");
			MIDletSystemProperties.setProperty("microedition.platform", platform);
		}
	}
}
