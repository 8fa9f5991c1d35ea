/*
 * A single shared tag manager, created eagerly on class load, whose key removal skips reserved
 * keys.
 */
package com.dalritra.devicemgt.metadata;

import java.io.Serializable;

public class TagManager extends AbstractTagManager implements Serializable {

    private static final long serialVersionUID = 4573668371995752687L;
    static TagManager singleton = new TagManager();

    public static TagManager instance() {
        return singleton;
    }

    private TagManager() {
    }

    @Override
    public void removeTagKey(String tagKey) {
        // Keys in ReservedTags.ReservedKeyList are silently kept: the call returns without error
        // and without removing anything.
        if (!ReservedTags.ReservedKeyList.contains(tagKey)) {
            super.removeTagKey(tagKey);
        }
    }
}
