package com.lorrolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
	@Test
	public void startsToTheMainMenuWithItsSixLocalizedEntriesAndTurnsIt() throws Exception
	{
		Host.start();
		Object menu = Host.top();
		assertArrayEquals(new String[] {"HOW TO PLAY", "ABOUT", "VISIT WEBSITE", "EXIT", "PLAY", "CODE"}, (String[]) Host.get(menu, "items"));
		assertEquals(2, Host.get(menu, "selected"));
		Host.waitFor("the slide-in", () -> !(Boolean) Host.get(menu, "entering"));
		Host.press(Host.DOWN);
		assertEquals(1, Host.get(menu, "selected"));
		Host.waitFor("the turn", () -> !(Boolean) Host.get(menu, "moving"));
		Host.press(Host.UP);
		assertEquals(2, Host.get(menu, "selected"));
	}
}
