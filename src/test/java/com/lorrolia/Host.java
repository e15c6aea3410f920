/*
 * Boots the game MIDlet in MicroEmulator's headless runner inside the test JVM and gives tests
 * reflective access to its objects. Game classes live in package unnamed and come from the
 * MIDlet's class loader. Tests therefore name them by string and get, set, call and create members
 * by name, searching superclasses and ignoring access. The app canvas keeps a Vector of children
 * whose last element is the screen on top, and key presses, taps and polls with a 15-second limit
 * drive and observe it.
 */
package com.lorrolia;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs LorroLiaMidlet in MicroEmulator inside the test JVM, as org.microemu.app.Headless does, and
 * reaches the game's objects through the MIDlet's own class loader.
 */
final class Host
{
	/**
	 * Negative codes for the arrows, fire and the two soft keys; digits are sent as their
	 * characters instead.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	
	/**
	 * Set once by start and shared by every test class in the JVM; its class loader is the route
	 * to the game's classes.
	 */
	static MIDlet midlet;
	
	static synchronized void start(String... options) throws Exception
	{
		// Later calls return at once, so each test class can call start without booting a second
		// emulator.
		if (midlet != null)
			return;
		String[] args = new String[options.length + 1];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = "com.lorrolia.LorroLiaMidlet";
		Headless.main(args);
		// The bridge is polled until the current MIDlet is the game's, and the main menu must be
		// on top before start returns.
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("com.lorrolia.LorroLiaMidlet"));
		midlet = MIDletBridge.getCurrentMIDlet();
		waitFor("the main menu", () -> top() != null && type("MainMenu").isInstance(top()));
	}
	
	static Class<?> type(String name) throws ClassNotFoundException
	{
		// Classes must come from the MIDlet's loader, since a Class from another loader would make
		// isInstance false for the game's objects.
		return midlet.getClass().getClassLoader().loadClass("unnamed." + name);
	}
	
	private static Field findField(Class<?> c, String name) throws NoSuchFieldException
	{
		// Walks from the class up to Object so that inherited private fields are found; the match
		// nearest the class wins.
		for (; c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}
	
	/**
	 * A field of the object, or a static one when target is a class name of package unnamed.
	 */
	static Object get(Object target, String name) throws Exception
	{
		// A String target is always read as a class name, so a String object itself cannot be the
		// target.
		if (target instanceof String)
			return findField(type((String) target), name).get(null);
		return findField(target.getClass(), name).get(target);
	}
	
	static void set(Object target, String name, Object value) throws Exception
	{
		if (target instanceof String)
			findField(type((String) target), name).set(null, value);
		else
			findField(target.getClass(), name).set(target, value);
	}
	
	static Object call(Object target, String name, Object... args) throws Exception
	{
		Class<?> c = target instanceof String ? type((String) target) : target.getClass();
		for (; c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				// Matches by name and argument count only, taking the first declared method found.
				// Primitive arguments arrive boxed and invoke unboxes them.
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				{
					m.setAccessible(true);
					return m.invoke(target instanceof String ? null : target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
	
	static Object create(String name, Object... args) throws Exception
	{
		// Constructors are chosen by argument count alone, the first declared one that fits.
		for (Constructor<?> k : type(name).getDeclaredConstructors())
		{
			if (k.getParameterTypes().length == args.length)
			{
				k.setAccessible(true);
				return k.newInstance(args);
			}
		}
		throw new NoSuchMethodException(name);
	}
	
	static Object app() throws Exception
	{
		return get("App", "instance");
	}
	
	static Vector<?> children() throws Exception
	{
		// getChildren is invoked through GameCanvas, with the app's canvas passed as its argument.
		return (Vector<?>) call("GameCanvas", "getChildren", get(app(), "canvas"));
	}
	
	static Object top() throws Exception
	{
		Object app = app();
		// Before the app instance exists there are no children to read, so top is null.
		if (app == null)
			return null;
		Vector<?> children = children();
		// The Vector is locked so the empty check and lastElement see the same contents.
		synchronized (children)
		{
			return children.isEmpty() ? null : children.lastElement();
		}
	}
	
	static boolean onTop(String name) throws Exception
	{
		// isInstance is false for null, so an empty stack never counts as on top.
		return type(name).isInstance(top());
	}
	
	static void press(int code) throws Exception
	{
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(code);
		// The pauses let the game see the key held down and settle again before the next press.
		Thread.sleep(60);
		display.keyReleased(code);
		Thread.sleep(120);
	}
	
	/**
	 * Waits for the main menu at rest, then turns it until the given entry index is selected.
	 */
	static Object select(int index) throws Exception
	{
		waitFor("the main menu", () -> onTop("MainMenu"));
		Object menu = top();
		for (;;)
		{
			// Each turn waits for the slide animations to finish before reading selected. UP
			// advances the selection, so any index is reached within one full turn of the wheel.
			waitFor("the menu at rest", () -> !(Boolean) get(menu, "entering") && !(Boolean) get(menu, "leaving") && !(Boolean) get(menu, "moving"));
			if ((Integer) get(menu, "selected") == index)
				return menu;
			press(UP);
		}
	}
	
	static void tap(int x, int y) throws Exception
	{
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerPressed(x, y);
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerReleased(x, y);
		Thread.sleep(120);
	}
	
	static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		// Polls every 20 ms for up to 15 seconds. A false or null result keeps waiting, and an
		// exception from the condition ends the wait.
		long end = System.currentTimeMillis() + 15000;
		while (!Boolean.TRUE.equals(condition.call()))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}
