// Stand-in for Forge: posted while the server starts, before players join.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/**
 * Carries no server, unlike Forge's event, which has getServer.
 */
public class ServerStartingEvent extends Event {
}
