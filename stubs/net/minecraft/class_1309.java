// Stand-in for the game's living entity: health that damage lowers; at 0 the entity dies,
// AFTER_DEATH fires and (as a player respawns) health is full again.
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    private float health = 20.0f;

    public class_1309(class_1937 world) {
        super(world);
    }

    public float getHealth() {
        return health;
    }

    public boolean method_5643(class_1282 source, float amount) {
        health -= amount;
        if (health <= 0) {
            System.out.println(this + " died");
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
            health = 20.0f;
        }
        return true;
    }

    public class_8109 method_48923() {
        return new class_8109();
    }
}
