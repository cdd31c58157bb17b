/*
 * Starts the game once for the whole class, through main, with every System.out line collected in
 * a buffer. The tests run in name order because each one leaves the screen for the next: b and c
 * return to the main menu, d works only on its own Music, and e starts a run last. Startup polls
 * the texts and the background until PLAY appears, noting each background it sees. Checks on
 * Terminal's lines read the buffer from an offset taken just before their step, so each check sees
 * only what that step printed.
 */
package Game;

import static Game.GameDriver.await;
import static Game.GameDriver.background;
import static Game.GameDriver.onGame;
import static Game.GameDriver.tap;
import static Game.GameDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Game.gui.Menu;
import Game.util.Clock;
import Game.util.Data;
import Game.util.Music;
import Game.util.Settings;


import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The desktop start as main() starts it, its menus, and Music, with Terminal's lines on stdout. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Grows through the whole class. size() marks where a step's output begins.
     */
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Distinct backgrounds, in the order they were first seen while waiting for the menu.
     */
    private static final List<String> backgrounds = new ArrayList<>();
    private static Main game;
    private static long menuAt;

    @BeforeClass
    public static void startAsMainDoes() throws Exception {
        // Set before the game starts, so Terminal picks up level 2 (debug lines included) and
        // prints to stdout, where the buffer catches them.
        Data.data.put("DEBUG_LEVEL", "2");
        Data.data.put("DEBUG_GUI", "false");
        // Autoflush makes each println reach the buffer at once, so a check right after a step
        // sees that step's lines.
        System.setOut(new PrintStream(out, true));
        game = GameDriver.startAsMain();
        boolean menu = false;
        // There is no sleep here. Each pass runs two tasks on the game thread, so the loop samples
        // about once per frame and catches a start screen that is shown only briefly.
        while (!menu) {
            menu = texts(game).contains("PLAY");
            String background = background(game);
            if (background != null && !backgrounds.contains(background)) {
                backgrounds.add(background);
            }
        }
        // Time since start when the menu first appeared. The first test expects at least 2000 ms,
        // which means the start screen stayed up at least two seconds.
        menuAt = Clock.getCurrentTimeMillisSinceStart();
    }

    private static List<String> rows() throws Exception {
        List<String> rows = texts(game);
        // remove(Object) drops only the first empty text. The spacer rows of one to five spaces
        // stay, and they are distinct entries in the expected list.
        rows.remove("");
        return rows;
    }

    @Test
    public void aStartScreenThenTheMainMenu() throws Exception {
        assertEquals(Arrays.asList("Interface/Background/gameStart.jpg", "Interface/Background/menuBackground.jpg"), backgrounds);
        assertTrue(menuAt >= 2000);
        assertEquals(Arrays.asList(" ", "   ", "PLAY", "CONFIG", "ABOUT", "EXIT", "    ", "     "), rows());
        String lines = out.toString();
        assertTrue(lines, lines.contains("[>>]") && lines.contains("Generating menu..."));
        // "[!!]" is Terminal's error prefix, so nothing went wrong during startup.
        assertFalse(lines, lines.contains("[!!]"));
        assertTrue(lines, lines.contains("Now Playing -> menu_0"));
    }

    /** The about text as the screen shows it: ten lines from the given one. */
    private static String window(int first) {
        String[] lines = Settings.get("ABOUT_TEXT").split("\n");
        String window = "";
        for (int x = first; x < Math.min(first + 10, lines.length); x++) {
            window += "\n" + lines[x];
        }
        return window;
    }

    private static String aboutText() throws Exception {
        for (String text : texts(game)) {
            if (text.startsWith("\n")) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void bAboutScrollsWithinItsText() throws Exception {
        // last is the index of the top line when the final ten lines are showing. For 25 lines,
        // last is 15.
        int last = Settings.get("ABOUT_TEXT").split("\n").length - 10;
        tap(game, "ABOUT");
        await(game, "BACK");
        assertEquals("Interface/Background/aboutBackground.jpg", background(game));
        assertEquals(window(0), aboutText());
        // The button labels include their leading spaces, because await matches the whole text
        // exactly. UP at the top leaves the window at 0.
        tap(game, "                UP");
        assertEquals(window(0), aboutText());
        // Two more DOWN taps than needed, to show that scrolling stops at last.
        for (int x = 0; x < last + 2; x++) {
            tap(game, "                DOWN");
        }
        assertEquals(window(last), aboutText());
        tap(game, "                UP");
        // One UP from the bottom moves the window back by exactly one line.
        assertEquals(window(last - 1), aboutText());
        tap(game, "BACK");
        await(game, "PLAY");
        // After BACK, no text starting with a newline is left on the screen.
        assertEquals(null, aboutText());
    }

    @Test
    public void cConfigIsNotYetImplemented() throws Exception {
        tap(game, "CONFIG");
        await(game, "NOT YET IMPLEMENTED.");
        assertEquals("Interface/Background/settingsBackground.jpg", background(game));
        tap(game, "BACK");
        await(game, "PLAY");
        // BACK from the config screen restores the menu background as well as the menu.
        assertEquals("Interface/Background/menuBackground.jpg", background(game));
    }

    /** The tracks that one step of Music started, by Terminal's lines. */
    private static List<String> started(Callable<?> step) throws Exception {
        int from = out.size();
        // The whole step runs in one game-thread task, so its prints land between the offset and
        // the read below.
        onGame(game, step);
        List<String> started = new ArrayList<>();
        for (String line : out.toString().substring(from).split("\n")) {
            if (line.contains("Now Playing -> ")) {
                // Keeps what follows the 3-character "-> ", which is the track name.
                started.add(line.substring(line.indexOf("-> ") + 3));
            }
        }
        return started;
    }

    @Test
    public void dMusicRing() throws Exception {
        // Created on the game thread because it needs the asset manager. The three tracks share
        // one file, so only their names tell them apart in the output.
        Music music = onGame(game, () -> new Music(game.getAssetManager()));
        for (String name : new String[] { "a", "b", "c" }) {
            music.addMusic(name, "Sounds/Background/cgame_00.mp3", false);
        }
        // Queuing a, b and c and then one service starts only a, so queued tracks wait their turn.
        assertEquals(Arrays.asList("a"), started(() -> {
            music.playTrack("a", false);
            music.playTrack("b", false);
            music.playTrack("c", false);
            music.service();
            return null;
        }));
        // Stopping a and then playing it again with playSound prints no "Now Playing" line.
        assertEquals(Arrays.asList(), started(() -> {
            music.service();
            music.stopSound("a");
            music.playSound("a");
            music.service();
            return null;
        }));
        // Each stop followed by a service starts the next track: b, then c, then back to a, as a
        // ring.
        assertEquals(Arrays.asList("b", "c", "a"), started(() -> {
            music.stopSound("a");
            music.service();
            music.stopSound("b");
            music.service();
            music.stopSound("c");
            music.service();
            return null;
        }));
        // A lone track set to be removed plays once, then leaves the ring to the next.
        assertEquals(Arrays.asList("a", "b", "b"), started(() -> {
            music.clearRingBuffer();
            music.service();
            music.playTrack("a", true);
            music.service();
            // b is queued while a plays. Once a stops and leaves the ring, b is alone, so stopping
            // b restarts b.
            music.playTrack("b", false);
            music.stopSound("a");
            music.service();
            music.stopSound("b");
            music.service();
            return null;
        }));
    }

    /** Last: a second menu on the screen, whose clearing leaves the main menu's taps working. */
    @Test
    public void eAMenuKeepsItsOrderAndRefusesATitleItHolds() throws Exception {
        int from = out.size();
        List<String> drawn = onGame(game, () -> {
            // A second Menu on the same GUI node. Its items are attached after the main menu's
            // texts, so the last three drawn texts are its items.
            Menu menu = new Menu(game.getGuiNode());
            for (String title : new String[] { "B", "A", "B", "C" }) {
                // The second B is refused with an error line. The first-added order B, A, C is
                // kept.
                menu.addItem(title, null);
            }
            menu.redrawMenu();
            List<String> texts = GameDriver.drawn(game);
            // Cleared inside the same task, so no frame is drawn with this menu on screen.
            menu.clearAllItems();
            return texts.subList(texts.size() - 3, texts.size());
        });
        assertEquals(Arrays.asList("B", "A", "C"), drawn);
        assertTrue(out.toString().substring(from).contains("[!!]") && out.toString().substring(from).contains("'B' key exists!"));
        // PLAY still answers after the clearing. Because this starts a run, the test runs last.
        tap(game, "PLAY");
        await(game, "SCORE: 0");
    }
}
