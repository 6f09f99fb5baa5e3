/*
 * A dialog-showing preference that adds only the XML-inflation constructor to DialogPreference.
 */
package obrano.msphoto.mainPackage;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class DialogExPreference extends DialogPreference {
    public DialogExPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
