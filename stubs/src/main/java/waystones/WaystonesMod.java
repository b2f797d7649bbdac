/*
 * Stand-in for the Fabric Waystones mod: only its waystone item, fwaystones:waystone, which some
 * quest rewards give.
 */
package waystones;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class WaystonesMod {
    private WaystonesMod() {}

    public static void init() {
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("fwaystones", "waystone"), new Item(new Item.Properties()));
    }
}
