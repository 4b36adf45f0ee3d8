/*
 * Shows message on context as a short toast, right away.
 */
package com.valvara.myclient.utility;

import android.content.Context;
import android.widget.Toast;

public class utils {
    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
