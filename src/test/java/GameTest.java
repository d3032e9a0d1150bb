/*
 * Starts the game through main on a daemon thread and waits until a shown window holds a Game
 * whose Grim exists. Tests then drive it by dispatching key events straight to its canvas and read
 * or set its private fields by reflection. Every timed check polls through waitFor with an
 * eight-second limit. After each test the loop is stopped by clearing gameRunning and the window
 * is disposed, so the next search finds only the new game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test starts the game as main does, hands its canvas key events and reads what it holds.
 * Escape is never sent: it ends the JVM.
 */
public class GameTest {
    private Thread loop;
    private Game game;

    @Before
    public void startGame() throws Exception {
        // main runs on its own thread so the test thread stays free to send keys, and the daemon
        // flag keeps that thread from holding the JVM open.
        loop = new Thread(() -> Game.main(new String[0]));
        loop.setDaemon(true);
        loop.start();
        waitFor(() -> {
            for (Frame frame : Frame.getFrames()) {
                // a frame still being built can read as showing before it has a root pane
                if (frame.isShowing() && frame instanceof JFrame && ((JFrame) frame).getRootPane() != null) {
                    for (Component c : ((JFrame) frame).getContentPane().getComponents()) {
                        // Waiting for grim to be non-null means tests that read Grim never see
                        // null.
                        if (c instanceof Game && field((Game) c, "grim") != null) {
                            game = (Game) c;
                        }
                    }
                }
            }
            return game != null;
        });
    }

    @After
    public void stopGame() throws Exception {
        set("gameRunning", false);
        // The two-second limit lets a test finish even if the loop does not stop.
        loop.join(2000);
        SwingUtilities.getWindowAncestor(game).dispose();
    }

    @Test
    public void menuWaitsForATypedKeyButNotWhileDownIsHeld() throws Exception {
        assertEquals(1920, game.getWidth());
        Thread.sleep(300);
        assertEquals(0, game.score);
        // While Down is held, a typed key must not start a run, so the score stays 0 until Down is
        // released.
        press(KeyEvent.VK_DOWN);
        type('a');
        Thread.sleep(200);
        assertTrue(waiting());
        assertEquals(0, game.score);
        release(KeyEvent.VK_DOWN);
        type('a');
        waitFor(() -> game.score > 0);
    }

    @Test
    public void typedKeyStartsARunFromZeroAtTheStartSpeed() throws Exception {
        // Values away from the start state make the reset observable.
        game.score = 500;
        Game.moveSpeed = 700;
        // a web that holds the loop in its draw pass until let go, while the key comes in
        CountDownLatch drawing = new CountDownLatch(1);
        CountDownLatch letGo = new CountDownLatch(1);
        // Placed at x = 2000, past the 1920-wide canvas, this web blocks the loop thread inside
        // its draw until letGo opens.
        Entity holder = new WebEntity(game, "sprites/web.png", 2000, 0) {
            @Override
            public void draw(Graphics g) {
                drawing.countDown();
                try {
                    letGo.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                super.draw(g);
            }
        };
        synchronized (entities()) {
            entities().add(holder);
        }
        assertTrue(drawing.await(8, TimeUnit.SECONDS));
        // dispatchEvent runs the key handler on the calling thread. Typing from the test thread
        // would block it before it could release the latch if the start waits for the pass.
        Thread typist = new Thread(() -> type('a'));
        typist.start();
        Thread.sleep(200);
        // Had the start cleared the list at once, the holder would already be gone here.
        boolean keptDuringPass = entities().contains(holder);
        letGo.countDown();
        typist.join();
        assertTrue("the start waits for the pass over the list", keptDuringPass);
        assertTrue(Game.moveSpeed <= 310);
        assertTrue(game.score < 5);
        waitFor(() -> game.score >= 5);
    }

    @Test
    public void upRaisesGrimAndReleasingLetsHimFallBetweenTheEdges() throws Exception {
        type('a');
        Entity grim = grim();
        press(KeyEvent.VK_UP);
        // Held Up drives him to the top clamp at 0, and the later check shows he stays there.
        waitFor(() -> grim.getY() == 0);
        Thread.sleep(100);
        assertEquals(0, grim.getY());
        release(KeyEvent.VK_UP);
        waitFor(() -> grim.getY() > 50);
        // Placed near the bottom, he must fall to 980 and stop there.
        grim.y = 950;
        waitFor(() -> grim.getY() == 980);
        Thread.sleep(100);
        assertEquals(980, grim.getY());
        press(KeyEvent.VK_UP);
        waitFor(() -> grim.getY() < 900);
    }

    @Test
    public void obstaclesScrollLeftAtTheSpeedOfTheirSpawn() throws Exception {
        type('a');
        press(KeyEvent.VK_UP); // Grim stays at the top, clear of the first gas cloud
        Entity first = (Entity) entities().get(1);
        waitFor(() -> Game.moveSpeed > 300);
        int size = entities().size();
        waitFor(() -> entities().size() > size);
        Entity spawned = (Entity) entities().get(size);
        // A cloud spawned after the speed passes 300 carries at least 310 leftward, while the
        // first keeps the -300 it was made with.
        assertTrue(spawned.dx <= -310);
        waitFor(() -> spawned.x < 2000);
        assertEquals(-300, first.dx, 0);
        assertTrue(first.x < 1250);
        // after about a minute the pause per frame would go below zero
        set("frameDelay", 2);
        int reached = Game.moveSpeed;
        waitFor(() -> Game.moveSpeed >= reached + 30);
        // Further speed-up is expected to lower frameDelay only to 1, never to zero or below.
        assertEquals(1, field(game, "frameDelay"));
    }

    @Test
    public void aWebTouchingGrimCostsAHundred() throws Exception {
        type('a');
        game.score = 1000;
        entities().add(new WebEntity(game, "sprites/web.png", (int) grim().x, grim().getY()));
        // One touch takes 1000 to 900, and the window from 850 to 950 allows for score gained
        // while polling.
        waitFor(() -> game.score < 950);
        assertTrue(game.score > 850);
    }

    @Test
    public void gasTouchingGrimEndsTheRunAndSetsTheBest() throws Exception {
        type('a');
        waitFor(() -> game.score > 5);
        entities().add(new GasEntity(game, "sprites/gas.png", (int) grim().x, grim().getY()));
        waitFor(this::waiting);
        int reached = game.score;
        // After the death the score must stay frozen and become the best.
        Thread.sleep(200);
        assertEquals(reached, game.score);
        assertEquals(reached, game.highScore);
        // after a death the first typed key only counts and the second starts the next run
        type('a');
        assertTrue(waiting());
        type('a');
        assertFalse(waiting());
    }

    @Test
    public void scoringRules() {
        game.score = 150;
        // 150 - 100 = 50 is under 100, so the score drops to 0.
        game.webHit();
        assertEquals("a result under 100 becomes 0", 0, game.score);
        game.score = 1000;
        game.webHit();
        assertEquals("a second web touch within 1.6 s is free", 1000, game.score);

        GasEntity gas = new GasEntity(game, "sprites/gas.png", 0, 0);
        game.score = 500;
        // A later report from the same cloud at 700 must leave the best at 500.
        gas.collidedWith(grim());
        assertEquals(500, game.highScore);
        game.score = 700;
        gas.collidedWith(grim());
        assertEquals("one cloud reports a death once", 500, game.highScore);
        game.score = 300;
        new GasEntity(game, "sprites/gas.png", 0, 0).collidedWith(grim());
        assertEquals("a lower score keeps the best", 500, game.highScore);
        game.score = 900;
        new GasEntity(game, "sprites/gas.png", 0, 0).collidedWith(new WebEntity(game, "sprites/web.png", 0, 0));
        assertEquals("gas touching a web is no death", 500, game.highScore);
    }

    @Test
    public void collisionsNeedOverlappingSprites() {
        Entity web = new WebEntity(game, "sprites/web.png", 0, 0); // 150 x 390
        // The boxes meet only at x = 150 and at y = 390, so neither counts. Shifting to 149 and
        // 389 leaves a one-pixel overlap.
        assertFalse(web.collidesWith(new WebEntity(game, "sprites/web.png", 150, 0)));
        assertFalse(web.collidesWith(new WebEntity(game, "sprites/web.png", 0, 390)));
        assertTrue(web.collidesWith(new WebEntity(game, "sprites/web.png", 149, 389)));
    }

    @Test
    public void backgroundScrollsLeftAndTwoTileWithNoGap() {
        Background one = new Background();
        Background two = new Background(one.getImageWidth(), 0);
        BufferedImage frame = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
        Graphics g = frame.createGraphics();
        for (int i = 0; i < 1000; i++) {
            // Refilling with magenta every frame makes any pixel left uncovered on row 540 show as
            // a gap.
            g.setColor(Color.MAGENTA);
            g.fillRect(0, 0, 1920, 1080);
            one.draw(g);
            two.draw(g);
            for (int x = 0; x < 1920; x++) {
                assertNotEquals(Color.MAGENTA.getRGB(), frame.getRGB(x, 540));
            }
        }
        // 1000 draws shift each copy 3000 pixels, enough for the first to jump behind the second.
        assertTrue("the first has wrapped behind the second", one.x > two.x);
    }

    private void key(int id, int code, char c) {
        game.dispatchEvent(new KeyEvent(game, id, System.currentTimeMillis(), 0, code, c));
    }

    private void type(char c) {
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
    }

    private void press(int code) {
        key(KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED);
    }

    private void release(int code) {
        key(KeyEvent.KEY_RELEASED, code, KeyEvent.CHAR_UNDEFINED);
    }

    private boolean waiting() {
        // The field holds a boxed Boolean, which is unboxed here.
        return (Boolean) field(game, "waitingForKeyPress");
    }

    private Entity grim() {
        return (Entity) field(game, "grim");
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Object> entities() {
        return (ArrayList<Object>) field(game, "entities");
    }

    /**
     * Reflection reaches the private fields. Failures are rethrown unchecked so the lambdas passed
     * to waitFor can call this.
     */
    private static Object field(Game game, String name) {
        try {
            Field f = Game.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(String name, Object value) throws ReflectiveOperationException {
        Field f = Game.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(game, value);
    }

    /**
     * The condition is polled every 10 ms, and the test fails with "timed out" once eight seconds
     * pass.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
