/*
 * Writes, when missing, config/quests/examples/daily_quests.json: a pool of daily quests with
 * weights, to copy to config/quests/daily_quests.json. The loaders never read the examples folder.
 */
package torterix.mc.quests;

public final class DailyQuestsExamples {
    private DailyQuestsExamples() {}

    /**
     * The entries that leave out "enabled" load it as a null Boolean, which DailyQuestDefinition
     * counts as true. "shoulder_3" shows "enabled": false and has no params, which SHOULDER_COUNT
     * does not need since CustomQuestTypes.current substitutes an empty Params.
     * "evolve_charmander" has target 1 because its counter only ever returns 0 or 1.
     * "premier_ball_3" has no reward, so it gets the standard bundle.
     */
    private static final String EXAMPLE = """
            [
              {
                "id": "evolve_charmander",
                "label": "Capturer un Salamèche et le faire évoluer jusqu'à Dracaufeu aujourd'hui",
                "order": 1,
                "type": "DAILY_EVOLVE_SPECIES_TO_FINAL_SAME_DAY",
                "params": { "speciesId": "cobblemon:charmander" },
                "target": 1,
                "reward": {
                  "items": [ { "itemId": "cobblemon:ultra_ball", "count": 10 } ],
                  "money": 3000,
                  "commands": [ "balance {player} add 100" ]
                },
                "enabled": true,
                "weight": 1
              },
              {
                "id": "water_5",
                "label": "Capturer 5 espèces de type Eau",
                "order": 2,
                "type": "CAPTURE_TYPE",
                "params": { "type": "water" },
                "target": 5,
                "reward": { "money": 1000 },
                "weight": 3
              },
              {
                "id": "premier_ball_3",
                "label": "Capturer 3 Pokémon avec une Honor Ball",
                "order": 3,
                "type": "POKEBALL",
                "params": { "ballId": "cobblemon:premier_ball" },
                "target": 3,
                "weight": 2
              },
              {
                "id": "shoulder_3",
                "label": "Porter 3 espèces sur l'épaule",
                "order": 4,
                "type": "SHOULDER_COUNT",
                "target": 3,
                "reward": { "items": [ { "itemId": "cobblemon:great_ball", "count": 8 } ] },
                "enabled": false,
                "weight": 2
              }
            ]
            """;

    /**
     * Writes into the same examples folder as CustomQuestsExamples, so the two files sit side by
     * side there. The real daily pool is read only from config/quests/daily_quests.json.
     */
    public static void ensureWritten() {
        QuestsFiles.writeIfMissing(QuestsFiles.dir().resolve("examples").resolve("daily_quests.json"), EXAMPLE);
    }
}
