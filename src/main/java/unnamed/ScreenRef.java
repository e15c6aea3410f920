/*
 * Holds one mutable State reference, which is null until it is assigned.
 */
package unnamed;

public final class ScreenRef {
	public State screen = null;
}
