package de.dalvorio.mQuest.base.businesslogic.acl;

/**
 * The entries an access-control-list question offers.
 */
public class DefaultMutableACLSource {

    private boolean useFullTextSearch;
    private boolean useExtendedFullTextSearch;

    public void setUseFullTextSearch(boolean useFullTextSearch) {
        this.useFullTextSearch = useFullTextSearch;
    }

    public void setUseExtendedFullTextSearch(boolean useExtendedFullTextSearch) {
        this.useExtendedFullTextSearch = useExtendedFullTextSearch;
    }
}
