/*
 * Shows one custom-layout toast at a time and removes it after a delay the caller chooses. Both
 * show methods share the static currentToast, handler and dismissRunnable. Each first drops any
 * pending dismissal and cancels the toast already showing. It then inflates view_toast, builds a
 * new Toast around it, schedules dismissRunnable after duration milliseconds and shows it.
 * showToastStyled differs only in letting the caller pick an opaque or a transparent look.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvavio.drive.camera.R;

public abstract class CustomToast {

    public static Toast currentToast = null;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that first loads
     * this class, and dismissRunnable runs there.
     */
    public static Handler handler = new Handler();
    public static Runnable dismissRunnable = new Runnable() {
        public void run() {
            getCurrentToast().cancel();
            setCurrentToast(null);
        }
    };

    public static Toast getCurrentToast() {
        return currentToast;
    }

    public static Toast setCurrentToast(Toast toast) {
        return currentToast = toast;
    }

    public static void showToast(Context context, String msg, int duration) {
        // Removing the earlier callback first keeps a dismissal scheduled for the previous toast
        // from cancelling the new one early.
        handler.removeCallbacks(dismissRunnable);
        if (currentToast != null) {
            currentToast.cancel();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_toast, null);
        RelativeLayout toastLayout = view.findViewById(R.id.toast_layout);
        toastLayout.setBackground(context.getResources().getDrawable(R.mipmap.bg_toast));
        TextView textView = view.findViewById(R.id.tv_msg);

        textView.setText(msg);
        currentToast = new Toast(context);
        currentToast.setView(view);
        // This delay decides when the toast closes, not the Toast's own length: a duration of 2000
        // cancels the toast and clears currentToast after two seconds.
        handler.postDelayed(dismissRunnable, duration);
        Log.i("CustomToast", "showToast: " + msg);
        currentToast.show();
    }
    
    public static void showToastStyled(Context context, String msg, int duration,boolean opaque) {
        handler.removeCallbacks(dismissRunnable);
        if (currentToast != null) {
            currentToast.cancel();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_toast, null);
        RelativeLayout toastLayout = view.findViewById(R.id.toast_layout);
        TextView textView = view.findViewById(R.id.tv_msg);
        textView.setText(msg);
        // Opaque uses bg_toast with white text; otherwise the transparent background gets
        // black_txt text.
        if (opaque) {
        	toastLayout.setBackground(context.getResources().getDrawable(R.mipmap.bg_toast));
        	textView.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			toastLayout.setBackground(context.getResources().getDrawable(R.mipmap.bg_transparent_toast));
			textView.setTextColor(context.getResources().getColor(R.color.black_txt));
		}
        currentToast = new Toast(context);
        currentToast.setView(view);
        handler.postDelayed(dismissRunnable, duration);
        Log.i("CustomToast", "showToast: " + msg);
        currentToast.show();
    }
}
