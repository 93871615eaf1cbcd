package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import ir.belvovik.net.ResourceConnection;
import ir.belvovik.net.TestResources;

/**
 * A font file made here: the fallback, 'a' (left to right), BEH (right to left, with all four
 * forms) and FATHA (a mark, advance 0, drawn as the fallback), each form a block of its own colour.
 */
public class CustomFontTest {
	private static final char BEH = '\u0628', FATHA = '\u064E';
	// x and width in the sheet, colour: fallback, a, BEH isolated, final, initial, medial
	private static final int[][] FORMS = { { 0, 2, 0x808080 }, { 2, 3, 0xFF0000 }, { 5, 6, 0x00FF00 },
			{ 11, 5, 0x0000FF }, { 16, 4, 0xFFFF00 }, { 20, 3, 0x00FFFF } };
	private static CustomFont font;

	@BeforeClass
	public static void loadFont() throws IOException {
		MidpHost.createImage(1, 1);
		BufferedImage sheet = new BufferedImage(23, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < FORMS.length; i++) {
			for (int x = FORMS[i][0]; x < FORMS[i][0] + FORMS[i][1]; x++) {
				for (int y = 0; y < 8; y++) {
					sheet.setRGB(x, y, FORMS[i][2]);
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(8);
		out.writeShort(4);
		writeGlyph(out, '\u0001', 4, new int[] { 0 });
		writeGlyph(out, 'a', 1, new int[] { 1 });
		writeGlyph(out, BEH, 2, new int[] { 2, 3, 4, 5 });
		writeGlyph(out, FATHA, 0, new int[] { 0 });
		ImageIO.write(sheet, "png", out);
		TestResources.files.put("/font.bin", bytes.toByteArray());

		// As c:font reads it.
		InputStream in = new ResourceConnection(TestResources.http() + "/font.bin").openStream();
		font = new CustomFont();
		font.load(in);
		in.close();
	}

	private static void writeGlyph(DataOutputStream out, char c, int advance, int[] forms) throws IOException {
		out.writeChar(c);
		out.writeByte(advance);
		for (int i = 0; i < 4; i++) {
			int[] f = i < forms.length ? FORMS[forms[i]] : new int[] { 0, 0 };
			out.writeShort(f[0]);
			out.writeShort(0);
			out.writeShort(f[1]);
			out.writeShort(8);
		}
	}

	@Test
	public void measuresShapedText() {
		assertEquals(8, font.getLineHeight());
		assertEquals(6, font.getStringWidth("" + BEH));
		// A joined pair: initial and final forms; three: initial, medial, final.
		assertEquals(4 + 5, font.getStringWidth("" + BEH + BEH));
		assertEquals(4 + 3 + 5, font.getStringWidth("" + BEH + BEH + BEH));
		// 'a' does not join; an unknown character takes the fallback.
		assertEquals(3 + 6, font.getStringWidth("a" + BEH));
		assertEquals(2, font.getStringWidth("z"));
		assertEquals(4, font.getPrefixWidth("" + BEH + BEH, 1, true));
		// a mark first: the letter after it has nothing to join, so it stands isolated
		assertEquals(2 + 6, font.getStringWidth("" + FATHA + BEH));
	}

	@Test
	public void drawsInDisplayOrder() {
		Image image = MidpHost.createImage(30, 20);
		Graphics g = image.getGraphics();
		// Mirrored: x is the right edge, the first character rightmost. A line end draws nothing.
		font.drawText(g, "" + BEH + BEH + "a\n", 20, 0, true);
		// Left to right: the right-to-left run is reversed; centred on x 15.
		font.drawText(g, "a" + BEH + BEH + "\n", 15, 10, false, Graphics.HCENTER);
		int[] row = new int[30];
		image.getRGB(row, 0, 30, 0, 0, 30, 1);
		assertColours(row, 7, new int[] { 0xFFFFFF, 0xFF0000, 0xFF0000, 0xFF0000, 0x0000FF, 0x0000FF, 0x0000FF,
				0x0000FF, 0x0000FF, 0xFFFF00, 0xFFFF00, 0xFFFF00, 0xFFFF00, 0xFFFFFF });
		image.getRGB(row, 0, 30, 0, 10, 30, 1);
		assertColours(row, 8, new int[] { 0xFFFFFF, 0xFF0000, 0xFF0000, 0xFF0000, 0x0000FF, 0x0000FF, 0x0000FF,
				0x0000FF, 0x0000FF, 0xFFFF00, 0xFFFF00, 0xFFFF00, 0xFFFF00, 0xFFFFFF });
	}

	private static void assertColours(int[] row, int from, int[] expected) {
		for (int i = 0; i < expected.length; i++) {
			assertEquals("x " + (from + i), expected[i], row[from + i] & 0xFFFFFF);
		}
	}
}
