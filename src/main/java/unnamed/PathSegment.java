/*
 * Holds a kind code, a point, and a separate Point snapshotting its coordinates.
 */
package unnamed;

public final class PathSegment
{
	int kind;
	Point source;
	Point copy;
	
	public PathSegment(int type, Point pos)
	{
		this.kind = type;
		this.source = pos;
		this.copy = new Point(pos.x, pos.y);
	}
}
