/*
 * Runs the whole analysis in-process on each example program and checks the printed answers.
 * analyse swaps standard output for a buffer, starts the analysis with the shared class path and
 * one main class, then keeps only the query lines. Each test compares those lines, in printed
 * order, with the expected "id: alloc-ids" strings.
 */
package core;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import soot.G;

public class PointerAnalysisTest {
    /**
     * Soot must see both the example classes and the marker classes, so the platform separator
     * joins the two directories.
     */
    private static final String CLASS_PATH = "target/test-classes" + File.pathSeparator + "target/classes";

    /** Runs the start on an example program and returns its query lines. */
    private static List<String> analyse(String mainClass) {
        // Clears Soot's global state so each test builds a fresh scene rather than reusing the
        // previous run's classes and options.
        G.reset();
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush pushes every print into the buffer before the buffer is read.
        System.setOut(new PrintStream(buffer, true));
        try {
            PointerAnalysis.main(new String[] {CLASS_PATH, mainClass});
        } finally {
            System.setOut(out);
        }
        List<String> answers = new ArrayList<String>();
        for (String line : buffer.toString().split("\n")) {
            // Drops Soot's own log lines; only lines that start with digits and a colon, such as
            // "3: 0 1", count as answers.
            if (line.matches("\\d+:.*")) {
                answers.add(line);
            }
        }
        return answers;
    }

    @Test
    public void answersEachQueryOfTheReadmeExample() {
        assertEquals(List.of("1: 1", "2: 1 2", "3: 3", "4: 3"), analyse("example.Basic"));
    }

    @Test
    public void followsFieldsAliasesAndArraySlots() {
        assertEquals(List.of("1: 3", "2: 2", "3: 1"), analyse("example.Fields"));
    }

    @Test
    public void updatesStronglyOutsideBranchesAndWeaklyInsideThem() {
        assertEquals(List.of("1: 3", "2: 4 5", "3: 3 6"), analyse("example.Branches"));
    }

    @Test
    public void callInsideABranchUpdatesWeakly() {
        assertEquals(List.of("1: 2 3"), analyse("example.Cond"));
    }

    @Test
    public void bindsArgumentsThisAndReturnsPerCallAndResolvesInterfaceCalls() {
        assertEquals(List.of("1: 1", "2: 1 2", "3: 1", "4: 1"), analyse("example.Calls"));
    }

    @Test
    public void dispatchesOnTheReceiversTypesToOverridingAndInheritedMethods() {
        assertEquals(List.of("1: 2", "2: 1"), analyse("example.Dispatch"));
    }

    @Test
    public void callsOfMethodsWithoutBodyNeitherCrashNorLeakDepth() {
        assertEquals(List.of("1: 2"), analyse("example.Native"));
    }

    /**
     * The timeout turns a recursion analysis that never ends into a test failure.
     */
    @Test(timeout = 60000)
    public void recursionWithTwoSelfCallsEnds() {
        assertEquals(List.of("1: 1"), analyse("example.Recursion"));
    }

    @Test
    public void readsBothMarkerClassesAndFallsBackToEveryIdSeen() {
        assertEquals(List.of("1: 1", "2: 0", "3: 0 1", "4: 0 1"), analyse("example.Markers"));
    }
}
