/*
 * Read-only view of a PageConfig that exposes its name, its id widened to long, and the config
 * itself.
 */
package com.torberio.remotecontrol.ui;

public class PageInfo {

    private PageConfig page;
    
    public PageInfo (PageConfig page) {
        this.page = page;
    }
    
    public String getName() {
        return page.name;
    }
    
    public long getPageId() {
        return page.pageId;
    }
    
    public PageConfig getPage() {
        return page;
    }
}
