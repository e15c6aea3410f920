/*
 * Draws an actor's entity as a tile-sized sprite frame and slides it between cells while the actor
 * moves. A static block loads one spritesheet per sheet-drawn entity type and lays out frame
 * columns from the rotatable table. draw skips actors outside the cell window, works out the pixel
 * position and animation frame, then hands the sprite to Cell2 or to drawSprite, which clips to
 * one frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer
{
	/**
	 * A rotatable sprite takes four columns, one per direction, and any other sprite takes one.
	 * With all nine true, the offsets run 0, 4, …, 32 and the sheet must be 36 frames wide.
	 */
	private static boolean[] rotatable = {true, true, true, true, true, true, true, true, true};
	
	// Spritesheets indexed by entity type
	private static Image[] spritesheets;

	private static int frameSize;
	private static int[] frameOffsets;
	
	static
	{
		try
		{
			SpriteRenderer.spritesheets = new Image[2];
			SpriteRenderer.spritesheets[0] = Image.createImage("/res/enemy_guard.png");
			SpriteRenderer.spritesheets[1] = Image.createImage("/res/enemy_dog.png");
			SpriteRenderer.frameSize = Cell2.tileSize;
			
			SpriteRenderer.frameOffsets = new int[SpriteRenderer.rotatable.length];
			int offset = 0;
			for (int i = 0; i < SpriteRenderer.rotatable.length; ++i)
			{
				SpriteRenderer.frameOffsets[i] = offset;
				if (SpriteRenderer.rotatable[i])
					offset += 4;
				else
					++offset;
			}
			
			if (SpriteRenderer.spritesheets[0].getWidth() != SpriteRenderer.frameSize * offset)
			{
				throw new IllegalStateException("Spritesheet's width should be equal to its height multiplied by SMALL_PROPS_ROTATION.length");
			}
		}
		catch (IOException ex)
		{
		}
	}
	
	private final Entity2 entity;
	private final Actor actor;
	private int drawX, drawY;
	
	public SpriteRenderer(Actor actor)
	{
		this.actor = actor;
		this.entity = actor.entity;
	}
	
	public final Actor getActor()
	{
		return this.actor;
	}
	
	public final void draw(Painter g, int minColumn, int minRow, int maxColumn, int maxRow, int xOff, int yOff)
	{
		Point currentCell = this.actor.cell;
		
		int sprite = 0;
		
		int nCurrentCellX = currentCell.x, nCurrentCellY = currentCell.y;
		
		if (nCurrentCellX < minColumn || nCurrentCellX >= maxColumn) return;
		if (nCurrentCellY < minRow || nCurrentCellY >= maxRow) return;
		
		int drawX = xOff + nCurrentCellX * SpriteRenderer.frameSize;
		int drawY = yOff + nCurrentCellY * SpriteRenderer.frameSize;
	
		if (this.actor.stage == 0) // Moving
		{
			long animationTime = this.actor.duration;
			long realTime = Controller.elapsedTime() - this.actor.startTime;
			
			// With duration 400, 100 ms into the move, and a 16 px frame: the frame is 8·100/400 =
			// 2 and the offset is 16·300/400 = 12. The sprite starts one tile away and reaches 0
			// offset as the move ends. Frames from 8 upward wrap to 0.
			sprite = (int) (8L * realTime / animationTime);
			if (sprite >= 8) sprite = 0;
			
			int offset = (int) (SpriteRenderer.frameSize * (animationTime - realTime) / animationTime);
			if (offset > SpriteRenderer.frameSize) offset = SpriteRenderer.frameSize;
			
			switch (this.actor.direction)
			{
			case 3:
			drawX -= offset;
			break;
			case 2:
			drawY -= offset;
			break;
			case 1:
			drawX += offset;
			break;
			case 0:
			drawY += offset;
			break;
			}
		}
		
		this.drawX = drawX;
		this.drawY = drawY;
		
		// Entity2's constructor limits type to 0–2. Type 2 is drawn as Cell2 frame 24, leaving 0
		// and 1 for the two loaded sheets.
		if (this.actor.entity.type == 2)
		{
			Cell2.drawFrame(g, 24, this.actor.direction, drawX, drawY);
		}
		else
			this.drawSprite(g, this.entity.type, sprite, this.actor.direction, this.drawX, this.drawY);
	}
	
	private void drawSprite(Painter g, int id, int sprite, int dir, int xBase, int yBase)
	{
		boolean canRotate = sprite >= 0 && sprite < SpriteRenderer.rotatable.length ? SpriteRenderer.rotatable[sprite] : true;
		if (!canRotate && dir > 0) dir = 0;
		
		if (sprite < 0 || sprite >= SpriteRenderer.rotatable.length)
			throw new IllegalArgumentException("Invalid sprite ID (was " + sprite +
					", should be between 0 and " + SpriteRenderer.rotatable.length + ".");
		
		if (dir < 0 || dir > 3)
			throw new IllegalArgumentException();
		
		g.intersectClip(xBase, yBase, SpriteRenderer.frameSize, SpriteRenderer.frameSize);

		// Sprite 2 facing 3 uses column frameOffsets[2] + 3 = 11, so the sheet is drawn 11 frames
		// left of xBase and only that column falls inside the clip.
		g.drawImage(
				SpriteRenderer.spritesheets[id],
				xBase - SpriteRenderer.frameSize * (SpriteRenderer.frameOffsets[sprite] + dir),
				yBase,
				Graphics.TOP | Graphics.LEFT);

		return;
	}
}
