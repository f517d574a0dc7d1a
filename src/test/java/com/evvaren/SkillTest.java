/*
 * Tests the skilltest command, which grants, lists and clears every skill of a mod namespace, and
 * the preset and skill-bar managers that empty a player's skills and bring them back. skills()
 * gives Dev's skill presets, and skill() looks a skill up by its id in the registry.
 */
package com.evvaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvaren.util.PresetManager;
import com.evvaren.util.SkillBarManager;
import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.capability.skill.ITensuraSkillCapability;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class SkillTest extends ServerTest {

    private static ManasSkill skill(String id) {
        return SkillAPI.getSkillRegistry().getValue(new ResourceLocation(id));
    }

    private ITensuraSkillCapability skills() {
        return TensuraSkillCapability.getFrom(dev).resolve().orElseThrow();
    }

    @Test
    void skilltestGrantsListsAndClearsSkillsOfANamespace() {
        // Starts Dev with no learned skills, so the count below is only what grantall added.
        run("skilltest clear Dev");
        String granted = run("skilltest grantall Dev tensura");
        // The 3 are the skills registered under tensura: fire_bolt, keen_sense and battle_aura.
        assertTrue(granted.contains("§a成功给予 Dev 来自模组 'tensura' 的 3 个技能"), granted);
        assertEquals(3, SkillAPI.getSkillsFrom(dev).getLearnedSkills().size());

        String list = run("skilltest list tensura");
        assertTrue(list.contains("§e模组 'tensura' 的技能列表 (3 个):"), list);
        assertTrue(list.contains("  §7- §ftensura:keen_sense"), list);
        assertTrue(run("skilltest list other").contains("§c未找到模组 'other' 的技能"));
        assertTrue(run("skilltest grantall Dev other").contains("§c未找到模组 'other' 的技能"));
        // An unknown player is reported in the reply, not thrown out of run.
        assertTrue(run("skilltest grantall Nobody tensura").contains("§c执行命令时出错: No player was found"));

        assertTrue(run("skilltest clear @s").contains("§a成功移除 Dev 的 3 个技能"));
        assertTrue(SkillAPI.getSkillsFrom(dev).getLearnedSkills().isEmpty());
    }

    @Test
    void disabledPresetIsEmptiedAndThePreviousPresetComesBack() {
        skills().setActivePreset(2);
        // A skill is put in preset 8, the preset that entering a disabled area switches to, to
        // check that it gets emptied.
        skills().setInstanceInPresetSlot(new ManasSkillInstance(skill("tensura:fire_bolt")), 8, 1);

        assertTrue(PresetManager.enterDisabledArea(dev));
        assertEquals(8, skills().getActivePreset());
        for (int slot = 0; slot < 3; slot++) {
            assertNull(skills().getSkillInSlot(slot));
        }
        // Entering again still returns true, but the preset saved first, 2, is kept rather than
        // replaced with 8, so one leave restores it.
        assertTrue(PresetManager.enterDisabledArea(dev));
        assertTrue(PresetManager.leaveDisabledArea(dev));
        assertEquals(2, skills().getActivePreset(), "entering twice keeps the first saved preset");
        // A second leave also returns true and leaves preset 2 active.
        assertTrue(PresetManager.leaveDisabledArea(dev));
        assertEquals(2, skills().getActivePreset());
    }

    @Test
    void skillBarIsBackedUpAndRefilled() {
        skills().setActivePreset(0);
        skills().setInstanceInSlot(new ManasSkillInstance(skill("tensura:fire_bolt")), 0);
        // Slot 1 is left empty so the restore must put each skill back at its own slot.
        skills().setInstanceInSlot(null, 1);
        skills().setInstanceInSlot(new ManasSkillInstance(skill("tensura:keen_sense")), 2);

        assertTrue(SkillBarManager.clearSkillBar(dev));
        assertTrue(SkillBarManager.hasBackup(dev.m_20148_()));
        for (int slot = 0; slot < 3; slot++) {
            assertNull(skills().getSkillInSlot(slot));
        }
        // A second clear must not replace the backup with the empty bar; the restore below still
        // finds both skills.
        assertTrue(SkillBarManager.clearSkillBar(dev), "clearing an empty bar keeps the backup");

        assertTrue(SkillBarManager.restoreSkillBar(dev));
        assertEquals(skill("tensura:fire_bolt"), skills().getSkillInSlot(0));
        assertNull(skills().getSkillInSlot(1));
        assertEquals(skill("tensura:keen_sense"), skills().getSkillInSlot(2));
        assertFalse(SkillBarManager.hasBackup(dev.m_20148_()));
    }
}
