/*
 * Tests which worlds SkillDisablerConfig treats as disabled, reading disabled_worlds from the
 * [general] section that writeConfig writes; each test starts from an empty section and a reloaded
 * config.
 */
package com.evvaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvaren.config.SkillDisablerConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class WorldMatchingTest extends ServerTest {

    private static boolean disabled(String world) {
        return SkillDisablerConfig.isWorldDisabled(new ResourceLocation(world));
    }

    @Test
    void entriesMatchByFullIdOrByPath() throws Exception {
        // A namespaced entry matches any world with the same path, a bare entry matches by path,
        // and an entry that is not a valid id matches nothing.
        writeConfig("disabled_worlds = [\"minecraft:the_end\", \"mining\", \"Not A World!\"]");
        assertTrue(disabled("minecraft:the_end"));
        assertTrue(disabled("othermod:the_end"), "a namespaced entry also matches its path in another namespace");
        assertTrue(disabled("minecraft:mining"));
        assertTrue(disabled("othermod:mining"));
        assertFalse(disabled("minecraft:overworld"), "an invalid entry matches nothing");
        assertFalse(SkillDisablerConfig.isWorldDisabled(null));
    }

    @Test
    void answersAreCachedUntilReload() throws Exception {
        assertFalse(disabled("minecraft:overworld"));
        writeConfig("disabled_worlds = [\"overworld\"]");
        // The earlier answer is cached, so the rewritten file has no effect until reload.
        assertFalse(disabled("minecraft:overworld"));
        SkillDisablerConfig.reload();
        assertTrue(disabled("minecraft:overworld"));
    }

    @Test
    void aListWithANonStringEntryOrANegativeCooldownFallsBackToTheDefault() throws Exception {
        writeConfig("disabled_worlds = [\"a\", 3]\nmessage_cooldown = -1");
        // One non-string entry replaces the whole list with the default, not just that entry, and
        // -1 gives the default cooldown of 60.
        assertEquals(List.of("the_nether", "the_end"), SkillDisablerConfig.getDisabledWorlds());
        assertEquals(60, SkillDisablerConfig.getMessageCooldown());
    }
}
