package com.synotra.button.component;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synotra.button.R;
import com.synotra.button.service.BackKeyService;
import com.synotra.button.util.SettingsHelper;
import com.synotra.button.util.StatusBarHelper;

/**
 * The floating navigation bar: the enabled buttons in their saved order, colours, size, spacing
 * and orientation. TouchWindowService shows it in its own window, which dragging the bar moves.
 */
public class NavigationPanel extends LinearLayout implements View.OnClickListener {
    /**
     * Length of the tap feedback, in milliseconds.
     */
    private static final long VIBRATE_MILLIS = 20;

    /**
     * Set on attach and cleared on detach, but only by the bar that set it.
     */
    private static NavigationPanel mInstance;

    private SettingsHelper sh;
    private WindowManager mWindowManager;
    /**
     * Pixels a finger must move before a press on a button becomes a drag of the bar.
     */
    private int mTouchSlop;
    /**
     * The finger's screen coordinates at the down event. Moves are measured from here, not from
     * the previous move.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * The window's x and y at the down event. Each move adds the finger's total offset to these.
     */
    private int mDownX;
    private int mDownY;

    /**
     * The bar being shown, or null when none is.
     */
    public static NavigationPanel getInstance() {
        return mInstance;
    }

    public NavigationPanel(Context context) {
        super(context);
        sh = SettingsHelper.getInstance();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The orientation list stores its entries' values, which are the entries' own texts.
        setOrientation(context.getString(R.string.vertical).equals(sh.getOrientation()) ? VERTICAL : HORIZONTAL);
        setBackgroundColor(Color.argb(sh.getBackgroundColorAlpha(), sh.getBackgroundColorRed(),
                sh.getBackgroundColorGreen(), sh.getBackgroundColorBlue()));
        // addButton puts a button after others with an equal position, so on a tie these calls
        // decide the order.
        addButton(SettingsHelper.NOTIFICATION_BAR_TEXT, R.drawable.ic_notification_bar,
                sh.getNotificationBarPos(), sh.getNotificationBarButtonEnabled());
        addButton(SettingsHelper.BACK_BUTTON_TEXT, R.drawable.ic_back, sh.getBackButtonPos(), sh.getBackButtonEnabled());
        addButton(SettingsHelper.HOME_BUTTON_TEXT, R.drawable.ic_home, sh.getHomeButtonPos(), sh.getHomeButtonEnabled());
        addButton(SettingsHelper.RECENTS_BUTTON_TEXT, R.drawable.ic_recents,
                sh.getRecentsButtonPos(), sh.getRecentsButtonEnabled());
        // This must follow the adds, because which button gets no margin depends on its final
        // index.
        setBtnLayoutParams();
    }

    /**
     * Puts an enabled button after every shown button whose saved position is not above its own.
     */
    private void addButton(String name, int icon, int position, boolean enabled) {
        if (!enabled) {
            return;
        }
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        button.setColorFilter(Color.argb(sh.getForegroundColorAlpha(), sh.getForegroundColorRed(),
                sh.getForegroundColorGreen(), sh.getForegroundColorBlue()), PorterDuff.Mode.SRC_ATOP);
        button.setContentDescription(name);
        // addButton reads this back as an Integer to find each later button's place.
        button.setTag(position);
        button.setOnClickListener(this);
        int index = 0;
        // With tags 0, 2, 3 and a new position of 2, index stops at 2, after the old 2 and before
        // the 3.
        while (index < getChildCount() && (Integer) getChildAt(index).getTag() <= position) {
            index++;
        }
        addView(button, index);
    }

    /**
     * Sizes the shown buttons and the space between them from the saved dp values.
     */
    public void setBtnLayoutParams() {
        // Saved sizes are in dp. For example, 48 dp at density 2.0 becomes 96 px for both width
        // and height.
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(sh.getSizeButton() * density);
        int margin = Math.round(sh.getMarginButton() * density);
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = new LayoutParams(size, size);
            // The space goes between buttons, so the first one has none before it.
            if (i > 0 && getOrientation() == HORIZONTAL) {
                params.leftMargin = margin;
            } else if (i > 0) {
                params.topMargin = margin;
            }
            getChildAt(i).setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (sh.getVibrate()) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_MILLIS);
        }
        // The content description carries the button's name. A name not listed here does nothing
        // beyond the vibration.
        switch (v.getContentDescription().toString()) {
            case SettingsHelper.BACK_BUTTON_TEXT:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case SettingsHelper.HOME_BUTTON_TEXT:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                break;
            case SettingsHelper.RECENTS_BUTTON_TEXT:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;
            case SettingsHelper.NOTIFICATION_BAR_TEXT:
                StatusBarHelper.expand(getContext());
                break;
        }
    }

    private void performGlobalAction(int action) {
        BackKeyService service = BackKeyService.getInstance();
        // The service is unbound when accessibility was turned off while the bar is shown.
        if (service != null) {
            service.performGlobalAction(action);
        }
    }

    /**
     * A tap stays with the button under the finger; a move past the touch slop drags the bar,
     * unless its position is locked.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (sh.getLockPosition()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The bar is the root of its overlay window, so its layout params are the
                // window's, as TouchWindowService adds them.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = params.x;
                mDownY = params.y;
                // The down event is not taken, so a tap still reaches the button under the finger.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returning true sends a cancel to the button and routes the rest of the gesture
                // to onTouchEvent.
                return Math.abs(event.getRawX() - mDownRawX) > mTouchSlop
                        || Math.abs(event.getRawY() - mDownRawY) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sh.getLockPosition()) {
            // When locked, touches get plain view handling and the window never moves.
            return super.onTouchEvent(event);
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // With a window x of 45 at the down event, a raw x of 10 at the down event and a
                // raw x of 110 now, x becomes 145.
                params.x = mDownX + Math.round(event.getRawX() - mDownRawX);
                params.y = mDownY + Math.round(event.getRawY() - mDownRawY);
                mWindowManager.updateViewLayout(this, params);
                break;
            case MotionEvent.ACTION_UP:
                // The position is saved once on release, not on every move.
                if (sh.getRememberLastPosition()) {
                    sh.saveLastPositionX(params.x);
                    sh.saveLastPositionY(params.y);
                }
                break;
        }
        // The down event of a drag that starts between buttons lands here and is kept so the
        // moves that follow come here too.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mInstance = this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A newer bar may already have taken the slot.
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
