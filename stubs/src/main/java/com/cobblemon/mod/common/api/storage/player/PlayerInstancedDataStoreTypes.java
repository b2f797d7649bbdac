/*
 * Stand-in for Cobblemon's PlayerInstancedDataStoreTypes (a Kotlin object, hence INSTANCE and the
 * getPOKEDEX getter).
 */
package com.cobblemon.mod.common.api.storage.player;

public final class PlayerInstancedDataStoreTypes {
    public static final PlayerInstancedDataStoreTypes INSTANCE = new PlayerInstancedDataStoreTypes();

    private final PlayerInstancedDataStoreType pokedex = new PlayerInstancedDataStoreType();

    private PlayerInstancedDataStoreTypes() {}

    public PlayerInstancedDataStoreType getPOKEDEX() {
        return pokedex;
    }
}
