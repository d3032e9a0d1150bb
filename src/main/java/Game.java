import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * grim glider Game
 * 
 */
public class Game extends Canvas {
    /**
     * Speed read by the obstacle constructors when they are created, so each obstacle keeps the
     * value current at its spawn. It rises by 10 every 50 frames and goes back to 300 when a new
     * game starts.
     */
    public static int moveSpeed = 300;
    private BufferStrategy strategy; // take advantage of accelerated graphics
    private boolean waitingForKeyPress = true; // true if game held up until a key is pressed
    private boolean upPressed = false; // true if up pressed
    private boolean downPressed = false; // true if down pressed
    private boolean gameRunning = true; // true while the game is running
    private ArrayList entities = new ArrayList(); // list of entities in grim glider
    /**
     * Entities to drop, collected during the move and collision passes and removed only once those
     * loops end, so the list is never shortened while it is being walked.
     */
    private ArrayList removeEntities = new ArrayList(); 
    private Entity grim; // entity for grim
    private Entity gas;
    private Entity web;
    /**
     * Positive vertical movement is downward on screen, so this makes Grim fall.
     */
    private double fallSpeed = 300; // vertical speed at which Grim falls
    int score = 0;
    private long lastHit = 0;
    /**
     * Web hits less than 1600 ms after the last counted one cost nothing, so overlapping a web for
     * several frames loses 100 only once.
     */
    private long hitInterval = 1600;
    private long lastText = 0;
    private static Image startScreen;
    /**
     * Cleared at the top of each frame and set by any web overlap, even a throttled one, so "-
     * 100!" shows on every overlapping frame.
     */
    private boolean hit = false;
    
    int highScore = 0;
    /**
     * Milliseconds slept per frame. It drops by one every 50 frames, down to 1, making the loop
     * run faster.
     */
    private int frameDelay = 45; 
    
    /**
     * Construct our game and set it running.
     */
    public Game() {
        // create a frame to contain our game
        JFrame container = new JFrame("Grim Glider");
        
        // get hold the content of the frame and set up the resolution of the game
        JPanel panel = (JPanel) container.getContentPane();
        panel.setPreferredSize(new Dimension(1920, 1080));
        // No layout manager, so the canvas keeps the bounds set below.
        panel.setLayout(null);
        
        // setup our canvas size and put it into the content of the frame
        setBounds(0, 0, 1920, 1080);
        panel.add(this);
        
        // Tell AWT not to bother repainting our canvas since we're
        // going to do that our self in accelerated mode
        setIgnoreRepaint(true);
        
        // finally make the window visible
        container.pack();
        container.setResizable(false);
        // The frame must already be displayable here, because createBufferStrategy below fails on
        // a canvas that is not.
        container.setVisible(true);
        
        // add a listener to respond to the user closing the window. If they
        // do we'd like to exit the game
        container.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        
        // add a key input system (defined below) to our canvas so we can respond to key pressed
        addKeyListener(new KeyInputHandler());
        
        // request the focus so key events come to our frame
        requestFocus();
        
        // create the buffering strategy which will allow AWT to manage our accelerated graphics
        createBufferStrategy(2);
        strategy = getBufferStrategy();
        
        // initialize entities
        initEntities();
        
        // start the game
        gameLoop();
    }
    
    /**
     * Initalise the starting state of the entities (Grim, spiderWeb and gasCloud). Grim will be placed on the left side,
     * the web and the gas cloud further to the right.
     */
    private void initEntities() { // initial positions of entities
    	// create Grim and place him on the left side of the screen to start
        grim = new GrimEntity(this, "sprites/grim.png", 400, 350);
        entities.add(grim);
        
        web = new WebEntity(this, "sprites/web.png", 1250, 100);
        entities.add(web);

        gas = new GasEntity(this, "sprites/gas.png", 1500, 600);
        entities.add(gas);

    }
    
    /**
     * Remove an entity from the game. The entity removed will
     * no longer move or be drawn.
     * 
     * @param entity The entity that should be removed
     */
    public void removeEntity(Entity entity) {
        removeEntities.add(entity);
    }
    
    /**
     * The score is kept so the menu can show the distance reached. Setting waitingForKeyPress
     * stops all movement and scoring.
     */
    public void notifyDeath() {
      if (score > highScore) {
        highScore = score;
      }
    	waitingForKeyPress = true;
    }
    
    public void webHit() {
      hit = true;
      // ignore repeated hits within the hit interval
      if (System.currentTimeMillis() - lastHit < hitInterval) {
        return;
      } 
      lastHit = System.currentTimeMillis();
      score -= 100;
      // Any result under 100 clamps to zero, e.g. 150 becomes 50, which becomes 0. 250 becomes 150
      // and stays.
      if (score < 100) {
        score = 0;
      }
    }
    
    /**
     * The main game loop. This loop is running during all game
     * play as is responsible for the following activities:
     * <p>
     * - Working out the speed of the game loop to update entities
     * - Moving the game entities
     * - Drawing the screen contents (entities, text)
     * - Updating game events
     * - Checking Input
     * <p>
     */
    public void gameLoop() {
        // Frame time in ms is handed to each entity's move, so distance follows elapsed time
        // rather than frame count.
        long lastLoopTime = System.currentTimeMillis();

        BufferedImage back = null;
        Background backOne =  new Background();
        Background backTwo = new Background(backOne.getImageWidth(), 0);
        
        int count = 0;
        
        // keep looping round till the game ends
        while (gameRunning) {
          hit = false;
          // Counts frames on the menu as well, and drives spawning and speed-up.
          count++;   
          // work out how long its been since the last update, this
            // will be used to calculate how far the entities should
            // move this loop
          long delta = System.currentTimeMillis() - lastLoopTime;
            lastLoopTime = System.currentTimeMillis();
                        
            // Get hold of a graphics context for the accelerated surface
            Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
            
            // Double buffer
            if (back == null) back = (BufferedImage) createImage(getWidth(), getHeight());
            Graphics buffer = back.createGraphics();
            
            //draw background
            backOne.draw(buffer);
            backTwo.draw(buffer);
            buffer.dispose();
            
            //show the background image
            g.drawImage(back, null, 0, 0);
            
            
            // startGame clears and refills the list from the key thread, so it waits for this pass
            synchronized (entities) {
              //spawn objects on a random Y
              if(count % 30 == 0 && count % 60 != 0) {
                web = new WebEntity(this, "sprites/web.png", 2000, (int)(Math.random()* 720 - 25));
                entities.add(web);
              }
              else if(count % 60 == 0) {
                gas = new GasEntity(this, "sprites/gas.png", 2000, (int)(Math.random()* 720 - 25));
                entities.add(gas); 
              }
              //speed up game
              if(count % 50 == 0) {
                // The pause stops at 1 ms: Thread.sleep refuses a negative one.
                if (frameDelay > 1) frameDelay--;
                moveSpeed += 10;
              }
              // cycle round asking each entity to move itself
              if(!waitingForKeyPress) { // if not waiting for key press keep moving
                  // On the menu nothing moves, but entities are still drawn and collision-checked.
                  for (int i=0;i < entities.size();i++) {
                    Entity entity = (Entity) entities.get(i);
                    entity.move(delta);
                  }
              }
            
              // draw all entities
              for (int i=0;i < entities.size();i++) {
                Entity entity = (Entity) entities.get(i);
                entity.draw(g);
              }
            
              // brute force collisions, compare every entity 
              // against every other entity. If any overlap notify both through their collidedWith method
              for (int i=0;i<entities.size();i++) {
                // Starting at i+1 tests each pair once, and both sides are told.
                for (int j=i+1;j<entities.size();j++) {
                  Entity me = (Entity) entities.get(i);
                  Entity him = (Entity) entities.get(j);
                
                  if (me.collidesWith(him)) {
                    me.collidedWith(him);
                    him.collidedWith(me);
                  }
                }
              }
            
              // remove any entity that has been marked dead
              entities.removeAll(removeEntities);
              removeEntities.clear();
            }
            
            //score text on screen
            if (!waitingForKeyPress) {
              // One point per frame of play, minus web penalties.
              score++;
              
              // prints out the score and centers the text near top of the screen
            g.setColor(Color.black);
            g.setFont(new Font("MONOSPACED", Font.BOLD,30));
            // Centres the text in a 250-pixel band at the left. A 150-wide string gets x = 50.
            g.drawString("Score: " + score,(250 - g.getFontMetrics().stringWidth("Score: " + score))/2, 50);
            g.drawString("Best: " + highScore,(250 - g.getFontMetrics().stringWidth("Best: " + highScore))/2, 100);
            
            if (hit) {
              lastText = System.currentTimeMillis();
              g.setColor(Color.red);
              g.setFont(new Font("SansSerif", Font.ITALIC,30));
              // Centred in a 500-pixel band, so it sits right of the score.
              g.drawString("- 100!",(500 - g.getFontMetrics().stringWidth("- 100!"))/2, 50);
            }
            }
            
            //menu on main screen
            URL url = Game.class.getResource("/startImage/border.png");
              Image startScreen = Toolkit.getDefaultToolkit().getImage(url);
              if (waitingForKeyPress) {
            g.setColor(Color.black);
              g.setFont(new Font("MONOSPACED", Font.BOLD, 35));
                if(score!=0) {
                g.drawImage(startScreen, 455, 285, 900,470,null);
                  // (1800 - width)/2 centres on x = 900. A 400-wide string gets x = 700.
                  g.drawString("You reached " + score + "ft!",(1800 - g.getFontMetrics().stringWidth("You reached " + score + "ft!"))/2, 540); // centers the text
                }
                // A score of zero shows the instruction hint instead of a distance.
                if (score==0) {
                  g.drawImage(startScreen, 455, 285, 900,470,null);
                  g.drawString("Hold down for instructions",(1800 - g.getFontMetrics().stringWidth("Hold down for instructions"))/2, 540);
                }
                g.drawString("Press any key to continue",(1800 - g.getFontMetrics().stringWidth("Press any key to continue"))/2, 475);
              }
              // The instructions overlay sits on the menu only while down is held. keyTyped
              // ignores keys during that time.
              if (downPressed && waitingForKeyPress) {
                g.drawImage(startScreen, 455, 285, 900,470,null);
                g.setColor(Color.black);
                g.setFont(new Font("MONOSPACED", Font.BOLD, 35));
                g.drawString("Welcome to Grim Glider!", 655, 460);
                g.setFont(new Font("MONOSPACED", Font.BOLD, 20));
                g.drawString("Press the up arrow to move Grim up and down do", 625, 500);
                g.drawString("your best to navigate around the smoke clouds and", 605, 525);
                g.drawString("the spider webs. But careful! The smoke will kill", 610, 550);
                g.drawString("Grim and the webs will -100ft from your score.", 630, 575);
                g.setFont(new Font("MONOSPACED", Font.ITALIC, 15));
                g.drawString("*Press Escape to exit game*", 770, 600);
              } 
              g.dispose();
              strategy.show();
              
              // resets Grim so he doesn't move left or right
              grim.setHorizontalMovement(0);
              grim.setVerticalMovement(0);
              
              // Moves Grim up while the up key is pressed -- once it is released Grim falls
              if (upPressed) {
                  // if the up key is pressed, then move him up 500 pixels per second
                  grim.setVerticalMovement(500);
                  if(grim.getY() < 1000) {
                    // Negative moves Grim up.
                    grim.setVerticalMovement(-500);
                    if(grim.getY() > 1000) {
                      grim.setVerticalMovement(0);
                    }
                  }
              } 
              else if(!upPressed) {
                grim.setVerticalMovement(fallSpeed); // allows Grim to fall when the up key is not pressed
              }
             // Paces the loop. Delta above absorbs the actual pause.
             try{ Thread.sleep(frameDelay); }catch(Exception e) {} // pause between updates
        } // closes while
    }
    
    /**
     * Clears obstacles piled up off-screen on the menu and recreates the starting three. Key flags
     * are cleared so a held key does not carry into the new game.
     */
    private void startGame() {
        synchronized (entities) {
            entities.clear();
            initEntities();
        }
        upPressed = false;
        downPressed = false;
    }
    
    /**
     * A class to handle keyboard input from the user. The class
     * handles both dynamic input during game play, i.e. up/down,
     * and more static type input (i.e. press any key
     * to continue)
     * <p>
     * This class is a form of inner class, which is a class
     * defined inside another class
     * <p>
     */
    private class KeyInputHandler extends KeyAdapter {
      /**
       * Starts at 1 so the first typed key starts the game. After that it is 0, so following a
       * death the first typed key only counts and the second restarts. A key typed at the moment
       * of death therefore cannot restart at once.
       */
      private int pressCount = 1;
        public void keyPressed(KeyEvent e) { // from the AWT
          if (e.getKeyCode() == KeyEvent.VK_UP) { // if up pressed change upPressed
            upPressed = true;
          }
          // if down pressed change downPressed
          if(e.getKeyCode() == KeyEvent.VK_DOWN) {
            downPressed = true;
          }
        }
        
        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_UP) {
                // change upPressed to false
                upPressed = false;
            }
            if(e.getKeyCode() == KeyEvent.VK_DOWN) {
              downPressed = false;
            }
        }
        
        public void keyTyped(KeyEvent e) {
            // if we're waiting for a key press, then start setting up the game
            if (waitingForKeyPress && !downPressed) {
              if(pressCount == 1) {
                waitingForKeyPress = false;
                // Reset before startGame, whose first web and gas take this speed.
                moveSpeed = 300;
                startGame();
                pressCount = 0;
                // Score is reset here rather than in startGame.
                score = 0;
                frameDelay = 45;
              }
              else{
                pressCount++;
              }
            }
            
            // Escape always exits, including on the menu.
            if (e.getKeyChar() == KeyEvent.VK_ESCAPE) { // if escape is pressed, end game
                System.exit(0);
            }
        }
    }
    
    /**
     * The entry point into the game. 
     */
    public static void main(String[] argv) {
      // The constructor runs the game loop and does not return while the game runs.
      new Game(); // create a new instance of game
    }
}
