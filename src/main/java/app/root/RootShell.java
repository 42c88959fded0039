/*
 * Starts a new su process for each call, writes one command and then exit to its input, and
 * collects its stdout and stderr together. isRootAvailable goes the same way with id. No shell is
 * kept between calls, so shell state such as the working directory does not carry over from one
 * command to the next.
 */
package app.root;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Runs shell commands as root through su.
 */
public class RootShell {

    public static class RootShellInstance {

        /**
         * True only when su starts and its shell runs as uid 0. Where no su is found, or su refuses,
         * this is false.
         */
        public static boolean isRootAvailable() {
            String out = execute("id");
            return out != null && out.contains("uid=0");
        }

        /**
         * Runs the command in a new root shell and returns what it printed, or null when su could
         * not be run.
         */
        public static String execute(String command) {
            try {
                // redirectErrorStream merges stderr into the stream that is read, so error text
                // lands in the result and one reader drains all the output.
                Process su = new ProcessBuilder("su").redirectErrorStream(true).start();
                OutputStream in = su.getOutputStream();
                // The exit makes the shell end after the command, so its output reaches end of
                // file and the read loop stops.
                in.write((command + "\nexit\n").getBytes());
                // Closing the input tells su that no more commands follow.
                in.close();
                StringBuilder out = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(su.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) out.append(line).append('\n');
                // All output is read before waiting. A nonzero exit status, such as su refusing,
                // returns null even if some text was printed.
                return su.waitFor() == 0 ? out.toString() : null;
            } catch (IOException | InterruptedException e) {
                return null;
            }
        }
    }
}
