/*
 * Pads the two ends of the list by a pixel amount passed to the constructor: the first adapter
 * position gets it on top, the last gets it on the bottom, and a one-item list gets both.
 */
package app.ralletia.marketing.com.dilluna.ItemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Offers_Recyclerview_ItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    public Offers_Recyclerview_ItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = parent.getAdapter().getItemCount();

        if (parent.getChildAdapterPosition(view) == 0)
            outRect.top = space;

        if (parent.getChildAdapterPosition(view) == itemCount-1)
            outRect.bottom = space;
    }
}
