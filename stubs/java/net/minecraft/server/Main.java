// Stand-in for the game's server start: it does the host's part for trying the mod by hand.
// FML's part constructs the mod; one server with one level and one player follows, and commands
// read from standard input (see the README) place blocks, post NeoForge's events and show what
// came out. The arguments are the ids of other mods to count as loaded.
package net.minecraft.server;

import com.cysalor.enchantments.neoforge.CysalorEnchantmentsNeoForge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

public final class Main {
    private static final AABB EVERYWHERE = new AABB(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();
    private final ServerPlayer player = new ServerPlayer(level);

    private Main() {
    }

    /**
     * Unlike the game's Main, which starts a dedicated server, this loop never stops on a bad
     * command. Any exception from run is printed with its line, and reading goes on to the end of
     * input; blank lines and lines starting with # are skipped.
     */
    public static void main(String[] args) throws Exception {
        if (Arrays.asList(args).contains("jobsplus")) {
            // As that mod would hear of them: every break event, before the mod handles it.
            NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, BlockEvent.BreakEvent.class,
                    event -> System.out.println("  jobsplus heard a break at " + event.getPos() + ": " + event.getState()));
        }
        ModLoader.construct(CysalorEnchantmentsNeoForge.class, args);
        System.out.println("server started; other mods loaded: " + (args.length == 0 ? "none" : String.join(" ", args))
                + "; config in " + FMLPaths.CONFIGDIR.get());
        Main main = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                System.out.println(main.run(line.split("\\s+")));
            } catch (Exception e) {
                System.out.println("error: " + line + ": " + e);
            }
        }
    }

    private String run(String[] words) throws Exception {
        switch (words[0]) {
            case "setblock" -> {
                level.setBlock(pos(words, 1), BlockState.parse(words[4]), 3);
                return "set " + pos(words, 1) + " to " + level.getBlockState(pos(words, 1));
            }
            case "fill" -> {
                List<BlockPos> box = box(words, 1);
                BlockState state = BlockState.parse(words[7]);
                box.forEach(pos -> level.setBlock(pos, state, 3));
                return "filled " + box.size() + " blocks with " + state;
            }
            case "hold" -> {
                ItemStack stack = new ItemStack(item(words[1]));
                ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                for (int i = 2; i + 1 < words.length; i += 2) {
                    Identifier id = Identifier.parse(words[i]);
                    enchantments.set(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(id)
                            .orElseThrow(() -> new IllegalArgumentException("no enchantment " + id)), Integer.parseInt(words[i + 1]));
                }
                stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
                player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                return "holding " + stack.getItem() + describe(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
            }
            case "face" -> {
                player.setDirection(Direction.valueOf(words[1].toUpperCase()));
                return "facing " + player.getDirection().name().toLowerCase();
            }
            case "break" -> {
                int before = level.getBlocks().size();
                player.gameMode.destroyBlock(pos(words, 1));
                return "break " + pos(words, 1) + ": " + (before - level.getBlocks().size()) + " blocks broken";
            }
            case "use" -> {
                BlockPos pos = pos(words, 1);
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
                var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, hit));
                if (event.isCanceled()) {
                    return "use " + pos + ": the mod handled it and cancelled the event with " + event.getCancellationResult();
                }
                return "use " + pos + ": the held item's own use gave "
                        + player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
            }
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    server.tickServer();
                }
                return "ticked " + ticks + "; game time " + level.getGameTime();
            }
            case "trades" -> {
                Map<Integer, List<VillagerTrades.ItemListing>> trades = new TreeMap<>();
                for (int villagerLevel = 1; villagerLevel <= 5; villagerLevel++) {
                    trades.put(villagerLevel, new ArrayList<>());
                }
                var profession = ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.fromNamespaceAndPath("minecraft", words[1]));
                NeoForge.EVENT_BUS.post(new VillagerTradesEvent(trades, profession));
                RandomSource random = RandomSource.create();
                StringBuilder out = new StringBuilder(trades.get(5).size() + " level-5 offers for " + words[1]);
                for (VillagerTrades.ItemListing listing : trades.get(5)) {
                    MerchantOffer offer = listing.getOffer(level, null, random);
                    out.append("\n  ").append(offer == null ? "no offer" : cost(offer.getItemCostA())
                            + offer.getItemCostB().map(cost -> " + " + cost(cost)).orElse("") + " -> " + offer.getResult()
                            + describe(offer.getResult().getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY)));
                }
                return out.toString();
            }
            case "count" -> {
                // With properties given, only that exact state counts.
                BlockState wanted = BlockState.parse(words[1]);
                var states = words.length > 2 ? box(words, 2).stream().map(level::getBlockState).toList() : level.getBlocks().values();
                return states.stream().filter(state -> words[1].contains("[") ? state.equals(wanted) : state.is(wanted.getBlock()))
                        .count() + " " + words[1];
            }
            case "items" -> {
                Map<String, Integer> stacks = new TreeMap<>();
                for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, EVERYWHERE, entity -> true)) {
                    Vec3 at = entity.position();
                    stacks.merge(entity.getItem().getItem() + " at " + at.x() + " " + at.y() + " " + at.z(),
                            entity.getItem().getCount(), Integer::sum);
                }
                return stacks.isEmpty() ? "no items on the ground" : stacks.entrySet().stream()
                        .map(entry -> entry.getValue() + " " + entry.getKey()).collect(Collectors.joining("; "));
            }
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static List<BlockPos> box(String[] words, int from) {
        BlockPos a = pos(words, from);
        BlockPos b = pos(words, from + 3);
        List<BlockPos> box = new ArrayList<>();
        for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++) {
            for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++) {
                for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++) {
                    box.add(new BlockPos(x, y, z));
                }
            }
        }
        return box;
    }

    private static Item item(String name) throws ReflectiveOperationException {
        try {
            return (Item) Items.class.getField(Identifier.parse(name).path().toUpperCase()).get(null);
        } catch (NoSuchFieldException notATool) {
            return BlockState.parse(name).getBlock().asItem();
        }
    }

    private static String cost(ItemCost cost) {
        return cost.count() + " " + cost.item();
    }

    private static String describe(ItemEnchantments enchantments) {
        StringBuilder out = new StringBuilder();
        for (Holder<Enchantment> enchantment : enchantments.keySet()) {
            out.append(out.length() == 0 ? " with " : ", ").append(enchantment.key().location())
                    .append(' ').append(enchantments.getLevel(enchantment));
        }
        return out.toString();
    }
}
