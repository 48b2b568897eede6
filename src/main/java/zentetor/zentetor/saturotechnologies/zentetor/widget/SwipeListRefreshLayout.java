/*
 * A SwipeRefreshLayout subtype with no behavior of its own. Both constructors pass straight to the
 * parent, and the attribute one allows use in XML layouts.
 */
package zentetor.zentetor.saturotechnologies.zentetor.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipeListRefreshLayout extends SwipeRefreshLayout {
	
    public SwipeListRefreshLayout(Context context) {
        super(context);
    }

    public SwipeListRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
