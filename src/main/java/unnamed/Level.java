/*
 * Holds one level's state: a tile grid indexed [x][y], the player's cell and facing, a random
 * entry code, switches, gates, movers, props and a set of integer flags. restartLevel puts this
 * state back to its start and then shows the briefing. Directions are 0 up, 1 left, 2 down and 3
 * right; neighborCell and tileAt turn them into grid cells and return null off the grid.
 * findInteractablesAt collects nearby props and flagged movers, using isPathClear and markTiles to
 * test whether a mover can see a cell.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public final class Level {
  
	public static TimedBar timeBar;
	
	public int facing;
    public Cell2[][] tiles = null;
	public Cell[] lasers;
	public byte[] codeDigits = new byte[] {1, 2, 3, 4, 5, 6};
	public Point[] watchCells;
	public int queuedDir;
	public Cell[] spawns;
	public TextWrapper[] gates;
	public int playerX;
	public int playerY;
	public int startX;
	public int startY;
	public int finishX;
	private transient CodeEntryScreen codeScreen;
	/**
	 * Integer flag ids without duplicates. Movers are only considered while their flagIndex is in
	 * this set.
	 */
	private Vector activeFlags;
	public int moveCount = 0;
	public int startFacing;
	public boolean warned = false;
	public int finishY;
	public Item[] props;
	public long stepTime;
	public boolean solved;
	public Guard[] switches;
	public PathSegment[] pendingMoves;
	public Actor[] movers;
	public Point[] markers;
	private boolean active = true;
	
	static {
		flags = new boolean[] {false, false, false};
	}
	
	public static boolean[] flags;
	public Attributes[] conveyors;

	public final boolean isActive() {
		return this.active;
	}
	
	public final void deactivate() {
		this.active = false;
	}
	
	public Level() {
		activeFlags = new Vector();
	}
	
	public final void setFlag(int id) {
		Integer key = new Integer(id);
		if (!activeFlags.contains(key)) {
			activeFlags.addElement(key);
		}
	}
	
	public final boolean hasFlag(int id) {
		Integer key = new Integer(id);
		return activeFlags.contains(key);
	}
	
	public final CodeEntryScreen getCodeScreen() {
		return codeScreen;
	}
	
	public final void setCodeScreen(CodeEntryScreen screen) {
		codeScreen = screen;
	}
	
	/**
	 * props, switches and gates must be non-null, because their loops read length directly.
	 */
	public final void restartLevel(Controller controller) {
		int i = 0;
		Random rng = new Random();
		while (true) {
			if (i >= this.codeDigits.length) {
				break;
			}
			// nextInt(9) yields 0 to 8, so each digit is 1 to 9.
			this.codeDigits[i] = (byte) (rng.nextInt(9) + 1);
			++i;
		}
	
		// The last digit of the code is never even
		if (this.codeDigits[this.codeDigits.length - 1] == 2 || this.codeDigits[this.codeDigits.length - 1] == 4 || this.codeDigits[this.codeDigits.length - 1] == 6 || this.codeDigits[this.codeDigits.length - 1] == 8) {
			// For example, a final 4 becomes 9, while a final 7 is kept.
			this.codeDigits[this.codeDigits.length - 1] = 9;
		}
		
		this.warned = false;
		this.playerX = this.startX;
		this.playerY = this.startY;
		// -1 matches no direction, so neighborCell returns the player's own cell until a direction
		// is queued.
		this.queuedDir = -1;
		this.facing = this.startFacing;
		this.moveCount = 0;
		// Every restart clears flag 2 and sets flag 1.
		Integer key = new Integer(2);
		if (activeFlags.contains(key)) {
			activeFlags.removeElement(key);
		}
		this.setFlag(1);
		active = true;
		
		Controller.resetTimer();
		for (i = 0; i < props.length; i++) {
			props[i].angle = 0;
		}
		
		for (i = 0; i < switches.length; i++) {
			switches[i].pressed = false;
		}
		
		for (i = 0; i < gates.length; i++) {
			gates[i].collected = false;
			gates[i].active = false;
		}
		
		solved = false;
		// Puts each pending-move occupant back on its source tile before the triggers at the
		// watched cells are re-armed.
		applyPendingMoves();
		if (watchCells != null) {
			int count = watchCells.length;
			for (i = 0; i < count; i++) {
				Cell2 cell;
				if ((cell = tileAt(watchCells[i])) != null) {
					for (Enumeration iter = cell.getTriggers().elements(); iter.hasMoreElements();) {
						((MapLoader)iter.nextElement()).active = true;
					}
				}
			}
		}
		
		showBriefing(controller);
	}
	
	public static void showBriefing(Controller controller) {
		new AlertDialog(controller, Strings.localize("BRIEFING")).show();
	}
	
	public final boolean matchesSwitches(int mask) {
		int count = this.switches == null ? 0 : this.switches.length;
		// Mask 0 and the full mask always match; any other mask needs a pressed switch whose bit
		// it contains. With 3 switches the full mask is 7, and mask 5 matches when switch 0 or
		// switch 2 is pressed.
		if (mask == 0 || mask == allSwitchMask()) {
			return true;
		}
		for (int i = 0; i < count; i++) {
			if (switches[i].pressed) {
				if ((mask & (1 << i)) != 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Sets bit i for each switch i. Because the result is a byte, it can only represent switches 0
	 * to 7.
	 */
	public final byte allSwitchMask() {
		int count = this.switches == null ? 0 : this.switches.length;
		byte mask = 0;
		for (int i = 0; i < count; i++) {
			mask |= 1 << i;
		}
		return mask;
	}
	
	public final boolean canEnter(Point point) {
		Cell2 tile = tileAt(point);
		if (tile == null) {
			return false;
		}
		// Openable tiles pass only while the level is active. Any other tile must be type 9 with a
		// colour strictly between 0 and the full mask, so with 3 switches colours 1 to 6 pass and
		// 7 does not.
		if (tile.openable && active) {
			return true;
		}
		if (tile.type != 9) {
			return false;
		}
		if (tile.colour > 0 && tile.colour < allSwitchMask()) {
			return true;
		}
		return false;
	}

	/**
	 * Uses two passes. Every copy is cleared and moved first, so a copy sitting on another
	 * segment's source cannot wipe the occupant that the second pass writes there.
	 */
	public final void applyPendingMoves() {
		int i = 0;
		int count = pendingMoves == null ? 0 : pendingMoves.length;
		PathSegment move;
		while (i < count) {
			Point copy = (move = pendingMoves[i]).copy;
			Point source = move.source;			
			this.tiles[copy.x][copy.y].occupant = 0;
			copy.x = source.x;
			copy.y = source.y;
			++i;
		}
		
		for (i = 0; i < count; ++i) {
			Point source = (move = pendingMoves[i]).source;
			this.tiles[source.x][source.y].occupant = move.kind;
		}
	}
	
	public final boolean isStandingOnActiveTile() {
		if (this.tiles == null) {
			return false;
		}
		// True when a pending-move occupant sits on the player's cell.
		if (this.tiles[this.playerX][this.playerY].occupant != 0) {
			return true;
		}
		return false;
	}
	
	public final Point getFacingCell() {
		return neighborCell(playerX, playerY, facing);
	}
	
	/**
	 * An unknown dir leaves the cell unchanged, and a step off an edge, such as dir 1 from x 0,
	 * gives null. Each column's own length is checked, so ragged grids are bounded correctly.
	 */
	public final Point neighborCell(int x, int y, int dir) {
		if (tiles == null) {
			return null;
		}
		int dx = 0;
		int dy = 0;
		if (dir == 0) {
			dy = -1;
		}
		if (dir == 2) {
			dy = 1;
		}
		if (dir == 1) {
			dx = -1;
		}
		if (dir == 3) {
			dx = 1;
		}
		x += dx;
		y += dy;
		if (x < 0 || x >= tiles.length) {
			return null;
		}
		if (y < 0 || y >= tiles[x].length) {
			return null;
		}
		return new Point(x, y);
	}
	
	public final Point resolveConveyor(Attributes exit) {
		if (exit == null) {
			return null;
		}
		// Steps from the exit's cell in the direction held in kind, and falls back to the exit's
		// own cell when that step leaves the grid.
		Point facing = neighborCell(exit.column, exit.row, exit.kind);
		if (facing == null) {
			facing = new Point(exit.column, exit.row);
		}
		return facing;
	}
	
	public final Cell2 tileAt(Point point) {
		if (point == null) {
			return null;
		}
		if (tiles == null) {
			return null;
		}
		if (point.x < 0 || point.x >= tiles.length) {
			return null;
		}
		if (point.y < 0 || point.y >= tiles[point.x].length) {
			return null;
		}
		return tiles[point.x][point.y];
	}
	
	/**
	 * Needs a pending move whose copy is on the player's cell and a queued target inside the grid;
	 * otherwise seg or to is null. The occupant moves from the copy's cell to the target, and the
	 * copy point follows it.
	 */
	public final void moveQueuedItem() {
        Point target = neighborCell(playerX, playerY, queuedDir);
        int count = pendingMoves == null ? 0 : pendingMoves.length;
        PathSegment seg = null;
        for (int i = 0; i < count; ++i) {
            PathSegment entry = pendingMoves[i];
            if (entry.copy.x == playerX && entry.copy.y == playerY) {
                seg = entry;
                break;
            }
        }
        Point source = seg.copy;
        Cell2 from = tiles[source.x][source.y];
        Cell2 to = tileAt(target);
        to.occupant = from.occupant;
        from.occupant = 0;
        source.x = target.x;
        source.y = target.y;
	}
	
	public final Attributes getExitAtPlayer() {
		return findExitAt(this.playerX, this.playerY);
	}
	
	public final Attributes findExitAt(int x, int y) {
		int count = this.conveyors == null ? 0 : this.conveyors.length;
		for (int i = 0; i < count; ++i) {
			Attributes ex = conveyors[i];
			if (ex.column == x) {
				if (ex.row == y) {
					return conveyors[i];
				}
			}
		}
		return null;
	}
	
	public final boolean isPushTarget(int x, int y) {
		if (tiles == null) {
			return false;
		}
		int direction;
		// True when the player lies on the side the tile's direction points to, for example
		// direction 0 (up) with the player in a smaller row. x and y must be inside the grid.
		if ((direction = tiles[x][y].direction) == 0) {
			if (playerY < y) {
				return true;
			}
		} else if (direction == 2) {
			if (playerY > y) {
				return true;
			}
		} else if (direction == 1) {
			if (playerX < x) {
				return true;
			}
		} else if (direction == 3) {
			if (playerX > x) {
				return true;
			}
		}
		return false;
	}
	
	public final boolean isFacingOpenGate() {
		Point facing = neighborCell(playerX, playerY, this.facing);
		Cell2 facingCell = tileAt(facing);
		if (facingCell == null || facingCell.trigger == null) {
			return false;
		}
		if (facingCell.trigger.active) {
			return true;
		}
		return false;
	}
	
	public final boolean canOpenFacingGate() {
		Point facing = neighborCell(playerX, playerY, this.facing);
		Cell2 facingCell = tileAt(facing);
		if (facingCell == null || facingCell.trigger == null) {
			return false;
		}
		// Only one-shot triggers can be opened, and only when the cell's direction equals the
		// player's facing.
		if (!facingCell.trigger.oneShot) {
			return false;
		}
		if (facingCell.direction == this.facing) {
			return true;
		}
		return false;
	}
	
	public final static int oppositeDirection(int dir) {
		if (dir == 0) {
			return 2;
		}
		if (dir == 2) {
			return 0;
		}
		if (dir == 3) {
			return 1;
		}
		if (dir == 1) {
			return 3;
		}
		return -1;
	}
	
	public final Attributes findExitAhead() {
		int count = this.conveyors == null ? 0 : this.conveyors.length;
        for (int i = 0; i < count; ++i) {
        	Attributes exit = conveyors[i];
        	boolean yes;
        	switch (facing) {
        		// Compares coordinates of the faced cell directly, so no bounds check is needed.
        		case 0: yes = (exit.column == this.playerX) && (exit.row == this.playerY - 1); break;
        		case 2: yes = (exit.column == this.playerX) && (exit.row == this.playerY + 1); break;
        		case 1: yes = (exit.column == this.playerX - 1) && (exit.row == this.playerY); break;
        		case 3: yes = (exit.column == this.playerX + 1) && (exit.row == this.playerY); break;
        	default:
        		yes = false;
        	}
            if (yes) {
                return conveyors[i];
            }
        }
        return null;
	}
	
	public final Vector findInteractablesAt(int x, int y) {
		int i = 0;
		int count = this.movers == null ? 0 : this.movers.length;
		Vector res = new Vector();
        // A prop is kept when it is within 3 cells on both axes, collides with (x, y) and is
        // interactive. props must be non-null here, unlike movers.
        while (i < this.props.length) {
            Point cell = new Point(this.props[i].tileX, this.props[i].tileY);
            if (Math.abs(x - cell.x) <= 3) {
                if (Math.abs(y - cell.y) <= 3) {
                    if (this.props[i].collidesWith(x, y)) {
                        if (this.props[i].interactive) {
                            res.addElement(this.props[i]);
                        }
                    }
                }
            }
            ++i;
        }
        
        for (i = 0; i < count; ++i) {
        	Actor actor = this.movers[i];
        	if (!hasFlag(actor.flagIndex)) {
            	continue;
        	}
            Point actorPos = actor.getPosition();
            if (Math.abs(x - actorPos.x) <= 3) {
                if (Math.abs(y - actorPos.y) <= 3) {
                	boolean yes;
                	// Type 2 movers are never returned. Type 1 need a Euclidean distance of at
                	// most 2, so dx 1, dy 1 (1.41) is kept and dx 1, dy 2 (2.24) is not. All other
                	// types need line of sight.
                	switch (actor.entity.type) {
                		case 2: yes = false; break;
                		case 1: {
                			Point pos = actor.getPosition();
                            int dx = x - pos.x;
                            int dy = y - pos.y;
                			yes = Math.sqrt(dx * dx + dy * dy) <= 2;
                			break;
                		}
                	default:
                		yes = isPathClear(x, y, actor);
                	}
                	if (yes) {
                		res.addElement(actor);
                	}
                }
            }
        }
        return res;
	}
	
	public static boolean anyActivated(Vector list) {
		Enumeration iter = list.elements();
		while (iter.hasMoreElements()) {
			// Each element must be an Entity or the cast throws. Only actors that are both
			// triggered and armed count.
			Entity obj = (Entity)iter.nextElement();
			if (obj instanceof Actor) {
				Actor mover = (Actor)obj;
				if (mover.triggered) {
					if (mover.armed) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public final boolean isTargetOccupied(int x, int y) {
		// movers must be non-null here. Only flagged movers are compared, and only by their target
		// cell.
		int count = movers.length;
		for (int i = 0; i < count; ++i) {
			Actor mover = movers[i];
			if (!hasFlag(mover.flagIndex)) {
				continue;
			}
			Point target = mover.target;
			if (x == target.x) {
				if (y == target.y) {
					return true;
				}
			}
		}
		return false;
	}
	
	// Checks the three rows (1, 3 and 5 cells wide) in front of the mover
	private boolean isPathClear(int x, int y, Actor mover) {
		Point position = mover.getPosition();
		if (x == position.x) {
			if (y == position.y) {
				return false;
			}
		}
		
		// Slot 0 is the cell directly ahead, slots 1 to 3 the row two ahead and slots 4 to 8 the
		// row three ahead. For a mover at (5,5) facing 2, slot 0 is (5,6), slots 1 to 3 are x 4 to
		// 6 at y 7, and slots 4 to 8 are x 3 to 7 at y 8.
		int dir = mover.direction;
		int dx = position.x;
		int dy = position.y;
		int[] map = new int[9];
		
		int d = 1;
		if (dir == 0 || dir == 1) {
			d = -1;
		}
		if (dir == 0 || dir == 2) {
			dy += d;		
		} else {
			dx += d;
		}
		// Rows are marked nearest first, so their shadows are in place before a farther row can
		// set a slot to 1.
		markTiles(x, y, dx, dy, map, 0, dir, 1);
		
		if (dir == 0 || dir == 2) {
			dy += d;
		} else {
			dx += d;
		}
		
		markTiles(x, y, dx, dy, map, 1, dir, 3);
		if (dir == 0 || dir == 2) {
			dy += d;
		} else {
			dx += d;
		}
		markTiles(x, y, dx, dy, map, 4, dir, 5);
		
		// In the example, with (5,7) opaque, slot 2 shadows slot 6, so a target at (5,8) is not
		// seen.
		for (int i = 0; i < map.length; i++) {
			if (map[i] == 1) {
				return true;
			}
		}
		return false;
	}
	
	// Marks slots hidden behind an opaque tile with 2 and the slot holding (x, y) with 1
	private void markTiles(int x, int y, int dx, int dy, int[] map, int offset, int dir, int range) {
		// An index outside the grid throws, and the catch ends that row early while keeping the
		// slots already marked.
		try {
			// Centres each row on the facing line, giving offsets -1 to 1 for 3 cells and -2 to 2
			// for 5.
			int midpoint = range / 2;
			for (int i = 0; i < range; i++) {
				int cx = dx;
				int cy = dy;
				if (dir != 0 && dir != 2) {
					cy = dy + i - midpoint;
				} else {
					cx = dx + i - midpoint;
				}
				Cell2 tile;
				// A cell blocks when it exists, is not the target, and is either not see-through
				// or of type 9.
				if ((tile = tiles[cx][cy]) != null && (x != cx || y != cy) && (!tile.isSeeThrough() || tile.type == 9)) {
					int t = i + offset;
					// An opaque cell right in front hides every slot. Slots 1 to 3 hide the two
					// or three slots of the next row that sit behind them.
					if (t == 0) {
						for (int j = 0; j < map.length; ++j) {
							map[j] = 2;
						}
					} else {
						map[t] = 2;
						if (t < 4) {
							if (t == 1) {
								map[5] = 2;
								map[4] = 2;
							} else if (t == 2) {
								map[7] = 2;
								map[6] = 2;
								map[5] = 2;
							} else {
								map[8] = 2;
								map[7] = 2;
							}
						}
					}
				}
				// A slot that is already shadowed stays 2 even when it holds the target.
				if (x == cx && y == cy && map[i + offset] != 2) {
					map[i + offset] = 1;
				}
			}
			return;
		} catch (Exception e) {
			return;
		}
	}
}
