/*
 * Runs Main as a user does and checks either the printed text or the files it writes to the
 * working directory. Each test passes the same argument list that Main reads as its answers.
 * capture redirects System.out so that the tests can count solution totals, boards and sums in the
 * output. The SVG test reads the route numbers back in text order and checks that consecutive
 * numbers are a knight's move apart.
 */
package de.selnono.knight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * runs Main as a user does (surefire's working directory is target/) and reads what it prints or writes
 */
public class MainTest {

    /**
     * System.out is restored in finally even if the call throws, so that later tests print to the
     * console again.
     */
    private static String capture(Runnable call) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            call.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    private static String run(String... args) {
        return capture(() -> Main.main(args));
    }

    /**
     * Pattern.quote makes characters such as the tab match literally, and limit -1 keeps trailing
     * empty pieces, so "a25b25" split on "25" gives 3 pieces, which counts as 2.
     */
    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void closedNiceRouteIsWrittenAsSvg() throws Exception {
        // Deleting the file first stops a file left by an earlier run from passing the test.
        File svg = new File("knight   6X6 C-N.svg");
        svg.delete();
        String out = run("6", "y", "y", "n", "y", "n");
        assertTrue(out.contains("1 solutions found"));

        // Both arrays are indexed by route number 1..36, with index 0 unused. A zero means not yet
        // seen, which works because coordinates start at 1.
        int[] px = new int[37], py = new int[37];
        Matcher m = Pattern.compile(">(\\d+)</text>").matcher(new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8));
        for (int cell = 0; cell < 36; cell++) {
            assertTrue(m.find());
            int no = Integer.parseInt(m.group(1));
            assertTrue(no >= 1 && no <= 36 && px[no] == 0 && py[no] == 0);
            // For example, cell 7 gives x 2 and y 2.
            px[no] = cell % 6 + 1;
            py[no] = cell / 6 + 1;
        }
        assertFalse(m.find());
        // moves 1..35 along the route, move 36 closes it back to the first square
        int lastDx = 0, lastDy = 0;
        for (int i = 1; i <= 36; i++) {
            // j wraps so that 36 is followed by 1.
            int j = i % 36 + 1;
            int dx = px[j] - px[i], dy = py[j] - py[i];
            // dx² + dy² equals 5 only for the eight moves (±1,±2) and (±2,±1).
            assertEquals(5, dx * dx + dy * dy);
            assertFalse("move " + i + " repeats the previous one", dx == lastDx && dy == lastDy);
            lastDx = dx;
            lastDy = dy;
        }
    }

    @Test
    public void allOpenRoutesAreCountedAndTraced() throws Exception {
        File dir = new File(".");
        for (File f : dir.listFiles())
            if (f.getName().startsWith("5_n_n_n_n_n."))
                f.delete();
        String out = run("5", "n", "n", "n", "n", "n");
        assertTrue(out.contains("\t480 solutions found"));
        // Earlier trace files were deleted above, so exactly one new file is expected, named with
        // a number with three decimals followed by "sec".
        File[] traces = dir.listFiles((d, name) -> name.matches("5_n_n_n_n_n\\.\\d+,\\d{3}sec"));
        assertEquals(1, traces.length);
        assertEquals(0, traces[0].length());
    }

    @Test
    public void niceWalkDropsRepeatedMoves() {
        assertTrue(run("5", "n", "n", "n", "y", "n").contains("\t284 solutions found"));
    }

    @Test
    public void displayAllPrintsEveryBoard() {
        String out = run("5", "n", "n", "y", "y", "n");
        assertTrue(out.contains("\t284 solutions found"));
        assertEquals(284, count(out, "\tSolution "));
        // each board shows the last route number once
        assertEquals(284, count(out, "  25"));
    }

    @Test
    public void magicRouteIsPruned() {
        String out = run("5", "n", "n", "n", "n", "y");
        assertTrue(out.contains("magic sum = 65"));
        assertTrue(out.contains("\t0 solutions found"));
    }

    @Test
    public void comebackOnOddBoardSearchesNothing() {
        String out = run("5", "y");
        assertTrue(out.contains("solutions only exists for even boards"));
        assertFalse(out.contains("solutions found"));
    }

    @Test
    public void masterMagicRouteSumsTo260() {
        String[] lines = capture(Main::showQuadSolution).split("\\R");
        assertEquals("Master Solution...", lines[0]);
        for (int y = 1; y <= 8; y++) {
            String[] row = lines[y].split("\t");
            // Each row has eight values, with the row sum as its ninth field. The final line
            // checks the eight column sums.
            assertEquals(9, row.length);
            assertEquals("260", row[8]);
        }
        assertEquals("260\t260\t260\t260\t260\t260\t260\t260", lines[9].trim());
    }
}
