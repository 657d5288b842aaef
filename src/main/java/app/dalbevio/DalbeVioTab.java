/*
 * Names two tabs, PATTERNS and SETTINGS; the enum carries no fields or behavior.
 */
package app.dalbevio;

public enum DalbeVioTab {
    PATTERNS, SETTINGS
}
