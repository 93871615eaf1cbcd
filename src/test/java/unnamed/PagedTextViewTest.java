package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The text page of the `text` parser: 30 lines a page, LEFT/RIGHT and a wide swipe turn pages
 * (wrapping at both ends), an offset opens the page that holds it, and "view" takes the lines in view.
 */
public class PagedTextViewTest {

	@Test
	public void pagesTurnByKeySwipeAndOffset() {
		// Only sets up the emulator device, so the view's font can measure lines.
		MidpHost.createImage(1, 1);
		StringBuffer text = new StringBuffer();
		for (int i = 1; i <= 70; i++)
			text.append("line ").append(i).append('\n');
		PagedTextView view = new PagedTextView(text.toString());
		Component page = new Component();
		page.addChild(view);
		view.setBounds(0, 0, 200, 300);
		view.requestFocus();
		// 70 lines at 30 a page: pages of 30, 30 and 10.
		assertEquals(3, view.getPageCount());
		assertTrue(view.getPageText().startsWith("line 1\nline 2\n"));
		assertTrue(view.getPageText().endsWith("line 30\n"));

		view.dispatchKey(1, 0, 5, false);
		assertTrue(view.getPageText().startsWith("line 31\n"));
		// From page 2, LEFT goes to page 1 and then wraps to page 3.
		view.dispatchKey(1, 0, 2, false);
		view.dispatchKey(1, 0, 2, false);
		assertTrue(view.getPageText().startsWith("line 61\n"));
		assertTrue(view.getPageText().indexOf("line 70\n") > 0);

		// a swipe over a third of the width turns forward, wrapping to the first page
		view.handlePointer(4, 150, 100, 0);
		view.handlePointer(7, 80, 100, 0);
		assertTrue(view.getPageText().startsWith("line 1\n"));

		view.seekToCharOffset(text.toString().indexOf("line 45"));
		assertTrue(view.getPageText().startsWith("line 31\n"));

		// the ">" button turns forward too
		Button next = (Button) view.getChild(1);
		assertEquals(">", next.getText());
		next.fireAction();
		assertTrue(view.getPageText().startsWith("line 61\n"));

		// no paging (as on html pages): one page holding the whole text
		view.setLinesPerPage(-1);
		// The bounds are set again so the new lines-per-page value takes effect before counting.
		view.setBounds(0, 0, 200, 300);
		assertEquals(1, view.getPageCount());
		assertTrue(view.getPageText().startsWith("line 1\n"));
		assertTrue(view.getPageText().indexOf("line 70\n") > 0);

		// "view" shares the lines inside the view, the first one too
		int rows = (300 + view.getFont().getLineHeight() - 1) / view.getFont().getLineHeight();
		assertTrue(view.getVisibleText().startsWith("line 1\n"));
		assertTrue(view.getVisibleText().endsWith("line " + rows + "\n"));
	}
}
