// Stand-in for Tensura: each player's skill presets; sync shows the skill bar the client would show.
package com.github.manasmods.tensura.capability.skill;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;

public class TensuraSkillCapability implements ITensuraSkillCapability {
    private static final Map<UUID, TensuraSkillCapability> PLAYERS = new HashMap<>();

    private final ManasSkillInstance[][] presets = new ManasSkillInstance[9][3];
    private int activePreset;

    public static LazyOptional<ITensuraSkillCapability> getFrom(Player player) {
        return LazyOptional.of(PLAYERS.computeIfAbsent(player.m_20148_(), id -> new TensuraSkillCapability()));
    }

    public static void sync(Player player) {
        // This prints the bar with the preset numbered from 1, where Tensura would send it to the
        // client.
        TensuraSkillCapability capability = PLAYERS.get(player.m_20148_());
        System.out.println("[" + player.m_7755_().getString() + "] skill bar: preset " + (capability.activePreset + 1) + " "
                + Arrays.toString(Arrays.stream(capability.presets[capability.activePreset])
                        .map(instance -> instance == null ? "-" : instance.getSkill().getName()).toArray()));
    }

    @Override
    public int getActivePreset() {
        return activePreset;
    }

    @Override
    public void setActivePreset(int preset) {
        activePreset = preset;
    }

    @Override
    public void setInstanceInPresetSlot(ManasSkillInstance instance, int preset, int slot) {
        presets[preset][slot] = instance;
    }

    @Override
    public ManasSkill getSkillInSlot(int slot) {
        ManasSkillInstance instance = presets[activePreset][slot];
        return instance == null ? null : instance.getSkill();
    }

    @Override
    public void setInstanceInSlot(ManasSkillInstance instance, int slot) {
        presets[activePreset][slot] = instance;
    }
}
