/*
 * Starts the game once with new Main at 800x600, and the tests, in name order, share one run. a
 * taps PLAY and checks the built scene, b steers, c checks speed, score and recycling, d forces a
 * game over, e retries, and f checks Terminal's on-screen lines. Scene state is read through Obj's
 * update list in a fixed order: the ship first, then four track pieces, then three rows of 27
 * blocks interleaved. Each read runs on the game thread between frames.
 */
package Game;

import static Game.GameDriver.HEIGHT;
import static Game.GameDriver.WIDTH;
import static Game.GameDriver.await;
import static Game.GameDriver.background;
import static Game.GameDriver.onGame;
import static Game.GameDriver.tap;
import static Game.GameDriver.texts;
import static Game.GameDriver.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Game.object.Obj;
import Game.util.Data;
import Game.util.Terminal;

import com.jme3.renderer.ViewPort;
import com.jme3.scene.CameraNode;
import com.jme3.scene.Node;
import com.jme3.ui.Picture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A run from PLAY to game over and TRY AGAIN, with Terminal's lines on the screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunTest {

    private static Main game;

    @BeforeClass
    public static void start() throws Exception {
        // Level 2 makes debug lines such as "Now Playing" appear. DEBUG_GUI is left as it is, so
        // they show on the screen.
        Data.data.put("DEBUG_LEVEL", "2");
        // The layouts are read up to the first missing one: OBSTACLE_0 to OBSTACLE_2.
        Data.data.remove("OBSTACLE_3");
        // Started like a test, not through main. WIDTH and HEIGHT are what steering in b is based
        // on.
        game = GameDriver.start();
        await(game, "PLAY");
    }

    private static Node ship() {
        // The parent node, which is the one that moves and carries camNode.
        return Obj.getUpdateList().get(0).getParentNode();
    }

    private static long score() throws Exception {
        // score is a private long of Main, so it is read by reflection.
        return GameDriver.field(Main.class, "score").getLong(game);
    }

    /** The 27 blocks of a row (0, 1 or 2), as the update list holds them after the ship and the track. */
    private static List<Obj> row(int row) {
        List<Obj> blocks = new ArrayList<>();
        // Rows are interleaved, so block x of row r is at index 5 + r + 3x. For example, row 1,
        // block 2 is at index 12.
        for (int x = 5 + row; x < Obj.getUpdateList().size(); x += 3) {
            blocks.add(Obj.getUpdateList().get(x));
        }
        return blocks;
    }

    private static String layout(List<Obj> blocks) {
        String layout = "";
        for (Obj block : blocks) {
            layout += block.getVisible() ? "X" : " ";
        }
        // Trailing spaces are stripped so the result compares with the OBSTACLE_ strings stripped
        // the same way.
        return layout.replaceAll(" +$", "");
    }

    private static String terminalText() {
        for (String text : GameDriver.drawn(game)) {
            // Terminal's on-screen text is the one holding the "[>>]" debug prefix.
            if (text.contains("[>>]")) {
                return text;
            }
        }
        return null;
    }

    private static String lastPlaying() throws Exception {
        String text = onGame(game, () -> terminalText());
        // Skips the 15 characters of "Now Playing -> " in the newest such line and keeps the rest
        // of that line.
        return text.substring(text.lastIndexOf("Now Playing -> ") + 15).split("\n")[0];
    }

    /** The next background after a tap; one look a frame, so none is missed. */
    private static String backgroundAfterTapping(String text) throws Exception {
        String before = background(game);
        tap(game, text);
        String after = before;
        // Each background call waits for the game thread, so this looks about once a frame until
        // the background changes.
        while (Objects.equals(after, before)) {
            after = background(game);
        }
        return after;
    }

    /** Waits until the ship is past z. */
    private static void passZ(float z) throws Exception {
        // The ship moves toward +z. The sleep lets frames pass between looks.
        while (onGame(game, () -> ship().getWorldTranslation().z) <= z) {
            Thread.sleep(20);
        }
    }

    @Test
    public void aPlayBuildsTheRun() throws Exception {
        assertEquals("Interface/Background/loadingBackground.jpg", backgroundAfterTapping("PLAY"));
        await(game, "SCORE: 0");
        await(game, "X");
        onGame(game, () -> {
            // 1 ship, 4 track pieces and 3 rows of 27 blocks make 86.
            assertEquals(1 + 4 + 3 * 27, Obj.getUpdateList().size());
            assertEquals(0, ship().getWorldTranslation().x, 0);
            assertTrue(ship().getChild("camNode") instanceof CameraNode);
            assertEquals(2.5f, ship().getChild("camNode").getLocalTranslation().y, 0);
            assertEquals(-5.5f, ship().getChild("camNode").getLocalTranslation().z, 0);
            // track1 and barrier1 start at z 0, track2 at 100 and barrier2 at 50.
            float[] trackZ = { 0, 0, 100, 50 };
            for (int x = 0; x < 4; x++) {
                Obj track = Obj.getUpdateList().get(1 + x);
                assertEquals(Arrays.asList("track1", "barrier1", "track2", "barrier2").get(x), track.getName());
                assertEquals(trackZ[x], track.getModel().getWorldTranslation().z, 0);
                assertTrue(game.getRootNode().hasChild(track.getModel()));
            }
            for (int row = 0; row < 3; row++) {
                assertEquals(Data.data.get("OBSTACLE_" + row).replaceAll(" +$", ""), layout(row(row)));
                for (int x = 0; x < 27; x++) {
                    // Column x % 9 gives x = (column - 4) * 2, from -8 to 8. Integer division x /
                    // 9 gives heights 5, 3 and 1. Block 13, for example, is at x 0, y 3, and its
                    // row sets z to 100, 200 or 300.
                    assertEquals((x % 9 - 4) * 2, row(row).get(x).getModel().getWorldTranslation().x, 0);
                    assertEquals((2.5f - x / 9) * 2, row(row).get(x).getModel().getWorldTranslation().y, 0);
                    assertEquals(100 * (row + 1), row(row).get(x).getModel().getWorldTranslation().z, 0);
                }
            }
            // The background is drawn in a pre-view named backPicture, not in the GUI node.
            ViewPort back = game.getRenderManager().getPreView("backPicture");
            assertEquals("Interface/Background/gameBackground.jpg", GameDriver.image((Picture) back.getScenes().get(0)));
            return null;
        });
        // Lets the "Now Playing" line reach the screen before reading it.
        Thread.sleep(100);
        assertTrue(lastPlaying().startsWith("game_0"));
    }

    @Test
    public void bSteeringStaysOnTheColumns() throws Exception {
        List<Float> xs = onGame(game, () -> {
            List<Float> steps = new ArrayList<>();
            // A side of 1 touches x 200, -1 touches 600, and 0 touches 400. All touches run in one
            // task, so each moves the ship at once, by 2. Five +1s give 2, 4, 6, 8, 8, since 8 is
            // the edge.
            float[] taps = { 1, 1, 1, 1, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 1, 1, 1 };
            for (float side : taps) {
                // Left of the middle (and the middle itself) steers to +x, right of it to -x.
                touch(game, WIDTH / 2 - side * WIDTH / 4, HEIGHT / 2);
                steps.add(ship().getWorldTranslation().x);
            }
            return steps;
        });
        assertEquals(Arrays.asList(2f, 4f, 6f, 8f, 8f, 6f, 4f, 2f, 0f, -2f, -4f, -6f, -8f, -8f, -6f, -4f, -2f, 0f), xs);
    }

    @Test
    public void cTheRunSpeedsUpScoresAndRecycles() throws Exception {
        float[] first = onGame(game, () -> new float[] { score(), ship().getWorldTranslation().z });
        Thread.sleep(300);
        float[] then = onGame(game, () -> new float[] { score(), ship().getWorldTranslation().z });
        float moved = 0;
        // The expected distance adds 0.5 + score / 1000 for each score point gained. From 10 to 12
        // that is 0.51 + 0.511 = 1.021.
        for (long score = (long) first[0]; score < then[0]; score++) {
            moved += 0.5f + score / 1000f;
        }
        assertTrue(then[0] > first[0]);
        assertEquals(moved, then[1] - first[1], 0.01f);
        passZ(100);
        onGame(game, () -> {
            long score = score();
            // The shown score is rounded down to a multiple of 50, so 137 shows as 100.
            assertTrue(GameDriver.drawn(game).contains("SCORE: " + (score - score % 50)));
            // Once the ship passes z 100, track1 has moved from 0 to 200 and barrier1 from 0 to
            // 100, while track2 and barrier2 stay at 100 and 150.
            assertEquals(200, Obj.getUpdateList().get(1).getModel().getWorldTranslation().z, 0);
            assertEquals(100, Obj.getUpdateList().get(3).getModel().getWorldTranslation().z, 0);
            assertEquals(100, Obj.getUpdateList().get(2).getModel().getWorldTranslation().z, 0);
            assertEquals(150, Obj.getUpdateList().get(4).getModel().getWorldTranslation().z, 0);
            // Row 0 has moved from 100 to 400, past rows 1 and 2, and has been given one of the
            // three layouts.
            assertEquals(400, row(0).get(0).getModel().getWorldTranslation().z, 0);
            String layout = layout(row(0));
            assertTrue(layout, Arrays.asList(0, 1, 2).stream().anyMatch(n -> layout.equals(Data.data.get("OBSTACLE_" + n).replaceAll(" +$", ""))));
            return null;
        });
    }

    /** Shows only these blocks of a row (index: column + 9 * (2 - height)), with the ship at x = 0. */
    private static void setRow(int row, int... visible) throws Exception {
        onGame(game, () -> {
            // Hides the whole row first, so only the listed blocks can hit.
            for (Obj block : row(row)) {
                block.setVisible(false);
            }
            for (int x : visible) {
                row(row).get(x).setVisible(true);
            }
            return null;
        });
    }

    @Test
    public void dOnlyAVisibleBottomBlockNextToTheShipHitsIt() throws Exception {
        // The ship's column above the bottom row, a hidden block in it, and bottom blocks two columns away.
        setRow(1, 4, 13, 20, 24);
        // Past z 210, row 1 at 200 has gone by without ending the run. The ship is at x 0 because
        // b ended there.
        passZ(210);
        assertFalse(texts(game).contains("TRY AGAIN?"));
        // Passing the row removed no Obj from the update list.
        assertEquals(86, (int) onGame(game, () -> Obj.getUpdateList().size()));
        // A bottom block one column to the side.
        setRow(2, 23);
        await(game, "TRY AGAIN?");
        assertEquals("Interface/Background/gameOver.jpg", background(game));
        long score = score();
        assertTrue(texts(game).containsAll(Arrays.asList("SCORE: " + (score - score % 50), "X")));
        // Game over detaches everything from the root node.
        assertEquals(0, (int) onGame(game, () -> game.getRootNode().getQuantity()));
        Thread.sleep(100);
        // The menu music replaces the game music after game over.
        assertTrue(lastPlaying().startsWith("menu_0"));
    }

    @Test
    public void eTryAgainStartsANewRun() throws Exception {
        // TRY AGAIN goes through the loading background, as PLAY does.
        assertEquals("Interface/Background/loadingBackground.jpg", backgroundAfterTapping("TRY AGAIN?"));
        await(game, "SCORE: 0");
        assertFalse(texts(game).contains("TRY AGAIN?"));
        onGame(game, () -> {
            assertEquals(86, Obj.getUpdateList().size());
            // One pre-view means the last run's backPicture was not left beside the new one.
            assertEquals(1, game.getRenderManager().getPreViews().size());
            assertEquals(0, ship().getWorldTranslation().x, 0);
            // Below 50 means the score restarted from 0 instead of carrying over from the last
            // run.
            assertTrue(score() < 50);
            return null;
        });
    }

    @Test
    public void fTerminalKeepsItsNewestLinesOnScreen() throws Exception {
        String[] lines = onGame(game, () -> {
            for (int x = 0; x < 10; x++) {
                Terminal.debug("line " + x);
            }
            return terminalText().split("\n");
        });
        assertEquals(7, lines.length);
        assertTrue(lines[0].endsWith("line 3"));
        assertTrue(lines[6].endsWith("line 9"));
    }
}
