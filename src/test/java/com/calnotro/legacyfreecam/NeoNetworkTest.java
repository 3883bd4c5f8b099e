/*
 * Drives the mod end to end: each test writes or deletes the policy file, starts a server through
 * Example, joins it, and advances both sides with tick before checking what the client sees
 * through Freecam, ClientRuntime, CameraGuard and the mixin handlers. Payloads wait in queues
 * until the receiving side ticks, so tick counts matter. Two ticks finish the HELLO/POLICY
 * exchange, one more brings a grant, and requests must be five ticks apart. The one config path is
 * shared by every test: each start rewrites it, reload edits it in place, and the AfterAll hook
 * deletes it.
 */
package com.calnotro.legacyfreecam;

import static com.calnotro.legacyfreecam.example.Example.join;
import static com.calnotro.legacyfreecam.example.Example.tick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnotro.legacyfreecam.api.Feature;
import com.calnotro.legacyfreecam.api.Policy;
import com.calnotro.legacyfreecam.client.CameraGuard;
import com.calnotro.legacyfreecam.client.ClientRuntime;
import com.calnotro.legacyfreecam.client.PolicyOption;
import com.calnotro.legacyfreecam.client.mixin.PlasmoVoiceMixin;
import com.calnotro.legacyfreecam.client.mixin.PolicyOptionMixin;
import com.calnotro.legacyfreecam.client.mixin.PolicyTooltipMixin;
import com.calnotro.legacyfreecam.client.mixin.SimpleVoiceChatMixin;
import com.calnotro.legacyfreecam.example.Example;
import com.calnotro.legacyfreecam.neoforge.ControlPayload;
import com.calnotro.legacyfreecam.neoforge.NeoNetwork;
import com.calnotro.legacyfreecam.protocol.Packet;
import com.calnotro.legacyfreecam.protocol.ServerConfig;
import com.calnotro.legacyfreecam.protocol.Wire;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.xolt.freecam.Freecam;
import net.xolt.freecam.tripod.TripodSlot;
import net.xolt.freecam.util.FreeCamera;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** One test for each thing the mod does, through the mod as the host joins it: NeoNetwork on the stand-in server and client. */
class NeoNetworkTest {
    /**
     * Relative path, so it resolves against the working directory and is the same file the server
     * reads at start and rereads in reload.
     */
    private static final Path CONFIG = Paths.get("config", "legacyfreecam-server.properties");

    /** Writes the policy file (none: removes it), then starts a server with the mod. */
    private static MinecraftServer start(boolean singleplayer, String config) throws IOException {
        // The config directory may not exist yet in a fresh working directory, and writeString
        // would fail without it.
        Files.createDirectories(CONFIG.getParent());
        // With no file, the server writes its defaults; policyFile reads those lines back.
        if (config == null) Files.deleteIfExists(CONFIG);
        else Files.writeString(CONFIG, config);
        // The file must be written before startServer, because the policy is loaded during
        // startup.
        return Example.startServer(singleplayer);
    }

    @AfterAll
    static void removePolicyFile() throws IOException {
        // Runs once after all tests so a leftover file cannot affect later runs.
        Files.deleteIfExists(CONFIG);
    }

    /** Joins, takes the policy and turns Freecam on with the server's grant. */
    private static ServerPlayer activeCamera(MinecraftServer server) {
        // Two ticks: the first delivers HELLO and the second the POLICY reply; connect shows
        // CAMERA is not allowed after only one.
        var player = join(server);
        tick(server, 2);
        // toggle only sends ENTER; the camera turns on when the RESULT arrives on the next tick.
        Freecam.toggle();
        tick(server, 1);
        assertTrue(Freecam.isEnabled());
        return player;
    }

    private static void send(byte[] data) {
        // The bytes go out as they are, with no Wire.encode, so a test can send payloads that do
        // not parse.
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(new ControlPayload(data)));
    }

    /** Calls a mixin handler as its woven target would. */
    private static void woven(Object target, Class<?> mixin, String handler, Object... args) throws Exception {
        // Invokes every declared method with that name, so overloads all run with the same
        // arguments; a static handler takes a null target.
        for (var method : mixin.getDeclaredMethods())
            if (method.getName().equals(handler)) {
                // Handlers may be private, and invoke would throw IllegalAccessException without
                // this.
                method.setAccessible(true);
                method.invoke(target, args);
            }
    }

    @Test
    void load() throws IOException {
        join(start(false, null));
        var id = ControlPayload.TYPE.id();
        // The registered payload id, written as namespace:path, must match the protocol's channel
        // name.
        assertEquals(Wire.CHANNEL, id.namespace() + ":" + id.path());
        assertTrue(NetworkRegistry.hasChannel(Minecraft.getInstance().getConnection(), id));

        // Marks the other Freecam as loaded so the NeoNetwork constructor refuses to start; the
        // finally block removes the mark again, or every later test would see it.
        ModList.get().loaded.add("freecam");
        try {
            var refused = assertThrows(IllegalStateException.class, () -> new NeoNetwork(BusBuilder.builder().build()));
            assertEquals("Remove normal Freecam before installing LegacyFreecam", refused.getMessage());
        } finally {
            ModList.get().loaded.remove("freecam");
        }
    }

    @Test
    void policyFile() throws IOException {
        start(false, null);
        var lines = Files.readAllLines(CONFIG);
        // Two numeric settings plus one true/false line for each Feature.
        assertEquals(2 + Feature.values().length, lines.size());
        assertTrue(lines.containsAll(List.of("max-distance=0", "max-speed=2", "camera=true", "noclip=false")));

        // Boolean settings accept only true or false, and the error stops the server from
        // starting.
        var refused = assertThrows(IllegalArgumentException.class, () -> start(false, "camera=yes\n"));
        assertEquals("camera must be true or false", refused.getMessage());

        var policy = new Policy(Feature.CAMERA.bit() | Feature.NOCLIP.bit(), 12.5D, 0.5D);
        ServerConfig.save(CONFIG, policy);
        var read = ServerConfig.load(CONFIG);
        // features is widened to double so the long and both limits can be compared in one array.
        assertArrayEquals(new double[] {policy.features(), 12.5D, 0.5D},
                new double[] {read.features(), read.maxDistance(), read.maxSpeed()});
    }

    @Test
    void handshake() throws IOException {
        var server = start(false, "max-distance=16\nmax-speed=3\ntripod=false\n");
        join(server);
        // ENTER is sent before HELLO.
        send(Wire.encode(Packet.state(Packet.Kind.ENTER, 1, 1, 1)));
        server.tickServer();
        // After one server tick nothing is queued for the client, so the early ENTER got no reply
        // at all.
        assertTrue(Minecraft.getInstance().getConnection().toClient.isEmpty(), "a client says HELLO first");
        tick(server, 2);
        var policy = ClientRuntime.policy();
        // tripod=false clears only that bit and leaves the other default features.
        assertEquals(Policy.DEFAULT.withFeature(Feature.TRIPOD, false).features(), policy.features());
        assertEquals(16D, policy.maxDistance());
        assertEquals(3D, policy.maxSpeed());
    }

    private static MinecraftServer server() {
        // Used where a test discards start's return value and needs the server behind the current
        // connection.
        return Minecraft.getInstance().getConnection().server;
    }

    @Test
    void request() throws IOException {
        var server = start(false, null);
        var player = join(server);
        tick(server, 2);
        // Health 0 makes the player dead, so the request is refused.
        player.setHealth(0F);
        Freecam.toggle();
        tick(server, 2);
        assertFalse(Freecam.isEnabled(), "a dead player is refused");
        player.setHealth(20F);
        // The refused request still counts as the last one, and this one comes two ticks later.
        Freecam.toggle();
        tick(server, 2);
        assertFalse(Freecam.isEnabled(), "a request within 5 ticks of the last is refused");
        // These 3 ticks and the 2 before make five since the refused request, which is enough to
        // pass the limit.
        tick(server, 3);
        Freecam.toggle();
        tick(server, 1);
        assertTrue(Freecam.isEnabled());
    }

    @Test
    void keepAlive() throws IOException {
        var server = start(false, null);
        activeCamera(server);
        // Both sides tick here, so the client's heartbeats keep reaching the server.
        tick(server, 200);
        assertTrue(Freecam.isEnabled(), "heartbeats keep the camera");
        // Only the server ticks, so no heartbeat is sent or delivered; after 120 ticks the server
        // ends the camera and queues a fresh policy. The single client tick then applies both.
        for (var i = 0; i < 120; i++) server.tickServer();
        Minecraft.getInstance().tick();
        assertFalse(Freecam.isEnabled(), "120 ticks without a heartbeat end it");
        assertTrue(ClientRuntime.allows(Feature.CAMERA), "and the policy comes again");
    }

    @Test
    void reload() throws IOException {
        var server = start(false, null);
        activeCamera(server);
        Files.writeString(CONFIG, "max-speed=5\n");
        // A fixed modification time differs from the time at start, so the server sees a change
        // within the 100 ticks.
        Files.setLastModifiedTime(CONFIG, FileTime.fromMillis(1000L));
        tick(server, 100);
        // A reloaded policy ends the active camera.
        assertFalse(Freecam.isEnabled());
        assertEquals(5D, ClientRuntime.policy().maxSpeed());

        var warnings = new ArrayList<LogRecord>();
        var log = Logger.getLogger("LegacyFreecam");
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.WARNING) warnings.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        log.addHandler(handler);
        // 50 is above the 0.1 to 10 range that ServerConfig accepts, so the reload fails.
        Files.writeString(CONFIG, "max-speed=50\n");
        // A time different from the 1000 ms used above, so this edit is also seen as a change.
        Files.setLastModifiedTime(CONFIG, FileTime.fromMillis(2000L));
        tick(server, 100);
        log.removeHandler(handler);
        // A broken edit logs exactly one WARNING within the 100 ticks.
        assertEquals(1, warnings.size());
        assertEquals(5D, ClientRuntime.policy().maxSpeed(), "a broken edit keeps the last good policy");
    }

    @Test
    void singleplayerHost() throws IOException {
        // true starts a singleplayer server, where the host with gamemaster permission gets every
        // known feature, no distance cap and the top speed, whatever the file says.
        var server = start(true, "max-distance=16\n");
        var player = join(server);
        player.permissions().add(Permissions.COMMANDS_GAMEMASTER);
        tick(server, 2);
        assertEquals(Feature.knownMask(), ClientRuntime.policy().features());
        assertEquals(0D, ClientRuntime.policy().maxDistance());
        assertEquals(10D, ClientRuntime.policy().maxSpeed());
        Freecam.toggle();
        tick(server, 1);
        assertTrue(Freecam.isEnabled());

        player.permissions().clear();
        // Without the permission, the file's policy applies again within 20 ticks: max-distance 16
        // returns and the active camera ends.
        tick(server, 20);
        assertFalse(Freecam.isEnabled());
        assertEquals(16D, ClientRuntime.policy().maxDistance());
    }

    @Test
    void worldChangeLogoutAndStop() throws IOException {
        var server = start(false, null);
        var player = activeCamera(server);
        // A dimension change ends the camera on the next tick.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        tick(server, 1);
        assertFalse(Freecam.isEnabled());
        // Five ticks so the next request is not refused as too soon.
        tick(server, 5);
        Freecam.toggle();
        tick(server, 1);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        tick(server, 1);
        assertFalse(Freecam.isEnabled());
        // Respawning ends the camera but keeps the policy.
        assertTrue(ClientRuntime.allows(Feature.CAMERA));

        tick(server, 5);
        Freecam.toggle();
        tick(server, 1);
        Minecraft.getInstance().disconnect();
        // The same UUID joins again as a new ServerPlayer.
        Minecraft.getInstance().connect(server, new ServerPlayer(player.getUUID()));
        tick(server, 2);
        // Only two ticks after the last request, so the grant shows that logout cleared the
        // request history.
        Freecam.toggle();
        tick(server, 1);
        assertTrue(Freecam.isEnabled(), "logout forgot the player's camera and requests");

        // On stop the client loses the camera and the CAMERA feature after one tick.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        Minecraft.getInstance().tick();
        assertFalse(Freecam.isEnabled());
        assertFalse(ClientRuntime.allows(Feature.CAMERA));
    }

    @Test
    void abuse() throws IOException {
        var server = start(false, null);
        join(server);
        tick(server, 2);
        // This payload does not parse, so the server answers with a DENY policy.
        send(new byte[] {1, 0});
        tick(server, 1);
        assertFalse(ClientRuntime.allows(Feature.CAMERA), "a payload that does not parse gets DENY");

        // 2 + 1 + 17 make 20 ticks since the join, so the burst below starts with a fresh
        // one-second allowance.
        tick(server, 17);
        // 25 HELLOs in one tick get only 20 replies.
        for (var i = 0; i < 25; i++) send(Wire.encode(Packet.hello()));
        server.tickServer();
        assertEquals(20, Minecraft.getInstance().getConnection().toClient.size(), "20 messages a second at most");

        // Lengths 1 and 31 are refused by the codec itself, before Wire sees the bytes.
        for (var size : new int[] {1, 31})
            assertThrows(DecoderException.class,
                    () -> ControlPayload.CODEC.decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(new byte[size]))));
    }

    @Test
    void connect() throws IOException {
        var server = start(false, null);
        join(server);
        tick(server, 1);
        assertFalse(ClientRuntime.allows(Feature.CAMERA), "nothing until the policy comes");
        tick(server, 1);
        assertTrue(ClientRuntime.allows(Feature.CAMERA));

        // A server not started through Example.startServer. The client never gets a policy, so
        // toggle works at once and the policy stays the very same DEFAULT object.
        var vanilla = new MinecraftServer(false, false);
        join(vanilla);
        tick(vanilla, 1);
        Freecam.toggle();
        assertTrue(Freecam.isEnabled());
        assertSame(Policy.DEFAULT, ClientRuntime.policy());
    }

    @Test
    void toggle() throws IOException {
        var server = start(false, null);
        join(server);
        tick(server, 2);
        Freecam.toggle();
        // The press only sends ENTER and the camera is still off.
        assertFalse(Freecam.isEnabled(), "waits for the grant");
        tick(server, 1);
        assertTrue(Freecam.isEnabled());
        // Exiting is immediate and does not wait for the server.
        Freecam.toggle();
        assertFalse(Freecam.isEnabled());

        tick(server, 5);
        Freecam.toggle();
        // A second press while the first request is pending cancels it, so no grant is applied.
        Freecam.toggle();
        tick(server, 2);
        assertFalse(Freecam.isEnabled(), "pressing again while waiting cancels");

        tick(server, 5);
        // A tripod request five ticks later is granted, so the server is not holding the cancelled
        // or exited camera.
        Freecam.toggleTripod(TripodSlot.NINE);
        tick(server, 1);
        assertTrue(Freecam.isEnabled(), "the server ended the cancelled and the exited camera");
    }

    @Test
    void lostGrant() throws IOException {
        var server = start(false, null);
        var client = Minecraft.getInstance();
        activeCamera(server);
        // Only the client ticks, so heartbeats get no reply; after 120 ticks the client ends the
        // camera and drops the policy.
        for (var i = 0; i < 120; i++) client.tick();
        assertFalse(Freecam.isEnabled(), "no reply for 120 ticks");
        assertFalse(ClientRuntime.allows(Feature.CAMERA));

        var player = activeCamera(server);
        // The client refuses a HELLO coming from the server and drops both the camera and the
        // policy.
        PacketDistributor.sendToPlayer(player, new ControlPayload(Wire.encode(Packet.hello())));
        client.tick();
        assertFalse(Freecam.isEnabled(), "a server payload that does not parse");
        assertFalse(ClientRuntime.allows(Feature.CAMERA));

        activeCamera(server);
        // Swapping the level object counts as a world change on the next client tick.
        client.level = new ClientLevel();
        client.tick();
        assertFalse(Freecam.isEnabled(), "a world change");

        activeCamera(server);
        client.disconnect();
        assertFalse(Freecam.isEnabled(), "leaving the server");
        // After leaving, the policy returns to the very same DEFAULT object.
        assertSame(Policy.DEFAULT, ClientRuntime.policy());
    }

    @Test
    void cameraLimits() throws IOException {
        join(start(false, "max-distance=32\nmax-speed=3\n"));
        tick(server(), 2);
        // With max-distance 32, 20 blocks is allowed and 40 is not.
        assertTrue(CameraGuard.canPlace(20D, 0D, 8D));
        assertFalse(CameraGuard.canPlace(40D, 0D, 8D), "beyond max-distance");
        // View distance 0 leaves only the player's own chunk loaded.
        Minecraft.getInstance().level.getChunkSource().viewDistance = 0;
        assertFalse(CameraGuard.canPlace(20D, 0D, 8D), "an unloaded chunk");
        assertTrue(CameraGuard.canMove(new FreeCamera(10D, 0D, 8D), new Vec3(4D, 0D, 0D)));
        // Both ends of a move may be fine, but the path through an unloaded chunk refuses it.
        assertFalse(CameraGuard.canMove(new FreeCamera(20D, 0D, 8D), new Vec3(-8D, 0D, 0D)), "sweeps an unloaded chunk");
        // speed clamps to max-speed 3, and negative or NaN values become 0.
        assertEquals(3D, ClientRuntime.speed(5D));
        assertEquals(0D, ClientRuntime.speed(-1D));
        assertEquals(0D, ClientRuntime.speed(Double.NaN));

        join(start(false, "unloaded-chunks=true\ncustom-speed=false\n"));
        tick(server(), 2);
        Minecraft.getInstance().level.getChunkSource().viewDistance = 0;
        // max-distance defaults to 0, which means no cap, and with unloaded-chunks allowed a point
        // 5000 blocks away passes.
        assertTrue(CameraGuard.canPlace(5000D, 0D, 0D), "no cap, and unloaded chunks allowed");
        // With custom-speed off, any requested speed becomes 1.
        assertEquals(1D, ClientRuntime.speed(5D));
    }

    /** A Cloth Config entry with both mixins woven in. */
    private static final class Entry extends PolicyTooltipMixin implements PolicyOption {
        /**
         * An anonymous subclass gives a concrete PolicyOptionMixin; Entry forwards the
         * PolicyOption calls to it.
         */
        final PolicyOptionMixin option = new PolicyOptionMixin() {
        };

        public void restrict(Feature feature) {
            option.restrict(feature);
        }

        public Feature restriction() {
            return option.restriction();
        }

        /** The entry's tooltip lines, after the mod's handler. */
        Component[] tooltip() throws Exception {
            // Starts with one tooltip line, so anything the handler adds is at index 1.
            var cir = new CallbackInfoReturnable<>("getTooltip", true, Optional.of(new Component[] {Component.translatable("a")}));
            woven(this, PolicyTooltipMixin.class, "appendPolicy", cir);
            return cir.getReturnValue().get();
        }

        boolean dimmed() throws Exception {
            var editable = new CallbackInfoReturnable<Boolean>("isEditable", true);
            var colour = new CallbackInfoReturnable<Integer>("getPreferredTextColor", true);
            woven(option, PolicyOptionMixin.class, "checkPolicy", editable);
            woven(option, PolicyOptionMixin.class, "dimLabel", colour);
            // Both handlers must agree on whether to cancel.
            assertEquals(editable.isCancelled(), colour.isCancelled());
            // Dimmed means both were cancelled, editing is refused, and the label colour is
            // 0xFFA0A0A0.
            return editable.isCancelled() && !editable.getReturnValue() && colour.getReturnValue() == 0xFFA0A0A0;
        }
    }

    @Test
    void configScreen() throws Exception {
        join(start(false, null));
        // With no connection there is no policy, as at the title screen.
        Minecraft.getInstance().disconnect();
        var noclip = new Entry();
        var speed = new Entry();
        PolicyOption.bind(noclip, "ignoreAll");
        PolicyOption.bind(speed, "horizontalSpeed");
        // Binding an object that is not an option must not throw.
        PolicyOption.bind(new Object(), "notAnOption");
        assertEquals(Feature.IGNORE_CUSTOM, PolicyOption.feature("patternWhitelist"));
        assertFalse(noclip.dimmed(), "at the title screen every option is editable");
        // Before any policy arrives, the tooltip shows whether an option needs server permission:
        // noclip is required, in gray.
        assertEquals(new Component("legacyfreecam.policy.required", ChatFormatting.GRAY), noclip.tooltip()[1]);
        assertEquals("legacyfreecam.policy.optional", speed.tooltip()[1].key());

        join(start(false, null));
        tick(server(), 2);
        // The default policy has noclip=false, so its option is locked.
        assertTrue(noclip.dimmed());
        assertEquals("legacyfreecam.policy.denied", noclip.tooltip()[1].key());
        assertFalse(speed.dimmed());
        // An allowed option gets no extra tooltip line.
        assertEquals(1, speed.tooltip().length);

        var lang = new String(getClass().getResourceAsStream("/assets/legacyfreecam/lang/en_us.json").readAllBytes(),
                StandardCharsets.UTF_8);
        // Each tooltip key must have an English translation.
        for (var key : new String[] {"optional", "required", "denied"})
            assertTrue(lang.contains("\"legacyfreecam.policy." + key + "\""));
    }

    private static boolean[] voice() throws Exception {
        var svc = new CallbackInfoReturnable<Boolean>("isFreecamEnabled", true);
        // The voice-chat handler is static, so it runs with a null target.
        woven(null, SimpleVoiceChatMixin.class, "usePlayer", svc);
        var plasmo = new CallbackInfoReturnable<Optional<Boolean>>("get", true);
        woven(new PlasmoVoiceMixin() {
        }, PlasmoVoiceMixin.class, "restrictCamera", "pv.allow_freecam", plasmo);
        assertEquals(svc.isCancelled(), plasmo.isCancelled());
        // true means the handler forced voice to stay at the body: the Simple Voice Chat handler
        // returns true, and the Plasmo handler denies the freecam permission.
        return new boolean[] {svc.isCancelled() && svc.getReturnValue(),
                plasmo.isCancelled() && plasmo.getReturnValue().equals(Optional.of(false))};
    }

    @Test
    void voicePrivacy() throws Exception {
        var server = start(false, null);
        activeCamera(server);
        // While the camera is active, both handlers keep voice at the player.
        assertArrayEquals(new boolean[] {true, true}, voice(), "voice stays at the body");
        Freecam.toggle();
        assertArrayEquals(new boolean[] {false, false}, voice());

        // voice-camera=true lets voice follow the camera, so neither handler steps in.
        activeCamera(start(false, "voice-camera=true\n"));
        assertArrayEquals(new boolean[] {false, false}, voice());
    }
}
