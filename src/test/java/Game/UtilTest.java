/*
 * Checks that Settings gives a stored value, then the default, then null, and which lines Terminal
 * prints at levels 0 and 1. Terminal reads its level once, so each level is tried in a new class
 * loader that gets fresh copies of Data and Terminal. Their static data is set before Terminal is
 * first used, and output is caught by swapping System.out for the duration of the calls.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Game.util.Settings;
import Game.util.Terminal;

import com.jme3.math.ColorRGBA;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.junit.Test;

public class UtilTest {

    @Test
    public void settingsGiveTheValueElseTheDefaultElseNull() {
        assertEquals("Interface/Fonts/Game/font.fnt", Settings.get("MENU_FONT", "other"));
        assertEquals("other", Settings.get("NO_SUCH_KEY", "other"));
        assertNull(Settings.get("NO_SUCH_KEY"));
    }

    /** What Terminal prints at a level: a Terminal loaded anew, since it reads its level once. */
    private static String printed(String level) throws Exception {
        // Two code sources: the game's classes and the jar holding ColorRGBA. The platform class
        // loader as parent keeps the app loader's Data and Terminal out of the new loader.
        URL[] classes = { Terminal.class.getProtectionDomain().getCodeSource().getLocation(),
                ColorRGBA.class.getProtectionDomain().getCodeSource().getLocation() };
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (URLClassLoader loader = new URLClassLoader(classes, ClassLoader.getPlatformClassLoader())) {
            @SuppressWarnings("unchecked")
            Map<String, String> data = (Map<String, String>) loader.loadClass("Game.util.Data").getField("data").get(null);
            data.put("DEBUG_LEVEL", level);
            data.put("DEBUG_GUI", "false");
            Class<?> terminal = loader.loadClass("Game.util.Terminal");
            System.setOut(new PrintStream(out, true));
            // Terminal is first used only here, after the data has been set, so it picks up this
            // level.
            terminal.getMethod("error", String.class).invoke(null, "an error");
            terminal.getMethod("debug", String.class).invoke(null, "a debug line");
            terminal.getMethod("assurt", boolean.class).invoke(null, true);
            terminal.getMethod("assurt", boolean.class).invoke(null, false);
        } finally {
            // Restores stdout even if a call throws.
            System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    public void terminalPrintsErrorsAtLevel0AndAssertionFailuresFrom1() throws Exception {
        String level0 = printed("0");
        assertTrue(level0, level0.contains("[!!]") && level0.contains("an error\n"));
        assertFalse(level0, level0.contains("a debug line") || level0.contains("Assurtion failure!"));
        String level1 = printed("1");
        // At level 1 there are exactly two lines: the error and the assertion failure. There is no
        // debug line, and assurt(true) prints nothing.
        assertEquals(level1, 2, level1.split("\n").length);
        assertTrue(level1, level1.contains("an error") && level1.contains("Assurtion failure!"));
    }
}
