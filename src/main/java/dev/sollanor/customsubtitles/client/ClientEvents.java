/*
 * Client game-event handlers. They pass player chat to SubtitleRuntime and draw the custom
 * subtitles. They hide vanilla's subtitle overlay when sound subtitles are enabled and clear
 * runtime state on logout. They also add a settings button to the sound options screen. Drawing is
 * split between two handlers: after the saving-indicator layer when no chat screen is open, and
 * after the chat screen itself when it is, so the subtitles draw once per frame.
 */
package dev.sollanor.customsubtitles.client;

import dev.sollanor.customsubtitles.ClientConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "customsubtitles", value = Dist.CLIENT)
public final class ClientEvents {

  private ClientEvents() {}

  @SubscribeEvent
  public static void onPlayerChat(ClientChatReceivedEvent.Player event) {
    // The setting is read on every message, so toggling it takes effect at once.
    if (!ClientConfig.CHAT_ENABLED.get()) {
      return;
    }

    // The event is not canceled, so the message still appears in vanilla chat as well.
    SubtitleRuntime.addChat(
        event.getSender(),
        event.getBoundChatType().name(),
        event.getPlayerChatMessage().decoratedContent());
  }

  @SubscribeEvent
  public static void onLastVanillaGuiLayer(RenderGuiLayerEvent.Post event) {
    // Draws after the saving indicator layer. Skipped while the chat screen is
    // open; onChatScreenRendered draws the subtitles in that case.
    if (event.getName().equals(VanillaGuiLayers.SAVING_INDICATOR)
        && !(Minecraft.getInstance().screen instanceof ChatScreen)) {
      CustomSubtitleRenderer.render(event.getGuiGraphics());
    }
  }

  /**
   * Draws the subtitles after the chat screen has rendered while it is open.
   */
  @SubscribeEvent
  public static void onChatScreenRendered(ScreenEvent.Render.Post event) {
    if (event.getScreen() instanceof ChatScreen) {
      CustomSubtitleRenderer.render(event.getGuiGraphics());
    }
  }

  @SubscribeEvent
  public static void onRenderVanillaSubtitles(RenderGuiLayerEvent.Pre event) {
    if (ClientConfig.SOUND_ENABLED.get()
        && event.getName().equals(VanillaGuiLayers.SUBTITLE_OVERLAY)) {
      // Canceling the Pre event skips vanilla's subtitle layer, so it does not draw alongside the
      // custom sound subtitles.
      event.setCanceled(true);
    }
  }

  @SubscribeEvent
  public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
    // Clears queued subtitles on logout so they do not carry into the next session.
    SubtitleRuntime.clear();
  }

  @SubscribeEvent
  public static void onOptionsScreenInit(ScreenEvent.Init.Post event) {
    if (event.getScreen() instanceof SoundOptionsScreen screen) {
      for (var listener : event.getListenersList()) {
        if (listener instanceof OptionsList list) {
          list.addSmall(Button.builder(
                  Component.translatable("screen.customsubtitles.open_settings"),
                  button -> Minecraft.getInstance()
                      .setScreen(new CustomSubtitlesSettingsScreen(screen)))
              .width(310)
              .build(), null);
          // Stops after the first OptionsList, so the screen gets exactly one settings button.
          return;
        }
      }
    }
  }
}
