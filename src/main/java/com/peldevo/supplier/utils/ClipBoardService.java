/*
 * Stores a context and an activity, both of which must be MainActivity instances, since each
 * setter casts its argument to MainActivity and the constructor goes through those setters.
 */
package com.peldevo.supplier.utils;

import android.app.Activity;
import android.content.Context;

import com.peldevo.supplier.MainActivity;

public class ClipBoardService {

    private MainActivity activity;
    private Context contxt;

    public ClipBoardService(Context context, MainActivity activity) {
        setContxt(context);
        setActivity(activity);
    }

    public Context getContxt() {
        return contxt;
    }

    public void setContxt(Context contxt) {
        // A Context that is not a MainActivity throws ClassCastException here; null passes the
        // cast and is stored.
        this.contxt = (MainActivity) contxt;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = (MainActivity) activity;
    }

}
