// Stand-in for the server API: a plain replacement holding only what the plugin and the stand-in server call.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each entry's score in this objective's own map; Score here can only set a value, while
 * Bukkit's Score can also read it back.
 */
public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private final String displayName;
    private final Map<String, Integer> scores = new LinkedHashMap<>();
    private DisplaySlot displaySlot;

    Objective(Scoreboard scoreboard, String name, String displayName) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = displayName;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public void setDisplaySlot(DisplaySlot displaySlot) {
        this.displaySlot = displaySlot;
    }

    public Score getScore(String entry) {
        return new Score(entry);
    }

    /**
     * Every entry's score, by entry.
     */
    public Map<String, Integer> getScores() {
        return scores;
    }

    public void unregister() {
        scoreboard.unregister(name, this);
    }

    public final class Score {
        private final String entry;

        private Score(String entry) {
            this.entry = entry;
        }

        public void setScore(int score) {
            scores.put(entry, score);
        }
    }
}
