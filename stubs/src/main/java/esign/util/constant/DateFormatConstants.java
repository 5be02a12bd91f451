// Stand-in for the esign util library: shared date formats.
package esign.util.constant;

import org.apache.commons.lang.time.FastDateFormat;

public final class DateFormatConstants {

    public static final FastDateFormat TIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");

    private DateFormatConstants() {
    }
}
