// Stand-in for the Minecraft server; its main plays the host.
package net.minecraft.server;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.example.LanBroadcaster.LanBroadcasterMod;

/**
 * Minecraft's MinecraftServer is abstract; this one is concrete, holding just a port and MOTD.
 */
public class MinecraftServer {
    private final int port;
    private final String motd;

    public MinecraftServer(int port, String motd) {
        this.port = port;
        this.motd = motd;
    }

    public int getPort() {
        return port;
    }

    public String getMotd() {
        return motd;
    }

    public static void main(String[] args) throws InterruptedException {
        new LanBroadcasterMod();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(new MinecraftServer(Integer.parseInt(args[0]), args[1])));
        while (true) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
            Thread.sleep(50);
        }
    }
}
