/*
 * Stand-in for Minecraft 1.21.1's player Inventory, main 36 slots only. add() tops up stacks of the
 * same item first, then fills empty slots, each up to the item's stack size (64); what does not fit
 * stays in the given stack, and add then returns false, as the game does.
 */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    /** Empty slots hold ItemStack.EMPTY. */
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int max = stack.getMaxStackSize();
        for (ItemStack slot : items) {
            if (stack.isEmpty()) return true;
            if (!slot.isEmpty() && slot.getItem() == stack.getItem() && slot.getCount() < max) {
                int moved = Math.min(max - slot.getCount(), stack.getCount());
                slot.setCount(slot.getCount() + moved);
                stack.setCount(stack.getCount() - moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(max, stack.getCount());
                items.set(i, new ItemStack(stack.getItem(), moved));
                stack.setCount(stack.getCount() - moved);
            }
        }
        return stack.isEmpty();
    }
}
