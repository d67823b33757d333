/*
 * On client setup, queues work for FML's enqueued main-thread phase. The work migrates legacy
 * settings first and then installs the sound listener.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "customsubtitles", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
final class ClientModEvents {

  private ClientModEvents() {}

  @SubscribeEvent
  static void onClientSetup(FMLClientSetupEvent event) {
    event.enqueueWork(() -> {
      ClientConfig.migrateLegacySettingsIfNeeded();
      SubtitleRuntime.installSoundListener();
    });
  }
}
