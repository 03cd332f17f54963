// Stand-in for the JPush SDK's JPushInterface: no push server here; setting an alias and tags always succeeds.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always code 0 here; the JPush SDK can report failure codes, for example on a
                // timeout.
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
