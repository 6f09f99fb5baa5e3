/*
 * A LinearLayout that slides its content sideways with a Scroller to show or hide a right-hand
 * menu 260dp wide. scrollLeft toggles the menu: animationStart opens it when the scroll offset is
 * 0 and closes it otherwise. computeScroll then moves the view on each frame until the animation
 * ends. The host activity must pass in the menu container with setContenitoreDestra. isActiveMenu
 * reports whether the last toggle opened the menu.
 */
package obrano.msphoto.mainPackage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import obrano.msphoto.R;

public class ScrollerMenuDestraSinistra extends LinearLayout {
    private Scroller scroller;
    private float density;
    /**
     * Set only by scrollLeft, to -1. animationStart opens by a positive offset when it is
     * negative, and by a negative one otherwise.
     */
    private int direction = 0;
    /**
     * Menu width in pixels, derived from the display density.
     */
    private int scrollSizeWidth;
    private boolean isActiveMenu = false;

    // Gli oggetti da gestire
    ListView listviewDestra;
    private LinearLayout contenitoreMenuDestra;
    private Context context;
    ScrollerMenuDestraSinistra scrollerMenuDestraSinistra = null;
    private String activityName;

    public ScrollerMenuDestraSinistra(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Later lookups run only when the view sits in an activity whose class name is
        // MainActivity.
        this.activityName = context.getClass().getSimpleName();
        if (this.activityName.equals("MainActivity")) {
            this.scrollerMenuDestraSinistra = (ScrollerMenuDestraSinistra) findViewById(R.id.scroller_menu_destra_sinistra_vertical);

        }
        this.context = context;
        init();
    }

    private void init() {
        this.scroller = new Scroller(this.context);
        this.scroller.setFriction(1.0F);
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;
        // larghezza dello scorrimento del menu: 260dp
        this.scrollSizeWidth = (int) (this.density * 260.0F);
        if (this.activityName.equals("MainActivity")) {
            this.listviewDestra = (ListView) findViewById(R.id.menu_destra_vertical);

        }
    }

    public void scrollLeft() {
        this.direction = -1;
        animationStart();

        // The container and the list width are set on every call, whether the menu is opening or
        // closing.
        if (this.contenitoreMenuDestra != null) {
            this.contenitoreMenuDestra.setVisibility(View.VISIBLE);
        }
        if (this.listviewDestra != null) {
            this.listviewDestra.setLayoutParams(new LinearLayout.LayoutParams(
                    this.scrollSizeWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }


    @Override
    public void computeScroll() {
        // The scroller returns true while the animation runs. postInvalidate then schedules
        // another draw, which calls computeScroll again.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        }
    }

    private void animationStart() {
        // getCurrX() is 0 when the menu is closed.
        if (this.scroller.getCurrX() == 0) {

            if (this.direction < 0) {
                // The whole layout fades a little while the menu is open.
                setAlpha(0.9F);
                // A positive dx scrolls the content left by the menu width over 500 ms, revealing
                // the menu on the right.
                this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(),
                        this.scrollSizeWidth, 0, 500);
            } else {
                this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(),
                        -this.scrollSizeWidth, 0, 500);
            }
            // While the menu is open, the layout itself stops taking clicks, focus and input.
            this.isActiveMenu = true;
            setClickable(false);
            setFocusable(false);
            setEnabled(false);
            setActivated(false);


        } else {
            // Scrolls back to offset 0 over 500 ms. A press during the opening animation reads a
            // nonzero offset and closes from that point.
            this.scroller.startScroll(this.scroller.getCurrX(), this.scroller.getCurrY(),
                    -this.scroller.getCurrX(), 0, 500);

            this.isActiveMenu = false;
            setAlpha(1.0F);

            setClickable(true);
            setFocusable(true);
            setEnabled(true);
            setActivated(true);

        }

        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The menu list is a child, so it can be found only once the layout is inflated.
        this.listviewDestra = (ListView) findViewById(R.id.menu_destra_vertical);
    }

    public boolean isActiveMenu() {
        return this.isActiveMenu;
    }

    /**
     * Changes only the flag. It does not move the view.
     */
    public void setActiveMenu(boolean isActiveMenu) {
        this.isActiveMenu = isActiveMenu;
    }

    public void setContenitoreDestra(LinearLayout contenitoreDestra) {
        this.contenitoreMenuDestra = contenitoreDestra;
    }

}
