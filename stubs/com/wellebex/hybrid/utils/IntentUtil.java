// Stand-in for the hybrid framework's intent helper: reads an intent extra as text.
package com.wellebex.hybrid.utils;

import android.content.Intent;
import android.os.Bundle;

public final class IntentUtil {

    private IntentUtil() {
    }

    /** The extra named name as text, or def when the intent has no such extra. */
    public static String getStringProperty(Intent intent, String name, String def) {
        Bundle extras = intent == null ? null : intent.getExtras();
        Object value = extras == null ? null : extras.get(name);
        return value == null ? def : value.toString();
    }
}
