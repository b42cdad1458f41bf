// Replacement for the com.giusy.component library: MToast shows a short toast at once.
package com.giusy.component;

import android.content.Context;
import android.widget.Toast;

public class MToast {

    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
