/*
 * Reads a player's trainer-battle state from another mod purely through reflection, so this code
 * runs whether or not that mod, or any one of its methods, is present. Every lookup starts at
 * getPlayerState, which resolves the static PlayerState.get(Player); the other readers then call
 * methods on the returned object by name. Any Throwable is swallowed and becomes a neutral value:
 * an empty string or set, 0, or Integer.MAX_VALUE for an unknown remaining count. The series
 * helpers also walk from RCTMod.getInstance() down to the series manager's graph, and the
 * completed count is derived from the remaining count.
 */
package torterix.mc.quests;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Best-effort helpers to read RCT Mod data defensively via reflection on
 * com.gitlab.srcmc.rctmod.api.data.sync.PlayerState and the RCTMod managers.
 */
public final class RctBestEffort {
    private RctBestEffort() {}

    /**
     * Looks up the class and the static get method on every call, with no caching. It returns null
     * when the class is absent, the method is missing or the call throws, and every caller treats
     * null as "no data".
     */
    public static Object getPlayerState(ServerPlayer player) {
        try {
            Class<?> ps = Class.forName("com.gitlab.srcmc.rctmod.api.data.sync.PlayerState");
            Method get = ps.getMethod("get", Player.class);
            return get.invoke(null, player);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static String getCurrentSeries(ServerPlayer player) {
        Object ps = getPlayerState(player);
        if (ps == null) return "";
        try {
            Method m = ps.getClass().getMethod("getCurrentSeries");
            Object v = m.invoke(ps);
            // A null series becomes an empty string, so callers never receive null from this
            // method.
            return v == null ? "" : v.toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static Set<String> getDefeatedTrainerIds(ServerPlayer player) {
        Object ps = getPlayerState(player);
        if (ps == null) return Collections.emptySet();
        try {
            Method m = ps.getClass().getMethod("getDefeatedTrainerIds");
            Object ds = m.invoke(ps);
            // Only a Set result is accepted. Its elements are copied as strings into a new
            // HashSet, skipping nulls, so callers get a mutable set that is separate from the
            // mod's own. Any other return type yields the immutable empty set.
            if (ds instanceof Set<?> s) {
                Set<String> out = new HashSet<>();
                for (Object o : s) {
                    if (o == null) continue;
                    out.add(o.toString());
                }
                return out;
            }
        } catch (Throwable ignored) {}
        return Collections.emptySet();
    }

    /**
     * Returns the player's total number of trainer defeats.
     * The distinct flag is passed to the boolean variant if it exists;
     * otherwise the no-arg variant is used.
     *
     * Best-effort: if both methods fail -> returns 0 (do not kill the server)
     */
    public static int getTotalTrainerDefeatCount(ServerPlayer player, boolean distinct) {
        Object ps = getPlayerState(player);
        if (ps == null) return 0;

        // 1) Prefer the boolean variant if it exists.
        try {
            Method m = ps.getClass().getMethod("getTrainerDefeatCount", boolean.class);
            Object v = m.invoke(ps, distinct);
            // A non-Number result does not return here; control falls through to the no-arg
            // variant below. Values are clamped to the int range, with negatives raised to 0: for
            // example, 3000000000L gives Integer.MAX_VALUE and -5 gives 0.
            if (v instanceof Number n) {
                long l = n.longValue();
                if (l > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                return (int) Math.max(0L, l);
            }
        } catch (Throwable ignored) {
            // Continue with fallback.
        }

        // 2) Best-effort fallback: if only no-arg variant exists,
        //    we currently use it as the total base.
        try {
            // This variant takes no argument, so the distinct flag has no effect on the count it
            // returns.
            Method m = ps.getClass().getMethod("getTrainerDefeatCount");
            Object v = m.invoke(ps);
            if (!(v instanceof Number n)) return 0;
            long l = n.longValue();
            if (l > Integer.MAX_VALUE) return Integer.MAX_VALUE;
            return (int) Math.max(0L, l);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Returns the number of defeats for one trainer.
     * If the API is missing -> returns 0.
     */
    public static int getTrainerDefeatCount(ServerPlayer player, String trainerId) {
        // A null or blank id returns 0 before any reflection. Otherwise the id is passed through
        // unchanged, so it must match the mod's own spelling and case.
        if (trainerId == null || trainerId.isBlank()) return 0;

        Object ps = getPlayerState(player);
        if (ps == null) return 0;

        try {
            Method m = ps.getClass().getMethod("getTrainerDefeatCount", String.class);
            Object v = m.invoke(ps, trainerId);
            if (v instanceof Number n) {
                long l = n.longValue();
                if (l > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                return (int) Math.max(0L, l);
            }
        } catch (Throwable ignored) {}
        return 0;
    }

    /**
     * Best-effort series completion:
     * returns "remaining-count" on the given series graph so you can derive
     * completed = total - remaining, depending on PlayerState.defeated ids.
     *
     * NOTE: This method uses RCT server manager reflections and can be version-sensitive.
     */
    public static int getSeriesRemainingBestEffort(ServerPlayer player, String seriesId) {
        // Integer.MAX_VALUE is this method's sentinel for "unknown". It is returned for a blank
        // id, a missing state, any null link in the RCTMod, trainer manager, series manager and
        // graph chain, or any exception.
        if (seriesId == null || seriesId.isBlank()) return Integer.MAX_VALUE;

        try {
            // 1) Get the defeated trainer ids for the player.
            Object ps = getPlayerState(player);
            if (ps == null) return Integer.MAX_VALUE;

            // This call resolves the player state again internally. If the defeated ids cannot be
            // read, they arrive as an empty set, and that empty set is still passed to
            // getRemaining.
            Set<String> defeated = getDefeatedTrainerIds(player);

            // 2) Resolve series graph object from RCTMod instance.
            Class<?> rctModClass = Class.forName("com.gitlab.srcmc.rctmod.api.RCTMod");
            Object rctMod = rctModClass.getMethod("getInstance").invoke(null);
            if (rctMod == null) return Integer.MAX_VALUE;

            Object trainerManager = rctMod.getClass().getMethod("getTrainerManager").invoke(rctMod);
            if (trainerManager == null) return Integer.MAX_VALUE;

            Object seriesManager = trainerManager.getClass().getMethod("getSeriesManager").invoke(trainerManager);
            if (seriesManager == null) return Integer.MAX_VALUE;

            Object graph = seriesManager.getClass().getMethod("getGraph", String.class).invoke(seriesManager, seriesId);
            if (graph == null) return Integer.MAX_VALUE;

            // 3) Prefer graph.getRemaining(defeated) if available.
            Object remainingGraph = null;
            try {
                Method m = graph.getClass().getMethod("getRemaining", Set.class);
                remainingGraph = m.invoke(graph, defeated);
            } catch (Throwable ignored) {
                // fallback none; remaining computed below if possible
            }

            // 4) If graph.getRemaining returns a graph-like object with size(), compute remaining count.
            int remaining = Integer.MAX_VALUE;
            try {
                // Without a getRemaining result there is no other way to count, so the sentinel is
                // returned at once.
                if (remainingGraph == null) return remaining;

                // If graph.getRemaining returns a Graph-like object with size()
                Method size = remainingGraph.getClass().getMethod("size");
                Object sz = size.invoke(remainingGraph);
                // Only a boxed Integer is accepted; a Long or any other Number from size() leaves
                // the sentinel in place.
                remaining = (sz instanceof Integer i) ? i : Integer.MAX_VALUE;
            } catch (Throwable ignored) {
                // fallback: keep INT.MAX (don't kill server)
            }

            return remaining;
        } catch (Throwable ignored) {
            return Integer.MAX_VALUE;
        }
    }

    public static int getSeriesCompletedCountBestEffort(ServerPlayer player, String seriesId) {
        // The sentinel from getSeriesRemainingBestEffort maps to 0 completed, so an unknown count
        // never reads as progress.
        int remaining = getSeriesRemainingBestEffort(player, seriesId);
        if (remaining == Integer.MAX_VALUE) return 0;
        try {
            Class<?> rctModClass = Class.forName("com.gitlab.srcmc.rctmod.api.RCTMod");
            Object rctMod = rctModClass.getMethod("getInstance").invoke(null);
            if (rctMod == null) return 0;

            Object trainerManager = rctMod.getClass().getMethod("getTrainerManager").invoke(rctMod);
            if (trainerManager == null) return 0;

            Object seriesManager = trainerManager.getClass().getMethod("getSeriesManager").invoke(trainerManager);
            if (seriesManager == null) return 0;

            // The same reflective chain is resolved a second time so the full graph's size can be
            // read as the total.
            Object graph = seriesManager.getClass().getMethod("getGraph", String.class).invoke(seriesManager, seriesId);
            if (graph == null) return 0;

            int total = 0;
            try {
                Method size = graph.getClass().getMethod("size");
                Object sz = size.invoke(graph);
                total = (sz instanceof Integer i) ? i : 0;
            } catch (Throwable ignored) {}

            // For example, a total of 10 and a remaining count of 3 give 7. A remaining count
            // larger than the total is clamped to 0, and an unreadable or zero total also yields
            // 0.
            if (total <= 0 || total == Integer.MAX_VALUE) return 0;
            int done = total - remaining;
            if (done < 0) done = 0;
            return done;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Normalizes for comparison (trim/lowercase).
     */
    public static String normalize(String s) {
        if (s == null) return "";
        return s.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns true if currentSeries equals requestedSeries (trimmed, case-insensitive compare).
     */
    public static boolean isCurrentSeries(ServerPlayer player, String seriesId) {
        if (seriesId == null) return false;
        String cur = getCurrentSeries(player);
        // getCurrentSeries never returns null, so trimming cur cannot fail. The comparison uses
        // equalsIgnoreCase rather than normalize.
        return seriesId.trim().equalsIgnoreCase(cur.trim());
    }
}
