// Stand-in for ManasCore: the skill registry and each entity's learned skills.
package com.github.manasmods.manascore.api.skills;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistry;

public class SkillAPI {
    private static final ForgeRegistry<ManasSkill> SKILLS = new ForgeRegistry<>();
    private static final Map<UUID, SkillStorage> STORAGES = new HashMap<>();

    public static ForgeRegistry<ManasSkill> getSkillRegistry() {
        return SKILLS;
    }

    public static SkillStorage getSkillsFrom(Entity entity) {
        return STORAGES.computeIfAbsent(entity.m_20148_(), id -> new SkillStorage());
    }
}
