// Stand-in for the maker's de.artifacts.purplekit library (not available): the table of contents of an issue, as read
// from toc*.xml, with the tool that made it.
package de.artifacts.purplekit;

public class PKTOC {

    private final PKTOCEntry[] entries;

    private PKContentCreator contentCreator;

    public PKTOC(PKTOCEntry[] entries) {
        this.entries = entries;
    }

    public PKTOCEntry[] getEntries() {
        return entries;
    }

    public int getCount() {
        return entries.length;
    }

    public PKTOCEntry getEntry(int index) {
        return entries[index];
    }

    /** The first entry with the given alias, or null. */
    public PKTOCEntry findEntryByAlias(String alias) {
        for (PKTOCEntry entry : entries) {
            if (alias != null && alias.equals(entry.getAlias())) {
                return entry;
            }
        }
        return null;
    }

    public PKContentCreator getContentCreator() {
        return contentCreator;
    }

    public void setContentCreator(PKContentCreator contentCreator) {
        this.contentCreator = contentCreator;
    }
}
