// Stand-in for the game (Minecraft 1.21.1): plays sounds, which here means telling every listener.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundEventListener> listeners = new ArrayList<>();

    public void addListener(SoundEventListener listener) {
        listeners.add(listener);
    }

    public void play(SoundInstance sound, WeighedSoundEvents soundEvent, float range) {
        for (SoundEventListener listener : List.copyOf(listeners)) {
            listener.onPlaySound(sound, soundEvent, range);
        }
    }
}
