package app.settings;

/** The settings of the Unread tab. */
public class UnreadSettingsFragment {
    /** The default of its switches ("editdiscussioncard_removeread_inunreadtab" is off unless set). */
    public static final int DEFAULT_VALUE = 0;
}
