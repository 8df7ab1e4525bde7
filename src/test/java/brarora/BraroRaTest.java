package brarora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BraroRaTest {

	@Test(timeout = 20000)
	public void searchEndsAfterPrintingBoards() {
		PrintStream old = System.out;
		// keeps only the last megabyte or so, so a search that never ends fails on time, not on memory
		ByteArrayOutputStream buf = new ByteArrayOutputStream() {
			@Override
			public synchronized void write(byte[] b, int off, int len) {
				if (count >= 1 << 20)
					reset();
				super.write(b, off, len);
			}
		};
		System.setOut(new PrintStream(buf, true));
		try {
			BraroRa.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString();
		// every board printed has the start square 0 in its top left corner
		assertTrue(out, out.split("\n  0 ", -1).length > 2);
		assertTrue(out.contains(" 13"));
		// the search has tried every path: backtracking ends on the start square alone
		String empty = "  .  .  .  .  .\n";
		assertTrue(out.endsWith("\n  0  .  .  .  .\n" + empty + empty + empty + empty + "\n\n"));
	}

	/**
	 * unset steps back to the previous square and places its next later move, not the one just
	 * cleared: move 4 (-2,-1) is followed by move 5 (+1,+2), move 3 (-2,+1) by move 4.
	 */
	@Test
	public void unsetResumesWithTheNextLaterMove() {
		Board b = new Board(5);
		b.set(2, 2, 0);
		assertTrue(b.setNext(3));
		assertEquals(1, (int) b.b[0][1]);
		b.unset();
		assertEquals(-1, (int) b.b[0][1]);
		assertEquals(1, (int) b.b[3][4]);

		b = new Board(5);
		b.set(2, 2, 0);
		assertTrue(b.setNext(2));
		assertEquals(1, (int) b.b[0][3]);
		b.unset();
		assertEquals(-1, (int) b.b[0][3]);
		assertEquals(1, (int) b.b[0][1]);
	}
}
