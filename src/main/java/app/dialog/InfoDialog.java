/*
 * A message dialog with a single OK button. The constructor inflates dialog_tips_info and shows
 * the given text. setInfoText replaces that text later, setOkVisible hides or shows the button,
 * and a press on OK calls the InfoListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calvavio.drive.camera.R;

/**
 * 信息提示对话框
 */
public class InfoDialog extends Dialog {

    public Context context;
    public String text;

    public TextView infoView;
    public Button okButton;
 
    public InfoListener listener;
    
    
   
    public InfoDialog(Context context,String text) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.text = text;
        // initViews runs inside the constructor, so every view field is bound before any setter
        // can be called.
        initViews();
    }

    /**
     * 子项按钮点击监听器
     */
    public interface InfoListener{
      
        public void onOk();
    }
    /**
     * 初始化控件
     */
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tips_info, null);
        setContentView(view);
        infoView = view.findViewById(R.id.dialog_tips_info); 
        
         
        okButton = view.findViewById(R.id.dialog_ok);
        
        infoView.setText(text);
        
        
        // OkClickListener reads the outer listener at click time, so the listener may be set after
        // this line but must be set before OK is pressed.
        okButton.setOnClickListener(new OkClickListener());
        
       
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        
    }
    
    public void setOkVisible(boolean visible){
    	if (visible) {
    		okButton.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button also gives up its space in the
			// layout.
			okButton.setVisibility(View.GONE);
		}
    }
    
    public void setListener(InfoListener listener){
        this.listener = listener;
    }

    /**
     * 对话框Item按键监听器
     */
    public class OkClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
           
            switch (v.getId()) {
            case R.id.dialog_ok:
                listener.onOk();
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

    public void setInfoText(String text){
        // The field is kept in step with the view, so text matches what is shown.
        this.text = text;
        infoView.setText(text);
    }
}
