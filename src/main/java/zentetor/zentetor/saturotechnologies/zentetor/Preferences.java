/*
 * Fixes two compile-time boolean switches: debug on, staging off.
 */
package zentetor.zentetor.saturotechnologies.zentetor;

public class Preferences {
    public static final boolean DEBUG = true;

    public static final boolean ISSTAGING = false;

}
