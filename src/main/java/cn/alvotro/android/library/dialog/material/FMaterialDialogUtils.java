/*
 * Static factories around the MaterialDialogs Builder for common dialog shapes: alert, confirm,
 * text prompt, single and multiple choice, list, date picker and loading. Most share the builder
 * helper for title and content, then add buttons and callbacks and call show. Each returns the
 * dialog so callers can dismiss it or read its state.
 */
package cn.alvotro.android.library.dialog.material;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.DatePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.Collection;

/**
 * Material dialogs built and shown on the given context (loadingDialog alone is built but not
 * shown). A null or empty title or button text leaves that part out, except the alert's and the
 * confirm's buttons, which fall back to android's OK and Cancel.
 */
public final class FMaterialDialogUtils {
    private FMaterialDialogUtils() {
    }

    /**
     * An empty title is treated like none, but an empty content string is still set; only null
     * content is skipped, which is what the list dialogs pass.
     */
    private static MaterialDialog.Builder builder(Context context, CharSequence title, CharSequence content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.title(title);
        }
        if (content != null) {
            builder.content(content);
        }
        return builder;
    }

    private static CharSequence orDefault(Context context, String text, int defaultRes) {
        // Both null and "" pick the framework string, e.g. android.R.string.ok, so the button
        // keeps a label.
        return text == null || text.isEmpty() ? context.getText(defaultRes) : text;
    }

    public static MaterialDialog alert(Context context, String title, @NonNull String content, String bBtnText,
                                       MaterialDialog.SingleButtonCallback bCallback) {
        MaterialDialog.Builder builder = builder(context, title, content)
                .positiveText(orDefault(context, bBtnText, android.R.string.ok));
        // Without a callback, pressing the button runs none of the caller's code.
        if (bCallback != null) {
            builder.onPositive(bCallback);
        }
        return builder.show();
    }

    public static MaterialDialog alert(Context context, @NonNull String content, MaterialDialog.SingleButtonCallback bCallback) {
        // Short form: no title and the default OK label.
        return alert(context, null, content, null, bCallback);
    }

    public static MaterialDialog confirm(Context context, String title, @NonNull String content, String bBtnText,
                                         String reBtnText, MaterialDialog.SingleButtonCallback bCallback,
                                         MaterialDialog.SingleButtonCallback reCallback) {
        // Positive and negative buttons each get their own default; a callback may be set for
        // either, both or neither.
        MaterialDialog.Builder builder = builder(context, title, content)
                .positiveText(orDefault(context, bBtnText, android.R.string.ok))
                .negativeText(orDefault(context, reBtnText, android.R.string.cancel));
        if (bCallback != null) {
            builder.onPositive(bCallback);
        }
        if (reCallback != null) {
            builder.onNegative(reCallback);
        }
        return builder.show();
    }

    public static MaterialDialog confirm(Context context, @NonNull String content, MaterialDialog.SingleButtonCallback bCallback,
                                         MaterialDialog.SingleButtonCallback reCallback) {
        return confirm(context, null, content, null, null, bCallback, reCallback);
    }

    /**
     * An input dialog starting with the text prefill (hint shown while it is empty); the typed
     * text is read from the dialog's getInputEditText() in the callback.
     */
    public static MaterialDialog prompt(Context context, String title, @NonNull String content, String prefill,
                                        String contentHint, MaterialDialog.SingleButtonCallback bCallback) {
        // The button label is always the framework OK here; there is no text parameter for it.
        MaterialDialog.Builder builder = builder(context, title, content)
                .positiveText(android.R.string.ok)
                .input(contentHint, prefill, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                });
        if (bCallback != null) {
            builder.onPositive(bCallback);
        }
        return builder.show();
    }

    public static MaterialDialog prompt(Context context, @NonNull String content, MaterialDialog.SingleButtonCallback bCallback) {
        return prompt(context, null, content, null, null, bCallback);
    }

    /** Single choice: selectedIndex is the checked item (-1 none). */
    public static MaterialDialog choice(Context context, String title, @NonNull Collection<? extends CharSequence> items,
                                        int selectedIndex, Integer[] initialSelection,
                                        MaterialDialog.ListCallbackSingleChoice callback) {
        // selectedIndex is passed straight to itemsCallbackSingleChoice; unlike the multiple
        // choice form, no OK button is added.
        return builder(context, title, null).items(items)
                .itemsCallbackSingleChoice(selectedIndex, callback).show();
    }

    /** Multiple choice. */
    public static MaterialDialog choice(Context context, String title, @NonNull Collection<? extends CharSequence> items,
                                        Integer[] initialSelection, Integer[] disabledIndices,
                                        MaterialDialog.ListCallbackMultiChoice callback) {
        // initialSelection lists the indices checked at start (null for none), the OK button lets
        // a selection be confirmed, and callback receives the checked indices and their texts.
        MaterialDialog.Builder builder = builder(context, title, null).items(items)
                .itemsCallbackMultiChoice(initialSelection, callback)
                .positiveText(android.R.string.ok);
        // Disabled indices are only applied when given; null leaves every item enabled.
        if (disabledIndices != null) {
            builder.itemsDisabledIndices(disabledIndices);
        }
        return builder.show();
    }

    /** A plain list; a tap calls the callback and closes it. */
    public static MaterialDialog list(Context context, String title, Collection<? extends CharSequence> items,
                                      Integer[] initialSelection, MaterialDialog.ListCallback callback) {
        return builder(context, title, null).items(items).itemsCallback(callback).show();
    }

    /** A date picker starting at calendar (today when null); OK hands the date to the listener. */
    public static MaterialDialog datePicker(Context context, Calendar calendar,
                                            final DatePickerDialog.OnDateSetListener listener) {
        // A null calendar starts at today in the default time zone and locale.
        Calendar start = calendar == null ? Calendar.getInstance() : calendar;
        final DatePicker picker = new DatePicker(context);
        // Calendar and DatePicker both count months from 0, so values pass through unchanged and
        // the listener also gets March as 2.
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        return new MaterialDialog.Builder(context)
                .customView(picker, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (listener != null) {
                            // The picker itself stands in for the DatePicker argument; the values
                            // are read at the moment OK is pressed.
                            listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        }
                    }
                })
                .show();
    }

    /** An indeterminate progress dialog, not cancelable, built but not shown. */
    public static MaterialDialog loadingDialog(Context context, String content) {
        // progress(true, 0) makes the bar indeterminate; with cancelable false, back and outside
        // taps do not close it, so the caller must dismiss it.
        return new MaterialDialog.Builder(context).content(content == null ? "" : content)
                .progress(true, 0).cancelable(false).build();
    }

    public static MaterialDialog loading(Context context, String content) {
        // Builds through loadingDialog and shows it, returning the same dialog for later
        // dismissal.
        MaterialDialog dialog = loadingDialog(context, content);
        dialog.show();
        return dialog;
    }
}
