/*
 * Injects at the start of the handler for a client-to-server menu packet and stops it when the
 * sending player is in a disabled world or a disabled region. The sender and the handled flag are
 * reached by reflection on the context object. Cancelling and marking the packet handled keeps the
 * original handler from running, and the player is sent a red warning text.
 */
package com.evvaren.mixin;

import com.evvaren.region.RegionManager;
import com.evvaren.util.WorldDetector;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to GUISwitchPacket (Client -> Server) - skill menu packet.
 *
 * 在禁用世界或禁用区域内拦截，阻止技能菜单打开。
 *
 * 注意：方法名必须是 "handle"，不是 "onGUISwitch"！
 */
@Mixin(targets = "com.github.manasmods.tensura.network.play2server.GUISwitchPacket", remap = false)
public class GUISwitchPacketMixin {

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
    private void onHandle(Supplier<?> ctx, CallbackInfo ci) {
        try {
            // 通过反射调用方法获取玩家
            Object context = ctx.get();
            // getSender is looked up by name at runtime; if the lookup or the cast fails, the
            // catch only logs it and, because ci.cancel() has not run yet, the original handler
            // still proceeds.
            ServerPlayer player = (ServerPlayer) context.getClass().getMethod("getSender").invoke(context);
            if (player == null) {
                return;
            }

            boolean inDisabledWorld = WorldDetector.isInDisabledWorld(player);
            boolean inDisabledRegion = RegionManager.isInDisabledRegion(player);

            // 如果在禁用区域，取消打开技能菜单
            if (inDisabledWorld || inDisabledRegion) {
                ci.cancel();
                context.getClass().getMethod("setPacketHandled", boolean.class).invoke(context, true);

                player.m_5661_(Component.m_237113_("§c⚠ 技能菜单在禁用区域无法打开"), true);
            }
        } catch (Exception e) {
            System.err.println("[EvvaRen] ERROR in GUISwitchPacketMixin: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
