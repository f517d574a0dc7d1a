/*
 * Tests the mod's mixin injectors by calling them reflectively with built-up arguments and
 * callback objects, as the woven target would. Checks cover dropping packets and refusing or
 * falsifying interaction results for a player in a region or disabled world, letting mobs through,
 * showing a warning only where and as often as expected, and the anti_skill effect alone refusing
 * Tensura skills. The last test ties the mixin config file to the compiled mixin classes.
 */
package com.evvaren;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvaren.mixin.GUISwitchPacketMixin;
import com.evvaren.mixin.GeckoLibAnimationEventMixin;
import com.evvaren.mixin.MagicCanInteractMixin;
import com.evvaren.mixin.ManasSkillOnHeldMixin;
import com.evvaren.mixin.RequestSkillNumberKeyPressPacketMixin;
import com.evvaren.mixin.SkillCanInteractMixin;
import com.evvaren.mixin.TensuraSkillMixin;
import com.evvaren.region.RegionManager;
import com.github.manasmods.tensura.registry.effects.TensuraMobEffects;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class MixinTest extends ServerTest {

    /** Calls a mixin's injector method the way the code Mixin weaves into its target would. */
    private static Object inject(Class<?> mixin, Object... arguments) throws Exception {
        // Needs a no-argument constructor; the new instance stands as the 'this' an instance
        // injector would see.
        return injectInto(mixin, mixin.getDeclaredConstructor().newInstance(), arguments);
    }

    private static Object injectInto(Class<?> mixin, Object instance, Object... arguments) throws Exception {
        // The first non-synthetic declared method is taken as the injector, so each mixin must
        // declare exactly one; the GeckoLib test passes the mixin class itself because its
        // anonymous subclass declares none.
        Method injector = Arrays.stream(mixin.getDeclaredMethods()).filter(method -> !method.isSynthetic()).findFirst().orElseThrow();
        injector.setAccessible(true);
        // Arguments must match the injector's parameters in order and count; an exception inside
        // arrives wrapped in InvocationTargetException.
        return injector.invoke(instance, arguments);
    }

    private void enterRegion() {
        RegionManager.createRegion("Arena", new ResourceLocation("overworld"), new BlockPos(-1, 60, -1), new BlockPos(1, 70, 1));
    }

    @Test
    void packetMixinsDropSkillPacketsInDisabledAreas() throws Exception {
        // Outside any disabled area neither mixin cancels or marks the packet handled, leaving the
        // original handler to run.
        for (Class<?> mixin : new Class<?>[] {GUISwitchPacketMixin.class, RequestSkillNumberKeyPressPacketMixin.class}) {
            NetworkEvent.Context allowed = new NetworkEvent.Context(dev);
            CallbackInfo passed = new CallbackInfo("handle", true);
            inject(mixin, (Supplier<?>) () -> allowed, passed);
            assertFalse(passed.isCancelled());
            assertFalse(allowed.getPacketHandled());

            enterRegion();
            NetworkEvent.Context blocked = new NetworkEvent.Context(dev);
            CallbackInfo dropped = new CallbackInfo("handle", true);
            // In the region the callback is cancelled and the packet marked handled; only the GUI
            // switch mixin shows the menu warning.
            String shown = output(() -> assertDoesNotThrow(() -> inject(mixin, (Supplier<?>) () -> blocked, dropped)));
            assertTrue(dropped.isCancelled());
            assertTrue(blocked.getPacketHandled());
            assertEquals(mixin == GUISwitchPacketMixin.class, shown.contains("[Dev] action bar: §c⚠ 技能菜单在禁用区域无法打开"), shown);
            RegionManager.removeRegion("Arena");
        }
    }

    @Test
    void canInteractIsFalseForPlayersInDisabledAreas() throws Exception {
        // A mob in the nether, a disabled world, still gets true, so the check applies only to
        // players.
        Mob mob = new Mob(null, level("the_nether"));
        for (Class<?> mixin : new Class<?>[] {MagicCanInteractMixin.class, SkillCanInteractMixin.class}) {
            // The original result, an unused null, then the entity: a false result stays false,
            // and in the region true becomes false.
            assertEquals(true, inject(mixin, true, null, dev));
            assertEquals(false, inject(mixin, false, null, dev));
            enterRegion();
            assertEquals(false, inject(mixin, true, null, dev));
            RegionManager.removeRegion("Arena");
            assertEquals(true, inject(mixin, true, null, mob));
        }
    }

    @Test
    void onHeldIsRefusedInDisabledAreasWithOneWarning() throws Exception {
        CallbackInfoReturnable<Boolean> allowed = new CallbackInfoReturnable<>("onHeld", true);
        // Arguments are a null skill instance, Dev, the held ticks and the callback.
        inject(ManasSkillOnHeldMixin.class, null, dev, 0, allowed);
        assertFalse(allowed.isCancelled());

        dev.teleport(level("the_nether"), 0, 64, 0);
        // Every held tick in the nether is refused, but the warning appears only at 0 held ticks,
        // so one hold gives one warning.
        for (int heldTicks = 0; heldTicks < 3; heldTicks++) {
            CallbackInfoReturnable<Boolean> refused = new CallbackInfoReturnable<>("onHeld", true);
            int held = heldTicks;
            String shown = output(() -> assertDoesNotThrow(() -> inject(ManasSkillOnHeldMixin.class, null, dev, held, refused)));
            assertEquals(false, refused.getReturnValue());
            assertEquals(held == 0, shown.contains("[Dev] action bar: §c⚠ 无法在禁用区域施放技能"), shown);
        }
    }

    @Test
    void tensuraSkillsAreRefusedUnderAntiSkill() throws Exception {
        CallbackInfoReturnable<Boolean> allowed = new CallbackInfoReturnable<>("canInteractSkill", true);
        inject(TensuraSkillMixin.class, null, dev, allowed);
        assertFalse(allowed.isCancelled());

        // Dev stays in the overworld outside any region, so the refusal comes from anti_skill
        // alone.
        dev.m_7292_(new MobEffectInstance(TensuraMobEffects.ANTI_SKILL.get(), 200, 0, false, true, true));
        CallbackInfoReturnable<Boolean> refused = new CallbackInfoReturnable<>("canInteractSkill", true);
        inject(TensuraSkillMixin.class, null, dev, refused);
        assertEquals(false, refused.getReturnValue());
    }

    @Test
    void geckoLibExtraDataLookupToleratesNull() throws Exception {
        // The anonymous subclass only supplies an instance; the injector is still found on
        // GeckoLibAnimationEventMixin.
        GeckoLibAnimationEventMixin<?> mixin = new GeckoLibAnimationEventMixin<>() { };
        // A null key yields null instead of throwing, while 'data' yields String.class.
        assertNull(injectInto(GeckoLibAnimationEventMixin.class, mixin, (Object) null));
        assertEquals(String.class, injectInto(GeckoLibAnimationEventMixin.class, mixin, "data"));
    }

    @Test
    void theMixinConfigListsEveryMixinClass() throws Exception {
        // The config is checked with plain substring matches, not parsed as JSON.
        String config = new String(getClass().getResourceAsStream("/evvaren.mixins.json").readAllBytes());
        Path mixins = Path.of(GUISwitchPacketMixin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("com/evvaren/mixin");
        try (Stream<Path> classes = Files.list(mixins)) {
            String[] names = classes.map(file -> file.getFileName().toString().replace(".class", "")).sorted().toArray(String[]::new);
            // Exactly seven class files in com/evvaren/mixin, each named in quotes in the config.
            assertEquals(7, names.length);
            for (String name : names) {
                assertTrue(config.contains("\"" + name + "\""), name);
            }
        }
        // split yields one more piece than there are occurrences of Mixin", so subtracting 1
        // counts the listed names: exactly seven, no extra entries.
        assertEquals(7, config.split("Mixin\"").length - 1);
        assertTrue(config.contains("\"package\": \"com.evvaren.mixin\""));
    }
}
