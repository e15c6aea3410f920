package com.lorrolia;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		Host.start();
		Host.select(1);
		Host.press(Host.FIRE);
		// The host's launcher takes over once the MIDlet has said it is destroyed.
		Host.waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != Host.midlet);
	}
}
