/*
 * Makes the voice chat mod's static freecam check report true while VoicePrivacy.bodyOnly() holds,
 * skipping the original method. Otherwise the original method decides.
 */
package com.calnotro.legacyfreecam.client.mixin;

import com.calnotro.legacyfreecam.client.VoicePrivacy;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "de.maxhenkel.voicechat.integration.freecam.FreecamUtil", remap = false)
public abstract class SimpleVoiceChatMixin {

    @Inject(method = "isFreecamEnabled", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private static void usePlayer(CallbackInfoReturnable<Boolean> cir) {
        if (VoicePrivacy.bodyOnly()) cir.setReturnValue(true);
    }
}
