/*
 * Runs the evvaren command as Dev, as a level-0 player or from the console, and checks the
 * replies. reload re-reads the config, clears cached player state and resyncs players, and
 * operator subcommands do not parse for a non-op. whereami reports the current world and skill
 * state, add and remove print editing steps for the current world, and list numbers the disabled
 * worlds.
 */
package com.evvaren;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvaren.util.WorldDetector;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class EvvarenCommandTest extends ServerTest {

    @Test
    void reloadRereadsTheConfigClearsCachesAndResyncsPlayers() throws Exception {
        assertFalse(WorldDetector.isInDisabledWorld(dev));
        writeConfig("disabled_worlds = [\"overworld\"]");
        // writeConfig alone leaves the answer unchanged because the player's state is cached; only
        // reload clears that cache.
        assertFalse(WorldDetector.isInDisabledWorld(dev), "the player's cached state holds until reload");

        String reply = run("evvaren reload");

        assertTrue(reply.contains("§a[技能世界禁用] 配置重载成功！"), reply);
        // The reload reply includes a sync packet to Dev, so the new state is pushed to online
        // players.
        assertTrue(reply.contains("[Dev] client got evvaren:main SyncSkillDisablePacket (handled)"), reply);
        assertTrue(WorldDetector.isInDisabledWorld(dev));
    }

    @Test
    void operatorSubcommandsAreHiddenFromOtherPlayers() {
        // A level-0 player replaces dev, so reload and add fail to parse ('Incorrect argument') as
        // if absent, while whereami still works.
        dev = new ServerPlayer(level("overworld"), "Guest", 0);
        server.m_6846_().login(dev);
        assertTrue(run("evvaren reload").contains("Incorrect argument"));
        assertTrue(run("evvaren add").contains("Incorrect argument"));
        assertTrue(run("evvaren whereami").contains("§6完整 ID: §fminecraft:overworld"));
    }

    @Test
    void whereamiShowsThePlayersWorldAndRefusesTheConsole() {
        dev.teleport(level("the_nether"), 0, 64, 0);
        String reply = run("evvaren whereami");
        assertTrue(reply.contains("§6完整 ID: §fminecraft:the_nether"), reply);
        assertTrue(reply.contains("§6命名空间: §fminecraft"), reply);
        assertTrue(reply.contains("§6简单名称: §fthe_nether"), reply);
        assertTrue(reply.contains("§6技能状态: §c✘ 已禁用"), reply);

        // Placed in the overworld without a dimension change, as on respawn
        level("the_nether").remove(dev);
        level("overworld").addFreshEntity(dev);
        reply = run("evvaren whereami");
        assertTrue(reply.contains("§6技能状态: §a✔ 已启用"), reply);

        assertTrue(console("evvaren whereami").contains("此命令只能由玩家使用"));
    }

    @Test
    void addAndRemoveGiveInstructionsForTheCurrentWorld() {
        String add = run("evvaren add");
        // The overworld is not disabled by default, so add prints steps and remove says it is not
        // listed; in the end, which is listed by default, the two answers swap.
        assertTrue(add.contains("To add 'overworld' to disabled worlds:"), add);
        assertTrue(add.contains("2. Add \"overworld\" to the disabled_worlds list"), add);
        assertTrue(run("evvaren remove").contains("World 'overworld' is not in the disabled list!"));

        dev.teleport(level("the_end"), 0, 64, 0);
        assertTrue(run("evvaren add").contains("World 'the_end' is already disabled!"));
        assertTrue(run("evvaren remove").contains("2. Remove \"the_end\" from the disabled_worlds list"));
        assertTrue(console("evvaren add").contains("This command can only be used by players!"));
    }

    @Test
    void listNumbersTheDisabledWorlds() throws Exception {
        String list = run("evvaren list");
        // Each entry is a separate chat line, hence the '[Dev] chat: ' prefix between entries;
        // defaults list the_nether before the_end.
        assertTrue(list.contains("§61. §fthe_nether\n[Dev] chat: §62. §fthe_end"), list);
        assertTrue(list.contains("§7Total: §e2 §7world(s)"), list);

        writeConfig("disabled_worlds = []");
        // The empty list shows without a reload, unlike the per-player cached state in the first
        // test.
        assertTrue(run("evvaren list").contains("No worlds are currently disabled."));
    }
}
