package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font of c:font. The file is big-endian: the line height and the glyph count (unsigned
 * shorts), then per glyph its character (UTF-16), its bidi class byte (the bits that
 * TextShaper reads, 0 for a mark that joining passes over) and its isolated, final, initial and
 * medial forms, each as x, y, width, height in the glyph sheet (unsigned shorts; width 0: no such
 * form); then the PNG of the glyph sheet to the end. The table holds '\u0001', drawn for
 * characters it lacks. Text is shaped by TextShaper and drawn form by form; colours are the
 * sheet's.
 */
public class CustomFont extends TextPainter {
	Hashtable glyphs = new Hashtable();
	private Image sheet;
	private int lineHeight;

	public void load(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		lineHeight = data.readUnsignedShort();
		for (int n = data.readUnsignedShort(); n > 0; n--) {
			GlyphInfo glyph = new GlyphInfo();
			glyph.glyph = data.readChar();
			glyph.bidiClass = data.readUnsignedByte();
			glyph.isolatedForm = readForm(data, glyph);
			glyph.finalForm = readForm(data, glyph);
			glyph.initialForm = readForm(data, glyph);
			glyph.medialForm = readForm(data, glyph);
			glyphs.put(new Character(glyph.glyph), glyph);
		}
		sheet = Image.createImage(data);
	}

	private static Cell readForm(DataInputStream data, GlyphInfo glyph) throws IOException {
		Cell form = new Cell();
		form.symbol = glyph.glyph;
		form.glyph = glyph;
		form.x = data.readUnsignedShort();
		form.y = data.readUnsignedShort();
		form.width = data.readUnsignedShort();
		form.height = data.readUnsignedShort();
		return form.width == 0 ? null : form;
	}

	/**
	 * The forms of the text, in display order when reordered, else in the text's order.
	 */
	private Cell[] shape(String text, boolean mirrored, boolean reorder) {
		Cell[] forms = new Cell[text.length()];
		TextShaper.shape(this, text.toCharArray(), forms, null, null, mirrored, reorder);
		return forms;
	}

	private static int widthOf(Cell[] forms, int n) {
		int w = 0;
		for (int i = 0; i < n; i++) {
			w += forms[i].width;
		}
		return w;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public int getStringWidth(String s) {
		return widthOf(shape(s, false, false), s.length());
	}

	public int getPrefixWidth(String value, int n, boolean mirrored) {
		return widthOf(shape(value, mirrored, false), n);
	}

	/**
	 * Anchors as TextRenderer: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre; when
	 * mirrored, x is the right edge of the text.
	 */
	public void drawLines(Graphics g, String text, IntCell[] colors, int colorOverride, int x, int y,
			boolean highlight, int anchor, boolean mirrored) {
		// A line end ('\n', as wrapped lines end) draws nothing, as in the system font.
		Cell[] forms = shape(StringHelper.replace(text, "\n", ""), mirrored, true);
		int w = widthOf(forms, forms.length);
		int left = x - (mirrored ? w : 0);
		if ((anchor & Graphics.RIGHT) > 0) {
			left += mirrored ? w : -w;
		} else if ((anchor & Graphics.HCENTER) > 0) {
			left += mirrored ? w / 2 : -w / 2;
		}
		if ((anchor & Graphics.BOTTOM) > 0) {
			y -= lineHeight;
		} else if ((anchor & Graphics.VCENTER) > 0) {
			y -= lineHeight / 2;
		}
		// Display order runs leftward from the right edge when mirrored.
		for (int i = 0; i < forms.length; i++) {
			Cell form = forms[mirrored ? forms.length - 1 - i : i];
			g.drawRegion(sheet, form.x, form.y, form.width, form.height, Sprite.TRANS_NONE,
					left, y, Graphics.TOP | Graphics.LEFT);
			left += form.width;
		}
	}
}
