/*
 * Stand-in for Cobblemon's PlayerInstancedDataStoreType: the kind of per-player data asked of the
 * PlayerDataManager. Only the Pokédex kind exists here.
 */
package com.cobblemon.mod.common.api.storage.player;

public final class PlayerInstancedDataStoreType {
    PlayerInstancedDataStoreType() {}
}
