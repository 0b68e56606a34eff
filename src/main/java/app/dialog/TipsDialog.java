/*
 * A confirmation dialog with a title and two buttons, confirm and cancel, whose labels the caller
 * supplies. The constructor keeps the three strings and inflates dialog_tips at once. Each button
 * press and the back key go to the TipsListener, which decides what happens next.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvavio.drive.camera.R;

/**
 * 提示对话框
 */
public class TipsDialog extends Dialog {

    public Context context;
    public String title;
    public String confirmText;
    public String cancelText;
    

    public TextView titleView;
    public TextView confirmView;
    public TextView cancelView;
    public TipsListener listener;
    
    
   
    public TipsDialog(Context context,String title,String confirmText,String cancelText) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        
        initViews();
    }

    /**
     * 子项按钮点击监听器
     */
    public interface TipsListener{
      
        public void onConfirm();
        public void onCancel();
    }
    /**
     * 初始化控件
     */
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
        setContentView(view);
        titleView = view.findViewById(R.id.title); 
        
         
        confirmView = view.findViewById(R.id.confirm);
        cancelView = view.findViewById(R.id.cancel);
        
        titleView.setText(title);
        
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);
        
        // Each button gets its own TipsClickListener; both instances switch on the view id, so one
        // class serves both buttons.
        confirmView.setOnClickListener(new TipsClickListener());
        cancelView.setOnClickListener(new TipsClickListener());
       
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is 80% of the screen width: on a display 1080 pixels wide, lp.width is 864.
        lp.width = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(lp);
        
    }
    
    public void setListener(TipsListener listener){
        this.listener = listener;
    }

    /**
     * 对话框Item按键监听器
     */
    public class TipsClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
           
            switch (v.getId()) {
            case R.id.confirm:
                // listener is read when a button is pressed and must be set by then, since neither
                // this switch nor onKeyUp checks it for null.
                listener.onConfirm();
                break;
           case R.id.cancel:
                listener.onCancel();
                break;
            default:
                break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 监听界面回退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            // Back goes to onCancel and is consumed, so the dialog stays up unless the listener
            // dismisses it.
            listener.onCancel();
            return true;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }

}
