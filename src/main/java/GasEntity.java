/**
 * An obstacle that ends the run when it touches Grim.
 */
public class GasEntity extends Entity {
    /** True if this GasEntity has already caused a death */
    private boolean used = false;
    /** The game in which the entity exists */
    private Game game;
    
    /**
     * Create a new GasEntity
     * 
     * @param owner The game in which the entity is being created
     * @param sprite The sprite of the entity
     * @param newX The initial x location of the entity
     * @param newY The initial y location of the entity
     */
    public GasEntity(Game owner,String sprite,int newX,int newY) {
        super(sprite,newX,newY); // entity constructor
        game = owner; 
        // Fixed at creation and negative, so it moves left. Later speed-ups do not affect existing
        // clouds.
        dx = -Game.moveSpeed; // entity Speed (to the left)
    }
    
    public void move(long delta) {
       super.move(delta);
    }
    
    /**
     * Notification that this entity collided with another.
     * 
     * @param other The entity with which this entity collided.
     */
    public void collidedWith(Entity other) {
        // only trigger a death once
        if (used) return;
        // if Grim collides with this enemy, kill him to end game
        if (other instanceof GrimEntity) {
           game.notifyDeath();
           // Overlap lasts several frames, and the flag stops later frames from reporting the
           // death again.
           used = true;
        }
    }
}
