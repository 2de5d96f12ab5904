/*
 * Adds a top gap of 5 dp, converted once by PhoneAndUserData.pxFromDp and truncated to int, above
 * the first two adapter positions, and a bottom gap below the last two; all other items keep zero
 * offsets.
 */
package app.ralletia.marketing.com.dilluna.ItemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

public class Fave_Recyclerview_ItemDecoration extends RecyclerView.ItemDecoration {

    private float space;
    public Fave_Recyclerview_ItemDecoration(Context context) {
        space = PhoneAndUserData.pxFromDp(context, 5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = parent.getAdapter().getItemCount();

        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1)
            outRect.top = (int) space;

        // With 5 items, positions 0 and 1 get top space and positions 3 and 4 get bottom space;
        // with 3 items, position 1 gets both.
        if (parent.getChildAdapterPosition(view) == itemCount-1 || parent.getChildAdapterPosition(view) == itemCount-2)
            outRect.bottom = (int) space;
    }
}
