/*
 * The client's copy of the last quest menu snapshot, held in static fields. QuestsClient replaces
 * the lists on each OpenMenuPayload and keeps the last* maps between payloads to spot quests and
 * milestones that just became completed or claimable; the screens only read, apart from
 * selectedCategoryId. The nested holders mirror OpenMenuPayload's.
 */
package torterix.mc.quests.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class QuestsClientData {
    private QuestsClientData() {}

    public static String languageCode = "fr_fr";
    public static List<Category> categories = new ArrayList<>();
    public static List<MilestoneProgress> milestones = new ArrayList<>();
    public static List<String> shoulderableSpecies = new ArrayList<>();
    public static List<String> shoulderMountedSpecies = new ArrayList<>();
    /** null until the first payload or a click picks a category. */
    public static String selectedCategoryId;
    /** False until the first payload has seeded the last* maps, so that one raises no toast. */
    public static boolean toastInitialized;

    /** Keyed by quest id. */
    public static final Map<String, Boolean> lastQuestCompleted = new HashMap<>();
    /** Keyed by reward id. */
    public static final Map<String, Boolean> lastQuestClaimable = new HashMap<>();
    public static final Map<String, Boolean> lastMilestoneClaimable = new HashMap<>();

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
