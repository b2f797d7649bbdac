/*
 * Writes, when missing, config/quests/examples/custom_example.json: one custom quest category to
 * copy into config/quests/custom/. The loaders never read the examples folder.
 */
package torterix.mc.quests;

public final class CustomQuestsExamples {
    private CustomQuestsExamples() {}

    /**
     * Shows one category whose quests each use a different type with the one parameter that type
     * reads. The category id "exemple" contains no '_', which the claim needs when it splits
     * reward ids. Quest ids such as "ultra_ball_20" pass CustomQuestTypes.isValidId. The "pikachu"
     * quest leaves out "reward", so it loads with a null reward, which gives the standard bundle.
     */
    private static final String EXAMPLE = """
            {
              "id": "exemple",
              "title": "Quêtes d'exemple",
              "order": 1,
              "quests": [
                {
                  "id": "feu_10",
                  "label": "Capturer 10 espèces de type Feu",
                  "order": 1,
                  "type": "CAPTURE_TYPE",
                  "params": { "type": "fire" },
                  "target": 10,
                  "reward": {
                    "items": [ { "itemId": "cobblemon:ultra_ball", "count": 5 } ],
                    "money": 500,
                    "commands": [ "balance {player} add 100" ]
                  }
                },
                {
                  "id": "pikachu",
                  "label": "Capturer Pikachu",
                  "order": 2,
                  "type": "CAPTURE_SPECIES",
                  "params": { "speciesId": "cobblemon:pikachu" },
                  "target": 1
                },
                {
                  "id": "ultra_ball_20",
                  "label": "Capturer 20 Pokémon avec une Hyper Ball",
                  "order": 3,
                  "type": "POKEBALL",
                  "params": { "ballId": "cobblemon:ultra_ball" },
                  "target": 20,
                  "reward": { "money": 1000 }
                }
              ]
            }
            """;

    /**
     * The examples folder does not need to exist first, because write creates every missing parent
     * directory before writing the file.
     */
    public static void ensureWritten() {
        QuestsFiles.writeIfMissing(QuestsFiles.dir().resolve("examples").resolve("custom_example.json"), EXAMPLE);
    }
}
