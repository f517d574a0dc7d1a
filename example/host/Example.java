// The example host: boots EvvaRen on the stand-ins in stubs/ as FML would, starts the stand-in
// server with the op player Dev, then runs each line of standard input (see README.md).
package host;

import com.evvaren.EvvaRen;
import com.github.manasmods.tensura.Tensura;
import com.github.manasmods.tensura.event.SkillGriefEvent;

import io.github.Memoires.trmysticism.entity.magic.SpatialCubeEntity;
import io.github.notbonni.btrultima.entity.skill.DarknessVoidProjectile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Each input line gets its own try, so one bad line cannot end the session; only end of input or a
 * stop line does, after which server.stop runs.
 */
public final class Example {

    /**
     * boot runs before the server starts so that the subscribers it registers and the config it
     * loads are in place before Dev logs in.
     */
    public static void main(String[] args) throws Exception {
        boot();
        MinecraftServer server = new MinecraftServer();
        ServerPlayer dev = startServer(server);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // The line is trimmed before comparing, so '  stop ' also ends the loop, and readLine
        // returning null at end of input ends it the same way.
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(server, dev, line.trim());
            } catch (RuntimeException e) {
                System.out.println("Cannot run '" + line + "': " + e);
            }
        }
        server.stop();
    }

    /** Loads the mods, constructs EvvaRen, registers its subscribers, loads its config and runs common setup. */
    public static void boot() throws Exception {
        // Adds the mod's id to the loaded-mod list before anything reads it; ModLoadTest shows
        // common setup consults this list, since removing tensura from it leaves the mod inactive.
        ModList.get().mods().add(EvvaRen.MOD_ID);
        Tensura.load();
        SpatialCubeEntity.registerEntityTypes();
        DarknessVoidProjectile.registerEntityType();
        // Only the constructor's side effects matter here, so the instance is discarded.
        new EvvaRen();
        // Resolves where the compiled EvvaRen class came from; the walk below needs this to be a
        // directory tree, because inside a packed jar com/evvaren would not exist as a path and
        // Files.walk would throw.
        Path classes = Path.of(EvvaRen.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes.resolve("com/evvaren"))) {
            // Collects every .class file under com/evvaren, nested ones like Foo$1.class included;
            // sorting fixes the order in which subscribers are registered.
            files = walk.filter(file -> file.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : files) {
            // Turns a relative path into a binary class name, e.g.
            // com/evvaren/util/MessageManager.class becomes com.evvaren.util.MessageManager, and
            // inner classes keep their $ so Class.forName still resolves them.
            String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            // initialize=false loads the class without running its static initialisers just to
            // read its annotations.
            Class<?> type = Class.forName(name, false, Example.class.getClassLoader());
            // Only @Mod.EventBusSubscriber classes are registered, and as Class objects, so their
            // static handlers are what receive events; all of them go to MinecraftForge.EVENT_BUS
            // whatever bus the annotation names.
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
        // ModLoadTest shows this writes evvaren.toml with its defaults when the file is missing.
        ModLoadingContext.get().loadConfigs(FMLPaths.CONFIGDIR.get());
        // Posts the setup event on the mod bus and then runs the work its handlers queued with
        // enqueueWork; without runEnqueuedWork that queued work would never run.
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(setup);
        setup.runEnqueuedWork();
    }

    /** Starts the server and logs the op player Dev in at 0 64 0 in the overworld. */
    public static ServerPlayer startServer(MinecraftServer server) {
        server.start();
        // Permission level 4 is the top vanilla op level, so Dev passes op-only command checks
        // that a level-0 player fails in EvvarenCommandTest.
        ServerPlayer dev = new ServerPlayer(server.getLevel(new ResourceLocation("overworld")), "Dev", 4);
        // The position is set before login so that login handling sees Dev at 0 64 0.
        dev.setPos(0, 64, 0);
        server.m_6846_().login(dev);
        return dev;
    }

    /**
     * Words are split on runs of spaces, so 'tick  20' still parses; an empty line splits to one
     * empty word and falls through to default, where it is ignored.
     */
    private static void run(MinecraftServer server, ServerPlayer dev, String line) throws InterruptedException {
        String[] words = line.split(" +");
        switch (words[0]) {
            // Runs the rest of the line as a command from the server's own source, e.g. 'console
            // evvaren whereami' runs 'evvaren whereami' as the console.
            case "console" -> server.runCommand(server.createCommandSourceStack(), line.substring("console".length()).trim());
            case "tick" -> {
                // Each tick is followed by a 50 ms sleep, the real-time pace of 20 ticks per
                // second, so 'tick 20' takes about a second; EntityTest shows clone cleanup
                // depends on wall-clock time as well as ticks.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tick();
                    Thread.sleep(50);
                }
            }
            case "tp" -> {
                // A fifth word names the target dimension, as in 'tp 0 64 0 the_nether'; without
                // it the level in dev.f_19853_ is kept.
                ServerLevel level = words.length > 4 ? server.getLevel(new ResourceLocation(words[4])) : (ServerLevel) dev.f_19853_;
                if (level == null) {
                    System.out.println("No dimension " + words[4]);
                    return;
                }
                dev.teleport(level, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            }
            case "summon" -> {
                // An id without a namespace, like 'clone', is read by ResourceLocation as
                // minecraft:clone; an id missing from the registry is reported below.
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(words[1]));
                if (type == null) {
                    System.out.println("No entity type " + words[1]);
                    return;
                }
                Entity entity = type.create(dev.f_19853_);
                entity.setPos(dev.m_20185_(), dev.m_20186_(), dev.m_20189_());
                // Giving Dev ownership makes a skill entity subject to the player disabled-area
                // check; EntityTest shows unowned and mob-owned ones join anyway.
                if (entity instanceof Projectile projectile) {
                    projectile.setOwner(dev);
                }
                // addFreshEntity returns false when a listener refuses the entity, for example a
                // shadow subordinate while remove_shadow_subordinates is on, so the print shows
                // the mod's decision.
                boolean joined = ((ServerLevel) dev.f_19853_).addFreshEntity(entity);
                System.out.println(words[1] + (joined ? " joined the level" : " did not join the level"));
            }
            case "grief" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                // post returns true when a handler cancelled the event, printed as the block being
                // kept; LockOutTest shows a player caster is judged by where it stands, not by
                // this position.
                boolean kept = MinecraftForge.EVENT_BUS.post(new SkillGriefEvent.Pre(dev, null, pos));
                System.out.println("Block at " + words[1] + " " + words[2] + " " + words[3] + (kept ? " was kept" : " broke"));
            }
            // logout and login rerun the mod's leave and join handling on Dev, e.g. to see the
            // sync packet sent again.
            case "logout" -> server.m_6846_().logout(dev);
            case "login" -> server.m_6846_().login(dev);
            default -> {
                // A leading slash runs the rest as Dev's command, so '/evvaren reload' runs with
                // op level 4.
                if (line.startsWith("/")) {
                    server.runCommand(dev.commandSource(), line.substring(1));
                } else if (!line.isEmpty()) {
                    System.out.println("Unknown input: " + line);
                }
            }
        }
    }
}
