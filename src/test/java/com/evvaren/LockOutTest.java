/*
 * Checks the lock-out of players in disabled areas and worlds. Entering a region grants anti_skill
 * with a chat message and an action-bar notice, and leaving removes it with a notice of its own.
 * Under a whole-world lock the effect is topped up before it runs out. The disabled message waits
 * for its cooldown in server ticks, and Tensura grief events are cancelled by the caster's or the
 * block's position.
 */
package com.evvaren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvaren.region.RegionManager;
import com.evvaren.util.MessageManager;
import com.github.manasmods.tensura.event.SkillGriefEvent;
import com.github.manasmods.tensura.registry.effects.TensuraMobEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LockOutTest extends ServerTest {

    private MobEffect antiSkill;

    @BeforeEach
    void findAntiSkill() {
        antiSkill = TensuraMobEffects.ANTI_SKILL.get();
    }

    private void createRegionAroundDev() {
        // A box from -5 60 -5 to 5 70 5 in the overworld, around Dev's start at 0 64 0.
        RegionManager.createRegion("Spawn", new ResourceLocation("overworld"), new BlockPos(-5, 60, -5), new BlockPos(5, 70, 5));
    }

    @Test
    void playersInADisabledRegionAreLockedOutUntilTheyLeave() {
        // Even the first tick with no region shows the leave notice.
        String outside = output(() -> tick(1));
        assertFalse(dev.m_21023_(antiSkill));
        assertTrue(outside.contains("[Dev] action bar: §a✓ 离开禁用区域，技能已恢复"), outside);

        createRegionAroundDev();
        String entering = output(() -> tick(1));
        assertTrue(dev.m_21023_(antiSkill));
        // Entering applies anti_skill for 200 ticks along with the configured chat message and a
        // notice naming the region.
        assertTrue(entering.contains("[Dev] effect gained: tensura:anti_skill (200 ticks)"), entering);
        assertTrue(entering.contains("[Dev] chat: §c此区域禁止使用技能！"), entering);
        assertTrue(entering.contains("[Dev] action bar: §c⚠ 进入禁用区域: §eSpawn"), entering);
        // Staying inside for 20 more ticks gives no output, so messages come only when the state
        // changes.
        assertFalse(output(() -> tick(20)).contains("[Dev]"), "nothing more while the player stays inside");

        // 20 64 20 lies outside the ±5 box, so the next tick removes the effect.
        dev.teleport(level("overworld"), 20, 64, 20);
        String leaving = output(() -> tick(1));
        assertFalse(dev.m_21023_(antiSkill));
        assertTrue(leaving.contains("[Dev] effect lost: tensura:anti_skill"), leaving);
        assertTrue(leaving.contains("[Dev] action bar: §a✓ 离开禁用区域，技能已恢复"), leaving);
    }

    @Test
    void theEffectIsRefreshedOnceFewerThan100TicksRemain() throws Exception {
        writeConfig("disabled_worlds = [\"overworld\"]");
        run("evvaren reload");
        tick(1);
        assertTrue(output(() -> tick(1)).isEmpty());
        // After 99 more ticks 99 remain; one tick later it reads 199, so it was put back once
        // under 100 rather than every tick.
        tick(99);
        assertEquals(99, dev.m_21124_(antiSkill).m_19557_());
        tick(1);
        assertEquals(199, dev.m_21124_(antiSkill).m_19557_());
        tick(500);
        assertTrue(dev.m_21023_(antiSkill));
    }

    @Test
    void theDisabledMessageWaitsForTheCooldown() throws Exception {
        // now - last < cooldown decides: with 40, a send 39 ticks after the first is dropped and
        // one at 40 goes out; '& now' stays because a space is not a code character.
        writeConfig("message_cooldown = 40\ndisabled_message = \"&eNo &lskills&r here & now\"");
        assertTrue(output(() -> MessageManager.sendDisabledMessage(dev)).contains("[Dev] chat: §eNo §lskills§r here & now"));
        tick(39);
        assertTrue(output(() -> MessageManager.sendDisabledMessage(dev)).isEmpty());
        tick(1);
        assertFalse(output(() -> MessageManager.sendDisabledMessage(dev)).isEmpty());
        // The send at 40 became the new last time, so an immediate repeat is dropped.
        assertTrue(output(() -> MessageManager.sendDisabledMessage(dev)).isEmpty());

        // A cooldown of 0 never suppresses, since now - last cannot be below 0.
        writeConfig("message_cooldown = 0");
        assertFalse(output(() -> MessageManager.sendDisabledMessage(dev)).isEmpty());
        assertTrue(output(() -> MessageManager.sendActionBar(dev, "&cHi")).contains("[Dev] action bar: §cHi"));
    }

    @Test
    void griefIsCancelledInDisabledWorldsAndRegions() {
        assertFalse(grief(dev, 0, 64, 0));

        createRegionAroundDev();
        // With the region around Dev, a block at 100 64 100 far outside it is still kept, because
        // a player caster is judged by its own position.
        assertTrue(grief(dev, 100, 64, 100), "a player caster is judged by where it stands");
        Mob mob = new Mob(null, level("overworld"));
        mob.setPos(100, 64, 100);
        // A mob standing at 100 64 100 is judged by the block: inside the region it is kept, at 50
        // 64 0 it breaks.
        assertTrue(grief(mob, 0, 64, 0), "another caster is judged by the block");
        assertFalse(grief(mob, 50, 64, 0));

        dev.teleport(level("the_nether"), 0, 64, 0);
        // In the nether, a disabled world, Dev's grief is cancelled everywhere.
        assertTrue(grief(dev, 0, 64, 0));
    }

    private static boolean grief(LivingEntity caster, int x, int y, int z) {
        // true means a handler cancelled the event and the block is kept.
        return MinecraftForge.EVENT_BUS.post(new SkillGriefEvent.Pre(caster, null, new BlockPos(x, y, z)));
    }
}
