/*
 * Holds the name of the app's custom location service permission as a constant.
 */
package tsou.activity.zaihuzhou;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
