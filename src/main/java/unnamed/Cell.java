/*
 * Mutable holder of a position and two integer counters, phase and delay.
 */
package unnamed;

public final class Cell {

    public Point position;

    public int phase;

    public int delay;
}
