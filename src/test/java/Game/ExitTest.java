/*
 * Runs the game in a separate JVM, using the current Java home and class path, with GameDriver as
 * the main class and the exit method as its one argument. It then checks three things: the child
 * printed its marker for that method, it ended within 90 seconds, and its exit code was 0.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Each exit ends the program with code 0, in a process of its own (GameDriver.main). */
public class ExitTest {

    private static void exitsBy(String how) throws Exception {
        Process run = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "Game.GameDriver", how).redirectErrorStream(true).start();
        // The output is read to its end before waitFor. Because stderr is merged into stdout,
        // draining this one stream keeps the child from stalling on a full pipe.
        String output = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // waitFor gives false on timeout, so a game that never ends fails here, with everything it
        // printed as the message.
        assertTrue(output, run.waitFor(90, TimeUnit.SECONDS));
        // The marker shows that the child reached the menu and chose this exit method, rather than
        // ending early for some other reason.
        assertTrue(output, output.contains("Exit by " + how));
        assertEquals(output, 0, run.exitValue());
    }

    @Test
    public void exitInTheMenu() throws Exception {
        exitsBy("EXIT");
    }

    @Test
    public void xInARun() throws Exception {
        exitsBy("X");
    }

    @Test
    public void destroyAllWhenMainStartedTheGame() throws Exception {
        exitsBy("destroyAll");
    }
}
