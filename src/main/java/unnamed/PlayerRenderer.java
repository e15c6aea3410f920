package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders the board around the player.
 */
public final class PlayerRenderer extends Drawable {

    /** The player's normal spritesheet. */
    private static Image normalSheet;

    /** The player's pushing spritesheet. */
    private static Image pushSheet;

    /** A transparent tile-sized image. */
    private static final Image emptyTile =
        App.getInstance().display.numAlphaLevels() < 3
            ? Colors.createTransparent(Cell2.tileSize, Cell2.tileSize)
            : Colors.toTransparent(Image.createImage(Cell2.tileSize, Cell2.tileSize));

    /** The number of frames per animation cycle. */
    private static int frameCount;

    /** Represents the number of tiles that can physically be drawn at once. */
    private int visibleCols, visibleRows;

    /** The offset from the origin to the edge of the visible area. */
    private int halfCols, halfRows;

    // Objects that this game keeps track of.
    private Level world;
    private Controller game;

    /**
     * The time that the animation frame last advanced, or
     * -1 if the player is not moving.
     */
    private long animStart;

    /** The frame of player that is currently animating. */
    private int animFrame;

    /** The number of pixels that the view has been panned by the player's move. */
    private int offsetX, offsetY;

    /** The screen position of the player's tile. */
    private final int originX, originY;

    /** The sprite renderers for the level's movers. */
    private final SpriteRenderer[] sprites;
	private boolean drawing = false;

    static {
        try {
            normalSheet = loadSheet("/res/lewis_normal.png");
            // Each sheet holds four facings per animation frame, so the frame count is the number
            // of tile-wide columns divided by four; for a 256-pixel-wide sheet with 16-pixel
            // tiles, that gives 4 frames.
            frameCount = normalSheet.getWidth() / Cell2.tileSize / 4;
            pushSheet = loadSheet("/res/lewis_push.png");
        } catch (final IOException e) {
            throw new IllegalStateException("Couldn't find the Lewis spritesheets.");
        }
    }

    /**
     * Prepares an image of Lewis as a spritesheet.
     * 
     * @param resource The name of the spritesheet.
     * @return the loaded image
     * @throws IOException if the image cannot be loaded
     */
    private static Image loadSheet(final String resource) throws IOException {
        final Image image = Image.createImage(resource);

        // verify that size and geometry is valid
        if (image.getHeight() != Cell2.tileSize) {
            final StringBuffer message = new StringBuffer();
            message.append("Spritesheet ");
            message.append(resource);
            message.append(" needs to be same height as the tiles.");
            throw new IllegalStateException(message.toString());
        }
        if (image.getWidth() % Cell2.tileSize != 0) {
            final StringBuffer message = new StringBuffer();
            message.append("Spritesheet ");
            message.append(resource);
            message.append(" width needs to be exact multiple of height.");
            throw new IllegalStateException(message.toString());
        }
        final int numFrames = image.getWidth() / Cell2.tileSize;
        if (numFrames % 4 != 0) {
            final StringBuffer message = new StringBuffer();
            message.append("Spritesheet ");
            message.append(resource);
            message.append(" number of frames must be exact multiple of 4, but was ");
            message.append(numFrames);
            message.append(".");
            throw new IllegalStateException(message.toString());
        }
        return image;
    }

    /**
     * Creates a renderer for the given level.
     * 
     * @param width The width of the game screen.
     * @param height The height of the game screen.
     * @param world The visible level.
     * @param game The controller.
     */
    public PlayerRenderer(final int width, final int height, final Level world, final Controller game) {
        setX(0);
        setY(0);
        super.width = width;
        setHeight(height);

        this.world = world;
        this.game = game;

        // The top-left of the centred player tile. Used
        // for planning the placement of various layers.
        this.originX = getX() + (super.width - Cell2.tileSize >> 1);
        this.originY = getY() + (getHeight() - Cell2.tileSize >> 1);

        // Precalculate the visible area.
        this.visibleCols = (width / Cell2.tileSize) + 1;
        this.visibleRows = (height / Cell2.tileSize) + 1;

        if ((this.visibleCols % 2) == 0) {
            this.visibleCols++;
        }

        // For 12 visible columns, the count becomes 13 and halfCols becomes 7.
        this.halfCols = (((this.visibleCols - 1) >> 1)) + 1;

        if ((this.visibleRows % 2) == 0) {
            this.visibleRows++;
        }

        this.halfRows = (((this.visibleRows - 1) >> 1)) + 1;

        // Preallocate the sprite wrappers.
        this.sprites = new SpriteRenderer[world.movers.length];
        for (int i = 0, length = this.sprites.length; i < length; i++) {
            this.sprites[i] = new SpriteRenderer(world.movers[i]);
        }
    }

    /** Overridden to return true. */
    public final boolean containsPoint(final int X, final int Y) {
        return true;
    }

    private void drawTiles(final Painter g, final int leftMost, final int rightMost, final int topMost, final int bottomMost) {
        if (this.world.isStandingOnActiveTile()) {
            // Draw the player's tile animation one tile ahead in the queued direction.
            int destX = this.originX, destY = this.originY;
            // When the player stands on an active tile, that tile's animation is drawn one tile
            // ahead in the queued direction (0 is up, 1 left, 2 down, 3 right).
            final Cell2 playerTile = this.world.tiles[this.world.playerX][this.world.playerY];
            final int size = Cell2.tileSize;
            final int dir = this.world.queuedDir;
            if (dir == 0) {
                destY -= size;
            }
            if (dir == 2) {
                destY += size;
            }
            if (dir == 1) {
                destX -= size;
            }
            if (dir == 3) {
                destX += size;
            }
            Cell2.drawFrame(g, playerTile.occupant, 0, destX, destY);
        }

        // The loop starts up to 6 tiles before the visible range, so drawers larger than a tile
        // that begin off-screen are still drawn.
        for (int x = Math.max(0, leftMost - 6); x < rightMost; x++) {
            for (int y = Math.max(0, topMost - 6); y < bottomMost; y++) {
                final Cell2 tile = this.world.tiles[x][y];
                final Point updatedPoint = new Point(x, y);
                final Point t = toScreen(toPixels(updatedPoint));
                if ((tile == null) || (tile.prop == null)) {
                    // do nothing
                } else {
                    tile.prop.draw(g, t.x, t.y, this.world.queuedDir == -1 && this.isAdjacent(x, y), x, y, this.world);
                }
            }
        }

        for (int i = 0; i < this.world.lasers.length; i++) {
            // draw each laser as on or off
            if (this.game.isBlinkOn(i)) {
                final Point t = toScreen(toPixels(this.world.lasers[i].position));
                ImageCache.drawImage("laser_W", g, t.x, t.y);
            } else {
                final Point t = toScreen(toPixels(this.world.lasers[i].position));
                ImageCache.drawImage("laser_off_W", g, t.x, t.y);
            }
        }
    }

    /**
     * Renders any tiles with gates.
     * 
     * @param g The rendering context.
     * @param xbase The base x position.
     * @param ybase The base y position.
     */
    private void drawPickups(final Painter g, final int xbase, final int ybase) {
        for (int i = 0; i < this.world.gates.length; i++) {
            final TextWrapper gate = this.world.gates[i];
            if ((gate == null) || gate.collected) {
                continue;
            }

            final Point updatedPoint = new Point(gate.tileX, gate.tileY);
            final Cell2 tile = this.world.tileAt(updatedPoint);
            if ((tile == null) || !tile.isSolid()) {
                continue;
            }

            if (!gate.collected) {
                // The clip is only ever narrowed here, so any clip set earlier on g stays in
                // effect.
                g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
                Cell2.drawFrame(g, 48, 0, gate.tileX * Cell2.tileSize + xbase, gate.tileY * Cell2.tileSize + ybase);
            }
        }
    }

    private boolean isAdjacent(final int x, final int y) {
        final int xbase = this.world.playerX;
        final int ybase = this.world.playerY;
        return ((xbase + 1 == x) && (ybase == y))
            || ((xbase - 1 == x) && (ybase == y))
            || ((xbase == x) && (ybase + 1 == y))
            || ((xbase == x) && (ybase - 1 == y));
    }

    private static Point toPixels(final Point p) {
        return new Point(p.x * Cell2.tileSize, p.y * Cell2.tileSize);
    }

    private Point toScreen(final Point p) {
        // this is true when the player is moving, too
        final Point playerPos = toPixels(new Point(this.world.playerX, this.world.playerY));
        final int panX = playerPos.x - this.offsetX, panY = playerPos.y - this.offsetY;
        return new Point(p.x - panX + this.originX, p.y - panY + this.originY);
    }

    /**
     * Renders the contents of this object using the specified graphics context.
     * 
     * @param g The graphics context to use when rendering this object.
     */
    public final void paint(final Painter g) {

		// Guards against painting again while this renderer is already painting; the flag is
		// cleared only at the end of this method.
		if ( drawing )
			return;

        // Attempt to synchronize.
        synchronized (this.world) {

			drawing = true;
			App.getInstance().canvas.active = true;

			if ( this.world.queuedDir != -1 ) {
				final long elapsed = Controller.elapsedTime();
				final long movetime = elapsed - this.world.stepTime;

				// Each animation frame lasts 350 / frameCount ms, so all frames together span one
				// 350 ms move.
				final boolean stop = this.animStart != -1L && Controller.elapsedTime() - this.animStart < 350 / frameCount;

				if (!stop) {
					this.animFrame = (this.animFrame + 1) % frameCount;
					// While moving, frame 0 is skipped; it is used only while standing still.
					if (this.animFrame == 0) {
						this.animFrame = 1;
					}
					this.animStart = elapsed;
				}

				// Moves one pixel every 350 / tileSize ms; with 16-pixel tiles, that is every 21
				// ms, so after 105 ms tdelta is 5 and the offset is 11.
				final int tdelta = (int) (movetime / (350 / Cell2.tileSize));

				this.offsetY = 0;
				this.offsetX = 0;
				switch (this.world.queuedDir) {
					case 0:
						this.offsetY = -(Cell2.tileSize - tdelta);
						break;
					case 2:
						this.offsetY = Cell2.tileSize - tdelta;
						break;
					case 1:
						this.offsetX = -(Cell2.tileSize - tdelta);
						break;
					case 3:
						this.offsetX = Cell2.tileSize - tdelta;
						break;
				}
			} else {
				this.offsetX = this.offsetY = 0;
				animFrame = 0;
				animStart = -1L;
			}
            // Frequently accessed vars.
            final int xoffset = this.offsetX, yoffset = this.offsetY;
            // Clear the background buffer.
            g.setColor(0);
            g.fillRect(getX(), getY(), super.width, getHeight());

            // Screen position of the board origin.
            int xbase = getX() + (super.width >> 1)
                           - (this.world.playerX * Cell2.tileSize - xoffset)
                           - (Cell2.tileSize >> 1);

            int ybase = getY() + (getHeight() >> 1)
                           - (this.world.playerY * Cell2.tileSize - yoffset)
                           - (Cell2.tileSize >> 1);

            // The range goes one tile past the half extents so tiles sliding in during a pan are
            // drawn, and it is clamped to the board.
            final int xmin = Math.max(0, this.world.playerX - this.halfCols - 1);
            final int xmax = Math.min(this.world.tiles.length, this.world.playerX + this.halfCols + 1);
            final int ymin = Math.max(0, this.world.playerY - this.halfRows - 1);
            final int ymax = Math.min(this.world.tiles[0].length, this.world.playerY + this.halfRows + 1);

            // Any exception here abandons the rest of the frame, but the drawing flag is still
            // reset below.
            try {
                // Draw the board and everything on it.
                {
                    for (int x = xmin; x < xmax; x++) {
                        for (int y = ymin; y < ymax; y++) {
                            final Cell2 tile = this.world.tiles[x][y];
                            final Point updatedPoint = new Point(x, y);
                            final Point t = this.toScreen(toPixels(updatedPoint));
                            int frame = 0;

                            if (tile != null) {
                                // first, assign a generic frame, if any
                                final int kind = tile.type;

                                if (tile.locked && !this.world.solved) {
                                    // tile is inaccessible
                                    frame = 5;
                                } else {
                                    final Vector items = this.world.findInteractablesAt(x, y);

                                    // Kinds above 4 are drawn as they are.
                                    if (kind > 4) {
                                        frame = kind;
                                    } else {
                                        switch (kind) {
                                        case 4:
                                        default:
                                            int nuPushableStandingOnGray = 0;
                                            int nuActiveActors = 0;
                                            int nuInactivePushables = 0;
                                            // Check for actors that will modify base frame.
                                            for (final Enumeration items_ = items.elements(); items_.hasMoreElements();) {
                                                final Object item = items_.nextElement();
                                                if ((item instanceof Item)) {
                                                    continue;
                                                }

                                                if (!(item instanceof Actor)) {
                                                    continue;
                                                }

                                                final Actor actor = (Actor) item;
                                                if (!this.world.hasFlag(actor.flagIndex)) {
                                                    continue;
                                                }

                                                if (!actor.pushed) {
                                                    nuActiveActors++;
                                                } else if (actor.locked) {
                                                    nuPushableStandingOnGray++;
                                                } else {
                                                    nuInactivePushables++;
                                                }
                                            }

                                            frame = nuPushableStandingOnGray > 0 ? 1 : nuInactivePushables > 0 ? 3 : nuActiveActors > 0 ? 2 : 0;
                                            break;
                                        }
                                    }
                                }

                                // Targetable solid tile.
                                if (this.world.tileAt(updatedPoint).isSolid() && this.game.findBlock(updatedPoint)) {
                                    frame = 35 + (this.game.isFlashing() ? 1 : 0);
                                }

                                if (this.world.canEnter(updatedPoint)) {
                                    if ((updatedPoint.x == this.world.playerX) && (updatedPoint.y == this.world.playerY)) {
                                        frame = 9;
                                    } else {
                                        // add the bit length of the tile's mask
                                        final int powerOf2 = this.world.tileAt(updatedPoint).colour;
                                        int exponent = 0;
                                        // Counts the bit length of the mask; a mask of 8 adds 4.
                                        for (int n = powerOf2; n > 0; n >>= 1, exponent++) {
                                        }
                                        frame += exponent;
                                    }
                                }

                                // Floor layer, shaped by the neighbouring tiles.
                                try {

                                    // Perform neighbor check.
                                    int frame2 = 4;
                                    int rotation = 0;
                                    int count = 0;
                                    boolean left = false;
                                    boolean down = false;
                                    boolean right = false;
                                    boolean up = false;
                                    try {
                                        final Cell2 tile2;
                                        // A neighbour off the board throws and is treated as not
                                        // matching, so board edges need no bounds checks.
                                        if (((tile2 = this.world.tileAt(new Point(updatedPoint.x + 1, updatedPoint.y))).type == 10) || (tile2.type == 5) || (tile2.type == 14) || (tile2.type == 6) || (tile2.type == 8)) {
                                            right = true;
                                            count++;
                                        }
                                    } catch (Exception e) {
                                        // no neighbour there
                                    }

                                    try {
                                        final Cell2 tile2;
                                        if (((tile2 = this.world.tileAt(new Point(updatedPoint.x, updatedPoint.y + 1))).type == 10) || (tile2.type == 5) || (tile2.type == 14) || (tile2.type == 6) || (tile2.type == 8)) {
                                            down = true;
                                            count++;
                                        }
                                    } catch (Exception e) {
                                        // no neighbour there
                                    }

                                    try {
                                        final Cell2 tile2;
                                        if (((tile2 = this.world.tileAt(new Point(updatedPoint.x - 1, updatedPoint.y))).type == 10) || (tile2.type == 5) || (tile2.type == 14) || (tile2.type == 6) || (tile2.type == 8)) {
                                            left = true;
                                            count++;
                                        }
                                    } catch (Exception e) {
                                        // no neighbour there
                                    }

                                    try {
                                        final Cell2 tile2;
                                        if (((tile2 = this.world.tileAt(new Point(updatedPoint.x, updatedPoint.y - 1))).type == 10) || (tile2.type == 5) || (tile2.type == 14) || (tile2.type == 6) || (tile2.type == 8)) {
                                            up = true;
                                            count++;
                                        }
                                    } catch (Exception e) {
                                        // no neighbour there
                                    }

                                    // Set color frame.
                                    if (count == 1) {
                                        frame2 = 51;
                                    }

                                    if (count == 2) {
                                        frame2 = 52;
                                    }

                                    if (count > 2) {
                                        frame2 = 53;
                                    }

                                    // Rotation of the color frame.
                                    if (up) {
                                        rotation = 0;
                                    }

                                    if (down) {
                                        rotation = 2;
                                    }

                                    if (left) {
                                        rotation = 1;
                                    }

                                    if (right) {
                                        rotation = 3;
                                    }

                                    // Later checks override earlier ones, so a single neighbour
                                    // sets the rotation, and the corner pairs below choose the
                                    // rotation for two neighbours.
                                    if (up && left) {
                                        rotation = 0;
                                    }

                                    if (up && right) {
                                        rotation = 3;
                                    }

                                    if (down && left) {
                                        rotation = 1;
                                    }

                                    if (down && right) {
                                        rotation = 2;
                                    }

                                    // Opposite neighbours use the same frame as three or more.
                                    if (down && up) {
                                        frame2 = 53;
                                    }

                                    if (left && right) {
                                        frame2 = 53;
                                    }

                                    Cell2.drawFrame(g, frame2, rotation, t.x, t.y);
                                } catch (Exception e) {
                                    // skip the floor layer
                                }

                                // Frame 4 is skipped and the floor layer drawn above is left
                                // showing.
                                if (frame != 4) {
                                    Cell2.drawFrame(g, frame, tile.direction, t.x, t.y);
                                }

                                // Special tile animation.
                                if (tile.occupant != 0 && ((this.world.playerX != x) || (this.world.playerY != y))) {
                                    Cell2.drawFrame(g, tile.occupant, 0, t.x, t.y);
                                }
                            }
                        }
                    }

                    this.drawTiles(g, xmin, xmax, ymin, ymax);

                    // draw the switches that are not pressed
                    for (int i = 0; i < this.world.switches.length; i++) {
                        final Cell2 tile = this.world.tileAt(new Point(this.world.switches[i].x, this.world.switches[i].y));

                        if ((tile == null) || !tile.isSolid()) {
                            if (this.world.queuedDir == -1 && this.isAdjacent(this.world.switches[i].x, this.world.switches[i].y)) {
                                final Guard sw = this.world.switches[i];
                                if (!sw.pressed) {
                                    g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
                                    Cell2.drawFrame(g, 47, 0, sw.x * Cell2.tileSize + xbase, sw.y * Cell2.tileSize + ybase);
                                }
                            }
                            continue;
                        }

                        final boolean solved = this.world.solved;
                        final Guard sw = this.world.switches[i];
                        // A switch marker is drawn only while it is not pressed, and only while it
                        // is closed or the level is solved.
                        if (!sw.pressed && (solved || !sw.open)) {
                            g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
                            Cell2.drawFrame(g, 43 + sw.colour, 0, sw.x * Cell2.tileSize + xbase, sw.y * Cell2.tileSize + ybase);
                        }
                    }

                    // Pickup items.
                    this.drawPickups(g, xbase, ybase);

                    // Conveyor and exit markers.
                    this.drawEntities(g, xbase, ybase);

                    // Draw player.
                    this.drawPlayer(g);

                    // Draw NPCs.
                    this.drawSprites(g, xbase, ybase, xmin, ymin, xmax, ymax);

                    // Do props.
                    for (int i = 0; i < this.world.props.length; i++) {
                        this.world.props[i].drawBlade(g, xbase, ybase);
                    }
                    this.drawHud(g);
                }
            } catch (Exception e2) {
                // skip the rest of the frame
            }
        }

		drawing = false;
    }

    /**
     * Renders the collected items at the lower right.
     * 
     * @param g The rendering context.
     */
    private void drawHud(final Painter g) {
        final int numSwitches = this.world.switches == null ? 0 : this.world.switches.length;
        int x = Config.screenWidth - Cell2.tileSize;
        int y = Config.screenHeight - Cell2.tileSize;
        g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
        // draw on-screen sprites at lower-right
        for (int i = 0; i < numSwitches; i++) {
            if (this.world.switches[i].pressed) {
                g.drawImage(emptyTile, x, y, Graphics.TOP | Graphics.LEFT);
                Cell2.drawFrame(g, 43 + this.world.switches[i].colour, 0, x, y);
                // Pressed switches are laid out right to left with a one-pixel gap, and collected
                // gates follow without a gap.
                x -= Cell2.tileSize + 1;
            }
        }
        for (int i = 0; i < this.world.gates.length; i++) {
            if (this.world.gates[i].collected) {
                g.drawImage(emptyTile, x, y, Graphics.TOP | Graphics.LEFT);
                Cell2.drawFrame(g, 48, 0, x, y);
                x -= Cell2.tileSize;
            }
        }
    }

    /**
     * Renders the conveyor markers and the exit marker.
     * 
     * @param g The rendering context.
     * @param xbase The base x position.
     * @param ybase The base y position.
     */
    private void drawEntities(final Painter g, final int xbase, final int ybase) {
        g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
        // Draw a marker on each visible conveyor's entry.
        for (int i = 0; i < this.world.conveyors.length; i++) {
            final Attributes conveyor = this.world.conveyors[i];
            if (!conveyor.visible) {
                continue;
            }

            if (conveyor.solid && !Level.flags[0]) {
                continue;
            }

            final int dir = conveyor.kind;
            final Point entry = this.world.neighborCell(conveyor.column, conveyor.row, dir);
            drawAnimatedMarker(entry, dir, g, xbase, ybase);
        }

        // Draw the exit marker.
        drawAnimatedMarker(new Point(this.world.finishX, this.world.finishY), 0, g, xbase, ybase);
    }

    /**
     * Render a tile with a special tile marker on it.
     * 
     * @param cell The cell position to draw at.
     * @param dir The orientation of the marker.
     * @param g The rendering context.
     * @param xbase The base x position.
     * @param ybase The base y position.
     */
    private static void drawAnimatedMarker(final Point cell, final int dir, final Painter g, final int xbase, final int ybase) {
        // The marker slides one tile per second; at 500 ms with 16-pixel tiles, it is 8 pixels
        // along.
        final int delay = (int) ((Controller.elapsedTime() % 1000L) * Cell2.tileSize / 1000L);
        int xmod = 0, ymod = 0;

        switch (dir) {

        case 0:
            ymod = delay;
            break;
        case 2:
            ymod = 0- delay;
            break;
        case 1:
            xmod = delay;
            break;
        case 3:
            xmod = 0- delay;
            break;

        }

        int flipFrame;

        switch (dir) {

        case 0:
            flipFrame = 2;
            break;
        case 2:
            flipFrame = 0;
            break;
        case 1:
            flipFrame = 3;
            break;
        case 3:
            flipFrame = 1;
            break;
        default:
            flipFrame = 0;
            break;

        }

        Cell2.drawFrame(g, 49, flipFrame, (cell.x * Cell2.tileSize) + xbase + xmod, (cell.y * Cell2.tileSize) + ybase + ymod);
    }

    /**
     * Renders the player, using the pushing spritesheet when standing on an active tile.
     * 
     * @param g The rendering context.
     */
    private void drawPlayer(final Painter g) {
        // Clips to the player's tile so only one cell of the spritesheet shows; the sheet is
        // shifted left by frame tiles.
        g.intersectClip(this.originX, this.originY, Cell2.tileSize, Cell2.tileSize);
        // Frames are laid out as four facings per animation step, so frame 2 facing 3 is column
        // 11.
        int frame = this.animFrame << 2;
        frame += this.world.facing;
        Image tiles;
        if (!this.world.isStandingOnActiveTile()) {
            tiles = normalSheet;
        } else {
            tiles = pushSheet;
            // The push sheet has no idle column, so its index is moved back one step of four.
            frame -= 4;
        }
        g.drawImage(tiles, this.originX - (frame * Cell2.tileSize), this.originY, Graphics.TOP | Graphics.LEFT);
        g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Renders any sprites registered with the world.
     * 
     * @param g The rendering context.
     * @param xbase The base x position.
     * @param ybase The base y position.
     * @param xmin The first visible column.
     * @param ymin The first visible row.
     * @param xmax The column after the last visible one.
     * @param ymax The row after the last visible one.
     */
    private void drawSprites(final Painter g, final int xbase, final int ybase, final int xmin, final int ymin, final int xmax, final int ymax) {
        for (int index = 0, length = this.sprites.length; index < length; index++) {
            // Only sprites whose actor flag is set are drawn.
            if (this.world.hasFlag(this.sprites[index].getActor().flagIndex)) {
                this.sprites[index].draw(g, xmin, ymin, xmax, ymax, xbase, ybase);
            }
        }
    }

    public final boolean isBlocking() {
        return true;
    }
}
