/*
 * Wraps an MIDP Font with metrics read through FontUtil, and keeps shared instances for small and
 * medium proportional faces.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextFont {
	public static TextFont smallPlain = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	public static TextFont smallBold = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
	public static final TextFont plain;
	public static final TextFont bold;
	public static final TextFont underlined;

	private int heightMode;
	private Font font;
	private int extraLeading;
	private int ascent;
	private int descent;
	private int lineSpacing;

	static {
		new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
		plain = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		bold = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		underlined = new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM));
		new TextFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
	}

	private TextFont(Font font) {
		this.font = font;
		this.heightMode = FontUtil.getHeightMode(font);
		FontUtil.init(font);
		this.ascent = FontUtil.getAscent(font);
		this.descent = FontUtil.getDescent(font);
		// Spacing starts as ascent minus descent as FontUtil reports them. Extra leading is
		// fetched only in height mode 0 and otherwise stays 0. It is then added to both
		// lineSpacing and ascent, so getAscent includes it.
		this.lineSpacing = this.ascent - this.descent;
		if (this.heightMode == 0) {
			this.extraLeading = FontUtil.getExtraLeading(font);
		}
		this.lineSpacing += this.extraLeading;
		this.ascent += this.extraLeading;
		FontUtil.measure(font, "M");
	}
	
	protected final int getHeightMode() {
		return this.heightMode;
	}

	public final Font getFont() {
		return this.font;
	}
	
	public final int getExtraLeading() {
		return this.extraLeading;
	}
	
	public final int getAscent() {
		return this.ascent;
	}
}
