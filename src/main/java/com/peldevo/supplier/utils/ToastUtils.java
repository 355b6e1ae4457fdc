package com.peldevo.supplier.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /**
     * One shared Toast is reused, so rapid calls replace the text instead of queuing. It keeps the
     * first context it was made with.
     */
    static Toast toast;
    public static void show(Context context, String strToaStr){
        try {
            if (toast != null) {
                toast.setText (strToaStr);
            } else {
                toast = Toast.makeText (context, strToaStr, Toast.LENGTH_SHORT);
            }
            toast.show ();
        }catch (Exception e){
            // a thread without a Looper can't show a toast: the main thread shows it
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,strToaStr,Toast.LENGTH_SHORT).show());
        }
    }
}
