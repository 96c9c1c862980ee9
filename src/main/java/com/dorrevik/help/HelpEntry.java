package com.dorrevik.help;

import java.io.Serializable;

/**
 * Serializable name/value pair with an enabled flag that starts false.
 */
public final class HelpEntry implements Serializable {
    /**
     * Keep this value fixed so serialized entries stay readable after class changes.
     */
    private static final long serialVersionUID = -5788335892760941670L;
    private String name;
    private String value;
    private boolean enabled = false;
    /**
     * @param name the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }
    /**
     * @param enabled the enabled to set
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    /**
     * @return the enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }
    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }
    /**
     * @param value the value to set
     */
    public final void setValue(String value) {
        this.value = value;
    }
    /**
     * @return the value
     */
    public final String getValue() {
        return value;
    }
    
}
