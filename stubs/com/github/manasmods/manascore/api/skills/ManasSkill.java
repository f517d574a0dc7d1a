// Stand-in for ManasCore: a skill, known by its id in the skill registry.
package com.github.manasmods.manascore.api.skills;

import net.minecraft.resources.ResourceLocation;

public class ManasSkill {
    public ResourceLocation getRegistryName() {
        return SkillAPI.getSkillRegistry().getKey(this);
    }

    public ManasSkillInstance createDefaultInstance() {
        return new ManasSkillInstance(this);
    }

    public String getName() {
        return String.valueOf(getRegistryName());
    }
}
