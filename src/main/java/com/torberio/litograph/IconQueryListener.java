package com.torberio.litograph;

import java.util.List;

/**
 * Receives the icons that an IconLoader built.
 */
public interface IconQueryListener {
    void onIconsLoaded(List<LocalIcon> icons);
}
