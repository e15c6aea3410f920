/*
 * Concrete TouchCanvas adding nothing, so GameMIDlet can create the canvas directly.
 */
package unnamed;

final class GameCanvas2 extends TouchCanvas
{
}
