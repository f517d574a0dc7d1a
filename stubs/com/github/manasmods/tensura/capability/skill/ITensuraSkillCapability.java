// Stand-in for Tensura: a player's skill presets, 9 of 3 slots each, one of them active.
package com.github.manasmods.tensura.capability.skill;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

public interface ITensuraSkillCapability {
    int getActivePreset();

    void setActivePreset(int preset);

    void setInstanceInPresetSlot(ManasSkillInstance instance, int preset, int slot);

    /** The skill in a slot of the active preset, or null. */
    ManasSkill getSkillInSlot(int slot);

    void setInstanceInSlot(ManasSkillInstance instance, int slot);
}
