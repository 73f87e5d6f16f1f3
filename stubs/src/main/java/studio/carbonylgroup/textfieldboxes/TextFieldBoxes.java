// Stand-in for TextFieldBoxes' TextFieldBoxes: a vertical box with a label line above the
// field(s) declared inside it; the primary colour tints the label and the fields' underline.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextFieldBoxes extends LinearLayout {

    private final TextView label;

    public TextFieldBoxes(Context context) {
        this(context, null);
    }

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Layout attributes such as the label text are not read here; TextFieldBoxes reads them
        // from XML.
        label = new TextView(context);
        addView(label, 0);
    }

    public String getLabelText() {
        return label.getText().toString();
    }

    public void setLabelText(String labelText) {
        label.setText(labelText);
    }

    public void setPrimaryColor(int color) {
        label.setTextColor(color);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                child.setBackgroundTintList(ColorStateList.valueOf(color));
            }
        }
    }
}
