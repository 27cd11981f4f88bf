/*
 * Holds the app's shared settings as members of one companion object: a log tag, a debug switch,
 * service base addresses, a version number, a client id, a set of language codes, a few hand-built
 * locales, and three sets of lowercase German words and phrases. Members marked const are inlined
 * into each caller at compile time, while the plain vals are built once when the companion is
 * first initialized. Nothing here is reassigned after that, so every set is a read-only lookup,
 * and matching against it is exact and case-sensitive.
 */
package jalbedor.app

import java.util.Locale

/**
 * The class carries no state of its own, and callers reach every value through the companion, as
 * in Constants.TAG.
 */
class Constants {
    /**
     * The non-const members are created together no later than the first read of any of them, so
     * the system property behind API is read at that moment and later changes to it are not seen.
     */
    companion object {
        const val TAG: String = "halloMAI"
        /**
         * Being const, a check such as if (Constants.DEBUG) is fixed at compile time, and flipping
         * it needs every caller rebuilt.
         */
        const val DEBUG: Boolean = true
        /**
         * Fixed at compile time, unlike API below, which can be redirected at run time.
         */
        const val URL: String = "https://web.service.example"
        /**
         * The backend's base URL; the system property api.url points it elsewhere (tests, the run).
         */
        val API: String = System.getProperty("api.url") ?: "https://api.service.example"
        const val VERSION: Int = 1
        const val GOOGLE_SERVER_WEB_CLIENT_ID: String = "YOUR_GOOGLE_SERVER_WEB_CLIENT_ID"

        /**
         * Fifty two-letter language codes held as a set, so a membership test is a hash lookup,
         * and a caller must pass the same lowercase form, since "EN" would not match.
         */
        val LANGUAGES = setOf("en", "zh", "es", "hi", "ar", "pt", "bn", "ru", "ja", "pa", "tl", "jv", "ko", "fr", "te", "mr", "tr", "ta", "vi", "it", "ur", "fa", "gu", "pl", "uk", "ro", "nl", "id", "th", "hu", "sv", "fi", "el", "cs", "no", "he", "sr", "da", "bg", "sk", "hr", "lt", "sl", "et", "lv", "ms", "sq", "ka", "az", "sw")

        // locales added by hand
        val manualLangs = listOf(
            Locale("tl"),
            Locale("km"),
            Locale("lo")
        )

        /**
         * A token matches only if it is one of these exact lowercase forms, so capitals and
         * attached punctuation must be stripped before the lookup.
         */
        val GERMAN_W_WORDS = setOf( // w-question words
            "wer", "was", "wann", "wo", "warum", "wie", "welche", "welcher", "welches", "wem", "wen", "wessen", "woher", "wohin", "wieso", "weshalb", "weswegen", "womit", "wodurch", "wofür", "woran", "worauf", "wovon", "wozu", "worüber", "wieviel", "wieviele"
        )

        /**
         * Each entry is a single finite or infinitive verb form from present or past tense, and
         * older spellings such as "eßt" and "läßt" sit beside current ones, so either spelling
         * matches, while forms not listed, such as "fragte", do not.
         */
        val GERMAN_V1_VERBS = setOf(
            // auxiliary and modal
            "bin", "bist", "ist", "sind", "seid", "war", "warst", "waren", "wart", // sein
            "habe", "hast", "hat", "haben", "habt", "hatte", "hattest", "hatten", "hattet", // haben
            "werde", "wirst", "wird", "werden", "werdet", "wurde", "wurdest", "wurden", "wurdet", // werden
            "kann", "kannst", "können", "könnt", "konnte", "konntest", "konnten", "konntet", // können
            "darf", "darfst", "dürfen", "dürft", "durfte", "durftest", "durften", "durftet", // dürfen
            "muss", "musst", "müssen", "müsst", "musste", "musstest", "mussten", "musstet", // müssen
            "soll", "sollst", "sollen", "sollt", "sollte", "solltest", "sollten", "solltet", // sollen
            "will", "willst", "wollen", "wollt", "wollte", "wolltest", "wollten", "wolltet", // wollen
            "mag", "magst", "mögen", "mögt", "mochte", "mochtest", "mochten", "mochtet",// mögen
            "möchte", "möchtest", "möchten", "möchtet", // möchten
            // common
            "antworte", "antwortest", "antwortet", "antworten", // antworten
            "arbeite", "arbeitest", "arbeitet", "arbeiten", // arbeiten
            "beginne", "beginnst", "beginnt", "beginnen", // beginnen
            "bekomme", "bekommst", "bekommt", "bekommen", // bekommen
            "bleibe", "bleibst", "bleibt", "bleiben", "blieb", "bliebst", "blieben", // bleiben
            "brauche", "brauchst", "braucht", "brauchen", // brauchen
            "bringe", "bringst", "bringt", "bringen", "brachte", "brachtest", "brachten", // bringen
            "denke", "denkst", "denkt", "denken", "dachte", "dachtest", "dachten", // denken
            "erzähle", "erzählst", "erzählt", "erzählen", // erzählen
            "esse", "isst", "essen", "eßt", "aß", "aßen", // essen
            "fahre", "fährst", "fährt", "fahren", "fuhren", // fahren
            "falle", "fällst", "fällt", "fallen", "fiel", "fielen", // fallen
            "finde", "findest", "findet", "finden", "fand", "fanden", // finden
            "fliege", "fliegst", "fliegt", "fliegen", "flog", "flogen", // fliegen
            "frage", "fragst", "fragt", "fragen", // fragen
            "gebe", "gibst", "gibt", "geben", "gebt", "gab", "gaben", // geben
            "gefalle", "gefällst", "gefällt", "gefallen", // gefallen
            "gehe", "gehst", "geht", "gehen", "ging", "gingen", // gehen
            "gewinne", "gewinnst", "gewinnt", "gewinnen", "gewann", "gewannen", // gewinnen
            "glaube", "glaubst", "glaubt", "glauben", // glauben
            "halte", "hältst", "hält", "halten", "hielt", "hielten", // halten
            "heiße", "heißt", "heißen", // heißen
            "helfe", "hilfst", "hilft", "helfen", "half", "halfen", // helfen
            "höre", "hörst", "hört", "hören", // hören
            "kaufe", "kaufst", "kauft", "kaufen", // kaufen
            "kenne", "kennst", "kennt", "kennen", "kannte", "kannten", // kennen
            "komme", "kommst", "kommt", "kommen", "kam", "kamen", // kommen
            "koste", "kostest", "kostet", "kosten", // kosten
            "lasse", "lässt", "läßt", "lassen", "ließ", "ließen", // lassen
            "laufe", "läufst", "läuft", "laufen", "lief", "liefen", // laufen
            "lebe", "lebst", "lebt", "leben", // leben
            "lege", "legst", "legt", "legen", // legen
            "lerne", "lernst", "lernt", "lernen", // lernen
            "lese", "liest", "lesen", "las", "lasen", // lesen
            "liebe", "liebst", "liebt", "lieben", // lieben
            "liege", "liegst", "liegt", "liegen", "lag", "lagen", // liegen
            "mache", "machst", "macht", "machen", // machen
            "nehme", "nimmst", "nimmt", "nehmen", "nahm", "nahmen", // nehmen
            "nenne", "nennst", "nennt", "nennen", "nannte", "nannten", // nennen
            "öffne", "öffnest", "öffnet", "öffnen", // öffnen
            "reise", "reist", "reisen", // reisen
            "rufe", "rufst", "ruft", "rufen", "rief", "riefen", // rufen
            "sage", "sagst", "sagt", "sagen", // sagen
            "schlafe", "schläfst", "schläft", "schlafen", "schlief", "schliefen", // schlafen
            "schließe", "schließt", "schließen", "schloss", "schlossen", // schließen
            "schreibe", "schreibst", "schreibt", "schreiben", "schrieb", "schrieben", // schreiben
            "schwimme", "schwimmst", "schwimmt", "schwimmen", "schwamm", "schwammen", // schwimmen
            "sehe", "siehst", "sieht", "sehen", "sah", "sahen", // sehen
            "sende", "sendest", "sendet", "senden", "sandte", "sandten", // senden
            "setze", "setzt", "setzen", // setzen
            "singe", "singst", "singt", "singen", "sang", "sangen", // singen
            "sitze", "sitzt", "sitzen", "saß", "saßen", // sitzen
            "spiele", "spielst", "spielt", "spielen", // spielen
            "spreche", "sprichst", "spricht", "sprechen", "sprach", "sprachen", // sprechen
            "stehe", "stehst", "steht", "stehen", "stand", "standen", // stehen
            "stelle", "stellst", "stellt", "stellen", // stellen
            "sterbe", "stirbst", "stirbt", "sterben", "starb", "starben", // sterben
            "studiere", "studierst", "studiert", "studieren", // studieren
            "suche", "suchst", "sucht", "suchen", // suchen
            "trage", "trägst", "trägt", "tragen", "trug", "trugen", // tragen
            "treffe", "triffst", "trifft", "treffen", "traf", "trafen", // treffen
            "trinke", "trinkst", "trinkt", "trinken", "trank", "tranken", // trinken
            "tue", "tust", "tut", "tun", "tat", "taten", // tun
            "vergesse", "vergisst", "vergessen", "vergaß", "vergaßen", // vergessen
            "verstehe", "verstehst", "versteht", "verstehen", // verstehen
            "warte", "wartest", "wartet", "warten", // warten
            "weiß", "weißt", "wissen", "wusste", "wussten", // wissen
            "wohne", "wohnst", "wohnt", "wohnen", // wohnen
            "zeige", "zeigst", "zeigt", "zeigen", // zeigen
            "ziehe", "ziehst", "zieht", "ziehen", "zog", "zogen", // ziehen
        )

        /**
         * Entries are one or two words long, so a lookup with a single token can only hit the
         * one-word entries, and since both "und" and "und du" are present, text ending in "und du"
         * contains both. The apostrophe in "stimmt's" is the straight ASCII mark, so a typographic
         * apostrophe does not match.
         */
        val GERMAN_QUESTION_PHRASES = setOf(
            "und du", "und dir", "und sie", "und ihnen", "oder", "nicht wahr", "nicht", "stimmt's", "gell", "wa", "echt", "wirklich", "im ernst", "tatsächlich", "ach was", "ach ja", "na und", "und dann", "und jetzt", "und", "na", "sicher", "fertig", "bitte", "nochmal", "wie bitte", "ja"
        )
    }
}
