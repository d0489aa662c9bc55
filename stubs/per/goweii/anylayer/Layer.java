// Stand-in for AnyLayer (per.goweii.anylayer), not served by Maven Central: only the members the app calls.
package per.goweii.anylayer;

import android.view.View;

/** A layer holding a content view; getView finds views in it once it is shown. */
public abstract class Layer {

    public abstract <V extends View> V getView(int id);

    public abstract void dismiss();

    /** Fills the content view when the layer is shown. */
    public interface DataBinder {
        void bindData(Layer layer);
    }

    /** Told which of the registered views was clicked. */
    public interface OnClickListener {
        void onClick(Layer layer, View view);
    }
}
