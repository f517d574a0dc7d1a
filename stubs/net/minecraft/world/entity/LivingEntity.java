// Stand-in for Minecraft 1.19.2: a living entity with effects that run down each tick; each tick
// posts Forge's LivingTickEvent.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected LivingEntity(EntityType<?> type, Level level, UUID uuid) {
        super(type, level, uuid);
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** Adds the effect, or replaces a running one that would end sooner. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance running = effects.get(instance.getEffect());
        // Only duration counts here; Minecraft also weighs the amplifier and merges into the
        // running instance.
        if (running != null && running.m_19557_() >= instance.m_19557_()) {
            return false;
        }
        effects.put(instance.getEffect(), instance);
        if (running == null) {
            show("effect gained: " + ForgeRegistries.MOB_EFFECTS.getKey(instance.getEffect()) + " (" + instance.m_19557_() + " ticks)");
        }
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        if (effects.remove(effect) == null) {
            return false;
        }
        show("effect lost: " + ForgeRegistries.MOB_EFFECTS.getKey(effect));
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // A cancelled event is ignored here; in Forge it ends the living entity's tick before its
        // effects run.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        for (MobEffect effect : new ArrayList<>(effects.keySet())) {
            if (!effects.get(effect).tick()) {
                m_21195_(effect);
            }
        }
    }
}
