/*
 * A base for moving sprites that keeps a position in doubles and speeds in pixels per second,
 * advanced by elapsed milliseconds. Sprites are read once per classpath reference and shared
 * through a static map. Collision tests compare the sprites' rectangles at the truncated position,
 * and each subclass decides in collidedWith what a touch means.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * A moving thing in the game: Grim, a web or a gas cloud. It has a sprite, a place and a speed
 * in pixels per second, and says in collidedWith what a touch does.
 */
public abstract class Entity {
    /** Sprites already read, so a spawn does not read its image again */
    private static HashMap<String, Image> sprites = new HashMap<String, Image>();
    /** The image of the entity */
    protected Image sprite;
    /** The current x location of the entity */
    protected double x;
    /** The current y location of the entity */
    protected double y;
    /** The horizontal speed in pixels per second, negative is leftward */
    protected double dx;
    /** The vertical speed in pixels per second, negative is upward */
    protected double dy;
    
    /**
     * Create a new entity
     * 
     * @param ref The classpath location of the sprite, such as "sprites/gas.png"
     * @param x The initial x location of the entity
     * @param y The initial y location of the entity
     */
    public Entity(String ref, int x, int y) {
        // The map is static and keyed by the reference string, so every entity built with the same
        // ref shares one Image object.
        sprite = sprites.get(ref);
        if (sprite == null) {
            // read at once, since collisions need the size as soon as the entity exists
            try {
                // A missing resource or unreadable file stops construction instead of leaving a
                // null sprite that bounds() would later dereference.
                sprite = ImageIO.read(Entity.class.getResource("/" + ref));
            } catch (IOException e) {
                throw new IllegalStateException("Can't load sprite " + ref, e);
            }
            sprites.put(ref, sprite);
        }
        this.x = x;
        this.y = y;
    }
    
    /**
     * Move the entity by its speeds over the time passed
     * 
     * @param delta The time passed in milliseconds
     */
    public void move(long delta) {
        // Because dx is a double, the division is not integer division. For example, a 16 ms frame
        // at dx = -300 moves x by -4.8 pixels, and the fractions build up across frames.
        x += (delta * dx) / 1000;
        y += (delta * dy) / 1000;
    }
    
    public void setHorizontalMovement(double dx) {
        this.dx = dx;
    }
    
    public void setVerticalMovement(double dy) {
        this.dy = dy;
    }
    
    public int getY() {
        // The cast truncates toward zero, so y = 979.9 reads as 979.
        return (int) y;
    }
    
    /**
     * Draw the sprite at the entity's place
     * 
     * @param g The graphics context on which to draw
     */
    public void draw(Graphics g) {
        g.drawImage(sprite, (int) x, (int) y, null);
    }
    
    /**
     * The bounds of the sprite at the entity's place
     */
    private Rectangle bounds() {
        // The position is truncated as in draw, so the box matches the pixels drawn.
        return new Rectangle((int) x, (int) y, sprite.getWidth(null), sprite.getHeight(null));
    }
    
    /**
     * Check if this entity overlaps another
     * 
     * @param other The other entity
     * @return True if the two sprites' rectangles overlap
     */
    public boolean collidesWith(Entity other) {
        // Rectangle.intersects needs a shared interior: a 150-wide box at x = 0 and one at x = 150
        // only touch edges and do not count.
        return bounds().intersects(other.bounds());
    }
    
    /**
     * Notification that this entity collided with another.
     * 
     * @param other The entity with which this entity collided.
     */
    public abstract void collidedWith(Entity other);
}
