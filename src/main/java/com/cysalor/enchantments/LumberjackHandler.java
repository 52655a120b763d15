/*
 * Fells a tree when an axe with the lumberjack enchantment breaks a block in the lumberjack_logs
 * tag, then schedules nearby leaves for a decay check. onBlockBreak gathers connected logs of the
 * origin's block type with collectLogs, which may widen the set through expandHiddenLogs. It then
 * destroys them in breakLogs and hands the log positions to queueLeavesForDecay. Leaf positions
 * wait in a per-level PendingLeafQueue held in the shared PENDING_LEAF_DECAYS map. onServerTick
 * must be called each tick to drain entries once their trigger tick arrives.
 */
package com.cysalor.enchantments;

import com.cysalor.enchantments.platform.PlatformServices;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class LumberjackHandler {
    /**
     * This is the half-width of the cube searched around each log for leaves, so 13 by 13 by 13
     * per log.
     */
    private static final int LEAF_RADIUS = 6;
    /**
     * This is the half-width of the cube scanned around each log for logs that are not adjacent,
     * so 7 by 7 by 7.
     */
    private static final int HIDDEN_LOG_RADIUS = 3;
    /**
     * Leaves are re-examined this many game ticks after queueing.
     */
    private static final int LEAF_DECAY_DELAY_TICKS = 20;
    // Guards against re-entry while the extra logs broken here fire their own break events
    private static final ThreadLocal<Boolean> LUMBERJACKING = ThreadLocal.withInitial(() -> false);
    /**
     * Maps each level to its pending leaves; an entry exists only while its queue is non-empty.
     */
    private static final Map<ServerLevel, PendingLeafQueue> PENDING_LEAF_DECAYS = new HashMap<>();
    private static final TagKey<Block> LUMBERJACK_LOGS =
        TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("cysalor_enchantments", "lumberjack_logs"));

    private LumberjackHandler() {
    }

    /**
     * Every path returns true.
     */
    public static boolean onBlockBreak(Level world, Player player, BlockPos pos, BlockState state) {
        if (world.isClientSide() || LUMBERJACKING.get() || !(player instanceof ServerPlayer)) {
            return true;
        }

        ItemStack stack = player.getMainHandItem();
        if (!stack.is(ItemTags.AXES)) {
            return true;
        }

        Holder<Enchantment> entry = world.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .get(CysalorEnchantments.LUMBERJACK_ID)
            .orElse(null);
        if (entry == null) {
            return true;
        }
        int level = EnchantmentHelper.getItemEnchantmentLevel(entry, stack);
        if (level <= 0) {
            return true;
        }

        if (!state.is(LUMBERJACK_LOGS)) {
            return true;
        }

        LUMBERJACKING.set(true);
        try {
            // Logs are collected before any are broken, because collection reads block states that
            // breaking would replace. Leaves are queued last, from the same positions.
            Set<BlockPos> logs = collectLogs(world, pos, state, stack);
            breakLogs(world, (ServerPlayer) player, logs, pos, stack);
            queueLeavesForDecay(world, logs);
        } finally {
            LUMBERJACKING.set(false);
        }
        return true;
    }

    /**
     * Runs a breadth-first search from the origin over the six face neighbours. A position is kept
     * only if it is tagged, is the same Block as the origin, and can be harvested by this axe. The
     * result holds at most maxLogs positions.
     */
    private static Set<BlockPos> collectLogs(Level world, BlockPos origin, BlockState originState, ItemStack stack) {
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        Set<BlockPos> logs = new HashSet<>();
        queue.add(origin);
        int found = 0;
        int maxLogs = CysalorConfig.get().getLumberjackMaxLogs();

        // Flood fill through face-adjacent logs of the same block type
        while (!queue.isEmpty() && found < maxLogs) {
            BlockPos current = queue.poll();
            // Neighbours are enqueued without checks, so a position can appear in the queue
            // several times; visited keeps it from being handled more than once.
            if (!visited.add(current)) {
                continue;
            }
            // The origin uses the state passed in, not the world's current state, so the origin
            // still counts as a log whatever the world now holds there.
            BlockState state = current.equals(origin) ? originState : world.getBlockState(current);
            if (!state.is(LUMBERJACK_LOGS)) {
                continue;
            }
            // This stops the fill from spreading from one log type into a touching log of a
            // different type.
            if (!state.is(originState.getBlock())) {
                continue;
            }
            if (!stack.isCorrectToolForDrops(state)) {
                continue;
            }
            logs.add(current);
            found++;
            for (Direction direction : Direction.values()) {
                queue.add(current.relative(direction));
            }
        }
        // The hidden-log pass runs only when the fill found something and the cap is not yet
        // reached.
        if (!logs.isEmpty() && found < maxLogs) {
            expandHiddenLogs(world, logs, originState.getBlock(), visited, maxLogs);
        }
        return logs;
    }

    // Picks up logs of the same tree that are not directly adjacent, e.g. branches separated by leaves
    private static void expandHiddenLogs(
        Level world,
        Set<BlockPos> logs,
        Block targetBlock,
        Set<BlockPos> visited,
        int maxLogs
    ) {
        // Starts from every log found so far and scans a cube around each one. Each new log is
        // enqueued too, so chains of logs up to three blocks apart keep connecting. Positions
        // already in visited, including rejected ones from the flood fill, are not read again.
        // Unlike collectLogs, this pass does not check the tool; breakLogs does that later.
        Queue<BlockPos> queue = new ArrayDeque<>(logs);
        int found = logs.size();
        while (!queue.isEmpty() && found < maxLogs) {
            BlockPos center = queue.poll();
            for (int dx = -HIDDEN_LOG_RADIUS; dx <= HIDDEN_LOG_RADIUS && found < maxLogs; dx++) {
                for (int dy = -HIDDEN_LOG_RADIUS; dy <= HIDDEN_LOG_RADIUS && found < maxLogs; dy++) {
                    for (int dz = -HIDDEN_LOG_RADIUS; dz <= HIDDEN_LOG_RADIUS && found < maxLogs; dz++) {
                        BlockPos current = center.offset(dx, dy, dz);
                        if (!visited.add(current)) {
                            continue;
                        }
                        BlockState state = world.getBlockState(current);
                        if (!state.is(LUMBERJACK_LOGS)) {
                            continue;
                        }
                        if (!state.is(targetBlock)) {
                            continue;
                        }
                        logs.add(current);
                        found++;
                        queue.add(current);
                    }
                }
            }
        }
    }

    /**
     * Destroys every collected log except the origin. It rechecks the tag and the tool because the
     * world may differ from what collectLogs read. Iteration order over the HashSet is
     * unspecified.
     */
    private static void breakLogs(Level world, ServerPlayer player, Set<BlockPos> logs, BlockPos origin, ItemStack stack) {
        int broken = 0;
        int maxLogs = CysalorConfig.get().getLumberjackMaxLogs();
        for (BlockPos pos : logs) {
            // The cap is checked again here; since logs never exceeds maxLogs, this matters only
            // if the config value changed after collection.
            if (broken >= maxLogs) {
                break;
            }
            if (pos.equals(origin)) {
                continue;
            }
            BlockState state = world.getBlockState(pos);
            if (!state.is(LUMBERJACK_LOGS)) {
                continue;
            }
            if (!stack.isCorrectToolForDrops(state)) {
                continue;
            }
            // The block entity is captured before destroyBlock removes it, so jobsplus receives
            // the entity that was there.
            var blockEntity = world.getBlockEntity(pos);
            boolean destroyed = world.destroyBlock(pos, true, player);
            if (destroyed) {
                broken++;
                if (PlatformServices.get().isModLoaded("jobsplus")) {
                    BlockPos extraPos = pos.immutable();
                    CysalorEventContext.runAsExtraBlockBreak(() ->
                        PlatformServices.get().notifyExtraBlockBreak(world, player, extraPos, state, blockEntity)
                    );
                }
            }
        }
    }

    /**
     * Skipped entirely when leavesbegone is loaded. The cubes around neighbouring logs overlap
     * heavily, and queueLeafDecay drops the repeats. Example: 40 logs mean 40 × 2197 block reads.
     */
    private static void queueLeavesForDecay(Level world, Set<BlockPos> logs) {
        if (logs.isEmpty()) {
            return;
        }
        if (PlatformServices.get().isModLoaded("leavesbegone")) {
            return;
        }
        for (BlockPos logPos : logs) {
            for (int dy = -LEAF_RADIUS; dy <= LEAF_RADIUS; dy++) {
                for (int dx = -LEAF_RADIUS; dx <= LEAF_RADIUS; dx++) {
                    for (int dz = -LEAF_RADIUS; dz <= LEAF_RADIUS; dz++) {
                        BlockPos current = logPos.offset(dx, dy, dz);
                        BlockState state = world.getBlockState(current);
                        if (!state.is(BlockTags.LEAVES)) {
                            continue;
                        }
                        // Persistent leaves are left alone.
                        if (state.hasProperty(LeavesBlock.PERSISTENT) && state.getValue(LeavesBlock.PERSISTENT)) {
                            continue;
                        }
                        queueLeafDecay(world, current.immutable());
                    }
                }
            }
        }
    }

    /**
     * This drains due leaves in every loaded level and must run once per server tick for queued
     * leaves to be processed.
     */
    public static void onServerTick(MinecraftServer server) {
        for (ServerLevel world : server.getAllLevels()) {
            processLeafDecayQueue(world);
        }
    }

    private static void processLeafDecayQueue(ServerLevel world) {
        PendingLeafQueue pending = PENDING_LEAF_DECAYS.get(world);
        if (pending == null || pending.queue.isEmpty()) {
            return;
        }
        long now = world.getGameTime();
        // Entries are appended with the current time plus a fixed delay, so trigger ticks rise
        // along the queue. The loop can stop at the first entry that is not yet due.
        while (!pending.queue.isEmpty() && pending.queue.peek().triggerTick <= now) {
            PendingLeaf leaf = pending.queue.poll();
            // Removing the position lets a later felling queue the same leaf again.
            pending.positions.remove(leaf.pos);
            BlockState state = world.getBlockState(leaf.pos);
            if (!state.is(BlockTags.LEAVES)) {
                continue;
            }
            if (state.hasProperty(LeavesBlock.PERSISTENT) && state.getValue(LeavesBlock.PERSISTENT)) {
                continue;
            }
            // A random tick lets vanilla leaf logic decide whether the leaf decays
            state.randomTick(world, leaf.pos, RandomSource.create());
        }
        // Dropping the empty queue removes the level's key from the shared map.
        if (pending.queue.isEmpty()) {
            PENDING_LEAF_DECAYS.remove(world);
        }
    }

    private static void queueLeafDecay(Level world, BlockPos pos) {
        if (!(world instanceof ServerLevel serverWorld)) {
            return;
        }
        PendingLeafQueue pending = PENDING_LEAF_DECAYS.computeIfAbsent(serverWorld, key -> new PendingLeafQueue());
        // A position already waiting is not queued twice. Example: a leaf queued at game time 1000
        // is handled on the first tick at or after 1020.
        if (!pending.positions.add(pos)) {
            return;
        }
        pending.queue.add(new PendingLeaf(pos, serverWorld.getGameTime() + LEAF_DECAY_DELAY_TICKS));
    }

    private static final class PendingLeaf {
        private final BlockPos pos;
        private final long triggerTick;

        private PendingLeaf(BlockPos pos, long triggerTick) {
            this.pos = pos;
            this.triggerTick = triggerTick;
        }
    }

    /**
     * The queue orders leaves by trigger tick, and positions mirrors its contents for duplicate
     * checks; both are updated together.
     */
    private static final class PendingLeafQueue {
        private final Queue<PendingLeaf> queue = new ArrayDeque<>();
        private final Set<BlockPos> positions = new HashSet<>();
    }
}
