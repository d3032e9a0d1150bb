/*
 * Draws one copy of a background image and shifts it left three pixels at every draw. Two copies
 * placed one image width apart take turns. Each copy jumps two widths to the right once it has
 * gone fully off the left edge, so together they always cover the screen.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * One copy of the game's background image. Two of them, the second placed at the first's width,
 * scroll left together with no gap between them.
 */
public class Background {
    /** Pixels the background moves left at each draw */
    private static final int SHIFT = 3;
    /** The background image */
    private Image image;
    /** The current x location of the image */
    int x;
    /** The current y location of the image */
    int y;
    
    /**
     * Create a background at the top left corner
     */
    public Background() {
        this(0, 0);
    }
    
    /**
     * Create a background
     * 
     * @param x The initial x location of the image
     * @param y The initial y location of the image
     */
    public Background(int x, int y) {
        try {
            // The leading slash resolves the path from the classpath root, and a read failure
            // becomes an unchecked exception, so no background object exists without its image.
            image = ImageIO.read(Background.class.getResource("/background/background.png"));
        } catch (IOException e) {
            throw new IllegalStateException("Can't load the background", e);
        }
        this.x = x;
        this.y = y;
    }
    
    public int getImageWidth() {
        // The image comes from ImageIO.read, so it is fully loaded and its width is known without
        // an observer.
        return image.getWidth(null);
    }
    
    /**
     * Draw the image at its place, then move it left. Once it has gone wholly off the left edge
     * it moves behind the other copy, which stands one width to its right.
     * 
     * @param g The graphics context on which to draw
     */
    public void draw(Graphics g) {
        g.drawImage(image, x, y, null);
        x -= SHIFT;
        // With a 2000-pixel image, x reaching -2000 becomes 2000, which is one width right of the
        // other copy, now at 0.
        if (x <= -getImageWidth()) {
            x += 2 * getImageWidth();
        }
    }
}
