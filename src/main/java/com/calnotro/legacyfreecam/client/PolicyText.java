/*
 * Turns a policy hint key, such as one from ClientRuntime.policyHint, into a gray translatable
 * chat component.
 */
package com.calnotro.legacyfreecam.client;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class PolicyText {
	private PolicyText() {
	}

	public static Component hint(String key) {
		return Component.translatable(key).withStyle(ChatFormatting.GRAY);
	}
}
