/*
 * Announces a running Minecraft server on the local network by sending a UDP datagram that carries
 * its MOTD and port. The constructor subscribes the instance to the NeoForge event bus, the
 * server-started event stores the server, and each server tick advances a counter that triggers a
 * broadcast once every twenty ticks.
 */
package org.example.LanBroadcaster;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(LanBroadcasterMod.MOD_ID)
public class LanBroadcasterMod {

    public static final String MOD_ID = "lanbeacon";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private MinecraftServer server;
    private int tickCounter = 0;
    private static final int BROADCAST_INTERVAL_TICKS = 20; // 1秒广播一次

    public LanBroadcasterMod() {
        // 注册事件监听
        NeoForge.EVENT_BUS.register(this);
        LOGGER.info("LAN Beacon Mod 已加载 (NeoForge)");
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        this.server = event.getServer();
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Pre event) {
        // Ticks before the server has started are ignored, and they do not advance the counter.
        if (server == null) return;

        tickCounter++;
        if (tickCounter >= BROADCAST_INTERVAL_TICKS) {
            // The counter runs 1 to 20, so the broadcast fires on every twentieth tick and
            // counting then restarts from zero.
            tickCounter = 0;
            broadcastLan();
        }
    }

    private void broadcastLan() {
        if (server == null) return;

        try {
            int port = server.getPort();
            String motd = server.getMotd();

            // 对motd中的方括号进行转义，防止解析冲突
            String escapedMotd = motd.replace("[", "&#91;").replace("]", "&#93;");
            // 构造广播消息格式
            String message = String.format("[MOTD]%s[/MOTD][AD]%d[/AD]", escapedMotd, port);

            byte[] sendData = message.getBytes(StandardCharsets.UTF_8);

            // A new socket is opened for each broadcast and closed by try-with-resources after the
            // send.
            try (DatagramSocket socket = new DatagramSocket()) {
                // Broadcast permission is enabled because the default destination is the limited
                // broadcast address.
                socket.setBroadcast(true);

                // 发送到广播地址
                InetAddress broadcastAddr = InetAddress.getByName(System.getProperty("lanbeacon.address", "255.255.255.255"));
                DatagramPacket packet = new DatagramPacket(sendData, sendData.length, broadcastAddr, 4445);

                socket.send(packet);
                LOGGER.debug("已发送局域网广播: {}", message);
            }

        } catch (Exception e) {
            // A failure such as an unresolvable address is logged rather than rethrown, so the
            // tick handler keeps running and tries again after the next interval.
            LOGGER.error("发送广播失败", e);
        }
    }
}
