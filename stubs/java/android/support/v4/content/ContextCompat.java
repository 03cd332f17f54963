// Replaces support-v4 19.1.0's ContextCompat with the members it is used for, plus getColor(Context, int), which 19.1.0 lacks.
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** ActivityCompat of support-v4 extends this class. */
public class ContextCompat {

    /** Called by support-v4's TaskStackBuilder. */
    public static boolean startActivities(Context context, Intent[] intents, Bundle options) {
        // Always reports true here; support-v4 returns false below API 11, where it starts
        // nothing.
        context.startActivities(intents, options);
        return true;
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
