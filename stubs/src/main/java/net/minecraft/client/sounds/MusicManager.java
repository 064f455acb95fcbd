// Stand-in for Minecraft's MusicManager: whether vanilla background music is playing (it plays from joining a world).
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;

public class MusicManager {
    public boolean playing;

    public void stopPlaying() {
        if (playing) Minecraft.getInstance().getSingleplayerServer().console().line("[music] vanilla music stopped");
        playing = false;
    }
}
