/*
 * Opens GumaWebActivity from any Context, passing the five values it reads back to build its page
 * address. NEW_TASK lets a non-activity context start it.
 */
package com.xs.detectphone;

import android.content.Context;
import android.content.Intent;

public class GumaJumpUtil {
    public static void startWebActivity(Context context, String other, String target, String code, String query, Boolean isDebug) {
        Intent intent = new Intent(context, GumaWebActivity.class);
        intent.putExtra("other", other);
        intent.putExtra("target", target);
        intent.putExtra("code", code);
        intent.putExtra("query", query);
        intent.putExtra("isDebug", isDebug);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
