/*
 * Stand-in for Cobblemon's ElementalType: a Pokémon type known by its lower-case id ("fire").
 * One shared instance per id.
 */
package com.cobblemon.mod.common.api.types;

import java.util.HashMap;
import java.util.Map;

public final class ElementalType {
    private static final Map<String, ElementalType> BY_NAME = new HashMap<>();

    private final String name;

    private ElementalType(String name) {
        this.name = name;
    }

    public static ElementalType of(String name) {
        return BY_NAME.computeIfAbsent(name, ElementalType::new);
    }

    public String getName() {
        return name;
    }
}
