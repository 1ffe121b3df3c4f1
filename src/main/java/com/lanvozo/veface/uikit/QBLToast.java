/*
 * Shows one custom toast near the top of the screen from any thread. The current toast sits in a
 * static field so each new message first cancels the previous one. Calls made off the main looper
 * are posted through ThreadPool, so toasts are always built, shown and cancelled on the main
 * thread.
 */
package com.lanvozo.veface.uikit;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.R;
import com.lanvozo.veface.threadpool.ThreadPool;

public class QBLToast {
    /**
     * The last toast shown, or null before the first show.
     */
    private static Toast mToast;

    public static void show(int res){
        show(AppApplication.getApp().getString(res));
    }

    public static void show(final String text){
        if (Looper.myLooper() == Looper.getMainLooper())
            doShow(text);
        else
            ThreadPool.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    doShow(text);
                }
            });
    }

    public static void cancel(){
        if (Looper.myLooper() == Looper.getMainLooper())
            doCancel();
        else
            ThreadPool.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    doCancel();
                }
            });
    }

    private static void doCancel(){
        if (mToast != null)
            mToast.cancel();
    }

    private static void doShow(String text){
        // Cancels the toast still on screen so messages replace each other instead of queueing.
        doCancel();

        // The application context is used, so no Activity has to be alive.
        Context context = AppApplication.getApp();

        mToast = new Toast(context);
        // Anchored to the top edge and pushed down by the head_top dimension.
        mToast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelOffset(R.dimen.head_top));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.toast, null);
        mToast.setView(view);

        TextView textView = (TextView) view.findViewById(R.id.textMessage);
        textView.setText(text);

        mToast.show();
    }
}
