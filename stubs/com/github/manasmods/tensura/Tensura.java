// Stand-in for Tensura's mod loading: marks it loaded and registers the anti-skill effect, the clone
// entity types and a few skills.
package com.github.manasmods.tensura;

import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.ability.TensuraSkill;
import com.github.manasmods.tensura.ability.magic.Magic;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.github.manasmods.tensura.entity.IfritCloneEntity;
import com.github.manasmods.tensura.entity.human.CloneEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class Tensura {
    public static void load() {
        ModList.get().mods().add("tensura");
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("tensura", "anti_skill"), new MobEffect());
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("tensura", "clone"), new EntityType<>(CloneEntity::new));
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("tensura", "ifrit_clone"), new EntityType<>(IfritCloneEntity::new));
        SkillAPI.getSkillRegistry().register(new ResourceLocation("tensura", "fire_bolt"), new Magic());
        SkillAPI.getSkillRegistry().register(new ResourceLocation("tensura", "keen_sense"), new Skill());
        SkillAPI.getSkillRegistry().register(new ResourceLocation("tensura", "battle_aura"), new TensuraSkill());
    }
}
