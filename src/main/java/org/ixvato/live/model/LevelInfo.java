/*
 * Read-only data holder for level, nextlevel, levelrate and differscores, all ints that default to
 * 0.
 */
package org.ixvato.live.model;

public class LevelInfo {
    private int level;
    private int nextlevel;
    private int levelrate;
    private int differscores;

    public int getLevel() {
        return level;
    }

    public int getNextlevel() {
        return nextlevel;
    }

    public int getLevelrate() {
        return levelrate;
    }

    public int getDifferscores() {
        return differscores;
    }
}
