// Stand-in for Tensura: its registered effects that the mod reads.
package com.github.manasmods.tensura.registry.effects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TensuraMobEffects {
    public static final RegistryObject<MobEffect> ANTI_SKILL = new RegistryObject<>(new ResourceLocation("tensura", "anti_skill"), ForgeRegistries.MOB_EFFECTS);
}
