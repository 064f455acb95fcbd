package com.brariro.world;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The game's log lines (slf4j-simple writes them to standard error) while a step runs. */
final class Logs {
    private Logs() {}

    static String during(Runnable step) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            step.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
