/*
 * Sets horizontal offsets for a list of 233 dp wide cards, padding the first and last items so
 * they can sit at the middle of the screen. Each call reads the screen width and the app language
 * again, so the space and the side it goes on are worked out per item.
 */
package app.ralletia.marketing.com.dilluna.ItemDecoration;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import app.ralletia.marketing.com.dilluna.Others.PhoneAndUserData;

public class Map_Recyclerview_ItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public Map_Recyclerview_ItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        addSpace(outRect, parent, view);
    }

    // Centers the first and last items on screen; the rest get a small gap
    private void addSpace(Rect outRect, RecyclerView parent, View view) {
        int itemWidth = (int) PhoneAndUserData.pxFromDp(context, 233);
        int halfScreenWidth = (int) (getScreenWidth() / 2.0F);

        // If the card converts to 699 px on a 1080 px wide screen, space = 540 - 349 = 191 px; a
        // card wider than the screen makes this negative.
        int space = halfScreenWidth - (itemWidth / 2);

        int itemCount = parent.getAdapter().getItemCount();

        // With a single item, position 0 takes only the Start branch, so it gets no end padding.
        if (parent.getChildAdapterPosition(view) == 0)
            Start(outRect, space);

        else if (parent.getChildAdapterPosition(view) == itemCount - 1)
            End(outRect, space);

        else
            outRect.left = outRect.right = (int) PhoneAndUserData.pxFromDp(context, 5);
    }

    private void Start(Rect outRect, int space) {
        int typicalSpace = (int)PhoneAndUserData.pxFromDp(context, 5);

        // For "ar" the left and right offsets are swapped, which puts the wide gap on the right
        // edge of the first item.
        if (PhoneAndUserData.PhoneLanguage(context, false).equals("ar")) {
            outRect.right = space;
            outRect.left = typicalSpace;
        }

        else {
            outRect.left = space;
            outRect.right = typicalSpace;
        }
    }

    private void End(Rect outRect, int space) {
        int typicalSpace = (int)PhoneAndUserData.pxFromDp(context, 5);

        if (PhoneAndUserData.PhoneLanguage(context, false).equals("ar")) {
            outRect.left = space;
            outRect.right = typicalSpace;
        }

        else {
            outRect.right = space;
            outRect.left = typicalSpace;
        }
    }

    /**
     * Returns the default display width in pixels, the same unit as the converted item width it is
     * compared with.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

}
