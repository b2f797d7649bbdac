/*
 * Reads the custom quest categories from config/quests/custom/*.json, one category a file, and
 * keeps them sorted by order (files of equal order stay in file-name order). A broken file is
 * skipped. The list is cached until clearCache. The nested classes are also the shapes of the
 * daily quests and of the built-in overrides' extra rewards.
 */
package torterix.mc.quests;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CustomQuestsLoader {
    private static List<CustomQuestCategory> cached;

    private CustomQuestsLoader() {}

    public static List<CustomQuestCategory> getCategories() {
        if (cached == null) cached = load();
        return cached;
    }

    public static void clearCache() {
        cached = null;
    }

    private static List<CustomQuestCategory> load() {
        List<Path> files = new ArrayList<>();
        Path dir = QuestsFiles.dir().resolve("custom");
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.json")) {
                stream.forEach(files::add);
            } catch (IOException ignored) {
            }
        }
        files.sort(Comparator.naturalOrder());

        List<CustomQuestCategory> out = new ArrayList<>();
        for (Path file : files) {
            CustomQuestCategory category = QuestsFiles.read(file, CustomQuestCategory.class);
            if (category != null) out.add(category);
        }
        out.sort(Comparator.comparingInt(c -> c.order));
        return out;
    }

    public static final class CustomQuestCategory {
        /** Lower-case letters and digits only: the claim splits reward_custom_<id>_<quest> at the first '_'. */
        public String id;
        public String title;
        public int order;
        public List<CustomQuestDefinition> quests = new ArrayList<>();
    }

    public static final class CustomQuestDefinition {
        public String id;
        public String label;
        public int order;
        /** One of CustomQuestTypes' type names, compared ignoring case. */
        public String type;
        public Params params;
        public int target;
        /** null gives the standard reward bundle. */
        public Reward reward;
    }

    /** Each type reads only the parameter it needs. */
    public static final class Params {
        public String speciesId;
        public String type;
        public String ballId;
    }

    public static final class Reward {
        public List<ItemReward> items;
        public int money;
        /** Run from the console; {player} becomes the player's name. */
        public List<String> commands;
    }

    public static final class ItemReward {
        public String itemId;
        public int count;
    }
}
