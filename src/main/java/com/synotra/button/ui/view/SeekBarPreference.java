package com.synotra.button.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.synotra.button.R;

import java.util.IllegalFormatException;

/**
 * Preference that shows a SeekBar and stores its value as an int under this preference's key. The
 * bar works in steps: progress 0 stands for mSteppedMinValue * mStepValue, and each tick adds one
 * mStepValue.
 */
public class SeekBarPreference extends Preference {
    private int mMinValue;
    private int mMaxValue;
    private int mStepValue;
    private int mDefaultValue;
    private String mFormat;

    private boolean mUseDisplayDividerValue;
    private int mDisplayDividerValue;

    private int mSteppedMinValue;
    private int mSteppedMaxValue;

    // Views
    private View mContainer = null;
    private TextView mTitle;
    private TextView mSummary;
    private SeekBar mSeekBar;
    private TextView mValue;

    private SeekBar.OnSeekBarChangeListener mListener = null;
    private boolean mTracking = false;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute values are clamped so that min is at least 0, max is above min, the default lies
     * in [min, max] and the step is at least 1. Without attrs the range is 0..10 with step 1.
     */
    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Read attrs
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
            mMinValue = a.getInt(R.styleable.SeekBarPreference_ssb_min_value, 0);
            mMaxValue = a.getInt(R.styleable.SeekBarPreference_ssb_max_value, 10);
            mStepValue = a.getInt(R.styleable.SeekBarPreference_ssb_step_value, 1);
            mDefaultValue = a.getInt(R.styleable.SeekBarPreference_ssb_default_value, 0);

            // The divider is used only when the attribute is present. Then the shown value is
            // value / divider as a float, so a format like "%.1f" with divider 10 shows 25 as
            // "2.5".
            if (a.hasValue(R.styleable.SeekBarPreference_ssb_display_divider_value)) {
                mUseDisplayDividerValue = true;
                mDisplayDividerValue = a.getInt(R.styleable.SeekBarPreference_ssb_display_divider_value, 1);
            } else {
                mUseDisplayDividerValue = false;
                mDisplayDividerValue = 1;
            }

            if (mMinValue < 0) {
                mMinValue = 0;
            }
            if (mMaxValue <= mMinValue) {
                mMaxValue = mMinValue + 1;
            }
            if (mDefaultValue < mMinValue) {
                mDefaultValue = mMinValue;
            } else if (mDefaultValue > mMaxValue) {
                mDefaultValue = mMaxValue;
            }
            // A step of 0 would make the divisions below throw, and a negative step would flip the
            // range.
            if (mStepValue <= 0) {
                mStepValue = 1;
            }

            mFormat = a.getString(R.styleable.SeekBarPreference_ssb_format);

            a.recycle();
        } else {
            mMinValue = 0;
            mMaxValue = 10;
            mStepValue = 1;
            mDefaultValue = 0;
        }

        // These are int divisions, so the quotient is truncated before Math.round sees it. For
        // example min 0, max 10, step 2 gives 0..5, so the bar has 5 ticks. Max 7 with step 2
        // gives 3, so the top value becomes 6.
        mSteppedMinValue = Math.round(mMinValue / mStepValue);
        mSteppedMaxValue = Math.round(mMaxValue / mStepValue);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The layout is inflated once and the same container is returned on every later call. This
        // keeps the views and listener attached across rebinds.
        super.onCreateView(parent);

        // Initialize views
        if (null == mContainer) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContainer = inflater.inflate(R.layout.seekbar_preference, null);
            mTitle = mContainer.findViewById(R.id.SeekBarPreferenceTitle);
            mTitle.setText(getTitle());
            mSummary = mContainer.findViewById(R.id.SeekBarPreferenceSummary);
            if (!TextUtils.isEmpty(getSummary())) {
                mSummary.setText(getSummary());
            } else {
                mSummary.setVisibility(View.GONE);
            }
            mValue = mContainer.findViewById(R.id.SeekBarPreferenceValue);
            mSeekBar = mContainer.findViewById(R.id.SeekBarPreferenceSeekBar);
            // The SeekBar max is a tick count, not a real value, so the bar always starts at
            // progress 0.
            mSeekBar.setMax(mSteppedMaxValue - mSteppedMinValue);

            // Set preference key value in the SeekBar
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The stored value, or the default, is snapped to the step grid and the range before
            // it is shown.
            setValue(sp.getInt(getKey(), mDefaultValue));

            // A touch persists the value when its tracking stops, not on every drag movement. A
            // change from keys or accessibility actions has no tracking and is persisted at once.
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTracking = false;
                    if (null != mListener) {
                        mListener.onStopTrackingTouch(seekBar);
                    }

                    // Save the new value in the preference
                    saveValue();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTracking = true;
                    if (null != mListener) {
                        mListener.onStartTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (null != mListener) {
                        // The external listener gets the real stepped value from getValue(), not
                        // the raw tick progress.
                        mListener.onProgressChanged(seekBar, getValue(), fromUser);
                    }

                    // Display the actual progress
                    updateDisplay(progress);
                    if (fromUser && !mTracking) {
                        saveValue();
                    }
                }
            });
        }

        return mContainer;
    }

    /**
     * Register a callback to be invoked when the progress level changes.
     * @param listener The callback that will run
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Get the min value.
     * @return the mMinValue
     */
    public int getMinValue() {
        return mMinValue;
    }

    /**
     * Set the min value.
     * @param minValue the mMinValue to set
     */
    public void setMinValue(int minValue) {
        // setMinValue does not clamp a negative min the way the constructor does. updateAllValues
        // only makes sure max is above min.
        mMinValue = minValue;
        updateAllValues();
    }

    /**
     * Get the max value.
     * @return the mMaxValue
     */
    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * Set the max value.
     * @param maxValue the mMaxValue to set
     */
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        updateAllValues();
    }

    /**
     * Get the step value.
     * @return the mStepValue
     */
    public int getStepValue() {
        return mStepValue;
    }

    /**
     * Set the step value.
     * @param stepValue the mStepValue to set
     */
    public void setStepValue(int stepValue) {
        mStepValue = stepValue;
        updateAllValues();
    }

    /**
     * Get the display format.
     * @return the mFormat
     */
    public String getFormat() {
        return mFormat;
    }

    /**
     * Set the display format.
     * @param format the mFormat to set
     */
    public void setFormat(String format) {
        this.mFormat = format;
        updateDisplay();
    }

    /**
     * Set the display format from a string resource.
     * @param formatRes resource id
     */
    public void setFormat(int formatRes) {
        setFormat(getContext().getResources().getString(formatRes));
    }

    /**
     * Get the seekbar value.
     * @return the seekbar value
     */
    public int getValue() {
        return (mSeekBar.getProgress() + mSteppedMinValue) * mStepValue;
    }

    /**
     * Set the seekbar value.
     * @param value the value to set
     */
    public void setValue(int value) {
        // Snaps to a step and clamps before converting to ticks. With step 2, a value of 7 becomes
        // tick 3, so 6 is shown.
        int progress = getBoundedValue(value) - mSteppedMinValue;
        mSeekBar.setProgress(progress);
        updateDisplay(progress);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (null != mTitle) {
            mTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleResId) {
        super.setTitle(titleResId);
        if (null != mTitle) {
            mTitle.setText(titleResId);
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        if (null != mSummary) {
            mSummary.setText(summary);
        }
    }

    @Override
    public void setSummary(int summaryResId) {
        super.setSummary(summaryResId);
        if (null != mSummary) {
            mSummary.setText(summaryResId);
        }
    }

    /**
     * Update all visual controls.
     */
    private void updateAllValues() {
        // The current value is read before the range changes, so it can be kept, or clamped into
        // the new range, afterwards. Before the view exists only the range changes, and
        // onCreateView sets up the bar from it.
        int actualValue = null != mSeekBar ? getValue() : 0;

        if (mMaxValue <= mMinValue) {
            mMaxValue = mMinValue + 1;
        }

        mSteppedMinValue = Math.round(mMinValue / mStepValue);
        mSteppedMaxValue = Math.round(mMaxValue / mStepValue);
        if (null == mSeekBar) {
            return;
        }

        mSeekBar.setMax(mSteppedMaxValue - mSteppedMinValue);

        // Set the progress to a bounded value
        int progress = getBoundedValue(actualValue) - mSteppedMinValue;
        mSeekBar.setProgress(progress);

        updateDisplay(progress);
    }

    /**
     * Get the bounded value to set it to the seekbar.
     * @param value the value to check
     * @return the bounded value
     */
    private int getBoundedValue(int value) {
        // Int division rounds toward zero, so with step 3 both 5 and 4 map to 1.
        int steppedValue = Math.round(value / mStepValue);

        if (steppedValue < mSteppedMinValue) {
            steppedValue = mSteppedMinValue;
        }

        if (steppedValue > mSteppedMaxValue) {
            steppedValue = mSteppedMaxValue;
        }

        return steppedValue;
    }

    /**
     * Update the visual information of the actual seekbar value.
     */
    private void updateDisplay() {
        if (null != mSeekBar) {
            updateDisplay(mSeekBar.getProgress());
        }
    }

    /**
     * Update the visual information for the specified progress value.
     * @param progress the actual progress of the seekbar
     */
    private void updateDisplay(int progress) {
        // With no format set, the value label is hidden entirely.
        if (!TextUtils.isEmpty(mFormat)) {
            mValue.setVisibility(View.VISIBLE);

            int value = (progress + mSteppedMinValue) * mStepValue;
            String strValue;

            // A format that doesn't match the argument type, such as "%d" with a float when a
            // divider is set, throws. The plain integer is shown instead.
            try {
                if (mUseDisplayDividerValue) {
                    float dividedValue = (float) value / mDisplayDividerValue;
                    strValue = String.format(mFormat, dividedValue);
                } else {
                    strValue = String.format(mFormat, value);
                }
            } catch (IllegalFormatException ex) {
                strValue = Integer.toString(value);
            }

            mValue.setText(strValue);
        } else {
            mValue.setVisibility(View.GONE);
        }
    }

    /**
     * Save the preference's value on SharedPreferences.
     */
    private void saveValue() {
        // apply() writes asynchronously. The key comes from the preference, so two instances with
        // the same key share one value.
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putInt(getKey(), getValue())
                .apply();
    }
}
