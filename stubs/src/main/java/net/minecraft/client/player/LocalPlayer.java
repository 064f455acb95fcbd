// Stand-in for Minecraft's LocalPlayer: the player this client controls. It takes its server player's position,
// rotation, held items, swing and item use (one process: read from that player), and sends its rotation back.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final Player server;

    public LocalPlayer(Level level, Player server) {
        super(EntityTypes.PLAYER, level);
        this.server = server;
    }

    /** The id the server gave this player. */
    @Override public int getId() { return server.getId(); }

    /** The server's update of this player: where it stands and looks. */
    public void mirror() {
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        tickCount = server.tickCount;
    }

    /** The rotation this client gave the player goes to the server. */
    public void sendPosition() {
        server.setYRot(getYRot());
        server.setXRot(getXRot());
    }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return server.getItemBySlot(slot); }
    @Override public boolean isSwinging() { return server.isSwinging(); }
    @Override public float getSwingAnimation(float partial) { return server.getSwingAnimation(partial); }
    @Override public boolean isUsingItem() { return server.isUsingItem(); }
    @Override public int getTicksUsingItem() { return server.getTicksUsingItem(); }

    @Override public void sendOverlayMessage(Component message) { server.sendOverlayMessage(message); }
    @Override public void sendSystemMessage(Component message) { server.sendSystemMessage(message); }
}
