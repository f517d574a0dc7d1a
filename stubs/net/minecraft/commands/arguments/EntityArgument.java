// Stand-in for Minecraft 1.19.2: a player argument, given by name or as @s for the source itself.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /**
     * Takes any token without spaces as it is, where Minecraft parses a full selector or player
     * name.
     */
    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String rest = reader.getRemaining();
        String target = rest.contains(" ") ? rest.substring(0, rest.indexOf(' ')) : rest;
        if (target.isEmpty()) {
            throw new CommandSyntaxException("Expected a player");
        }
        reader.setCursor(reader.getCursor() + target.length());
        return target;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (target.equals("@s") && source.m_81373_() instanceof ServerPlayer self) {
            return self;
        }
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            // Names must match in case here, while Minecraft's player lookup ignores case.
            if (player.m_7755_().getString().equals(target)) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
