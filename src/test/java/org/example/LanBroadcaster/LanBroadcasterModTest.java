/*
 * Posts bus events by hand and listens on loopback UDP port 4445, expecting one datagram exactly
 * on the twentieth tick after server start.
 */
package org.example.LanBroadcaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.Test;

public class LanBroadcasterModTest {

    private static void tick(int count) {
        for (int i = 0; i < count; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
        }
    }

    @Test
    public void broadcastsEveryTwentiethTick() throws Exception {
        // The listener below relies on this property sending datagrams to loopback.
        System.setProperty("lanbeacon.address", "127.0.0.1");
        try (DatagramSocket listener = new DatagramSocket(4445, InetAddress.getLoopbackAddress())) {
            // Bounds the nineteen-tick no-packet check to 300 ms.
            listener.setSoTimeout(300);
            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            new LanBroadcasterMod();
            // These pre-start ticks must neither send a packet nor bring the first one earlier.
            tick(25);
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(new MinecraftServer(25565, "世界 [1]")));
            tick(19);
            assertThrows(SocketTimeoutException.class, () -> listener.receive(packet));
            tick(1);
            listener.receive(packet);
            // Brackets become &#91; and &#93;, so "世界 [1]" cannot close the [MOTD] tag.
            assertEquals("[MOTD]世界 &#91;1&#93;[/MOTD][AD]25565[/AD]",
                    new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            // The test passes only if these ticks with an unparsable address throw nothing.
            System.setProperty("lanbeacon.address", "[bad");
            tick(20);
        }
    }
}
