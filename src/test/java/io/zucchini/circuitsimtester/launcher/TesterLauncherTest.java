/*
 * Runs the launcher end to end on the hw2 and hw4 test packages and checks the report it prints.
 * The cases are every part passing on the right circuit files, each part naming the file it cannot
 * find, and faults injected into copies of the right files being reported with their messages.
 * Output is captured by swapping System.out, and faulty files are made by text replacement on the
 * right ones.
 */
package io.zucchini.circuitsimtester.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TesterLauncherTest {

    private static final Path RIGHT = Paths.get("src/test/resources/hw2");

    /**
     * Runs the launcher as Tester.main does and returns what it printed.
     */
    private static String launch(String packageName, Path folder) {
        // Restored in finally, so a launch that throws does not leave System.out redirected for
        // later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush on, with UTF-8 used both here and when decoding, so the captured text matches
        // what was printed.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            TesterLauncher.launch(packageName, new String[]{folder.toString()});
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * Writes a right circuit file into folder, each pair of texts replaced (' stands for ").
     */
    private static void fault(Path folder, String file, String... replacements) throws IOException {
        String text = Files.readString(RIGHT.resolve(file));
        // replacements holds from/to pairs, so its length must be even.
        for (int i = 0; i < replacements.length; i += 2) {
            String from = replacements[i].replace('\'', '"');
            // Fails if a from text is absent, so a replacement that no longer matches cannot leave
            // the copy unchanged without notice.
            assertTrue(text.contains(from), from);
            // String.replace changes every occurrence, not only the first.
            text = text.replace(from, replacements[i + 1].replace('\'', '"'));
        }
        Files.writeString(folder.resolve(file), text);
    }

    @Test
    void everyPartPassesOnRightCircuits() {
        List<String> lines = launch("io.zucchini.hw2tester", RIGHT).lines().collect(Collectors.toList());
        // Twelve class lines plus the total line. On a mismatch, the message shows every line.
        assertEquals(13, lines.size(), String.join("\n", lines));
        for (String line : lines.subList(0, 12)) {
            // The backreference \1 makes passed equal total, and [1-9] requires at least one test
            // per class.
            assertTrue(line.matches("\\S.*: ([1-9]\\d*) of \\1 tests passed"), line);
        }
        assertTrue(lines.get(12).matches("Passed (\\d+) of \\1 tests"), lines.get(12));
    }

    @Test
    void hw4SignEvaluationPasses() {
        // Exact output: one class of five tests, then the total.
        assertEquals("Part 2 - Sign Evaluation: 5 of 5 tests passed\nPassed 5 of 5 tests\n",
                launch("io.zucchini.hw4tester", Paths.get("src/test/resources/hw4")));
    }

    @Test
    void eachPartReportsTheFileItCannotFind(@TempDir Path empty) {
        // The folder is empty, so each class's load fails in beforeAll and reports 0 of 0 with a
        // "no such file" message.
        String report = launch("io.zucchini.hw2tester", empty);
        assertTrue(report.contains("Part 1 - NAND: 0 of 0 tests passed\n    "
                + empty.resolve("gates.sim") + ": no such file\n"), report);
        assertTrue(report.contains("Part 4 - Basic 8-Bit ALU: 0 of 0 tests passed\n    "
                + empty.resolve("alu.sim") + ": no such file\n"), report);
        assertTrue(report.endsWith("Passed 0 of 0 tests\n"), report);
    }

    @Test
    void faultsAreReportedWithTheirMessages(@TempDir Path folder) throws IOException {
        fault(folder, "gates.sim",
                // a gate inside NAND
                "'N', 'nets': ['mid', 'b', 'out']}", "'N', 'nets': ['mid', 'b', 'out']}, {'name': 'AND', 'nets': ['a', 'b', 'x']}",
                // a NOR pull-down that reaches nothing, so out floats for a:0, b:1
                "['gnd', 'b', 'out']", "['gnd', 'b', 'cut']",
                // a third transistor in NOT
                "['gnd', 'in', 'out']}", "['gnd', 'in', 'out']}, {'name': 'Transistor', 'type': 'N', 'nets': ['gnd', 'in', 'x']}");
        fault(folder, "plexers.sim",
                // Decoder outputs a and b swapped
                "['n0', 'n1', 'n2', 'a']", "['n0', 'n1', 'n2', 'b']",
                "['s0', 'n1', 'n2', 'b']", "['s0', 'n1', 'n2', 'a']",
                "'label': 'nzp'", "'label': 'flags'");
        // Prepends one more NAND to the first NAND component of demorgan.sim, so the count
        // restriction fails.
        fault(folder, "demorgan.sim", "{'name': 'NAND'", "{'name': 'NAND', 'nets': ['a', 'b', 'y']}, {'name': 'NAND'");
        // The 2-bit net func becomes the 3-bit net wide. The net is renamed along with the width
        // because load rejects a net seen at two widths.
        fault(folder, "alu.sim",
                "'bits': 2, 'nets': ['func']", "'bits': 3, 'nets': ['wide']",
                "['a', 'b', 'zero', 'sum', 'c0']}", "['a', 'b', 'zero', 'sum', 'c0']}, {'name': 'XOR', 'nets': ['x', 'y', 'z']}");

        // Each expected block is a class line followed by its failure lines. Classes failing per
        // test, like Sign Evaluation and the ALU, list only their first failure here.
        String report = launch("io.zucchini.hw2tester", folder);
        for (String expected : new String[]{
                "Part 1 - NAND: 0 of 0 tests passed\n    NAND may not use AND; only Wiring, Transistor\n",
                "Part 1 - NOR: 3 of 4 tests passed\n    a:0, b:1, NOR(a, b) -> out:0: Pin out: bit 0 is floating\n",
                "Part 1 - NOT: 0 of 0 tests passed\n    Non-optimal number of transistors ==> expected: <2> but was: <3>\n",
                "Part 2 - Decoder: 6 of 8 tests passed\n    sel:0: out-0 ==> expected: <1> but was: <0>\n"
                        + "    sel:1: out-0 ==> expected: <0> but was: <1>\n",
                "Part 2 - Sign Evaluation: 0 of 5 tests passed\n    input:-128, NZP(in) -> nzp:0b100: No pin labelled nzp in Sign Evaluation\n",
                "Part 3 - DeMorgan's Law: 0 of 0 tests passed\n    Too many NANDs ==> expected: <true> but was: <false>\n",
                "8-Bit ALU: 0 of 0 tests passed\n    8-Bit ALU may not use XOR\n",
                "Part 4 - Basic 8-Bit ALU: 0 of 8192 tests passed\n    a:119, b:-124, func: 0 (a+b) -> out:-5: Pin func is 3 bits wide, expected 2\n"}) {
            // The expected block doubles as the assertion message, so a miss shows which block was
            // absent. contains lets the classes print in any order.
            assertTrue(report.contains(expected), expected);
        }
    }
}
