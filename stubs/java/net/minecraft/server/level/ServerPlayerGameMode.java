// Stand-in for the game's ServerPlayerGameMode: a player's own block break, announced to NeoForge.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Posts the break event and, unless it was cancelled, breaks the block and drops it where it
     * stood.
     */
    public boolean destroyBlock(BlockPos pos) {
        var event = new BlockEvent.BreakEvent(player.level(), pos, player.level().getBlockState(pos), player);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return false;
        }
        return player.level().destroyBlock(pos, true, player);
    }
}
