/*
 * Carries one journal row or, with isHeader set, a month header for the list.
 */
package pellerex;

public class JournalEntryItem {
    long id;
    String text;
    int monthDay;
    int weekDay;
    int month;
    int year;
    long millis;
    boolean isHeader = false;
    boolean isSelected = false;
    boolean wasLucid = false;
    boolean hasSketch = false;
}
