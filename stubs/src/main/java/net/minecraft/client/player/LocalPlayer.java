// Stand-in for Minecraft's LocalPlayer: the player this client controls; keeps the chat and action-bar lines it is shown.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> overlay = new ArrayList<>();

    public LocalPlayer(Level level) { super(EntityTypes.PLAYER, level); }

    @Override
    public void sendOverlayMessage(Component message) { overlay.add(message); }

    @Override
    public void sendSystemMessage(Component message) { chat.add(message); }
}
