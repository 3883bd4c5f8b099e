/*
 * Links config field names to the Feature that governs them. feature maps a name to its Feature.
 * bind casts the config entry to PolicyOption and tells it which feature restricts it.
 */
package com.calnotro.legacyfreecam.client;

import com.calnotro.legacyfreecam.api.Feature;

public interface PolicyOption {
	void restrict(Feature feature);

	Feature restriction();

	/**
	 * entry must implement PolicyOption or the cast throws ClassCastException; names with no
	 * mapping leave the entry untouched.
	 */
	static void bind(Object entry, String field) {
		Feature feature = feature(field);
		if (feature != null)
			((PolicyOption) entry).restrict(feature);
	}

	static Feature feature(String field) {
		// Several fields can share a feature, for example both speed fields map to CUSTOM_SPEED; a
		// null field makes the string switch throw NullPointerException.
		switch (field) {
			case "ignoreAll":
				return Feature.NOCLIP;
			case "ignoreTransparent":
				return Feature.IGNORE_TRANSPARENT;
			case "ignoreOpenable":
				return Feature.IGNORE_OPENABLE;
			case "ids":
			case "patterns":
			case "idWhitelist":
			case "patternWhitelist":
			case "ignoreCustom":
				return Feature.IGNORE_CUSTOM;
			case "freezePlayer":
				return Feature.FREEZE_PLAYER;
			case "interactionMode":
			case "allowInteract":
			case "allowInteraction":
				return Feature.INTERACTION;
			case "fullBright":
				return Feature.FULL_BRIGHT;
			case "showSubmersion":
				return Feature.HIDE_SUBMERSION_FOG;
			case "outlinePlayer":
				return Feature.OUTLINE_PLAYER;
			case "horizontalSpeed":
			case "verticalSpeed":
				return Feature.CUSTOM_SPEED;
			case "flightMode":
				return Feature.CREATIVE_FLIGHT;
			case "perspective":
				return Feature.CUSTOM_PERSPECTIVE;
			case "showPlayer":
				return Feature.HIDE_PLAYER;
			case "showHand":
				return Feature.SHOW_HAND;
			case "disableOnDamage":
				return Feature.DISABLE_ON_DAMAGE;
			case "notifyFreecam":
			case "notifyTripod":
				return Feature.NOTIFICATIONS;
		}
		// Unlisted names return null, which bind treats as no restriction.
		return null;
	}
}
