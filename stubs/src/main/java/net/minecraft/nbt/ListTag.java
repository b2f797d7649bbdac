/*
 * Stand-in for Minecraft 1.21.1's ListTag: an ordered list of tags; the typed getters give ""
 * or an empty compound when the element is of another type.
 */
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The type id of the elements, 0 while empty. */
    public byte getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    public String getString(int index) {
        Tag tag = list.get(index);
        return tag.getId() == TAG_STRING ? tag.getAsString() : "";
    }

    public CompoundTag getCompound(int index) {
        return list.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    @Override
    public String getAsString() {
        return NbtIo.toJson(this).toString();
    }
}
