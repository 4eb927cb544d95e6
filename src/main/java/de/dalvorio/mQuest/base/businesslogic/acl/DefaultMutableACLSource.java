package de.dalvorio.mQuest.base.businesslogic.acl;

import java.util.Map;

/**
 * The entries an access-control-list question offers: each entry's key mapped to its columns.
 */
public class DefaultMutableACLSource {

    private final Map entries;
    private boolean useFullTextSearch;
    private boolean useExtendedFullTextSearch;

    public DefaultMutableACLSource(Map entries) {
        this.entries = entries;
    }

    /**
     * The columns of the entry with the key, or null.
     */
    public Map getEntry(String key) {
        return (Map) entries.get(key);
    }

    public void setUseFullTextSearch(boolean useFullTextSearch) {
        this.useFullTextSearch = useFullTextSearch;
    }

    public void setUseExtendedFullTextSearch(boolean useExtendedFullTextSearch) {
        this.useExtendedFullTextSearch = useExtendedFullTextSearch;
    }
}
