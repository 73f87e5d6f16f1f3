// Stand-in for the codemybrainsout RatingDialog: a dialog with a title, a RatingBar and a button
// that closes it. Every rating goes to the RatingDialogListener; a rating at or above the
// threshold opens the Play Store url and closes, a lower one shows a feedback field whose
// submit hands the text to the RatingDialogFormListener and closes.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Reacts only to ratings the user taps, with the pass mark fixed at 4 stars in this stub, whereas
 * the library's Builder sets it through threshold(); so 4 or 5 stars open the url and close the
 * dialog, while 1 to 3 reveal the feedback form.
 */
public class RatingDialog extends Dialog {

    private static final float THRESHOLD = 4f;

    private RatingDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(builder.title);
        content.addView(title);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        content.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setVisibility(View.GONE);
        EditText feedback = new EditText(context);
        form.addView(feedback);
        Button submit = new Button(context);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(v -> {
            if (builder.formListener != null) {
                builder.formListener.onFormSubmitted(feedback.getText().toString());
            }
            dismiss();
        });
        form.addView(submit);
        content.addView(form);

        Button positive = new Button(context);
        positive.setText(builder.positiveButtonText);
        positive.setOnClickListener(v -> dismiss());
        content.addView(positive);

        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (!fromUser) {
                return;
            }
            boolean cleared = rating >= THRESHOLD;
            if (builder.ratingListener != null) {
                builder.ratingListener.onRatingSelected(rating, cleared);
            }
            if (cleared) {
                openPlayStore(context, builder.playstoreUrl);
                dismiss();
            } else {
                form.setVisibility(View.VISIBLE);
            }
        });
        setContentView(content);
    }

    private static void openPlayStore(Context context, String url) {
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no browser or store on the device
        }
    }

    public static class Builder {

        private final Context context;
        private String title;
        private String positiveButtonText;
        private String playstoreUrl;
        private RatingDialogListener ratingListener;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder positiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder playstoreUrl(String url) {
            playstoreUrl = url;
            return this;
        }

        public Builder onRatingChanged(RatingDialogListener listener) {
            ratingListener = listener;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            formListener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }

        public interface RatingDialogListener {
            void onRatingSelected(float rating, boolean showThanks);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }
    }
}
