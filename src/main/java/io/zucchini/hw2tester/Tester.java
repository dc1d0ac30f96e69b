/*
 * Starts the tester launcher with this class's package name and the command-line arguments.
 */
package io.zucchini.hw2tester;

import io.zucchini.circuitsimtester.launcher.TesterLauncher;

public class Tester {

    public static void main(String[] args) {
        TesterLauncher.launch(Tester.class.getPackage().getName(), args);
    }
}
