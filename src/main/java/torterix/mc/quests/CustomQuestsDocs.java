/*
 * Writes, when missing, config/quests/README.txt: a short French guide to the quests config files
 * (config.json, daily_config.json, daily_quests.json, custom/*.json, builtins.json) and to the
 * quest types. An existing file is never overwritten.
 */
package torterix.mc.quests;

/**
 * Holds only the guide text and the one method that writes it, so it keeps no state and is never
 * instantiated.
 */
public final class CustomQuestsDocs {
    private CustomQuestsDocs() {}

    /**
     * A Java text block: the common leading indentation is stripped, so the written file starts at
     * column zero and ends with a newline after its last line. The type names it lists are exactly
     * the keys put into the map by CustomQuestTypes.registerBuiltIns, and the defaults it quotes
     * (questsPerDay 3, weight 1, 11 playtime steps) mirror DailyQuestsConfig, DailyQuestsLoader
     * and QuestsConfig, so a change there needs the same change here. The bracket rule worked
     * through: bracket 3 covers levels 21 to 30.
     */
    private static final String README = """
            Quêtes - fichiers de configuration (dossier config/quests)
            ==========================================================
            Après une modification : /q reload (permission 2). Un fichier JSON invalide est ignoré.
            Des exemples sont dans examples/ (jamais lus : copiez-les à leur place).

            config.json - nombres des quêtes intégrées (réécrit avec les valeurs par défaut s'il manque)
              pokedexThresholds, shoulderThresholds, rctVictoryThresholds : paliers (listes d'entiers)
              typeMilestones : nombre de types complétés pour chaque palier
              playtimeMilestones : nombre d'étapes de temps de jeu atteintes (sur 11)
              pokeBallIds : balls suivies (ex. "cobblemon:ultra_ball")
              hoplaBrackets : tranches de niveau Hop-là (tranche b = niveaux 10b-9 à 10b)
              fastVictoryTurns : tours maximum d'une victoire rapide

            daily_config.json
              { "enabled": true, "questsPerDay": 3 }

            daily_quests.json - un tableau JSON de quêtes ; chaque jour, questsPerDay quêtes y sont
            tirées au hasard selon leur "weight" (1 par défaut). "enabled": false retire une quête.
              [ { "id": "...", "label": "...", "order": 1, "type": "...", "params": { ... },
                  "target": 1, "reward": { ... }, "enabled": true, "weight": 1 } ]

            custom/*.json - une catégorie par fichier, triées par "order" :
              { "id": "macategorie", "title": "Titre", "order": 1, "quests": [ <quête>, ... ] }
              quête : { "id": "ma_quete", "label": "Texte", "order": 1, "type": "...",
                        "params": { ... }, "target": 10, "reward": { ... } }
              Ids : lettres minuscules, chiffres et "_" ; pas de "_" dans l'id d'une catégorie.

            reward (facultatif ; absent = récompense standard : 10 Hyper Balls, 2000 et une waystone,
            4 au plus par catégorie) :
              { "items": [ { "itemId": "cobblemon:ultra_ball", "count": 5 } ], "money": 500,
                "commands": [ "balance {player} add 100" ] }
              Les commandes sont lancées par la console ; {player} devient le nom du joueur.

            Types de quêtes ("type", majuscules ou minuscules) et leur compteur :
              CAPTURE_SPECIES    1 une fois l'espèce params.speciesId capturée (ex. "cobblemon:pikachu")
              CAPTURE_TYPE       espèces obtenues du type params.type (ex. "fire")
              POKEDEX_COUNT      espèces obtenues (captures et Pokédex)
              POKEBALL           captures faites avec la ball params.ballId (ex. "cobblemon:ultra_ball")
              PLAYTIME_HOURS     heures de jeu
              SHOULDER_COUNT     espèces différentes portées sur l'épaule
              RCT_VICTORIES      victoires contre des dresseurs
              DAILY_EVOLVE_SPECIES_TO_FINAL_SAME_DAY
                                 1 si un params.speciesId capturé aujourd'hui a atteint aujourd'hui
                                 son dernier stade d'évolution (target 1, quêtes du jour seulement)
              Les compteurs sont cumulés depuis le début, pas remis à zéro chaque jour.

            builtins.json - réglages des quêtes intégrées, par id de récompense :
              { "reward_pokedex_50": { "enabled": true, "baseReward": true, "replaceBaseReward": false,
                                       "extraReward": { "money": 1000 } },
                "reward_shoulder_10": { "enabled": false } }
              enabled : false cache la quête ; baseReward : false retire la récompense standard ;
              replaceBaseReward : true donne seulement extraReward ; extraReward : un "reward" en plus.
              Ids : reward_type_<type>, reward_generation_<gen1>, reward_pokedex_<n>,
              reward_pokeball_<id de ball>, reward_hopla_<tranche>, reward_shoulder_<n>,
              reward_playtime_<1h|3h|6h|10h|15h|1d|3d|5d|10d|20d|30d>, reward_rct_series_<série>,
              reward_rct_victories_<n>, reward_rct_no_faint_10, reward_rct_no_item_10,
              reward_rct_fast_10, reward_milestone_<n>, reward_playtime_milestone_<n>.
            """;

    /**
     * Resolves README.txt under QuestsFiles.dir(). writeIfMissing checks that the file does not
     * exist, and write then creates config/quests before writing. An IOException is swallowed, so
     * a failed write leaves no file and reports no error, and any later call writes it again
     * because the file is still missing.
     */
    public static void ensureWritten() {
        QuestsFiles.writeIfMissing(QuestsFiles.dir().resolve("README.txt"), README);
    }
}
