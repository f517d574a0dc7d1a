// Stand-in for Forge: posted when the server stops.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/**
 * Carries no server, unlike Forge's event, which has getServer.
 */
public class ServerStoppingEvent extends Event {
}
