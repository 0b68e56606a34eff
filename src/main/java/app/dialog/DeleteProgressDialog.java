/*
 * A modal progress dialog for a run of deletions, showing a title, a position such as "3/10", a
 * percent label and a progress bar. The constructor stores the title and position text and builds
 * the views at once, so the setters can be called right after construction. Touches outside the
 * dialog do not close it, and neither does the back key, which shows a toast instead. The only way
 * out offered is the cancel area, which forwards to the listener set through setListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvavio.drive.camera.R;

public class DeleteProgressDialog extends Dialog {
    
    public Context context;
    public String deleteTitle;
    public String deleteNumText;

    public TextView titleView;
    public TextView progressNumView;
    public TextView deleteNumView;
    public ProgressBar progressBar;
    
    public DeleteListener listener;
    public LinearLayout cancelLayout;
    
    
   
    public DeleteProgressDialog(Context context,String title,String num) {
        super(context, R.style.MyProgressDialog);
        this.context = context;
        this.deleteTitle = title;
        this.deleteNumText = num;
         
        initViews();
    }

    public interface DeleteListener{
        public void onCancel();
    }
    
    public final void initViews(){
        setContentView(LayoutInflater.from(context).inflate(R.layout.delete_dialog_tips, null));
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.delete_title); 
        titleView.setText(deleteTitle);
        progressNumView = findViewById(R.id.progress_num);
        deleteNumView = findViewById(R.id.delete_num);
        deleteNumView.setText(deleteNumText);
        cancelLayout = findViewById(R.id.cancel_delete);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setListener has been called are ignored.
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
        progressBar = findViewById(R.id.delete_progress);
    }
    
    public void setIndex(int index,int size){
        // The shown position counts from the end of the run: with size 10, index 1 shows "10/10"
        // and index 10 shows "1/10".
        index = size - index + 1;
        Log.i("DeleteFileDialog", "index: " + index );
        deleteNumText = index + "/" + size;
        deleteNumView.setText(deleteNumText);
    }
    
    public void setListener(DeleteListener listener){
        this.listener = listener;
    }
    public void setProgress(int p){
        
        if (progressNumView == null) {
            Log.i("DeleteFileDialog", "setProgressBar: ");
        }
        if(progressBar == null){
            Log.i("DeleteFileDialog", "download_ProgressBar: ");
        }
        
        Log.i("DeleteFileDialog", "setProgressBar: " + p + "%");
        // The label shows p as given, such as "45%", and the bar is set to the same value.
        progressNumView.setText(p + "%");
        progressBar.setProgress(p);
    }
    
    public void setDeleteTitle(String title){
        this.deleteTitle = title;
        titleView.setText(title);
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            CustomToast.showToast(context, context.getString(R.string.delect_not_control), 2000);
            // Returning true consumes the back key, so the base Dialog never handles it and the
            // dialog stays open.
            return true;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }
}
