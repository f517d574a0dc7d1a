/*
 * Cancels server handling of the skill number-key packet when its sending player is in a disabled
 * world or a disabled region. Like the menu packet mixin, it reaches the context's getSender and
 * setPacketHandled by reflection, but it sends no message to the player.
 */
package com.evvaren.mixin;

import com.evvaren.region.RegionManager;
import com.evvaren.util.WorldDetector;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to RequestSkillNumberKeyPressPacket (Client -> Server) - 技能按键包。
 *
 * 拦截快捷技能键的网络包处理，阻止在禁用区域释放技能。
 */
@Mixin(targets = "com.github.manasmods.tensura.network.play2server.skill.RequestSkillNumberKeyPressPacket", remap = false)
public class RequestSkillNumberKeyPressPacketMixin {

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
    private void onHandle(Supplier<?> ctx, CallbackInfo ci) {
        try {
            // 获取发送玩家
            Object context = ctx.get();
            ServerPlayer player = (ServerPlayer) context.getClass().getMethod("getSender").invoke(context);
            if (player == null) {
                return;
            }

            boolean inDisabledWorld = WorldDetector.isInDisabledWorld(player);
            boolean inDisabledRegion = RegionManager.isInDisabledRegion(player);

            // 如果在禁用区域，取消数字键处理
            if (inDisabledWorld || inDisabledRegion) {
                ci.cancel();
                // Marking the packet handled after cancelling records it as consumed even though
                // the original handle body never ran.
                context.getClass().getMethod("setPacketHandled", boolean.class).invoke(context, true);
            }
        } catch (Exception e) {
            // Any reflection failure is only logged; if it happens before ci.cancel(), the key
            // press is processed as normal.
            System.err.println("[EvvaRen] ERROR in RequestSkillNumberKeyPressPacketMixin: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
