package Game;

import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.font.BitmapText;
import com.jme3.input.event.TouchEvent;
import com.jme3.scene.Spatial;
import com.jme3.system.AppSettings;
import com.jme3.ui.Picture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The tests' one way to start the game, to see what it draws and to tap it, always on the
 * game's own thread. Its main() is an exit run, in a process of its own.
 */
public class GameDriver {

    public static final int WIDTH = 800;
    public static final int HEIGHT = 600;

    /** The game as a test starts it: new Main() at a fixed resolution, and at 60 frames a second. */
    public static Main start() {
        Main game = new Main();
        AppSettings settings = new AppSettings(true);
        settings.setResolution(WIDTH, HEIGHT);
        settings.setFrameRate(60);
        game.setSettings(settings);
        game.start();
        return game;
    }

    /** The game as main() starts it. */
    public static Main startAsMain() throws Exception {
        Main.main(new String[0]);
        return (Main) field(Main.class, "main").get(null);
    }

    public static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the task on the game's thread, between two frames. */
    public static <T> T onGame(Application game, Callable<T> task) throws Exception {
        return game.enqueue(task).get();
    }

    /** The texts on the screen (not culled), in the order they were attached. */
    public static List<String> texts(SimpleApplication game) throws Exception {
        return onGame(game, () -> drawn(game));
    }

    /** The same, read on the game's thread. */
    public static List<String> drawn(SimpleApplication game) {
        List<String> texts = new ArrayList<>();
        for (Spatial child : game.getGuiNode().getChildren()) {
            if (child instanceof BitmapText && child.getCullHint() != Spatial.CullHint.Always) {
                texts.add(((BitmapText) child).getText());
            }
        }
        return texts;
    }

    /** The image of the background picture on the screen, or null. */
    public static String background(SimpleApplication game) throws Exception {
        return onGame(game, () -> {
            for (Spatial child : game.getGuiNode().getChildren()) {
                if (child instanceof Picture) {
                    return image((Picture) child);
                }
            }
            return null;
        });
    }

    public static String image(Picture picture) {
        return picture.getMaterial().getTextureParam("Texture").getTextureValue().getKey().getName();
    }

    /** Waits until the text is on the screen. */
    public static BitmapText await(SimpleApplication game, String text) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            BitmapText found = onGame(game, () -> {
                for (Spatial child : game.getGuiNode().getChildren()) {
                    if (child instanceof BitmapText && text.equals(((BitmapText) child).getText())) {
                        return (BitmapText) child;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("Never drawn: '" + text + "'");
    }

    /** A tap on a text on the screen, just inside its top-left corner. */
    public static void tap(SimpleApplication game, String text) throws Exception {
        BitmapText drawn = await(game, text);
        onGame(game, () -> touch(game, drawn.getLocalTranslation().x + 1, drawn.getLocalTranslation().y - 1));
    }

    /** A touch going down at (x, y), jME's y up, handed to the game as jME hands it; on its thread. */
    public static Void touch(Application game, float x, float y) {
        TouchEvent event = new TouchEvent();
        event.set(TouchEvent.Type.DOWN, x, y, 0, 0);
        game.getInputManager().onTouchEventQueued(event);
        return null;
    }

    /** An exit run: the game as main() starts it, then EXIT in the menu, X in a run, or destroyAll. */
    public static void main(String[] args) throws Exception {
        Main game = startAsMain();
        await(game, "PLAY");
        System.out.println("Exit by " + args[0]);
        if (args[0].equals("destroyAll")) {
            onGame(game, () -> {
                Main.destroyAll();
                return null;
            });
        } else {
            if (args[0].equals("X")) {
                tap(game, "PLAY");
            }
            tap(game, args[0]);
        }
        Thread.sleep(60000);
    }
}
