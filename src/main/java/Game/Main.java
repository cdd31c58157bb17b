/*
 * Runs an endless-runner game on jMonkeyEngine's SimpleApplication, driven by a state machine in
 * simpleUpdate. The states cover a timed splash, a main menu, about and settings pages, a loading
 * step that builds the playfield, the running game, a game-over screen and exit. Each menu state
 * builds its Menu once, guarded by a boolean flag; a menu callback switches the state field and
 * clears that flag, so the next frame builds the new screen. While running, every Obj update
 * callback fires each frame: the player steers and advances, two track and two barrier copies
 * leapfrog ahead, and three banks of 27 obstacles are pushed forward once passed and re-laid from
 * a random arrangement read from Settings. A hit switches to game over, which tears the scene down
 * so a retry rebuilds it from scratch.
 */
package Game;

import Game.gui.Menu;
import Game.gui.Text;
import Game.object.Basic;
import Game.object.Obj;
import Game.object.Player;
import Game.util.Callback;
import Game.util.Clock;
import Game.util.Music;
import Game.util.Settings;
import Game.util.Terminal;

import com.jme3.app.SimpleApplication;
import com.jme3.bounding.BoundingBox;
import com.jme3.font.BitmapFont;
import com.jme3.light.AmbientLight;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.CameraNode;
import com.jme3.scene.Node;
import com.jme3.scene.control.CameraControl;
import com.jme3.ui.Picture;

import java.util.ArrayList;
import java.util.Random;

public class Main extends SimpleApplication {

    /** Class Statics. **/
    private static Main main = null;
    /**
     * Loaded in simpleInitApp from the MENU_FONT setting and shared by the menu, the score text
     * and the exit button.
     */
    private static BitmapFont menuFont = null;
    /**
     * Built in the constructor from the four MENU_FORE_COLOR settings, each defaulting to 0, so
     * missing keys give black with zero alpha.
     */
    private static ColorRGBA menuForeColor = null;
    /**
     * Created anew on each STARTING pass and removed from the player and root nodes in RESTART.
     */
    private AmbientLight globalLight;

    /** States. **/
    private STATE_GAME_MAIN sgm = STATE_GAME_MAIN.BEGIN;
    /**
     * The single Menu on the GUI node, cleared and refilled by every screen.
     */
    private Menu menu = null;
    private Music music = null;
    /**
     * Read once in the constructor and applied in simpleInitApp.
     */
    private boolean displayStats = false;
    private boolean displayFPS = false;

    /** General. **/
    private boolean beginScreen = false;
    /**
     * One flag per screen. False means the screen still has to be built on the next frame spent in
     * its state; true means it is up and the state only waits for a callback.
     */
    private boolean menuScreen = false;
    /**
     * Also splits STARTING across two frames: the loading picture is set up on the first, and the
     * playfield is built on the following update.
     */
    private boolean loadScreen = false;
    private boolean aboutScreen = false;
    private boolean settingsScreen = false;
    private boolean restartScreen = false;
    /**
     * About-page scroll window: aboutPosition is the first line of aboutMsg shown, and up to ten
     * lines from there are joined into tempAboutText and shown by aboutText.
     */
    private String tempAboutText = null;
    private Text aboutText = null;
    private String[] aboutMsg = null;
    private int aboutPosition = 0;
    /**
     * Obstacle layouts, one char array per OBSTACLE_n setting, where an 'X' at index i shows
     * obstacle i of a bank.
     */
    private ArrayList<char[]> arrangements = null;
    /**
     * Three banks of 27 obstacles, each on a 9 by 3 grid, starting 100, 200 and 300 units ahead of
     * the player.
     */
    private Obj[] obstacles1 = null;
    private Obj[] obstacles2 = null;
    private Obj[] obstacles3 = null;
    /**
     * Set by an obstacle callback when it recycles itself forward, telling RUNNING to re-lay that
     * bank after the update loop.
     */
    private boolean obsRand1 = false;
    private boolean obsRand2 = false;
    private boolean obsRand3 = false;
    private Random rand = null;
    /**
     * Index into arrangements, drawn once per RUNNING frame; every bank re-laid in the same frame
     * uses it.
     */
    private int randomObs = 0;

    private Node playerNode = null;
    private Text scoreText = null;
    private Text exitText = null;
    /**
     * Counts forward steps of the player and also lengthens each step; see the player's movement
     * callback.
     */
    private long score = 0;
    /**
     * Full Z depth of one track or barrier model, taken as twice its bounding box Z extent once
     * the first copy is loaded.
     */
    private float trackLen = 0.0f;
    private float barrierLen = 0.0f;
    /**
     * Two copies each of track and barrier leapfrog ahead of the player, so the floor and walls
     * never run out.
     */
    private Basic track1 = null;
    private Basic track2 = null;
    private Basic barrier1 = null;
    private Basic barrier2 = null;

    public Main() {

        // Load settings.
        displayStats = Boolean.parseBoolean(Settings.get("DISPLAY_STATS", "false"));
        displayFPS = Boolean.parseBoolean(Settings.get("DISPLAY_FPS", "false"));
        // Settings are read here, before start(), so simpleInitApp can already use them; missing
        // keys fall back to the given defaults.
        menuForeColor = new ColorRGBA(Float.parseFloat(Settings.get("MENU_FORE_COLOR_R", "0")), Float.parseFloat(Settings.get("MENU_FORE_COLOR_G", "0")), Float.parseFloat(Settings.get("MENU_FORE_COLOR_B", "0")), Float.parseFloat(Settings.get("MENU_FORE_COLOR_A", "0")));
        // Split into lines so the About page can scroll through them ten at a time.
        aboutMsg = Settings.get("ABOUT_TEXT", "").split("\n");
    }

    public static void main (String[] args) {

        // Start the game.
        try {
            // Kept in the static field so destroyAll can reach the running instance.
            main = new Main();
            // start() opens the jMonkeyEngine context, which then calls simpleInitApp once and
            // simpleUpdate every frame.
            main.start();
        }
        catch (Exception e) {

            // Worst case scenario.
            Terminal.error(e.toString());
        }
    }

    /**
     * Wires the static collaborators before the first simpleUpdate, where Text, Menu, Player and
     * Basic objects are first created. Text, Player and Menu receive nodes, input manager, asset
     * manager and screen size here, and Obj gets the root node.
     */
    @Override
    public void simpleInitApp () {

        // Create the font and assign it.
        menuFont = assetManager.loadFont(Settings.get("MENU_FONT"));

        // Setup the Text class.
        Text.setNode(guiNode);
        Text.setFont(guiFont);
        Text.setInputManager(inputManager);
        Text.setScreenSize(settings.getWidth(), settings.getHeight());

        Player.setInputManager(inputManager);
        Player.setScreenSize(settings.getWidth(), settings.getHeight());

        // Setup the Terminal.
        Terminal.setup();
        Terminal.debug("Starting...");

        // Initialize the menu with the root node.
        Menu.setAssetManager(assetManager);
        // Font and colour are set before the Menu is constructed on the next line.
        Menu.setFont(menuFont, menuForeColor);
        menu = new Menu(guiNode);

        // Set the root node.
        Obj.setRootNode(rootNode);

        // Set stats view and fps visibility based on the setting.
        setDisplayStatView(displayStats);
        setDisplayFps(displayFPS);

        Terminal.debug("Loading menu audio...");
        // Generate a Music.
        music = new Music(assetManager);
        // The keys registered here are the ones later handed to playRandomTracks for the menu and
        // game playlists.
        music.addMusic("menu_00", "Sounds/Background/cmenu_00.mp3", true);
        music.addMusic("menu_01", "Sounds/Background/cmenu_01.mp3", true);
        music.addMusic("game_00", "Sounds/Background/cgame_00.mp3", true);
        music.addMusic("game_01", "Sounds/Background/cgame_01.mp3", true);
        music.addMusic("game_02", "Sounds/Background/cgame_02.mp3", true);
        music.addMusic("game_03", "Sounds/Background/cgame_03.mp3", true);

        // Play the menu tracks in random order.
        music.playRandomTracks(new String[] { "menu_00", "menu_01" });

        // Used only to pick obstacle arrangements in RUNNING.
        rand = new Random();

        Terminal.debug("Done loading...");
    }

    /**
     * Called every frame with tpf, the seconds since the last frame. Music is serviced on every
     * frame, then only the branch for the current state runs, so a state change made by a callback
     * during a frame is handled on the next one.
     */
    @Override
    public void simpleUpdate (float tpf) {

        // Service Music.
        music.service();

        // Our STATE pattern, basically controls each scene of our SimpleApplication scene graph.
        switch (sgm) {

            case BEGIN:

                // Main beginning.
                if (!beginScreen) {

                    // Ready the menu.
                    menu.clearAllItems();

                    menu.setBackgroundImage("menuBackground", "Interface/Background/gameStart.jpg");
                    // A single spacer item with no callback, so the splash shows little beyond its
                    // background.
                    menu.addItem(" ", null);

                    // Create the menu, applying it to the Node.
                    menu.redrawMenu();
                    beginScreen = true;

                    Terminal.debug("Begin...");
                }
                else {

                    // Allow this scene to take some time to load.
                    if (Clock.getCurrentTimeMillisSinceStart() > 2000) {

                        // Once Clock reports more than 2000 ms since start, the state moves to
                        // MENU; until then each frame only re-checks the time.
                        sgm = STATE_GAME_MAIN.MENU;
                        beginScreen = false;
                    }
                }
                break;

            case MENU:

                // Main menu.
                if (!menuScreen) {

                    // Ready the menu.
                    menu.clearAllItems();

                    menu.setBackgroundImage("menuBackground", "Interface/Background/menuBackground.jpg");
                    // Spacer items with null callbacks push the buttons down the menu; each spacer
                    // label has a different number of spaces.
                    menu.addItem(" ", null);
                    menu.addItem("   ", null);
                    // Each button callback sets the next state and clears menuScreen, so coming
                    // back to MENU later rebuilds the menu from scratch.
                    menu.addItem("PLAY", new Callback() {

                        @Override
                        public void event (int trigger) {

                            sgm = STATE_GAME_MAIN.STARTING;
                            Terminal.debug("Play pressed...");
                            menuScreen = false;
                        }
                    });
                    menu.addItem("CONFIG", new Callback() {

                        @Override
                        public void event (int trigger) {

                            sgm = STATE_GAME_MAIN.SETTINGS;
                            Terminal.debug("Settings pressed...");
                            menuScreen = false;
                        }
                    });
                    menu.addItem("ABOUT", new Callback() {

                        @Override
                        public void event (int trigger) {

                            sgm = STATE_GAME_MAIN.ABOUT;
                            Terminal.debug("About pressed...");
                            menuScreen = false;
                        }
                    });
                    menu.addItem("EXIT", new Callback() {

                        @Override
                        public void event (int trigger) {

                            // ENDING is handled on the next frame, where destroy() ends the
                            // program.
                            sgm = STATE_GAME_MAIN.ENDING;
                            Terminal.debug("Exit pressed...");
                            menuScreen = false;
                        }
                    });
                    menu.addItem("    ", null);
                    menu.addItem("     ", null);

                    // Create the menu, applying it to the Node.
                    menu.redrawMenu();
                    menuScreen = true;

                    Terminal.debug("Generating menu...");
                }
                break;

            case ABOUT:

                if (!aboutScreen) {

                    // Ready the menu.
                    menu.clearAllItems();

                    menu.setBackgroundImage("aboutBackground", "Interface/Background/aboutBackground.jpg");
                    menu.addItem("BACK", new Callback() {

                        @Override
                        public void event (int trigger) {

                            sgm = STATE_GAME_MAIN.MENU;
                            // The scroll text is a Text object of its own rather than a menu item,
                            // so it is destroyed here before leaving the page.
                            aboutText.destroy();
                            Terminal.debug("Back pressed...");
                            aboutScreen = false;
                        }
                    });

                    menu.addItem("                UP", new Callback() {

                        @Override
                        public void event (int trigger) {

                            // Scrolls up one line unless already at the top, then rebuilds the
                            // ten-line window; pressing at the top just redraws the same text.
                            if (aboutPosition > 0) {

                                aboutPosition--;
                            }
                            tempAboutText = "";

                            // Takes at most ten lines starting at aboutPosition, stopping early at
                            // the end of aboutMsg; each line is prefixed with a newline, so the
                            // text begins with an empty line.
                            for (int x = aboutPosition;x < aboutPosition + 10 && x < aboutMsg.length;x++) {

                                tempAboutText += "\n" + aboutMsg[x];
                            }
                            aboutText.update(tempAboutText);
                            Terminal.debug("Up pressed...");
                        }
                    });
                    // Eight spacer items separate UP from DOWN in the menu.
                    menu.addItem(" ", null);
                    menu.addItem("  ", null);
                    menu.addItem("   ", null);
                    menu.addItem("    ", null);
                    menu.addItem("     ", null);
                    menu.addItem("      ", null);
                    menu.addItem("       ", null);
                    menu.addItem("        ", null);
                    menu.addItem("                DOWN", new Callback() {

                        @Override
                        public void event (int trigger) {

                            // The bottom limit is aboutMsg.length - 10, keeping a full window of
                            // ten lines on screen. For example, 15 lines allow positions 0 to 5,
                            // and with ten or fewer lines the position never moves.
                            if (aboutPosition < aboutMsg.length - 10) {

                                aboutPosition++;
                            }
                            tempAboutText = "";

                            for (int x = aboutPosition;x < aboutPosition + 10 && x < aboutMsg.length;x++) {

                                tempAboutText += "\n" + aboutMsg[x];
                            }
                            aboutText.update(tempAboutText);
                            Terminal.debug("Down pressed...");
                        }
                    });

                    // Create the menu, applying it to the Node.
                    menu.redrawMenu();

                    // Our current position of the array.
                    aboutPosition = 0;
                    // aboutPosition is reset each time the page is built, so the page always opens
                    // at the top.
                    tempAboutText = "";

                    for (int x = aboutPosition;x < aboutPosition + 10 && x < aboutMsg.length;x++) {

                        tempAboutText += "\n" + aboutMsg[x];
                    }
                    Terminal.debug("Len:" + aboutMsg.length + ",tempAboutText:" + tempAboutText.length());

                    // Add the initial text.
                    aboutText = new Text(0.1f, 0.65f, 0.035f, tempAboutText, null, ColorRGBA.White, false, null);
                    // The flag is cleared again by BACK, which also destroys aboutText.
                    aboutScreen = true;

                    Terminal.debug("Menu 'ABOUT'...");
                }
                break;

            case SETTINGS:

                if (!settingsScreen) {

                    // Ready the menu.
                    menu.clearAllItems();

                    menu.setBackgroundImage("menuBackground", "Interface/Background/settingsBackground.jpg");
                    menu.addItem("BACK", new Callback() {

                        @Override
                        public void event (int trigger) {

                            sgm = STATE_GAME_MAIN.MENU;
                            Terminal.debug("Back pressed...");
                            settingsScreen = false;
                        }
                    });
                    menu.addItem("  ", null);
                    menu.addItem("   ", null);
                    menu.addItem("    ", null);
                    menu.addItem("     ", null);
                    menu.addItem("      ", null);
                    menu.addItem("       ", null);
                    // A label without a callback, so selecting it does nothing.
                    menu.addItem("NOT YET IMPLEMENTED.", null);

                    // Create the menu, applying it to the Node.
                    menu.redrawMenu();
                    settingsScreen = true;

                    Terminal.debug("Menu 'SETTINGS'...");
                }
                break;

            case STARTING:

                // The first pass only shows the loading screen; the playfield is built on the next
                // frame in the else branch. A hit clears loadScreen, so a retry through TRY AGAIN
                // shows the loading screen again.
                if (!loadScreen) {

                    // Ready the menu.
                    menu.clearAllItems();

                    menu.setBackgroundImage("menuBackground", "Interface/Background/loadingBackground.jpg");
                    menu.addItem(" ", null);

                    // Create the menu, applying it to the Node.
                    menu.redrawMenu();
                    loadScreen = true;

                    Terminal.debug("Loading...");
                }
                else {

                    // Reset score.
                    Terminal.debug("Starting...");
                    // Score restarts at zero, so the forward speed, which grows with score, is
                    // back at its base on every retry.
                    score = 0;

                    // Create player node.
                    playerNode = new Node("playerNode");
                    // The player node is the moving reference: tracks, barriers and obstacles
                    // compare their Z with its world translation, and the camera rides on it.
                    playerNode.setLocalTranslation(0, 0, 0);
                    rootNode.attachChild(playerNode);

                    // Create the player;
                    Player player = new Player("player", playerNode, assetManager.loadModel("Models/Light-Ship/Light-Ship.obj"), null, new Callback() {

                        // Steering callback: trigger is read as an ordinal of Player.DIRECTION.
                        // EAST moves the node 2 units toward negative X and WEST 2 units toward
                        // positive X, and each move is skipped at the edge. X therefore stays on
                        // even values from -8 to 8, the same nine columns the obstacles use.
                        @Override
                        public void event (int trigger) {

                            // Track input.
                            switch (Player.DIRECTION.values()[trigger]) {

                                case EAST:

                                    if (playerNode.getWorldTranslation().x > -8.0f) {

                                        playerNode.move(-2.0f, 0, 0);
                                    }
                                    break;

                                case WEST:

                                    if (playerNode.getWorldTranslation().x < 8.0f) {

                                        playerNode.move(2.0f, 0, 0);
                                    }
                                    break;

                                default:
                                    break;
                            }
                            Terminal.debug("Player posX -> " + ((Obj)getObject()).getParentNode().getWorldTranslation().x);
                        }
                    }, new Callback() {

                        // Forward callback: each call moves the player 0.5 + score / 1000 units
                        // along Z and then counts one step, so speed grows with distance. At score
                        // 1000 a step is 1.5 units; at 2000 it is 2.5.
                        @Override
                        public void event (int trigger) {

                            // Player's depth.
                            playerNode.move(0, 0, 0.5f + score / 1000.0f);
                            score++;

                            // Track score.
                            if (score % 50 == 0) {

                                // The label is refreshed only on multiples of 50, so it shows 50,
                                // 100 and so on rather than every step.
                                scoreText.update("SCORE: " + score);
                            }
                        }
                    });
                    // Double-brace initialisation: an anonymous Material subclass whose
                    // initializer sets the diffuse texture; the same pattern is used for every
                    // model below.
                    player.setMaterial(new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md") {{ setTexture("DiffuseMap", assetManager.loadTexture("Models/Light-Ship/Light-Ship.jpg")); }});

                    // Track 1.
                    track1 = new Basic("track1", null, assetManager.loadModel("Models/Track-Floor/Track-Floor.obj"), null, new Callback() {

                        @Override
                        public void event (int trigger) {

                            // Leapfrog: once the player is more than trackLen past this copy's
                            // origin, the copy jumps 2 * trackLen ahead, over the other copy. With
                            // trackLen 100, track1 starts at 0 and track2 at 100; when the player
                            // passes 100, track1 moves to 200.
                            if (playerNode.getWorldTranslation().z > (track1.getModel().getWorldTranslation().z + trackLen)) {

                                track1.getModel().move(0, 0, trackLen * 2);
                            }
                        }
                    });
                    track1.setMaterial(new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md") {{ setTexture("DiffuseMap", assetManager.loadTexture("Models/Track-Floor/Track-Floor.jpg")); }});
                    track1.setVisible(true);

                    // Barrier 1.
                    barrier1 = new Basic("barrier1", null, assetManager.loadModel("Models/Barrier/Barrier.obj"), null, new Callback() {

                        @Override
                        public void event (int trigger) {

                            if (playerNode.getWorldTranslation().z > (barrier1.getModel().getWorldTranslation().z + barrierLen)) {

                                barrier1.getModel().move(0, 0, barrierLen * 2);
                            }
                        }
                    });
                    barrier1.setMaterial(new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md") {{ setTexture("DiffuseMap", assetManager.loadTexture("Models/Barrier/Barrier.jpg")); }});
                    barrier1.setVisible(true);
                    // Measured from the first track and barrier, because track2 and barrier2 are
                    // offset by these lengths below and every leapfrog callback reads them.
                    trackLen = ((BoundingBox)track1.getModel().getWorldBound()).getZExtent() * 2.0f;
                    barrierLen = ((BoundingBox)barrier1.getModel().getWorldBound()).getZExtent() * 2.0f;
                    Terminal.debug("x -> " + ((BoundingBox)barrier1.getModel().getWorldBound()).getXExtent() + "y -> " + ((BoundingBox)barrier1.getModel().getWorldBound()).getYExtent() + "z -> " + ((BoundingBox)barrier1.getModel().getWorldBound()).getZExtent());

                    // Track 2.
                    track2 = new Basic("track2", null, assetManager.loadModel("Models/Track-Floor/Track-Floor.obj"), null, new Callback() {

                        @Override
                        public void event (int trigger) {

                            if (playerNode.getWorldTranslation().z > (track2.getModel().getWorldTranslation().z + trackLen)) {

                                track2.getModel().move(0, 0, trackLen * 2);
                            }
                        }
                    });
                    track2.setMaterial(new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md") {{ setTexture("DiffuseMap", assetManager.loadTexture("Models/Track-Floor/Track-Floor.jpg")); }});
                    track2.setVisible(true);
                    // Starts the second copy one length ahead, so the two tile end to end.
                    track2.getModel().move(0, 0, trackLen);

                    // Barrier 2.
                    barrier2 = new Basic("barrier2", null, assetManager.loadModel("Models/Barrier/Barrier.obj"), null, new Callback() {

                        @Override
                        public void event (int trigger) {

                            if (playerNode.getWorldTranslation().z > (barrier2.getModel().getWorldTranslation().z + barrierLen)) {

                                barrier2.getModel().move(0, 0, barrierLen * 2);
                            }
                        }
                    });
                    barrier2.setMaterial(new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md") {{ setTexture("DiffuseMap", assetManager.loadTexture("Models/Barrier/Barrier.jpg")); }});
                    barrier2.setVisible(true);
                    barrier2.getModel().move(0, 0, barrierLen);

                    // Set the camera.
                    CameraNode camNode = new CameraNode("camNode", cam);
                    // SpatialToCamera makes the camera copy the node's transform, so attaching the
                    // node to playerNode carries the camera along as the player moves.
                    camNode.setControlDir(CameraControl.ControlDirection.SpatialToCamera);
                    playerNode.attachChild(camNode);
                    // The camera sits 2.5 units up and 5.5 behind the player, aimed 50 units ahead
                    // along +Z; the fly camera is disabled so its input handling no longer moves
                    // the camera.
                    camNode.setLocalTranslation(new Vector3f(0, 2.5f, -5.5f));
                    camNode.lookAt(playerNode.getLocalTranslation().add(0, 0, 50), Vector3f.UNIT_Y);
                    flyCam.setEnabled(false);

                    // Set lighting.
                    globalLight = new AmbientLight();
                    // Ambient colour is 1.8 scaled by 2, giving 3.6 on each RGB channel.
                    globalLight.setColor(new ColorRGBA(1.8f, 1.8f, 1.8f, 1.0f).mult(2.0f));
                    rootNode.addLight(globalLight);

                    // Create the background picture.
                    Picture backPicture = new Picture("backPicture");
                    backPicture.setImage(assetManager, "Interface/Background/gameBackground.jpg", true);
                    backPicture.setWidth(settings.getWidth());
                    backPicture.setHeight(settings.getHeight());
                    backPicture.setPosition(0, 0);

                    // Create a new preview viewport.
                    ViewPort vp = renderManager.createPreView("backPicture", camNode.getCamera());
                    vp.setClearFlags(true, true, true);
                    vp.attachScene(backPicture);
                    viewPort.setClearFlags(false, true, true);
                    // A scene in a separately created viewport is not updated by the application,
                    // so its geometric state is updated by hand once here.
                    backPicture.updateGeometricState();

                    // Our obstacles.
                    obstacles1 = new Obj[27];
                    obstacles2 = new Obj[27];
                    obstacles3 = new Obj[27];

                    for (int x = 0;x < obstacles1.length;x++) {

                        // Generate array 1 of obstacles.
                        obstacles1[x] = new Basic("obstacle" + x, null, assetManager.loadModel("Models/Obstacle/Obstacle.obj"), null, new Callback() {

                            @Override
                            public void event (int trigger) {

                                // Runs once the player's Z passes this obstacle. It counts as a
                                // hit only if visible, exactly one unit above the player's Y, and
                                // within 2 units on X either side; with the player at x 0 and y 0
                                // that means obstacles at x -2, 0 or 2 in the row at y 1. In both
                                // cases the obstacle is then pushed 300 units ahead, the span of
                                // the three banks, and its bank is flagged for a new arrangement.
                                if (playerNode.getWorldTranslation().z > ((Obj)getObject()).getModel().getWorldTranslation().z) {

                                    // Check if the player has hit the current block.
                                    if (((Obj)getObject()).getVisible() && 1.0f + playerNode.getWorldTranslation().y == ((Obj)getObject()).getModel().getWorldTranslation().y && playerNode.getWorldTranslation().x - ((Obj)getObject()).getModel().getWorldTranslation().x >= -2.0 && ((Obj)getObject()).getModel().getWorldTranslation().x - playerNode.getWorldTranslation().x >= -2.0) {

                                        // RESTART is entered on the next frame; loadScreen is
                                        // cleared so a later STARTING shows the loading screen
                                        // again. The remaining callbacks of this frame still run.
                                        sgm = STATE_GAME_MAIN.RESTART;
                                        Terminal.debug("Player -> HIT!");
                                        loadScreen = false;
                                    }

                                    // Push Z.
                                    ((Obj)getObject()).getModel().move(0, 0, 300.0f);
                                    obsRand1 = true;
                                }
                            }
                        });
                        obstacles1[x].setMaterial(new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md") {{ setTexture("DiffuseMap", assetManager.loadTexture("Models/Obstacle/Obstacle.jpg")); }});
                        // Placement on the following line: column x % 9 gives X from -8 to 8 in
                        // steps of 2, row x / 9 gives Y of 5, 3 and 1, and Z starts 100 ahead of
                        // the player. Index 23, for example, lands at X 2, Y 1.
                        obstacles1[x].setVisible(true);
                        // Start 100.0f ahead of the player and trans X and Y.
                        obstacles1[x].getModel().move((x % 9 - 4) * 2, (float)((2.5 - (x / 9)) * 2), playerNode.getWorldTranslation().z + 100.0f);

                        // Generate array 2 of obstacles.
                        obstacles2[x] = new Basic("obstacle" + x, null, assetManager.loadModel("Models/Obstacle/Obstacle.obj"), null, new Callback() {

                            @Override
                            public void event (int trigger) {

                                if (playerNode.getWorldTranslation().z > ((Obj)getObject()).getModel().getWorldTranslation().z) {

                                    // Check if the player has hit the current block.
                                    if (((Obj)getObject()).getVisible() && 1.0f + playerNode.getWorldTranslation().y == ((Obj)getObject()).getModel().getWorldTranslation().y && playerNode.getWorldTranslation().x - ((Obj)getObject()).getModel().getWorldTranslation().x >= -2.0 && ((Obj)getObject()).getModel().getWorldTranslation().x - playerNode.getWorldTranslation().x >= -2.0) {

                                        sgm = STATE_GAME_MAIN.RESTART;
                                        Terminal.debug("Player -> HIT!");
                                        loadScreen = false;
                                    }

                                    // Push Z.
                                    ((Obj)getObject()).getModel().move(0, 0, 300.0f);
                                    obsRand2 = true;
                                }
                            }
                        });
                        obstacles2[x].setMaterial(new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md") {{ setTexture("DiffuseMap", assetManager.loadTexture("Models/Obstacle/Obstacle.jpg")); }});
                        // Bank 2 repeats bank 1's callback and grid, 200 units ahead, and flags
                        // obsRand2.
                        obstacles2[x].setVisible(true);
                        // Start 200.0f ahead of the player and trans X and Y.
                        obstacles2[x].getModel().move((x % 9 - 4) * 2, (float)((2.5 - (x / 9)) * 2), playerNode.getWorldTranslation().z + 200.0f);

                        // Generate array 3 of obstacles.
                        obstacles3[x] = new Basic("obstacle" + x, null, assetManager.loadModel("Models/Obstacle/Obstacle.obj"), null, new Callback() {

                            @Override
                            public void event (int trigger) {

                                if (playerNode.getWorldTranslation().z > ((Obj)getObject()).getModel().getWorldTranslation().z) {

                                    // Check if the player has hit the current block.
                                    if (((Obj)getObject()).getVisible() && 1.0f + playerNode.getWorldTranslation().y == ((Obj)getObject()).getModel().getWorldTranslation().y && playerNode.getWorldTranslation().x - ((Obj)getObject()).getModel().getWorldTranslation().x >= -2.0 && ((Obj)getObject()).getModel().getWorldTranslation().x - playerNode.getWorldTranslation().x >= -2.0) {

                                        sgm = STATE_GAME_MAIN.RESTART;
                                        Terminal.debug("Player -> HIT!");
                                        loadScreen = false;
                                    }

                                    // Push Z.
                                    ((Obj)getObject()).getModel().move(0, 0, 300.0f);
                                    obsRand3 = true;
                                }
                            }
                        });
                        obstacles3[x].setMaterial(new Material(assetManager, "Common/MatDefs/Light/Lighting.j3md") {{ setTexture("DiffuseMap", assetManager.loadTexture("Models/Obstacle/Obstacle.jpg")); }});
                        // Bank 3 does the same 300 units ahead and flags obsRand3.
                        obstacles3[x].setVisible(true);
                        // Start 300.0f ahead of the player and trans X and Y.
                        obstacles3[x].getModel().move((x % 9 - 4) * 2, (float)((2.5 - (x / 9)) * 2), playerNode.getWorldTranslation().z + 300.0f);
                    }

                    // Get our obstacle arrangements.
                    arrangements = new ArrayList<char[]>();

                    // Reads OBSTACLE_0, OBSTACLE_1 and so on, stopping at the first missing key,
                    // so the numbering must have no gaps; any key after a gap is ignored.
                    for (int x = 0;x < Integer.MAX_VALUE;x++) {

                        String layout = Settings.get("OBSTACLE_" + x);

                        if (layout != null) {

                            arrangements.add(layout.toCharArray());
                        }
                        else {

                            break;
                        }
                    }

                    // Activate the formation from the Settings.
                    for (int x = 0;x < arrangements.get(0).length;x++) {

                        // Banks 1 to 3 open with arrangements 0, 1 and 2, so at least three must
                        // be defined. Each layout is applied index by index, so a layout may not
                        // exceed 27 characters; any character other than 'X' hides its obstacle,
                        // and a shorter layout leaves the remaining obstacles visible.
                        obstacles1[x].setVisible(arrangements.get(0)[x] == 'X');
                    }

                    for (int x = 0;x < arrangements.get(1).length;x++) {

                        obstacles2[x].setVisible(arrangements.get(1)[x] == 'X');
                    }

                    for (int x = 0;x < arrangements.get(2).length;x++) {

                        obstacles3[x].setVisible(arrangements.get(2)[x] == 'X');
                    }

                    // Clear the menu as this is our last state switch.
                    menu.clearAllItems();

                    // Text items.
                    scoreText = new Text(0.05f, 0.975f, 0.075f, "SCORE: " + score, menuFont, ColorRGBA.White, false, null);
                    // A clickable Text whose callback ends the application through destroy().
                    exitText = new Text(0.925f, 0.975f, 0.1f, "X", menuFont, ColorRGBA.White, true, new Callback() {

                        @Override
                        public void event (int trigger) {

                            Main.this.destroy();
                        }
                    });

                    // Update music.
                    music.clearRingBuffer();
                    // The menu playlist is cleared before the game tracks start.
                    music.playRandomTracks(new String[] { "game_00", "game_01", "game_02", "game_03" });
                    loadScreen = true;
                    // Switches to RUNNING; loadScreen stays true until a hit clears it.
                    sgm = STATE_GAME_MAIN.RUNNING;
                }
                break;

            case RUNNING:

                inputManager.update(tpf);

                // Get a random arrangement.
                randomObs = rand.nextInt(arrangements.size());

                for (Obj obj: Obj.getUpdateList()) {

                    // Each Obj on the update list gets its callback with the milliseconds since
                    // start, modulo 1,000,000, as trigger; the track, barrier and obstacle
                    // callbacks here ignore the trigger.
                    obj.getUpdateCallback().event((int)(Clock.getCurrentTimeMillisSinceStart() % 1000000L));
                }

                // Update the arrangement.
                if (obsRand1) {

                    // Banks flagged during the loop above are re-laid after it, so the new layout
                    // appears on obstacles just moved 300 ahead. Clearing the flag means each
                    // recycle causes one re-layout, and positions past a shorter layout keep their
                    // previous visibility.
                    for (int x = 0;x < arrangements.get(randomObs).length;x++) {

                        obstacles1[x].setVisible(arrangements.get(randomObs)[x] == 'X');
                    }
                    obsRand1 = false;
                }

                if (obsRand2) {

                    for (int x = 0;x < arrangements.get(randomObs).length;x++) {

                        obstacles2[x].setVisible(arrangements.get(randomObs)[x] == 'X');
                    }
                    obsRand2 = false;
                }

                if (obsRand3) {

                    for (int x = 0;x < arrangements.get(randomObs).length;x++) {

                        obstacles3[x].setVisible(arrangements.get(randomObs)[x] == 'X');
                    }
                    obsRand3 = false;
                }
                break;

            case RESTART:

                // Game over screen.
                if (!restartScreen) {

                    // Destroy all entities.
                    Player.destroyAll();
                    // Callbacks are removed together with the players, before the nodes they act
                    // on are detached.
                    Obj.removeUpdates();

                    // Detach scene graph.
                    playerNode.detachAllChildren();
                    playerNode.removeLight(globalLight);
                    // Detaching everything from the root also drops the tracks, barriers,
                    // obstacles and player; STARTING rebuilds all of them.
                    rootNode.detachAllChildren();
                    rootNode.removeLight(globalLight);
                    // STARTING creates the background pre-view again on every retry.
                    renderManager.removePreView("backPicture");

                    // Ready the menu.
                    menu.clearAllItems();

                    // Build the game over menu.
                    menu.setBackgroundImage("menuBackground", "Interface/Background/gameOver.jpg");
                    menu.addItem("  ", null);
                    menu.addItem("   ", null);
                    menu.addItem("    ", null);
                    menu.addItem("     ", null);
                    menu.addItem("      ", null);
                    menu.addItem("       ", null);
                    // TRY AGAIN goes back to STARTING, which first shows the loading screen
                    // because a hit cleared loadScreen.
                    menu.addItem("TRY AGAIN?", new Callback() {

                        @Override
                        public void event (int trigger) {

                            // Restart the game.
                            sgm = STATE_GAME_MAIN.STARTING;

                            // Destroy some elements.
                            scoreText.destroy();
                            exitText.destroy();

                            Terminal.debug("RESTART pressed...");
                            restartScreen = false;
                        }
                    });

                    // Create the menu, applying it to the Node.
                    menu.redrawMenu();

                    // Update text.
                    scoreText.update();
                    // update() is called on the score and exit texts, which remain over the
                    // game-over menu; TRY AGAIN destroys both before STARTING creates new ones.
                    exitText.update();

                    // Update music.
                    music.clearRingBuffer();
                    // Switches back to the menu playlist for the game-over screen.
                    music.playRandomTracks(new String[] { "menu_00", "menu_01" });
                    restartScreen = true;

                    Terminal.debug("Menu 'RESTARTING'...");
                }
                break;

            case ENDING:

                // Clean up.
                destroy();
                // destroy() calls System.exit, so ENDING is not expected to run a second time.
                Terminal.debug("Ending...");
                break;

            default:

                Terminal.error("Unsupported state reached.");
                break;
        }
    }

    @Override
    public void simpleRender (RenderManager rm) {}

    /**
     * Releases engine resources through SimpleApplication.destroy, then ends the JVM with
     * System.exit(0), which stops the process regardless of other running threads.
     */
    @Override
    public void destroy () {

        super.destroy();
        System.exit(0);
        Terminal.error("Failed to terminate!");
    }

    /**
     * Exit the game.
     */
    public static void destroyAll () {

        // main is set only in main(), so with no running instance this just logs the error.
        if (main != null) {

            main.destroy();
        }
        Terminal.error("Failed to terminate!");
    }

    /**
     * The screens of the state machine in simpleUpdate; sgm starts at BEGIN.
     */
    private enum STATE_GAME_MAIN {

        BEGIN, MENU, ABOUT, SETTINGS, STARTING, RUNNING, RESTART, ENDING
    }
}
