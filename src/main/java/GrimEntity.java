/**
 * The glider the player steers. Game sets his vertical speed every frame.
 */
public class GrimEntity extends Entity {
    /** The height of the game's window */
    private static final int WINDOW_HEIGHT = 1080;
    
    /**
     * Create Grim
     * 
     * @param owner The game in which Grim is being created
     * @param sprite The sprite of Grim
     * @param newX The initial x location of Grim
     * @param newY The initial y location of Grim
     */
    public GrimEntity(Game owner, String sprite, int newX, int newY) {
        // The sprite is read or taken from the shared cache by Entity, so Grim's height is known
        // before the first move.
        super(sprite, newX, newY);
    }
    
    /**
     * Move Grim, stopping him at the top and the bottom edge of the window
     * 
     * @param delta The time passed in milliseconds
     */
    public void move(long delta) {
        super.move(delta);
        // The clamp comes after the move, so no frame leaves him outside the window. With a
        // 100-pixel sprite, y is held between 0 and 980. If a sprite were taller than the window,
        // max would win and y would stay at 0.
        y = Math.max(0, Math.min(y, WINDOW_HEIGHT - sprite.getHeight(null)));
    }
    
    /**
     * Touching Grim does nothing to him: the web and the gas report it themselves.
     * 
     * @param other The entity with which Grim collided.
     */
    public void collidedWith(Entity other) {
    }
}
