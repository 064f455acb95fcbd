package com.brariro.client;

import com.brariro.BrariRo;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.PauseScreen;

public class BrariRoClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(BrariRo.STRING_TYRANT, BrariRoRenderer::new);
        // Client-only cinematics + boss music.
        CinemaClient.init();
        BossMusic.init();
        // Per-weapon held-item poses.
        WeaponPoses.init();

        // DEV: live-reload resource packs when the reload tune value changes, and close the pause
        // screen unless "nopause" is tuned to 0.
        if (FabricLoader.getInstance().isDevelopmentEnvironment()) {
            // Baseline taken at startup, so the first tick does not reload.
            float[] lastReload = { DevTune.get("reload", 0) };
            ClientTickEvents.END_CLIENT_TICK.register(mc -> {
                // Read every tick; with no file or key the default 1 applies, so pausing is
                // suppressed.
                if (DevTune.get("nopause", 1) > 0
                        && mc.gui.screen() instanceof PauseScreen) {
                    mc.gui.setScreen(null);
                }
                float r = DevTune.get("reload", 0);
                // Any change in either direction, e.g. 3 to 2, triggers exactly one reload; edits
                // show up within about a second.
                if (r != lastReload[0]) {
                    lastReload[0] = r;
                    mc.reloadResourcePacks();
                }
            });
        }
    }
}
