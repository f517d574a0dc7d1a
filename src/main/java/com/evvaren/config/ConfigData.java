/*
 * Holds the world-disabling settings as a mutable value object whose constructors and setters
 * enforce the same rules: the world list is never null and is copied on the way in and on the way
 * out, the message falls back to a fixed colour-coded default when given null, and the cooldown is
 * clamped to at least 0.
 */
package com.evvaren.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Data class to hold configuration values
 */
public class ConfigData {
    /**
     * Owned only by this object, because every write copies the incoming list and
     * getDisabledWorlds hands out a copy, so outside edits never reach it.
     */
    private List<String> disabledWorlds;
    private String disabledMessage;
    private boolean debugMode;
    private int messageCooldown;

    public ConfigData() {
        this.disabledWorlds = new ArrayList<>();
        this.disabledMessage = "&cSkills are disabled in this world!";
        this.debugMode = false;
        this.messageCooldown = 60;
    }

    public ConfigData(List<String> disabledWorlds, String disabledMessage, boolean debugMode, int messageCooldown) {
        this.disabledWorlds = disabledWorlds != null ? new ArrayList<>(disabledWorlds) : new ArrayList<>();
        this.disabledMessage = disabledMessage != null ? disabledMessage : "&cSkills are disabled in this world!";
        this.debugMode = debugMode;
        // Negative values become 0, so -5 stores 0, while 0 and positive values are kept as given.
        this.messageCooldown = Math.max(0, messageCooldown);
    }

    public List<String> getDisabledWorlds() {
        // Callers that change the returned list change only their copy; setDisabledWorlds is the
        // way to update the stored one.
        return new ArrayList<>(disabledWorlds);
    }

    public void setDisabledWorlds(List<String> disabledWorlds) {
        this.disabledWorlds = disabledWorlds != null ? new ArrayList<>(disabledWorlds) : new ArrayList<>();
    }

    public String getDisabledMessage() {
        return disabledMessage;
    }

    public void setDisabledMessage(String disabledMessage) {
        this.disabledMessage = disabledMessage != null ? disabledMessage : "&cSkills are disabled in this world!";
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getMessageCooldown() {
        return messageCooldown;
    }

    public void setMessageCooldown(int messageCooldown) {
        this.messageCooldown = Math.max(0, messageCooldown);
    }

    /**
     * Goes through the full constructor, so the copy gets its own list and re-applies the null and
     * clamp rules.
     */
    public ConfigData copy() {
        return new ConfigData(disabledWorlds, disabledMessage, debugMode, messageCooldown);
    }

    @Override
    public String toString() {
        return "ConfigData{" +
                "disabledWorlds=" + disabledWorlds +
                ", disabledMessage='" + disabledMessage + '\'' +
                ", debugMode=" + debugMode +
                ", messageCooldown=" + messageCooldown +
                '}';
    }
}
