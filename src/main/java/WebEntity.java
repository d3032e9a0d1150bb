public class WebEntity extends Entity {
    /** The game in which the WebEntity exists */
    private Game game;
    
    /**
     * Create a new WebEntity
     * 
     * @param owner The game in which the entity is being created
     * @param sprite The sprite of the entity
     * @param newX The initial x location of the entity
     * @param newY The initial y location of the entity
     */
    public WebEntity(Game owner,String sprite,int newX,int newY) {
        super(sprite,newX,newY);
        game = owner;
        // Leftward speed captured at creation.
        dx = -Game.moveSpeed;
    }
    
    /**
     * Notification that this entity collided with another.
     * 
     * @param other The entity with which this entity collided.
     */
    public void collidedWith(Entity other) {
        // if Grim collides with this enemy, -100 score
        if (other instanceof GrimEntity) {
           // Called on every overlapping frame. webHit throttles the penalty.
           game.webHit();
        }
    }
}
