// Stand-in for the Freecam mod's main class (no registry serves Freecam): its keys, as this Freecam build has them.
// The camera turns on only when ClientRuntime answers yes; ClientRuntime presses the key again when the grant arrives.
package net.xolt.freecam;

import com.calnotro.legacyfreecam.client.ClientRuntime;

import net.minecraft.client.Minecraft;
import net.xolt.freecam.tripod.TripodSlot;

public class Freecam {
    public static final Minecraft MC = Minecraft.getInstance();
    /** 0 while off, else the camera mode: 1 for freecam, 2 to 10 for the tripods. */
    private static int mode;

    public static boolean isEnabled() {
        return mode != 0;
    }

    public static void toggle() {
        toggle(1);
    }

    public static void toggleTripod(TripodSlot slot) {
        toggle(slot.ordinal() + 1);
    }

    private static void toggle(int next) {
        if (mode != 0) {
            mode = 0;
            ClientRuntime.exit();
        } else if (ClientRuntime.enter(next)) {
            mode = next;
        }
    }

    public static void forceDisable() {
        mode = 0;
    }
}
