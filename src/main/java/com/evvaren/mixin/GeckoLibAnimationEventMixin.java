package com.evvaren.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Mixin to guard AnimationEvent.getExtraDataOfType() against null extra data.
 *
 * Adds a null check before calling getClass().
 */
@Mixin(targets = "software.bernie.geckolib3.core.event.predicate.AnimationEvent", remap = false)
public abstract class GeckoLibAnimationEventMixin<T> {

    /**
     * Redirect the getClass() call inside getExtraDataOfType.
     * If the object is null, return null instead of throwing NPE.
     */
    @Redirect(
        method = "getExtraDataOfType",
        at = @At(
            value = "INVOKE",
            target = "Ljava/lang/Object;getClass()Ljava/lang/Class;",
            remap = false
        ),
        remap = false,
        require = 0 // Don't fail if the target isn't found
    )
    private Class<?> preventNullPointerException(Object obj) {
        // Return null if the object is null to prevent NPE
        return obj != null ? obj.getClass() : null;
    }
}
