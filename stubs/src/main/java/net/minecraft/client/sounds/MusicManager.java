// Stand-in for Minecraft's MusicManager: whether vanilla background music is playing.
package net.minecraft.client.sounds;

public class MusicManager {
    public boolean playing;

    public void stopPlaying() { playing = false; }
}
