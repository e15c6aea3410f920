/*
 * Draws PNG props from /res/large_props by name, caching each decoded Image under its name in one
 * table shared by all instances. An instance holds a prop name with visible and selectable flags,
 * and its draw adds a selection frame over the image when the level allows it. preload fills the
 * cache ahead of drawing.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCache {
	private static final Hashtable imageCache = new Hashtable();
	private String imageName = null;
	
	public boolean visible = false;
	public boolean selectable = false;
	
	public ImageCache(String imgName,
			boolean vis, boolean sel) {
		imageName = imgName;
		visible = vis;
		selectable = sel;
	}
	
	public final void draw(Painter g, int ix, int iy, boolean selected, int locX, int locY, Level level) {
		loadAndDraw(g, imageName, ix, iy);
		
		if (selected && (visible || selectable)) {
			// Selectable props get the frame only on cells the level reports as push targets;
			// props that are only visible get it whenever they are selected.
			if (selectable && !level.isPushTarget(locX, locY)) return;
			
			g.intersectClip(0, 0, Config.screenWidth, Config.screenHeight);
			Cell2.drawFrame(g, 47, 0, ix, iy);
		}
	}
	
	public static void drawImage(String name, Painter g, int ix, int iy) {
		loadAndDraw(g, name, ix, iy);
	}
	
	private static void loadAndDraw(Painter g, String name, int ix, int iy) {
		if (name == null || name.length() == 0) return;
		
		String iname = "/res/large_props/" + name + ".png";
		
		try {
			if (!imageCache.containsKey(name)) {
				imageCache.put(name, Image.createImage(iname));
			}
		} catch (IOException ex) {
			// missing image: fall back to the application icon
			try {
				iname = "/res/icon.png";
				
				// Because the icon is stored under the missing name, later draws find it cached
				// and do not retry the file.
				imageCache.put(name, Image.createImage(iname));
			} catch (Exception ex2) { }
		}
		
		Image img = (Image) imageCache.get(name);
		if (img == null) return;
		
		g.intersectClip(ix, iy, img.getWidth(), img.getHeight());
		g.drawImage(img, ix, iy, Graphics.TOP | Graphics.LEFT);
	}
	
	public static void preload(String name) {
		String iname = "/res/large_props/" + name + ".png";
		
		try {
			if (!imageCache.containsKey(name)) {
				imageCache.put(name, Image.createImage(iname));
			}
		} catch (IOException ex) {
			return;
		}
	}
}
