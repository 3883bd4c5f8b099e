/*
 * After a tooltip entry builds its tooltip, appends one policy hint line if the entry is tagged
 * with a feature and ClientRuntime supplies a hint key for it. Otherwise the original tooltip is
 * returned untouched.
 */
package com.calnotro.legacyfreecam.client.mixin;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.client.ClientRuntime;
import com.calnotro.legacyfreecam.client.PolicyOption;
import com.calnotro.legacyfreecam.client.PolicyText;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "me.shedaniel.clothconfig2.gui.entries.TooltipListEntry", remap = false)
public abstract class PolicyTooltipMixin {

    @Inject(method = "getTooltip()Ljava/util/Optional;", at = @At("RETURN"), cancellable = true, require = 1, remap = false)
    private void appendPolicy(CallbackInfoReturnable<Optional<Component[]>> cir) {
        // The cast relies on this entry also carrying the PolicyOption interface, which
        // PolicyOptionMixin adds to AbstractConfigListEntry.
        Feature feature = ((PolicyOption) (Object) this).restriction();
        if (feature == null) return;
        var key = ClientRuntime.policyHint(feature);
        if (key == null) return;

        // An empty tooltip becomes a zero-length array, so the result then holds just the hint.
        var lines = cir.getReturnValue().orElseGet(() -> new Component[0]);
        // copyOf grows the array by one and keeps the existing lines in order; e.g. two lines give
        // three slots with the hint at index 2.
        var tooltip = Arrays.copyOf(lines, lines.length + 1);
        tooltip[lines.length] = PolicyText.hint(key);
        cir.setReturnValue(Optional.of(tooltip));
    }
}
