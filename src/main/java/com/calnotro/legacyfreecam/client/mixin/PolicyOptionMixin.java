/*
 * Adds a feature tag to every Cloth Config list entry and uses it to lock entries that
 * ClientRuntime says can't be edited, greying their label as well. Entries without a tag keep
 * their original behaviour in both hooks.
 */
package com.calnotro.legacyfreecam.client.mixin;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.client.ClientRuntime;
import com.calnotro.legacyfreecam.client.PolicyOption;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "me.shedaniel.clothconfig2.api.AbstractConfigListEntry", remap = false)
public abstract class PolicyOptionMixin implements PolicyOption {

    /**
     * Stays null until restrict is called; null means the entry is not tied to any feature.
     */
    @Unique
    private Feature legacyfreecam$feature;

    @Override
    public void restrict(Feature feature) {
        this.legacyfreecam$feature = feature;
    }

    @Override
    public Feature restriction() {
        return legacyfreecam$feature;
    }

    /**
     * Only ever forces false; when the feature is editable the entry's own isEditable still runs,
     * so its other read-only rules still apply.
     */
    @Inject(method = "isEditable", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void checkPolicy(CallbackInfoReturnable<Boolean> cir) {
        if (legacyfreecam$feature != null && !ClientRuntime.canEdit(legacyfreecam$feature))
            cir.setReturnValue(false);
    }

    /**
     * Uses the same check as checkPolicy, so a locked entry is both uneditable and drawn in an
     * opaque grey ARGB colour.
     */
    @Inject(method = "getPreferredTextColor", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void dimLabel(CallbackInfoReturnable<Integer> cir) {
        if (legacyfreecam$feature != null && !ClientRuntime.canEdit(legacyfreecam$feature))
            cir.setReturnValue(0xFFA0A0A0);
    }
}
