/*
 * Carries a snapshot of the quest menu from server to client: the language code, quest categories
 * with per-quest progress and reward state, milestone progress, and two species lists for shoulder
 * tracking. CODEC writes and reads these in one fixed order, with each list preceded by a VarInt
 * count, and decode rebuilds the nested Category, QuestProgress and MilestoneProgress holders from
 * the stream. TYPE, built from QuestsNetworking.OPEN_MENU_PACKET_ID, is what tells this payload
 * apart from other custom packets.
 */
package torterix.mc.quests;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class OpenMenuPayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<OpenMenuPayload> TYPE = new CustomPacketPayload.Type<>(QuestsNetworking.OPEN_MENU_PACKET_ID);
    /**
     * decode must read exactly the sequence encode writes. Adding, removing or reordering a field
     * on one side only shifts every later read and garbles the rest of the packet.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenMenuPayload> CODEC = new StreamCodec<>() {
        @Override
        public OpenMenuPayload decode(FriendlyByteBuf buf) {
            String languageCode = buf.readUtf();

            // Each count is read straight from the stream and both sizes the list and bounds its
            // loop.
            int categoryCount = buf.readVarInt();
            List<Category> categories = new ArrayList<>(categoryCount);
            for (int c = 0; c < categoryCount; c++) {
                String id = buf.readUtf();
                String title = buf.readUtf();
                int questCount = buf.readVarInt();
                List<QuestProgress> quests = new ArrayList<>(questCount);
                // Per-quest order: id, label, captured, total, completed, rewardId, rewardClaimed.
                for (int i = 0; i < questCount; i++) {
                    String questId = buf.readUtf();
                    String label = buf.readUtf();
                    int captured = buf.readVarInt();
                    int total = buf.readVarInt();
                    boolean completed = buf.readBoolean();
                    String rewardId = buf.readUtf();
                    boolean rewardClaimed = buf.readBoolean();
                    quests.add(new QuestProgress(questId, label, captured, total, completed, rewardId, rewardClaimed));
                }
                categories.add(new Category(id, title, quests));
            }

            int milestoneCount = buf.readVarInt();
            List<MilestoneProgress> milestones = new ArrayList<>(milestoneCount);
            // Per-milestone order: threshold, completedCount, rewardId, rewardClaimed.
            for (int i = 0; i < milestoneCount; i++) {
                int threshold = buf.readVarInt();
                int completedCount = buf.readVarInt();
                String rewardId = buf.readUtf();
                boolean rewardClaimed = buf.readBoolean();
                milestones.add(new MilestoneProgress(threshold, completedCount, rewardId, rewardClaimed));
            }

            // Two string lists follow, each with its own count, in the same order encode writes
            // them.
            int shoulderableCount = buf.readVarInt();
            List<String> shoulderableSpecies = new ArrayList<>(shoulderableCount);
            for (int i = 0; i < shoulderableCount; i++) shoulderableSpecies.add(buf.readUtf());
            int shoulderDoneCount = buf.readVarInt();
            List<String> shoulderMountedSpecies = new ArrayList<>(shoulderDoneCount);
            for (int i = 0; i < shoulderDoneCount; i++) shoulderMountedSpecies.add(buf.readUtf());

            return new OpenMenuPayload(languageCode, categories, milestones, shoulderableSpecies, shoulderMountedSpecies);
        }

        @Override
        public void encode(FriendlyByteBuf buf, OpenMenuPayload value) {
            buf.writeUtf(value.languageCode);
            buf.writeVarInt(value.categories.size());
            for (Category category : value.categories) {
                buf.writeUtf(category.id);
                buf.writeUtf(category.title);
                buf.writeVarInt(category.quests.size());
                for (QuestProgress quest : category.quests) {
                    buf.writeUtf(quest.id);
                    buf.writeUtf(quest.label);
                    buf.writeVarInt(quest.captured);
                    buf.writeVarInt(quest.total);
                    buf.writeBoolean(quest.completed);
                    buf.writeUtf(quest.rewardId);
                    buf.writeBoolean(quest.rewardClaimed);
                }
            }

            buf.writeVarInt(value.milestones.size());
            for (MilestoneProgress m : value.milestones) {
                buf.writeVarInt(m.threshold);
                buf.writeVarInt(m.completedCount);
                buf.writeUtf(m.rewardId);
                buf.writeBoolean(m.rewardClaimed);
            }

            buf.writeVarInt(value.shoulderableSpecies.size());
            for (String s : value.shoulderableSpecies) buf.writeUtf(s);
            buf.writeVarInt(value.shoulderMountedSpecies.size());
            for (String s : value.shoulderMountedSpecies) buf.writeUtf(s);
        }
    };

    /**
     * All fields are public and final, but the lists are stored as passed in, so the payload is
     * only as immutable as the lists given to it.
     */
    public final String languageCode;
    public final List<Category> categories;

    public final List<MilestoneProgress> milestones;

    public final List<String> shoulderableSpecies;
    public final List<String> shoulderMountedSpecies;

    public OpenMenuPayload(String languageCode, List<Category> categories, List<MilestoneProgress> milestones, List<String> shoulderableSpecies, List<String> shoulderMountedSpecies) {
        this.languageCode = languageCode;
        this.categories = categories;
        this.milestones = milestones;
        this.shoulderableSpecies = shoulderableSpecies;
        this.shoulderMountedSpecies = shoulderMountedSpecies;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * One menu section: its id, its display title and the quests listed under it.
     */
    public static final class Category {
        public final String id;
        public final String title;
        public final List<QuestProgress> quests;

        public Category(String id, String title, List<QuestProgress> quests) {
            this.id = id;
            this.title = title;
            this.quests = quests;
        }
    }

    /**
     * captured and total are sent as VarInts and passed through unchanged; nothing here checks
     * that captured stays within total or that completed agrees with them.
     */
    public static final class QuestProgress {
        public final String id;
        public final String label;
        public final int captured;
        public final int total;
        public final boolean completed;
        public final String rewardId;
        public final boolean rewardClaimed;

        public QuestProgress(String id, String label, int captured, int total, boolean completed, String rewardId, boolean rewardClaimed) {
            this.id = id;
            this.label = label;
            this.captured = captured;
            this.total = total;
            this.completed = completed;
            this.rewardId = rewardId;
            this.rewardClaimed = rewardClaimed;
        }
    }

    /**
     * completedCount is sent with each milestone rather than once for the whole list, so every
     * entry carries its own copy.
     */
    public static final class MilestoneProgress {
        public final int threshold;
        public final int completedCount;
        public final String rewardId;
        public final boolean rewardClaimed;

        public MilestoneProgress(int threshold, int completedCount, String rewardId, boolean rewardClaimed) {
            this.threshold = threshold;
            this.completedCount = completedCount;
            this.rewardId = rewardId;
            this.rewardClaimed = rewardClaimed;
        }
    }
}
