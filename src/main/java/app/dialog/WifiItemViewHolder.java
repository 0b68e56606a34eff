/*
 * Holds one Wi-Fi list row for a RecyclerView, showing a name and a radio button, and exposes the
 * row's checked state through Checkable by handing each call to that button.
 */
package app.dialog;

import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvavio.drive.camera.R;

public class WifiItemViewHolder extends RecyclerView.ViewHolder implements Checkable {
    public TextView nameView;
    public RadioButton choiceButton;

    /**
     * Both views are looked up once here, so binding and checking do no further lookups.
     */
    public WifiItemViewHolder(View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.wifi_name);
        choiceButton = itemView.findViewById(R.id.wifi_title_choice);
    }

    public void  bindName(String name) {
        nameView.setText(name);
    }

    @Override
    public boolean isChecked() {
        return choiceButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        choiceButton.setChecked(checked);
    }

    @Override
    public void toggle() {
        choiceButton.toggle();
    }
}
