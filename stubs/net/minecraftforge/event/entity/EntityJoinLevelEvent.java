// Stand-in for Forge: an entity about to join a level; cancelling keeps it out.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityJoinLevelEvent extends EntityEvent {
    /**
     * Takes no level, unlike Forge's event, which also gives getLevel.
     */
    public EntityJoinLevelEvent(Entity entity) {
        super(entity);
    }
}
