package unnamed;

import javax.microedition.lcdui.Font;

public final class TextFont {
	public static TextFont smallPlain = new TextFont(Font.getFont(64, 0, 8));
	public static TextFont smallBold = new TextFont(Font.getFont(64, 1, 8));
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
		// These two instances are created but not kept; only their constructor side effects
		// remain.
		new TextFont(Font.getFont(64, 4, 8));
		plain = new TextFont(Font.getFont(64, 0, 0));
		bold = new TextFont(Font.getFont(64, 1, 0));
		underlined = new TextFont(Font.getFont(64, 4, 0));
		new TextFont(Font.getFont(64, 0, 16));
	}

	private TextFont(Font font) {
		this.font = font;
		this.heightMode = FontUtil.getHeightMode(font);
		FontUtil.init(font);
		this.ascent = FontUtil.getAscent(font);
		this.descent = FontUtil.getDescent(font);
		// Line spacing starts as ascent minus descent; extra leading is added to it and to the
		// ascent only when the height mode is 0.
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
