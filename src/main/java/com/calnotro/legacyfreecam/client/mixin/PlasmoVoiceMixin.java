/*
 * Hooks the voice mod's per-server player setting lookup so that, while VoicePrivacy.bodyOnly()
 * holds, the freecam permission key reads as an explicit false.
 */
package com.calnotro.legacyfreecam.client.mixin;

import com.calnotro.legacyfreecam.client.VoicePrivacy;

import java.util.Optional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "su.plo.voice.client.connection.VoiceServerInfo$VoiceServerPlayerInfo", remap = false)
public abstract class PlasmoVoiceMixin {

    @Inject(method = "get", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void restrictCamera(String key, CallbackInfoReturnable<Optional<Boolean>> cir) {
        // Any other key or state falls through to the original get, so only this one setting is
        // affected.
        if (key.equals("pv.allow_freecam") && VoicePrivacy.bodyOnly()) cir.setReturnValue(Optional.of(false));
    }
}
