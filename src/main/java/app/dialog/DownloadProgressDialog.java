/*
 * A modal progress dialog for a run of downloads, built the same way as the deletion dialog. The
 * constructor keeps the title and position text and inflates download_dialog_tips straight away,
 * so every setter works from construction on. It shows a title, a position such as "2/5", a
 * percent label and a bar. Outside touches and the back key leave it open, with back showing a
 * toast, and the cancel area forwards to the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvavio.drive.camera.R;

public class DownloadProgressDialog extends Dialog {

    public Context context;
    public String downloadTitle;
    public String numText;

    public TextView titleView;
    public TextView progressNumView;
    public TextView downloadNumView;
    public ProgressBar progressBar;

    public DownloadListener listener;
    public LinearLayout cancelLayout;

    public DownloadProgressDialog(Context context, String title, String num) {
        super(context, R.style.MyProgressDialog);
        this.context = context;
        this.downloadTitle = title;
        this.numText = num;

        initViews();
    }

    public interface DownloadListener {
        public void onCancel();
    }

    public final void initViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.download_dialog_tips, null));
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.download_title);
        titleView.setText(downloadTitle);
        progressNumView = findViewById(R.id.progress_num);
        downloadNumView = findViewById(R.id.download_num);
        downloadNumView.setText(numText);
        cancelLayout = findViewById(R.id.cancel_download);
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener, the cancel area does nothing.
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
        progressBar = findViewById(R.id.download_progress);
    }

    public void setIndex(int index, int size) {
        // Converts the caller's index into a count from the end: with size 5, index 1 shows "5/5"
        // and index 5 shows "1/5".
        index = size - index + 1;
        Log.i("DownloadDialog", "index: " + index);
        numText = index + "/" + size;
        downloadNumView.setText(numText);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setProgress(int p) {

        if (progressNumView == null) {
            Log.i("DownloadDialog", "setProgressBar: ");
        }
        if (progressBar == null) {
            Log.i("DownloadDialog", "download_ProgressBar: ");
        }

        Log.i("DownloadDialog", "setProgressBar: " + p + "%");
        // The label and the bar get the same value; for p = 70 the label reads "70%".
        progressNumView.setText(p + "%");
        progressBar.setProgress(p);
    }

    public void setDownloadTitle(String title) {
        // Keeps the field in step with the label, so the stored title matches what is shown.
        this.downloadTitle = title;
        titleView.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            CustomToast.showToast(context, context.getString(R.string.download_not_control), 2000);
            // Consuming the key keeps the base Dialog from handling back, so the dialog is not
            // dismissed.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
