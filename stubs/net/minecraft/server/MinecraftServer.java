// Stand-in for Minecraft 1.19.2: the dedicated server with its three levels, players, commands and
// tick loop; it posts the server events that Forge posts.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private static MinecraftServer current;

    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer() {
        for (String path : new String[] {"overworld", "the_nether", "the_end"}) {
            ResourceLocation id = new ResourceLocation(path);
            levels.put(id, new ServerLevel(this, new ResourceKey<>(id)));
        }
    }

    /** The running server, or null when none runs. */
    public static MinecraftServer current() {
        return current;
    }

    /** Posts ServerStartingEvent, then RegisterCommandsEvent with this server's dispatcher. */
    public void start() {
        current = this;
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        // Forge posts RegisterCommandsEvent while data packs load, before ServerStartingEvent;
        // here it comes after.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    public void stop() {
        // Only ServerStoppingEvent is posted; Forge also posts ServerStoppedEvent once the server
        // has stopped.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        current = null;
    }

    /** One server tick: START, every level with its entities, END. */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public ServerLevel getLevel(ResourceLocation id) {
        return levels.get(id);
    }

    /** The server console: permission level 4, no entity, in the overworld. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, getLevel(new ResourceLocation("overworld")), null, 4, "Server");
    }

    /** Parses and runs a command line without its slash; a syntax error is replied to the source. */
    public int runCommand(CommandSourceStack source, String command) {
        try {
            return commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }
}
