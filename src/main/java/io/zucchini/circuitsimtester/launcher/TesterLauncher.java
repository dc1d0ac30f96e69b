/*
 * Discovers and runs the JUnit tests of one package through the Platform launcher, then prints a
 * line per class and an overall total. The circuit folder travels as a configuration parameter
 * that the extension reads in beforeAll. Report listens to execution events: it files each
 * finished test or container under its nearest class ancestor, tallies passes and totals there,
 * collects failure messages, and prints the class when the class itself finishes.
 */
package io.zucchini.circuitsimtester.launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.engine.support.descriptor.ClassSource;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.TestPlan;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;

/**
 * Runs the graded test classes of a package and prints how each did.
 */
public class TesterLauncher {

    /**
     * The configuration parameter that hands the folder of circuit files on to the extension.
     */
    public static final String FOLDER_PARAMETER = "circuitsimtester.folder";

    /**
     * Runs every test class of packageName on the circuit files in args[0], else in the current
     * directory.
     */
    public static void launch(String packageName, String[] args) {
        Report report = new Report();
        // execute returns only after every test has run, so the totals printed after it are
        // complete.
        LauncherFactory.create().execute(LauncherDiscoveryRequestBuilder.request()
                .selectors(DiscoverySelectors.selectPackage(packageName))
                .configurationParameter(FOLDER_PARAMETER, args.length > 0 ? args[0] : ".")
                .build(), report);
        System.out.printf("Passed %d of %d tests%n", report.passed, report.total);
    }

    /**
     * Counts the tests of each class and prints the class, with its failures, as it finishes.
     */
    private static class Report implements TestExecutionListener {
        /**
         * Set when execution starts, before any executionFinished. It is needed to climb from a
         * test to its class.
         */
        private TestPlan plan;
        /**
         * For each class, element 0 counts passed tests and element 1 counts all tests.
         */
        private final Map<TestIdentifier, int[]> counts = new HashMap<>();
        private final Map<TestIdentifier, List<String>> failures = new HashMap<>();
        private int passed;
        private int total;

        @Override
        public void testPlanExecutionStarted(TestPlan testPlan) {
            plan = testPlan;
        }

        @Override
        public void executionFinished(TestIdentifier id, TestExecutionResult result) {
            TestIdentifier part = id;
            // Climbs parents until it reaches a node whose source is a class, so method tests,
            // parameterized invocations and their containers all land on their class. For a class
            // node the loop stops at once.
            while (part != null && !part.getSource().filter(ClassSource.class::isInstance).isPresent()) {
                part = plan.getParent(part).orElse(null);
            }
            // The engine node and any other node with no class above it is ignored.
            if (part == null) {
                return;
            }
            int[] count = counts.computeIfAbsent(part, p -> new int[2]);
            boolean successful = result.getStatus() == TestExecutionResult.Status.SUCCESSFUL;
            // Only tests are counted. Containers, such as a parameterized method or the class
            // itself, add nothing, though their failures are still listed, which is how a class
            // whose beforeAll throws shows "0 of 0" with its message.
            if (id.isTest()) {
                count[0] += successful ? 1 : 0;
                count[1]++;
            }
            if (!successful) {
                // A throwable with a null message maps to an empty Optional, so it prints as empty
                // text.
                String message = result.getThrowable().map(Throwable::getMessage).orElse("");
                // A failure of the class itself is printed with no prefix. A test's failure is
                // prefixed with its display name, e.g. "    a:0, b:1, NOR(a, b) -> out:0: Pin out:
                // bit 0 is floating".
                failures.computeIfAbsent(part, p -> new ArrayList<>())
                        .add("    " + (id.equals(part) ? "" : id.getDisplayName() + ": ") + message);
            }
            // Children finish before their class, so the counts are final here. Each class is
            // printed and added to the totals once.
            if (id.equals(part)) {
                System.out.printf("%s: %d of %d tests passed%n", part.getDisplayName(), count[0], count[1]);
                failures.getOrDefault(part, List.of()).forEach(System.out::println);
                passed += count[0];
                total += count[1];
            }
        }
    }
}
