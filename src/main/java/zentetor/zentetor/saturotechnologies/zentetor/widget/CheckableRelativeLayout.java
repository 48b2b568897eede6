package zentetor.zentetor.saturotechnologies.zentetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import zentetor.zentetor.saturotechnologies.zentetor.R;

/**
 * A list row that a multiple-choice ListView checks: its check state is shown by its check box
 * (id myCheckBox).
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private boolean mChecked;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        CheckBox checkBox = (CheckBox) findViewById(R.id.myCheckBox);
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
