/*
 * Holds one permission name string as a constant in a nested class.
 */
package zentetor.zentetor.saturotechnologies.zentetor;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "ssp.android.com.locamgama.permission.MAPS_RECEIVE";
    }
}
