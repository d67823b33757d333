// Stand-in for the game (Minecraft 1.21.1): the connection to a server: the players it lists, and
// player chat arriving from it, which NeoForge posts as ClientChatReceivedEvent.Player.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new HashMap<>();

    public void addPlayer(PlayerInfo info) {
        players.put(info.getProfile().getId(), info);
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public void handlePlayerChat(UUID sender, Component senderName, String text) {
        NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.Player(
                new ChatType.Bound(senderName), new PlayerChatMessage(Component.literal(text)), sender));
    }
}
