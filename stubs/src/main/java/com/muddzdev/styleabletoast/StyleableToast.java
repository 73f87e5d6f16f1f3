// Stand-in for StyleableToast: its Builder shows the text as a platform Toast of the given length.
// Colours, font, size and icon are taken and not applied (platform text toasts carry no styling).
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.Toast;

public class StyleableToast {

    public static class Builder {

        private final Context context;
        private String text;
        private int length = Toast.LENGTH_SHORT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder font(int fontRes) {
            return this;
        }

        public Builder textSize(float size) {
            return this;
        }

        public Builder length(int length) {
            this.length = length;
            return this;
        }

        public Builder backgroundColor(int color) {
            return this;
        }

        public Builder iconStart(int iconRes) {
            return this;
        }

        public void show() {
            Toast.makeText(context, text, length).show();
        }
    }
}
